package com.caldato.jiedaijia.event;

/**
     * 退出登录事件
     */
    public class OutOfLoginEvent {
    }
