package com.caldato.jiedaijia.event;

/**
     * 登录成功事件
     */
    public class LoginSuccessEvent {
    }
