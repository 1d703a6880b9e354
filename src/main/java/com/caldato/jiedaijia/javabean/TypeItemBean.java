/*
 * Models one selectable filter option: its display text, whether it is selected, and an item type.
 * Implementing Serializable lets a whole item be written out with its selection state. The
 * TypeInter interface is also implemented.
 */
package com.caldato.jiedaijia.javabean;

import java.io.Serializable;

/**
 * 贷款筛选项：金额（0）或类型（1）
 */
public class TypeItemBean implements TypeInter, Serializable {
    /**
     * Written only through setItemType; this class declares no getter for it.
     */
    private int itemType;
    private String content;
    private boolean selected;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
