/*
 * The level below FormatLouCeng, holding one LouCengBean and a list of SubLouCengTwo children. The
 * setters store references as given, so a null list stays null. toString prints the bean and then
 * the children through their own toString.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class SubLouCengOne {

    private LouCengBean gailouBean;
    private List<SubLouCengTwo> subLouCengs;

    public LouCengBean getGailouBean() {
        return gailouBean;
    }

    public void setGailouBean(LouCengBean gailouBean) {
        this.gailouBean = gailouBean;
    }

    public List<SubLouCengTwo> getSubLouCengs() {
        return subLouCengs;
    }

    public void setSubLouCengs(List<SubLouCengTwo> subLouCengs) {
        this.subLouCengs = subLouCengs;
    }

    @Override
    public String toString() {
        return "SubLouCengOne{" +
                "gailouBean=" + gailouBean +
                ", subLouCengs=" + subLouCengs +
                '}';
    }

}
