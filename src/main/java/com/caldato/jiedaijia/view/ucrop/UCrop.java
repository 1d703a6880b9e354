/*
 * A builder plus helpers for picking an image, taking a photo and cropping a square. of() puts the
 * source Uri, the destination Uri and default options into one intent, withOptions overwrites the
 * format and quality extras, and start() launches UCropActivity with REQUEST_CROP. The crop result
 * carries the destination back, and getOutput reads it. The pick and take helpers only start the
 * system intents, and their results arrive in whichever activity or fragment launched them.
 */
package com.caldato.jiedaijia.view.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.caldato.jiedaijia.utils.Helper;

/**
 * 选图、拍照与裁剪: 相册结果 9162, 拍照结果 9163 (照片存入 UCropFileUtils 的 "icon"), 裁剪结果 6709
 */
public class UCrop {
    public static final int REQUEST_PICK = 9162;
    public static final int REQUEST_CAMERA = 9163;
    public static final int REQUEST_CROP = 6709;

    /**
     * Extra keys shared with UCropActivity, which reads the same names; the format travels as the
     * enum's name string.
     */
    static final String EXTRA_INPUT_URI = "com.caldato.jiedaijia.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.caldato.jiedaijia.ucrop.OutputUri";
    static final String EXTRA_COMPRESSION_FORMAT = "com.caldato.jiedaijia.ucrop.CompressionFormat";
    static final String EXTRA_COMPRESSION_QUALITY = "com.caldato.jiedaijia.ucrop.CompressionQuality";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
        // Defaults to JPEG at quality 90, so the crop page finds both extras even if withOptions
        // is never called again.
        withOptions(new Options());
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // putExtra replaces the earlier values, so the options passed last win.
        cropIntent.putExtra(EXTRA_COMPRESSION_FORMAT, options.format.name());
        cropIntent.putExtra(EXTRA_COMPRESSION_QUALITY, options.quality);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        // Reads the key that UCropActivity puts into its result intent, which holds the same
        // destination given to of().
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static void pickImage(Activity activity) {
        pickImage(activity, REQUEST_PICK);
    }

    public static void pickImage(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(), requestCode);
    }

    public static void pickImage(Activity activity, Fragment fragment) {
        pickImage(activity, fragment, REQUEST_PICK);
    }

    public static void pickImage(Activity activity, Fragment fragment, int requestCode) {
        // Started from the fragment, so the result goes to that fragment's onActivityResult with
        // the given request code.
        fragment.startActivityForResult(pickIntent(), requestCode);
    }

    public static void takeImage(Activity activity) {
        takeImage(activity, REQUEST_CAMERA);
    }

    public static void takeImage(Activity activity, int requestCode) {
        activity.startActivityForResult(takeIntent(activity), requestCode);
    }

    public static void takeImage(Activity activity, Fragment fragment) {
        takeImage(activity, fragment, REQUEST_CAMERA);
    }

    public static void takeImage(Activity activity, Fragment fragment, int requestCode) {
        // The activity supplies the context for the photo file Uri, while the fragment receives
        // the result.
        fragment.startActivityForResult(takeIntent(activity), requestCode);
    }

    private static Intent pickIntent() {
        // ACTION_PICK on the external image collection lets the user choose an existing photo; the
        // chosen Uri comes back in the result data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** 照片写入 "icon" 文件, 结果页再从同一文件裁剪 */
    private static Intent takeIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into the fixed "icon" file, so each new photo replaces the last one
        // with that name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Helper.getUriFromFile(activity, UCropFileUtils.getInstence().iniFileDirTakePhoto("icon")));
        return intent;
    }

    public static class Options {
        /**
         * Read only by withOptions. The quality is passed on to Bitmap.compress, which takes
         * values from 0 to 100.
         */
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 90;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        /** 裁剪页只有完成按钮, 没有可隐藏的底部工具栏 */
        public void setHideBottomControls(boolean hide) {
        }
    }
}
