/*
 * On process start, restores the cached login data, then loads the saved toggle value into
 * UserInfo, using an empty string when none was stored.
 */
package com.caldato.jiedaijia.common;

import android.app.Application;

import com.caldato.jiedaijia.utils.LoginUtils;

/**
 * 启动时恢复本地缓存的登录信息与开关
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginUtils.initLocalUserData(this);
        UserInfo.toggle = getSharedPreferences("toggle", MODE_PRIVATE).getString("toggle", "");
    }
}
