/*
 * Two independent flags ask for a reload from the start or for the next page. Both default to
 * false, and nothing stops both from being set at once.
 */
package com.caldato.jiedaijia.event;

/**
 * 圈子详情的下拉刷新、上拉加载
 */
public class RefreshEvent {
    private boolean refresh;
    private boolean loadMore;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
