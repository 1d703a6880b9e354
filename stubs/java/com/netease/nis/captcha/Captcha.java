// Plain stand-in for the NetEase captcha service (com.netease.nis.captcha), which cannot run here:
// there is no slider to solve, so Validate() passes at once, posting onReady(true) and then
// onValidate("true", "<captcha id>_<current time in ms>", "验证通过") to the main thread.
package com.netease.nis.captcha;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public class Captcha {
    private final Handler handler;
    private String captchaId;
    private CaptchaListener listener;

    public Captcha(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    /** Nothing here logs. */
    public void setDebug(boolean debug) {
    }

    /** The validation answers at once. */
    public void setTimeout(int timeout) {
    }

    public void setCaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** There is no window to prepare. */
    public void start() {
    }

    public boolean checkParams() {
        return !TextUtils.isEmpty(captchaId);
    }

    public void Validate() {
        final String validate = captchaId + "_" + System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady(true);
                listener.onValidate("true", validate, "验证通过");
            }
        });
    }
}
