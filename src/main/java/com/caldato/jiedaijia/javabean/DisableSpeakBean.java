/*
 * Holds only the success flag; a missing field reads false.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 禁言接口 community/disableSpeakable 的返回
 */
public class DisableSpeakBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
