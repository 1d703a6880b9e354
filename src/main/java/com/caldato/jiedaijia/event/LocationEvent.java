/*
 * Carries the new city code as a string, null until setCityCode is called.
 */
package com.caldato.jiedaijia.event;

/**
 * 城市编码变更
 */
public class LocationEvent {
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
