/*
 * Starts the home screen that matches this build's app name resource, and optionally finishes the
 * calling activity.
 */
package com.caldato.jiedaijia.common;

import android.app.Activity;
import android.content.Intent;

import com.caldato.dajindai.activity.MainDaJinDaiActivity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.MainActivity;

/**
 * 跳转到当前程序 (flavor_app_name) 的首页
 */
public class ParseActivity {

    public static void toHomeActivity(Activity activity, boolean finish) {
        activity.startActivity(new Intent(activity, homeActivity(activity.getString(R.string.flavor_app_name))));
        // Finishing after the start keeps the caller off the back stack.
        if (finish) {
            activity.finish();
        }
    }

    private static Class<? extends Activity> homeActivity(String appName) {
        // Only an exact match of the app name with this literal selects the other home activity;
        // any other name falls back to MainActivity.
        return "大金贷".equals(appName) ? MainDaJinDaiActivity.class : MainActivity.class;
    }
}
