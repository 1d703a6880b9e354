/*
 * Binds one category's forum cells in the post composer's forum picker and reports the chosen
 * forum through the default EventBus.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.event.ForumSelectEvent;
import com.caldato.jiedaijia.javabean.ForumBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发帖选板块: 一个分类里的板块格子. 当前板块 (选择页收到的 forumName) 显示为选中;
 * 点一个板块以 ForumSelectEvent 告诉发帖页, 并关闭选择页
 */
public class ForumSelectItemAdapter extends BaseQuickAdapter<ForumBean.DataBean.GroupPropertyListBean.GroupListBean, BaseViewHolder> {
    /**
     * Must be the picker Activity, because convert casts it to read the "forumName" extra and to
     * finish it.
     */
    private Context context;

    public ForumSelectItemAdapter(@LayoutRes int layoutResId, @Nullable List<ForumBean.DataBean.GroupPropertyListBean.GroupListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ForumBean.DataBean.GroupPropertyListBean.GroupListBean item) {
        ((TextView) helper.itemView).setText(item.getName());
        // A cell is selected when its name equals the forumName extra of the host intent.
        helper.itemView.setSelected(item.getName().equals(((Activity) context).getIntent().getStringExtra("forumName")));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumSelectEvent event = new ForumSelectEvent();
                // This is the cell's position within this adapter, that is, within one category,
                // not across all categories.
                event.setPosition(helper.getAdapterPosition());
                event.setName(item.getName());
                event.setGroupId(item.getId());
                // Posted before the picker is finished, carrying position, name and group id.
                EventBus.getDefault().post(event);
                ((Activity) context).finish();
            }
        });
    }
}
