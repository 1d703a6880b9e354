// Stand-in for OkGo's BodyRequest: form, multipart, JSON and file bodies.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private boolean multipart;
    private String json;
    private final List<Map.Entry<String, File>> files = new ArrayList<>();

    protected BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean multipart) {
        this.multipart = multipart;
        return (R) this;
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R addFileParams(String key, List<File> fileList) {
        if (fileList != null) {
            for (File file : fileList) {
                files.add(new java.util.AbstractMap.SimpleEntry<>(key, file));
            }
        }
        return (R) this;
    }

    @Override
    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        }
        if ((multipart && !params.isEmpty()) || !files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files) {
                // Each file part goes out as application/octet-stream, where OkGo guesses the
                // part's type from the file name.
                builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
