// Stand-in for OkGo's Response: the body, the HTTP code and the failure of one request.
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;
    private final Headers headers;

    public Response(T body, int code, Throwable exception, Headers headers) {
        this.body = body;
        this.code = code;
        this.exception = exception;
        this.headers = headers;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public Headers headers() {
        return headers;
    }
}
