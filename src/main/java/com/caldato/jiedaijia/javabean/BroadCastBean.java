/*
 * Home list row built in code from broadcast data. The content list holds the strings to scroll,
 * and broadcastList keeps the source entries alongside them. The view type is fixed to the
 * adapter's auto-text type.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.HomeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页滚动广播条目（本地组装）
 */
public class BroadCastBean implements MultiItemEntity {
    private List<String> content;
    private List<BroadcastData.DataBean.BroadcastListBean> broadcastList;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public List<BroadcastData.DataBean.BroadcastListBean> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(List<BroadcastData.DataBean.BroadcastListBean> broadcastList) {
        this.broadcastList = broadcastList;
    }

    @Override
    public int getItemType() {
        return HomeAdapter.AUTO_TEXT;
    }
}
