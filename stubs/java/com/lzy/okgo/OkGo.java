// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo), which no registry serves: only the members
// the app calls, handing each request on to OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    /**
     * The setting that points every request at one server: when the system property is set (for
     * example "http://127.0.0.1:8080"), scheme, host and port of each URL are replaced by it and
     * path and query are kept.
     */
    public static final String BASE_URL_PROPERTY = "okgo.baseUrl";

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
