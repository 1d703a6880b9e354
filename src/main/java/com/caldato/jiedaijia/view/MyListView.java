/*
 * A ListView that measures itself tall enough for every row, so inside a scrolling parent all rows
 * show at once; the width spec passes through unchanged.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动的父布局里的列表: 按全部行的高度测量, 所有行都显示出来, 自己不再滚动
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度只给上限 (MeasureSpec 能表示的最大值), ListView 就会量出所有行的总高
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
