/*
 * Holds a success flag, a message and a token from one reply; with no setters or constructor, the
 * fields stay null or false unless filled reflectively.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 获取验证码、设置密码接口的返回
 */
public class IdentifyingCodeBean {
    private boolean success;
    private String msg;
    private String token;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
