/*
 * City entry with no setters, so its values are fixed at construction. Serializable lets it be
 * placed in an Intent or Bundle.
 */
package com.caldato.jiedaijia.javabean;

import java.io.Serializable;

/**
 * 城市选择页返回的城市
 */
public class City implements Serializable {
    private String name;
    /** 排序与分组用: "0" 定位, "1" 热门, 其余为拼音 */
    private String pinyin;
    private String id;

    /**
     * The arguments are stored as given, with no null checks.
     */
    public City(String name, String pinyin, String id) {
        this.name = name;
        this.pinyin = pinyin;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getId() {
        return id;
    }
}
