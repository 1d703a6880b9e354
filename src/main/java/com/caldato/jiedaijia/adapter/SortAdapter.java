/*
 * Lists sort option strings in a plain ListView, one TextView per option, and reuses rows through
 * a view holder stored in the row's tag.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {


    private ArrayList<String> sorts;

    private Context mContext;

    public SortAdapter(Context context, ArrayList<String> sorts){
        this.mContext = context;
        this.sorts = sorts;
    }
    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView assume that a list exists.
        if (sorts == null) {
            return 0;
        }
        return sorts.size();
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SortViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sort_item, null);
            holder = new SortViewHolder();
            // The TextView is found once per inflated row and kept in the holder, so later rebinds
            // only set its text.
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();

        }

        String sort = sorts.get(position);

        holder.tv_sort.setText(sort);

        return convertView;
    }

    class SortViewHolder{
        TextView tv_sort;
    }

}
