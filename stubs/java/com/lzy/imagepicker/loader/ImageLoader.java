// Stand-in for ImagePicker's image loader interface (com.lzy.imagepicker.loader), which no registry
// serves; the app's GlideImageLoader implements it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
