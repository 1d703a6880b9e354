package com.caldato.jiedaijia.javabean;

import java.io.Serializable;

/**
 * 城市选择页返回的城市
 */
public class City implements Serializable {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
