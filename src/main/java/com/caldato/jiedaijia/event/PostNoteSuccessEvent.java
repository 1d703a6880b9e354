package com.caldato.jiedaijia.event;

/**
     * 发表成功事件
     */
    public class PostNoteSuccessEvent {
    }
