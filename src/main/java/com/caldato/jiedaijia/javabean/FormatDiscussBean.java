/*
 * Holds one LouCengBean at the top and a list of SubLouCengOne children, which SubLouCengTwo and
 * SubLouCengThree carry further down. toString prints the bean and then each list element through
 * its own toString.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class FormatDiscussBean {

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
