/*
 * Result of a delete request: a success flag and a message string, null if absent.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 删除帖子、评论接口的返回
 */
public class DeleteBean {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
