/*
 * Holds one entry's display name and an int icon, both fixed at construction with no setters.
 */
package com.caldato.dajindai.entity;

/**
 * “我的”页的功能入口：名称和图标
 */
public class MeLabelBean {
    private String name;
    private int icon;

    public MeLabelBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
