/*
 * The position has no setter here, so a new instance reports 0.
 */
package com.caldato.jiedaijia.event;

/**
 * 删除帖子后通知刷新
 */
public class DeleteNoteEvent {
    private int position;

    public int getPosition() {
        return position;
    }
}
