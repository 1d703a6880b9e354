/*
 * The level below SubLouCengOne, holding one LouCengBean and a list of SubLouCengThree leaves. The
 * setters keep the given references unchanged, including null. toString prints the bean followed
 * by each leaf's own toString.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class SubLouCengTwo {

    private LouCengBean gailouBean;
    private List<SubLouCengThree> subLouCengs;

    public LouCengBean getGailouBean() {
        return gailouBean;
    }

    public void setGailouBean(LouCengBean gailouBean) {
        this.gailouBean = gailouBean;
    }

    public List<SubLouCengThree> getSubLouCengs() {
        return subLouCengs;
    }

    public void setSubLouCengs(List<SubLouCengThree> subLouCengs) {
        this.subLouCengs = subLouCengs;
    }

    @Override
    public String toString() {
        return "SubLouCengTwo{" +
                "gailouBean=" + gailouBean +
                ", subLouCengs=" + subLouCengs +
                '}';
    }

}
