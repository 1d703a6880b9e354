/*
 * Event carrying the target tab index and an optional text payload, both plain fields that the
 * sender sets before posting.
 */
package com.caldato.jiedaijia.event;

/**
 * 切换首页标签页（0 首页、1 贷款、2 圈子），可带贷款类型
 */
public class ChangePageEvent {
    private int page;
    /**
     * Stays null unless setTips is called.
     */
    private String tips;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
