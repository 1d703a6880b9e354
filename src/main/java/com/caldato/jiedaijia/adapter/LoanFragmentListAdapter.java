/*
 * Adapts loan product rows to a ListView by reusing LoanListAdapter's convert for each row, so
 * ListView rows are bound exactly like the RecyclerView rows.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 贷款产品列表 (ListView), 每行与 LoanListAdapter 的行相同
 */
public class LoanFragmentListAdapter extends BaseAdapter {
    private Context context;
    private List<ProductListContent.DataBean.PageDateBean.ListBean> list;
    /**
     * Built over the same list object as this adapter, so rows appended through addData are seen
     * by both. It is used only for its convert.
     */
    private LoanListAdapter rows;

    public LoanFragmentListAdapter(Context context, List<ProductListContent.DataBean.PageDateBean.ListBean> list) {
        this.context = context;
        this.list = list;
        this.rows = new LoanListAdapter(R.layout.home_list_content, list, context);
    }

    /**
     * Appends in place; the ListView shows the new rows after notifyDataSetChanged is called on
     * this adapter.
     */
    public void addData(List<ProductListContent.DataBean.PageDateBean.ListBean> data) {
        list.addAll(data);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // A row view is inflated only when the ListView has none to recycle. Either way, convert
        // sets every field it binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_list_content, null);
        }
        rows.convert(new BaseViewHolder(convertView), list.get(position));
        return convertView;
    }
}
