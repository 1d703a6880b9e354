/*
 * Adapter that shows each GroupsBean data entry as a tag row in a RecyclerView. Every position is
 * reported as the TOP view type, so each row is inflated from the tag item layout and bound
 * through TopViewHolder.setData. That method shows the entry's name and, on tap, a toast with its
 * name and id.
 */
package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.CircleTopBean;
import com.caldato.jiedaijia.javabean.GroupsBean;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {

    private static final int TOP = 0x00;
    private List<GroupsBean.GroupDataBean.DataBean> list;
    private Context context;

    /**
     * Starts at TOP, and getItemViewType only ever assigns TOP, so it keeps that value for the
     * adapter's lifetime.
     */
    private int currentType = TOP;

    public TagAdapter(Context context, List<GroupsBean.GroupDataBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the TOP type is inflated, which covers every type getItemViewType can return.
        if (viewType == TOP) {
            View view = View.inflate(context, R.layout.tag_adapter_item, null);
            holder = new TopViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int nType = getItemViewType(position);
        switch (nType) {
            case TOP:
                TopViewHolder viewHolder = (TopViewHolder) holder;
                viewHolder.setData(list.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 sets TOP; other positions return the stored value, which is also TOP, so all
        // rows share one type.
        if (position == 0){
            currentType = TOP;
        }
        return currentType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 顶部
     */
    class TopViewHolder extends RecyclerView.ViewHolder {

        TextView tv_tag_type;
        LinearLayout ll_top;
        private CircleTopBean.DataBean.PageDateBean.ListBean data;

        public TopViewHolder(View itemView) {
            super(itemView);
            tv_tag_type = (TextView) itemView.findViewById(R.id.tv_tag_type);
        }

        /**
         * Reads name and id once and captures them in the click listener, so the toast reflects
         * the entry bound at this time.
         */
        public void setData(GroupsBean.GroupDataBean.DataBean dataBean) {
            String name = dataBean.getName();
            String id = dataBean.getId();
            tv_tag_type.setText(name);
            tv_tag_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, name + "---" + id, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
