/*
 * Carries the phone number, plus an optional product detail string, once a password has been set.
 * Both start null.
 */
package com.caldato.jiedaijia.event;

/**
 * 设置密码成功
 */
public class SettingPwdEvent {
    private String phoneNum;
    private String productDetail;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
}
