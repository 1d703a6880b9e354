/*
 * Sends authenticated POST requests through OkGo and reports each outcome to one optional
 * listener. Each of the three request methods builds a request tagged with this instance, adds an
 * authorization header from UserInfo.token and a fixed cache key, and attaches a form map, a JSON
 * body or a list of files. The callbacks then route the response: startLoading when the request
 * starts, a logout path when the body contains the token-expiry marker text, parseData for other
 * successful bodies, and parseErrorData after a log line and an optional timeout toast on failure.
 */
package com.caldato.jiedaijia.inter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Holds the context used for toasts and logout, and the listener that every callback of this
 * instance reports to, so one instance can serve several requests.
 */
public class RequestInter {


    /**
     * Read when each callback fires, not when the request is built, so a listener set after a
     * request starts still gets its later callbacks; while null, results are dropped without
     * error.
     */
    private RequestListener mRequestListener;
    /**
     * Passed to Toast and LoginUtils.outOfLogin, and to NetUtils.isConnected in getDataByJson; it
     * is held for as long as this object lives.
     */
    private Context mContext;

    public RequestInter(Context context) {
        this.mContext = context;
    }

    /**
     * When multipart is true the map is sent as multipart form data. The header reads UserInfo.token
     * when the request is built, so a later change to the token does not affect a request already
     * sent.
     */
    public void getData(final String url, boolean multipart, Map map) {
        // Tagging with this instance lets OkGo cancel all of its requests by tag; the cache key is
        // the same literal for every URL and for all three methods here.
        OkGo.<String>post(url)
                .tag(this)
                .isMultipart(multipart)
                .cacheKey("cacheKey")
                .headers("authorization", UserInfo.token)
                .cacheMode(CacheMode.DEFAULT)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (mRequestListener != null) {
                            mRequestListener.startLoading();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.e(body);
                        // A body containing the marker text is handled as an expired session and
                        // never reaches parseData, even though startLoading has already been
                        // called.
                        if (body.contains("令牌失效")) {
                            KLog.e("url---" + url);
                            // The token is cleared right after the toast, so if three requests
                            // come back with the marker, only the first shows the message and logs
                            // out; the other two find an empty token and do nothing.
                            if (!TextUtils.isEmpty(UserInfo.token)) {
                                Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                                UserInfo.token = "";
                                LoginUtils.outOfLogin(mContext);
                            }
                        } else {
                            if (mRequestListener != null) {
                                mRequestListener.parseData(body);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        int code = response.code();
                        Throwable exception = response.getException();
                        String message = exception.getMessage();
                        Headers headers = response.headers();
                        KLog.e("body---" + body + "---code---" + code + "---exception--" + exception + "---message--" + message + "--headers--" + headers);
                        // Timeouts are recognised by the exception's text: a
                        // SocketTimeoutException prints as "java.net.SocketTimeoutException: ..."
                        // and matches, while other failures skip the toast.
                        if (exception.toString().contains("TimeoutException")) {
                            Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every failure, timeout or not, and hands over the raw error
                        // body.
                        if (mRequestListener != null) {
                            mRequestListener.parseErrorData(body);
                        }
                    }
                });
    }

    /**
     * Sends the JSON object's text as the body instead of form fields; when NetUtils.isConnected
     * reports no connection nothing is sent and no listener method runs, and object must not be
     * null because toString is called on it.
     */
    public void getDataByJson(final String url, boolean multipart, JSONObject object) {
        if (NetUtils.isConnected(mContext)) {
            OkGo.<String>post(url)
                    .tag(this)
                    .isMultipart(multipart)
                    .cacheKey("cacheKey")
                    .headers("authorization", UserInfo.token)
                    .upJson(object.toString())
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            if (mRequestListener != null) {
                                mRequestListener.startLoading();
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Logger.e(body);
                            // Unlike getData, this path neither checks nor clears UserInfo.token,
                            // so each expired-session response shows the toast and calls
                            // outOfLogin again.
                            if (body.contains("令牌失效")) {
                                Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                                LoginUtils.outOfLogin(mContext);
                            } else {
                                if (mRequestListener != null) {
                                    mRequestListener.parseData(body);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            int code = response.code();
                            Throwable exception = response.getException();
                            String message = exception.getMessage();
                            Headers headers = response.headers();
                            KLog.e("body---" + body + "---code---" + code + "---exception--" + exception + "---message--" + message + "--headers--" + headers);
                            if (exception != null && !TextUtils.isEmpty(exception.toString()) && exception.toString().contains("TimeoutException")) {
                                Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                            }
                            if (mRequestListener != null) {
                                mRequestListener.parseErrorData(body);
                            }
                        }
                    });
        }
    }

    /**
     * Puts every file in the list under the single form field "imgAttachs"; no other parameters
     * are added.
     */
    public void uploadFilesData(final String url, boolean multipart, ArrayList<File> files) {
        OkGo.<String>post(url)
                .tag(this)
                .isMultipart(multipart)
                .cacheKey("cacheKey")
                .headers("authorization", UserInfo.token)
                .cacheMode(CacheMode.DEFAULT)
                .addFileParams("imgAttachs", files)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        if (mRequestListener != null) {
                            mRequestListener.startLoading();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.e(body);
                        // Same marker handling as getDataByJson: the token is left unchanged, so
                        // each such response repeats the toast and logout.
                        if (body.contains("令牌失效")) {
                            Toast.makeText(mContext, "您的账号在其他地方登陆了，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(mContext);
                        } else {
                            if (mRequestListener != null) {
                                mRequestListener.parseData(body);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String body = response.body();
                        int code = response.code();
                        Throwable exception = response.getException();
                        String message = exception.getMessage();
                        Headers headers = response.headers();
                        KLog.e("body---" + body + "---code---" + code + "---exception--" + exception + "---message--" + message + "--headers--" + headers);
                        if (exception.toString().contains("TimeoutException")) {
                            Toast.makeText(mContext, "您网络开小差了，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
                        }
                        if (mRequestListener != null) {
                            mRequestListener.parseErrorData(body);
                        }
                    }
                });
    }

    /**
     * Can be called before or after a request method; replacing the listener redirects callbacks
     * of requests still in flight, and passing null silences them.
     */
    public void setRequestListener(RequestListener listener) {
        this.mRequestListener = listener;
    }

    /**
     * Callback contract for the request methods: startLoading from onStart, then parseData with
     * the raw success body or parseErrorData with the error body, except on the expired-session
     * path, which calls neither.
     */
    public interface RequestListener {
        void startLoading();

        void parseData(String body);

        void parseErrorData(String body);
    }

}
