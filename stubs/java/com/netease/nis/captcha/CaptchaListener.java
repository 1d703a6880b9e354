// Plain stand-in for the NetEase captcha service's listener (com.netease.nis.captcha), which cannot run here.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String message);

    void onCancel();

    void closeWindow();

    void onError(String message);

    void onReady(boolean ready);
}
