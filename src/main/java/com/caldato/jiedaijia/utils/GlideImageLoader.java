/*
 * Adapts the image-picker library's ImageLoader to Glide, so the picker shows local images from a
 * file path. The width and height arguments are not passed to Glide.
 */
package com.caldato.jiedaijia.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用 Glide 显示本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
