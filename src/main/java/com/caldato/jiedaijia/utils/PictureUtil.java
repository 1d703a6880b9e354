/*
 * Shrinks and re-encodes an image file in two decodes: the first reads only the size, and the
 * second loads a downsampled bitmap. The bitmap is written as JPEG, and the method falls back to
 * the original path when decoding or writing fails.
 */
package com.caldato.jiedaijia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发帖前压缩图片: 缩到长边不超过 1280 像素, 按给定质量存为 JPEG
 */
public class PictureUtil {
    private static final int MAX_SIDE = 1280;

    /** 返回压缩后的文件路径; 读不出图片或写不成时返回原路径 */
    public static String compressImage(String filePath, String newFilePath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Doubles the factor until the long side fits, for example a 4000x3000 image: 4000, then
        // 2000, then 1000, which is at most 1280, so the factor is 4 and the bitmap loads at about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // Unreadable files get here: their size comes back as -1, the loop never runs, and the
        // full decode returns null.
        if (bitmap == null) {
            return filePath;
        }
        try (FileOutputStream out = new FileOutputStream(newFilePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return filePath;
        } finally {
            // Recycled in finally, so the pixel memory is freed whether the write succeeds or not.
            bitmap.recycle();
        }
        return newFilePath;
    }
}
