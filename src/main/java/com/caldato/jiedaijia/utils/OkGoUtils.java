/*
 * Wraps OkGo POST requests that send UserInfo.token as the authorization header, and holds a
 * RequestListener whose callbacks a screen implements. setRequestListener must run before
 * initData, because initData forwards straight to the stored listener. getData chooses between two
 * requests by its flag; in both, the response body only goes to the log and no listener method is
 * called.
 */
package com.caldato.jiedaijia.utils;

import android.app.Activity;
import android.os.Message;

import com.caldato.jiedaijia.common.ActivityManager;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

import okhttp3.Call;

public class OkGoUtils {

    private Activity mContext;
    private RequestListener mRequestListener;


    public void setRequestListener(RequestListener requestListener) {
        mRequestListener = requestListener;
        // The activity on top of ActivityManager's stack at the moment the listener is set is
        // captured here.
        mContext = ActivityManager.getAppManager().currentActivity();
    }

    public void initData() {
        mRequestListener.initData();
    }

    public void getData(String url, Map<String, String> map, boolean flag) {

        // flag true posts the map as multipart form data to the given url; flag false ignores url
        // and posts the map as an ordinary form to a fixed login endpoint.
        if (flag) {
            // Both branches share the single cache key "cacheKey", so cache entries are not kept
            // apart by url or parameters.
            OkGo.<String>post(url)
                    .isMultipart(true)
                    .headers("authorization", UserInfo.token)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.DEFAULT)
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            KLog.e(response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // super.onError keeps OkGo's default error handling; the value
                            // returned by code() is discarded, so errors reach no caller.
                            super.onError(response);
                            response.code();
                        }
                    });


        } else {
            OkGo.<String>post("https://service.example/creditWell/user/normalLogin")
                    .headers("authorization", UserInfo.token)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.DEFAULT)
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            KLog.e(response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            response.code();
                        }
                    });
        }
    }

    /**
     * Callbacks a screen implements to be driven by this helper; of these, only initData is
     * invoked in this class, through initData().
     */
    public interface RequestListener {
        void setListener();

        void initData();

        void refreshData(String response);

        void showNoData();

        void requestError(Call call, Exception e, int id);

        void refreshOtherData(Message message, String content);
    }


}
