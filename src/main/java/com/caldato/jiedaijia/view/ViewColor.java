/*
 * Reads the platform's status_bar_height dimension in pixels and returns 0 when the resource id is
 * not found.
 */
package com.caldato.jiedaijia.view;

import android.app.Activity;

/**
 * 状态栏相关的尺寸
 */
public class ViewColor {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
