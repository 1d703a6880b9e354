/*
 * Copies nickname, avatar URL and sex from the private "userInfo" preferences into the static
 * UserInfo fields; a missing key sets that field to an empty string.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldato.jiedaijia.common.UserInfo;

/**
 * 从本地缓存刷新当前用户的昵称、头像与性别 (登录、退出和修改资料时都会写入缓存)
 */
public class UserInfoUtils {

    public static void initUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        UserInfo.nickName = sp.getString("nickName", "");
        UserInfo.headImageUrl = sp.getString("headImageUrl", "");
        UserInfo.sex = sp.getString("sex", "");
    }
}
