/*
 * Splits the query part of a link into a key-to-value map for callers that read link parameters.
 */
package com.caldato.jiedaijia.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * 取出链接 "?" 后的参数, 值按 %xx 解码, 如 "http://a/b?pattern=native&param=%7B%22id%22%3A3%7D" 得到
     * {pattern=native, param={"id":3}}. 没有 "?" (或链接为空) 时得到空表
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null || !url.contains("?")) {
            return map;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // Only the first "?" starts the query. Keys are kept as written and only values go through
        // Uri.decode. Pairs without "=" or with an empty key are skipped, and a repeated key keeps
        // its last value, e.g. "a=1&b&a=2" gives {a=2}.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
