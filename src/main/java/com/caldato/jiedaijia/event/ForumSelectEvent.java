/*
 * Carries the chosen board as its list position, its name and its group id. The strings stay null
 * and the position stays 0 until set.
 */
package com.caldato.jiedaijia.event;

/**
 * 选择发帖板块
 */
public class ForumSelectEvent {
    private int position;
    private String name;
    /**
     * The group id is separate from the position, which only indexes the list.
     */
    private String groupId;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
