/*
 * Reuses the whole category screen and request from ForumAllActivity. It changes only the heading
 * and hands each category list to ForumSelectAdapter together with this activity.
 */
package com.caldato.jiedaijia.activity;

import android.support.v7.widget.RecyclerView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ForumSelectAdapter;
import com.caldato.jiedaijia.javabean.ForumBean;

import java.util.List;

/**
 * 发帖选板块: 分类同全部圈子, 每类里是可点选的板块格子 (ForumSelectAdapter). 打开时带着当前板块
 * "forumName" (及 "forumPosition"); 点选一个后以 ForumSelectEvent 回到发帖页
 */
public class ForumSelectActivity extends ForumAllActivity {

    @Override
    protected String title() {
        return "选择板块";
    }

    @Override
    protected RecyclerView.Adapter newAdapter(List<ForumBean.DataBean.GroupPropertyListBean> properties) {
        return new ForumSelectAdapter(R.layout.forum_select_item, properties, this);
    }
}
