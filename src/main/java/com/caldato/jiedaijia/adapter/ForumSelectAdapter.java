/*
 * Binds forum category rows, each showing the category name, a tag flow with the names of the
 * first six groups and a three-column grid with those same six groups. When a category has more
 * than six groups, an expand control appears. Clicking it swaps the row's grid data to the full
 * group list. Per-row adapters are captured in final locals because the shared fields are
 * overwritten as other rows bind.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.ForumBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ForumSelectAdapter extends BaseQuickAdapter<ForumBean.DataBean.GroupPropertyListBean, BaseViewHolder> {
    /**
     * Used for the grid layout manager and the grid item adapter.
     */
    private Context context;

    public ForumSelectAdapter(@LayoutRes int layoutResId, @Nullable List<ForumBean.DataBean.GroupPropertyListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    private boolean isAll = false;
    /**
     * Reassigned on every bind, so after binding this holds the tag adapter of the last row bound
     * rather than any particular row's.
     */
    private TagAdapter<String> adapter;
    private ForumSelectItemAdapter adapterItem;

    @Override
    protected void convert(BaseViewHolder helper, ForumBean.DataBean.GroupPropertyListBean item) {
        helper.setText(R.id.tv_forum_type, item.getName());
        final TagFlowLayout tfView = helper.getView(R.id.tf_layout_hot);
        final LinearLayout showHotLayout = helper.getView(R.id.ll_show_hot);

        final ImageView tgIcon = helper.getView(R.id.iv_forum_tg);
        final RecyclerView itemRecycler = helper.getView(R.id.item_recycler);

        // Three columns, so the six preview groups fill two grid rows.
        itemRecycler.setLayoutManager(new GridLayoutManager(context, 3));

        final List<String> values = new ArrayList<>();
        final List<String> valueLast = new ArrayList<>();
        final List<ForumBean.DataBean.GroupPropertyListBean.GroupListBean> valuesAll = new ArrayList<>();
        final List<ForumBean.DataBean.GroupPropertyListBean.GroupListBean> valueLastGroup = new ArrayList<>();

        List<ForumBean.DataBean.GroupPropertyListBean.GroupListBean> groupList = item.getGroupList();
        // The expand control appears only above six groups. For example, 6 groups hide it and 7
        // show it.
        if (groupList != null && groupList.size() > 6) {
            showHotLayout.setVisibility(View.VISIBLE);
        } else {
            showHotLayout.setVisibility(View.GONE);
        }

        // A null group list is taken as empty.
        for (int i = 0; groupList != null && i < groupList.size(); i++) {
            ForumBean.DataBean.GroupPropertyListBean.GroupListBean groupListBean = groupList.get(i);
            String name = groupListBean.getName();
            values.add(name);
            valuesAll.add(groupListBean);
            // For 9 groups, valuesAll gets all 9 while valueLast and valueLastGroup get only
            // indices 0 through 5.
            if (i < 6) {
                valueLast.add(name);
                valueLastGroup.add(groupListBean);
            }
        }

        // The grid gets a new adapter only when the row has at least one group; else a recycled
        // row drops the previous category's groups.
        if (valueLastGroup != null && valueLastGroup.size() > 0) {
            adapterItem = new ForumSelectItemAdapter(R.layout.text_select_frame, valueLastGroup, context);
            itemRecycler.setAdapter(adapterItem);
        } else {
            itemRecycler.setAdapter(null);
        }
        // keep this row's item adapter; the field is overwritten when later rows are bound
        final ForumSelectItemAdapter rowItemAdapter = adapterItem;

        // Inflates through the base adapter's mContext rather than the context field.
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The first six names are copied into an array for the tag adapter. Each tag is inflated
        // from the same text_select_frame layout used by the grid cells, parented to the flow
        // layout but not attached to it.
        adapter = new TagAdapter<String>(valueLast.toArray(new String[valueLast.size()])) {

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.text_select_frame, tfView, false);
                tv.setText(o);
                return tv;
            }
        };

        // Setting a new tag adapter replaces any tags a recycled row was showing.
        tfView.setAdapter(adapter);

        // A click replaces the first six with this row's full group list in the grid adapter
        // captured for the same row; a further click shows the same list.
        showHotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowItemAdapter.setNewData(valuesAll);
            }
        });
    }
}
