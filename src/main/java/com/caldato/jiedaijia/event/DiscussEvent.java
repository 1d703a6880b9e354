/*
 * Carries the comment being replied to: its id, the name to show and its creator's id. All three
 * are null until set.
 */
package com.caldato.jiedaijia.event;

/**
 * 回复某条评论
 */
public class DiscussEvent {
    private String id;
    private String name;
    private String createrId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }
}
