/*
 * Maps a string to a list group header: a leading ASCII letter gives that letter in upper case
 * (for example "beijing" gives "B"), a leading "1" gives "热门", and any other first character, null
 * or empty gives "定位".
 */
package com.caldato.jiedaijia.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * 取第一个字母，非英文字母时返回分组名
     * @param str 目标字符串
     */
    public static String getFirstLetter(String str) {
        if (!TextUtils.isEmpty(str)) {
            String substring = str.substring(0, 1);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(substring).matches()) {
                return substring.toUpperCase();
            } else {
                if (!"0".equals(substring) && "1".equals(substring)) {
                    return "热门";
                } else {
                    return "定位";
                }
            }
        }else {
            return "定位";
        }
    }
}
