/*
 * Carries the send-post result: whether it succeeded, and the server's message, which is null if
 * absent.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 发帖接口 community/sendPost 的返回
 */
public class SendNoteBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
