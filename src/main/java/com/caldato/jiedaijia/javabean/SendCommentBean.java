/*
 * Keeps only the message text of the send-comment response; this type reads no success flag.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 发表评论接口 community/sendComment 的返回
 */
public class SendCommentBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
