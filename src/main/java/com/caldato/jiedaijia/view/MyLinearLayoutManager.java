package com.caldato.jiedaijia.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表的布局管理器. 列表多半套在可滚动的父布局或另一列表的行里 (页面自己关掉嵌套滚动):
 * 高度为 wrap_content 时按全部行测量 (auto measure), 所有行都显示出来
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
