// Stand-in for ImagePicker (com.lzy.imagepicker), which no registry serves: holds the image loader and
// the selection limit that ImageGridActivity applies, and the result key and code it answers with.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private static final ImagePicker instance = new ImagePicker();
    private ImageLoader imageLoader;
    private int selectLimit;

    public static ImagePicker getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** The stand-in never crops (the app only turns cropping off). */
    public void setCrop(boolean crop) {
    }
}
