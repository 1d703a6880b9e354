package com.caldato.jiedaijia.utils;

import android.text.TextUtils;

/**
 * Checks and masks mainland-style mobile numbers.
 */
public class PhoneNumberUtil {

    /** 11 位, 1 开头的手机号 */
    public static boolean checkPhoneNumber(String phone) {
        // matches tests the whole string, so extra spaces or a +86 prefix fail.
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }

    /** 隐藏中间四位: 138****8000 */
    public static String getHidePhoneNum(String phone) {
        if (!checkPhoneNumber(phone)) {
            // Invalid or null input is returned unchanged, not masked.
            return phone;
        }
        // Keeps the first 3 and last 4 digits: positions 3 to 6 become four asterisks.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
