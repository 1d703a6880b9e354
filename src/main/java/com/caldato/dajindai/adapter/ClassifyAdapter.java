/*
 * Shows a grid of category names where exactly one cell is drawn in the theme colour and the rest
 * in black. The host calls setCheckItem to move the highlight, and that call redraws every visible
 * cell through getView.
 */
package com.caldato.dajindai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

import java.util.List;

/**
 * 筛选格子: 每格一个分类名, 选中的一格用主题色
 */
public class ClassifyAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    /**
     * Starts at 0, so the first cell is highlighted before any selection is made.
     */
    private int checkItem = 0;

    public ClassifyAdapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        // Rebinds every visible cell, so the old highlight is cleared in the same pass. For
        // example, setCheckItem(2) paints the third cell in the theme colour and repaints the
        // former one in black.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused cells keep their TextView, and the colour is reset on every bind below.
            // Without that reset, a recycled highlighted cell would stay coloured.
            convertView = View.inflate(mContext, R.layout.sort_item, null);
        }
        TextView tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
        tv_sort.setText(list.get(position));
        tv_sort.setTextColor(mContext.getResources().getColor(position == checkItem ? R.color.color_app_theme : R.color.application_text_color_black));
        return convertView;
    }
}
