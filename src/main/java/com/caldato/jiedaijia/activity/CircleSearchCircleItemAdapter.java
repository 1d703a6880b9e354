package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.caldato.jiedaijia.javabean.SearchCircleAndNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Group rows of the earlier circle and post search (CircleSearchAdapter). Its group bean holds no
 * fields, so a row shows the layout as it is.
 */
public class CircleSearchCircleItemAdapter extends BaseQuickAdapter<SearchCircleAndNoteBean.DataBean.GroupDataBean.ListBean, BaseViewHolder> {

    public CircleSearchCircleItemAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCircleAndNoteBean.DataBean.GroupDataBean.ListBean> data, Context context, String search) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCircleAndNoteBean.DataBean.GroupDataBean.ListBean item) {
    }
}
