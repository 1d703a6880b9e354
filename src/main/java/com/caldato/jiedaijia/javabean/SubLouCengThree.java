/*
 * The deepest level, holding only a LouCengBean and no child list, so the nesting stops here.
 * toString shows that bean alone.
 */
package com.caldato.jiedaijia.javabean;

public class SubLouCengThree {

    private LouCengBean gailouBean;

    public LouCengBean getGailouBean() {
        return gailouBean;
    }

    public void setGailouBean(LouCengBean gailouBean) {
        this.gailouBean = gailouBean;
    }

    @Override
    public String toString() {
        return "SubLouCengThree{" +
                "gailouBean=" + gailouBean +
                '}';
    }

}
