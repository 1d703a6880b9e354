/*
 * Returns true only when the path names an existing regular file and deleting it succeeds;
 * directories and missing paths give false.
 */
package com.caldato.jiedaijia.utils;

import java.io.File;

/**
 * 删除用完的临时图片
 */
public class DeleteFileUtil {

    public static boolean delete(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
