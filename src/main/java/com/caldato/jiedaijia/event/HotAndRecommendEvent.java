/*
 * Holds the list mode string as given; the setter does no checking.
 */
package com.caldato.jiedaijia.event;

/**
 * 切换圈子帖子列表：最热（hot）或推荐（recommend）
 */
public class HotAndRecommendEvent {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
