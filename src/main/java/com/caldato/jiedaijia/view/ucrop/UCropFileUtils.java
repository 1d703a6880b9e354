/*
 * Maps a name to a fixed jpg in the shared public pictures directory, creating that directory when
 * needed, and copies an image given by a file path into a target file. The lazily created instance
 * keeps no state, so every call builds its File afresh.
 */
package com.caldato.jiedaijia.view.ucrop;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照与裁剪用的图片文件: 每个名字对应相册目录下固定的一个 jpg
 */
public class UCropFileUtils {
    private static UCropFileUtils instance;

    public static synchronized UCropFileUtils getInstence() {
        if (instance == null) {
            instance = new UCropFileUtils();
        }
        return instance;
    }

    /** name 对应的文件, 目录不存在时先建好 */
    public File iniFileDirTakePhoto(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    public String getpath(String name) {
        return iniFileDirTakePhoto(name).getAbsolutePath();
    }

    /** 把 file:// 地址的图片复制到 target */
    public void copyFileToDownloads(Uri uri, File target) throws IOException {
        // The source is opened by the Uri's path. The target is created or truncated, and
        // try-with-resources closes both streams even if a copy step throws.
        try (InputStream in = new FileInputStream(uri.getPath()); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
