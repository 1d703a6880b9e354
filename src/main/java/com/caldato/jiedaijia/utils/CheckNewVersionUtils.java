/*
 * Asks the server for the latest Android version and compares its versionCode with the installed
 * one. RequestInter sends the request, and the anonymous listener handles its callbacks. Only a
 * successful response whose code is strictly greater shows a dialog, and the dialog's positive
 * button opens downloadUrl. JSON errors and error responses are only logged, so the user sees
 * nothing in those cases.
 */
package com.caldato.jiedaijia.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.utils.klog.KLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新: 服务端的版本号 (versionCode) 大于当前应用的版本号时提示用户下载新版本
 */
public class CheckNewVersionUtils {

    public void getNewVersion(final FragmentActivity activity) {
        RequestInter requestInter = new RequestInter(activity);
        Map<String, String> params = new HashMap<>();
        // The platform parameter tells the server which client's version record to return.
        params.put("platform", "android");
        requestInter.getData("https://api.example/creditWell/system/getNewVersion", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getJSONObject runs before the success check, so a response without a data
                    // object throws here and ends in the catch, not in a silent skip.
                    JSONObject version = object.getJSONObject("data");
                    // The comparison is strict: a server code of 12 against an installed "11"
                    // shows the dialog, while 11 against "11" does not. optInt gives 0 for a
                    // missing versionCode, so no dialog appears in that case.
                    if (object.optBoolean("success") && version.optInt("versionCode") > Integer.parseInt(VersionUtils.getVersionCode(activity))) {
                        // Captured as a final local so the button lambda can read it after
                        // parseData returns.
                        final String downloadUrl = version.optString("downloadUrl");
                        new AlertDialog.Builder(activity)
                                .setTitle("发现新版本 " + version.optString("versionName"))
                                .setMessage(version.optString("description"))
                                .setNegativeButton("以后再说", null)
                                .setPositiveButton("立即更新", (dialog, which) ->
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                                .show();
                    }
                } catch (JSONException e) {
                    KLog.e(e);
                }
            }

            @Override
            public void parseErrorData(String data) {
                KLog.e(data);
            }
        });
    }
}
