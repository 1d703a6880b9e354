package com.caldato.jiedaijia.event;

/**
     * 删除评论失败事件
     */
    public class DeleteDiscussFailEvent {
    }
