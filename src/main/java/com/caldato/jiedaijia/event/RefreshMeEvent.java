package com.caldato.jiedaijia.event;

/**
     * 刷新我的
     */
    public class RefreshMeEvent {
    }
