// Stand-in for OkGo's base Request: builds the call, sends it through OkHttp and reports to the
// callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * The key and, below, the mode are ignored and nothing is cached, unlike OkGo, which stores
     * and reads responses by them.
     */
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    public R headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    protected abstract RequestBody body();

    /** The request's address after the base-address setting is applied. */
    private String address() {
        String base = System.getProperty(OkGo.BASE_URL_PROPERTY);
        HttpUrl parsed = HttpUrl.parse(url);
        if (base == null || base.isEmpty() || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return base.replaceAll("/+$", "") + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart((Request<String, ? extends Request>) this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(address()).post(body()).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        OkGo.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onError(new Response<String>(null, -1, e, null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() == null ? null : response.body().string();
                final okhttp3.Headers responseHeaders = response.headers();
                response.close();
                // A call ends with onSuccess or onError alone; OkGo's own callbacks also get
                // onFinish afterwards, which this stub never calls.
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(new Response<>(body, code, null, responseHeaders));
                    } else {
                        callback.onError(new Response<>(body, code, new IOException("HTTP " + code), responseHeaders));
                    }
                });
            }
        });
    }
}
