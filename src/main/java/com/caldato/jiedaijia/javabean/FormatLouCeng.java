/*
 * Top node of a nesting in which one LouCengBean sits above SubLouCengOne children, each of which
 * holds SubLouCengTwo children, which in turn hold SubLouCengThree leaves. toString recurses
 * through the list elements' toString calls.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class FormatLouCeng {

    private LouCengBean gailouBean;
    private List<SubLouCengOne> sublous;

    public LouCengBean getGailouBean() {
        return gailouBean;
    }

    public void setGailouBean(LouCengBean gailouBean) {
        this.gailouBean = gailouBean;
    }

    public List<SubLouCengOne> getSublous() {
        return sublous;
    }

    public void setSublous(List<SubLouCengOne> sublous) {
        this.sublous = sublous;
    }

    @Override
    public String toString() {
        return "FormatLouCeng{" +
                "gailouBean=" + gailouBean +
                ", sublous=" + sublous +
                '}';
    }
}
