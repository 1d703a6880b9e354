/*
 * Shows a list of strings as one text row each in a ListView; CircleNiuNiuAdapter uses it for its
 * popup menu. Row views are recycled, and a SortViewHolder kept in each view's tag saves repeating
 * the findViewById lookup.
 */
package com.caldato.dajindai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

import java.util.ArrayList;

public class LoanSortAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> sorts;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public LoanSortAdapter(Context mContext, ArrayList<String> sorts) {
        this.mContext = mContext;
        this.sorts = sorts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (sorts == null) {
            return  0;
        }
        return sorts.size();
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        // A new row inflates sort_item and stores its TextView in the tag; a recycled row reads
        // the stored TextView back instead.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sort_item, null);
            holder = new SortViewHolder();
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        holder.tv_sort.setText(sorts.get(position));
        return convertView;
    }

    class SortViewHolder {
        TextView tv_sort;
    }
}
