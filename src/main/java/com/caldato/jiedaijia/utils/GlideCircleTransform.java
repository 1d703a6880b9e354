/*
 * Turns a loaded bitmap into a circle for Glide.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆形变换
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the shorter side, so a 300x200 image becomes a centred 200x200 square; the
        // requested outWidth and outHeight are not used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = TransformationUtils.centerCrop(pool.get(size, size, Bitmap.Config.ARGB_8888), toTransform, size, size);
        // A corner radius of half the side makes the four corners meet, so the square is drawn as
        // a circle: 100 px for a 200 px square.
        return GlideRoundTransform.roundCrop(pool, square, size / 2f);
    }

    @Override
    public String getId() {
        // The transform has no parameters, so the class name alone serves as its cache key.
        return getClass().getName();
    }
}
