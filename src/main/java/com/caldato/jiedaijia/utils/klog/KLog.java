/*
 * Thin wrappers over android.util.Log. String.valueOf lets any object, including null, be logged,
 * and the one-argument forms use the tag "KLog".
 */
package com.caldato.jiedaijia.utils.klog;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
