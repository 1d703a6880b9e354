/*
 * Hashes a string with MD5 and returns it as hex.
 */
package com.caldato.jiedaijia.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** 32 位小写 MD5 */
    public static String md5(String text) {
        try {
            // The text is encoded as UTF-8 first, so the same string hashes the same on every
            // device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 (for example -1 becomes 255, giving
                // "ff"), and %02x pads 10 to "0a", so the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is unchecked-wrapped rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
