/*
 * Carries the list position of the selected image to remove; the position reads 0 if never set.
 */
package com.caldato.jiedaijia.event;

/**
 * 删除已选图片
 */
public class DeleteImageEvent {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
