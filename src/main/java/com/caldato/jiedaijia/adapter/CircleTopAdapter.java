/*
 * Shows a list of short note texts in a RecyclerView, one row per list entry, and opens a note
 * detail screen when a row is tapped. Every row uses one layout through TopViewHolder. Binding
 * passes the entry at the row's position to setData, which fills the text and attaches a click
 * listener carrying the note's id as the "noteId" extra. The constructor's context is used both to
 * inflate rows and to start the activity.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.javabean.CircleTopBean;

import java.util.List;

public class CircleTopAdapter extends RecyclerView.Adapter {
    private Context context;

    private static final int TOP = 0;

    /**
     * currentType starts at TOP and is only ever assigned TOP, so every position reports TOP.
     */
    private int currentType = TOP;

    private List<CircleTopBean.DataBean.PageDateBean.ListBean> list;

    public CircleTopAdapter(Context context, List<CircleTopBean.DataBean.PageDateBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only for a view type other than TOP, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TOP) {
            View topView = View.inflate(context, R.layout.circle_top_adapter_item, null);
            viewHolder = new TopViewHolder(topView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TOP) {
            ((TopViewHolder) holder).setData(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            currentType = TOP;
        }
        return currentType;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id follows the row slot, not the note in
        // it.
        return position;
    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        TextView tv_circle_top_content;
        LinearLayout ll_top;
        private CircleTopBean.DataBean.PageDateBean.ListBean data;

        public TopViewHolder(View itemView) {
            super(itemView);
            tv_circle_top_content = (TextView) itemView.findViewById(R.id.tv_circle_top_content);
            ll_top = (LinearLayout) itemView.findViewById(R.id.ll_top);
        }

        public void setData(CircleTopBean.DataBean.PageDateBean.ListBean data) {
            this.data = data;
            String textContentShort = data.getTextContentShort();
            final String noteId = data.getId();
            tv_circle_top_content.setText(textContentShort);
            // Each rebind of a recycled holder replaces the old listener, so a tap opens the note
            // currently shown in that row.
            ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    context.startActivity(intent);
                }
            });
        }
    }

}
