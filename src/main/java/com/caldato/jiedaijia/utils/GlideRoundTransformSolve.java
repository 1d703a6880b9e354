/*
 * Crops to the requested size, then rounds the corners; radius is given in dp and converted once
 * to pixels.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 先居中裁剪再做圆角, 用于宽高不一的头像
 */
public class GlideRoundTransformSolve extends BitmapTransformation {
    private final float radius;

    public GlideRoundTransformSolve(Context context, int dp) {
        super(context);
        radius = DensityUtils.dp2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop first fills outWidth x outHeight with the middle of the source, so the
        // corners are rounded at the final display size rather than on the uncropped image.
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        return GlideRoundTransform.roundCrop(pool, cropped, radius);
    }

    @Override
    public String getId() {
        return getClass().getName() + radius;
    }
}
