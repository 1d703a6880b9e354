/*
 * Wraps a list of discovery entries as a single row of a multi-type list, reporting the
 * CircleAdapter.FIND view type.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.CircleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CircleFindListBean implements MultiItemEntity {

    private List<CircleFindBean.DataBean.DiscoveryListBean> finds;

    public List<CircleFindBean.DataBean.DiscoveryListBean> getFinds() {
        return finds;
    }

    public void setFinds(List<CircleFindBean.DataBean.DiscoveryListBean> finds) {
        this.finds = finds;
    }

    /**
     * The adapter uses this constant to choose the row's layout.
     */
    @Override
    public int getItemType() {
        return CircleAdapter.FIND;
    }


}
