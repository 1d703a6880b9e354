/*
 * Compresses an image into the system temp directory with a fresh file name per call. The path
 * returned is the compressed copy, or the source path itself when compression fails.
 */
package com.caldato.jiedaijia.utils;

import java.io.File;

/**
 * 插入和上传前压缩所选图片, 压缩件放在应用的临时目录, 用完可删
 */
public class CompressImageUtils {

    public static String getImagePath(String path) {
        // nanoTime makes each output name distinct, so back-to-back compressions do not overwrite
        // one another.
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + System.nanoTime() + ".jpg");
        return PictureUtil.compressImage(path, out.getAbsolutePath(), 80);
    }

    public static File getImageFile(String path) {
        return new File(getImagePath(path));
    }
}
