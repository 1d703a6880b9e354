package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.caldato.jiedaijia.javabean.SearchCircleAndNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Post rows of the earlier circle and post search (CircleSearchAdapter). Its post bean holds no
 * fields, so a row shows the layout as it is.
 */
public class CircleSearchNoteItemAdapter extends BaseQuickAdapter<SearchCircleAndNoteBean.DataBean.PostDataBean.NoteBean, BaseViewHolder> {

    public CircleSearchNoteItemAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCircleAndNoteBean.DataBean.PostDataBean.NoteBean> data, Context context, String search) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCircleAndNoteBean.DataBean.PostDataBean.NoteBean item) {
    }
}
