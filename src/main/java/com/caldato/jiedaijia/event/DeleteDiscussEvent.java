package com.caldato.jiedaijia.event;

/**
 * 删除评论后通知刷新
 */
public class DeleteDiscussEvent {
}
