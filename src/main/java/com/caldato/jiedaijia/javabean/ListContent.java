/*
 * A text-only row for a multi-type list; getItemType always returns HomePageAdapter.TYPE_CONTENT,
 * so the adapter treats every instance as a content row.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.HomePageAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页列表的文字条目
 */
public class ListContent implements MultiItemEntity {
    private String textView;

    public String getTextView() {
        return textView;
    }

    @Override
    public int getItemType() {
        return HomePageAdapter.TYPE_CONTENT;
    }
}
