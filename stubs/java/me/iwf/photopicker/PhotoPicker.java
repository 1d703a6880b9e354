// Stand-in for PhotoPicker (me.iwf.photopicker), which no registry serves: start() opens
// PhotoPickerActivity, which answers RESULT_OK with the picked files' paths under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** The system picker decides whether it offers the camera. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** GIFs are always offered (image/*). */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        /** There is no preview step. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
