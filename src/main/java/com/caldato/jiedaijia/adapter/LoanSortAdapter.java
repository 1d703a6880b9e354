/*
 * Backs a list of sort options: getView turns each LoanSelectBean into one text row, with its icon
 * on the left and its label colored by whether that option is the checked one.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.LoanSelectBean;

import java.util.ArrayList;

/**
 * 贷款排序弹窗的列表: 每行图标和排序名称, 选中的一行为主题色
 */
public class LoanSortAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept as is, not copied, so changing a bean's check flag and then
     * calling notifyDataSetChanged recolors the rows.
     */
    private ArrayList<LoanSelectBean> sorts;

    public LoanSortAdapter(Context mContext, ArrayList<LoanSelectBean> sorts) {
        this.mContext = mContext;
        this.sorts = sorts;
    }

    @Override
    public int getCount() {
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
        // Recycled rows are reused, and the text, icon and color are all set again below, so
        // nothing from the row's old position stays visible.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sort_item, null);
        }
        TextView tv_sort = convertView.findViewById(R.id.tv_sort);
        LoanSelectBean bean = sorts.get(position);
        tv_sort.setText(bean.getSort());
        // Only the left drawable is set, and the zeros leave the top, right and bottom slots
        // empty.
        tv_sort.setCompoundDrawablesWithIntrinsicBounds(bean.getImg(), 0, 0, 0);
        // The checked row gets the app theme color and every other row gets the black text color.
        tv_sort.setTextColor(mContext.getResources().getColor(bean.isCheck() ? R.color.color_app_theme : R.color.application_text_color_black));
        return convertView;
    }
}
