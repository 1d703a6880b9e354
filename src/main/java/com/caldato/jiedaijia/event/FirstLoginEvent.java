package com.caldato.jiedaijia.event;

/**
     * 首次登陆发送事件
     */
    public class FirstLoginEvent {
    }
