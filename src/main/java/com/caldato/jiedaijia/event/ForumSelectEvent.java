package com.caldato.jiedaijia.event;

/**
 * 选择发帖板块
 */
public class ForumSelectEvent {
    private int position;
    private String name;
    private String groupId;

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }
}
