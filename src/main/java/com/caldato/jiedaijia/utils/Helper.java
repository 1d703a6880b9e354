/*
 * Converts between files and URIs: one method turns a file into a shareable Uri, the other copies
 * a content URI's data into a readable local file.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与 Uri 互转: Android N 起交给其他应用的文件要用 FileProvider 的 content:// 地址
 */
public class Helper {

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared for this package as
            // packageName + ".fileprovider", or getUriForFile throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * content:// 地址没有可直接读的路径: 把内容复制到缓存目录下同名的文件, 返回它的路径; 失败返回 ""
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        // The copy is named after the last path segment, so two URIs ending in the same name
        // overwrite each other in the cache directory.
        File file = new File(context.getCacheDir(), new File(uri.getPath()).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }
}
