/*
 * Binds one combined search result that holds two nested lists, matching groups and matching
 * posts. Each list goes into its own RecyclerView with a new MyLinearLayoutManager and a new item
 * adapter on every bind, and the search term is passed down to both adapters. A "more" row for
 * each list shows only when that list has more than three entries.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.CircleSearchCircleItemAdapter;
import com.caldato.jiedaijia.javabean.SearchCircleAndNoteBean;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;

import java.util.List;

public class CircleSearchAdapter extends BaseQuickAdapter<SearchCircleAndNoteBean.DataBean, BaseViewHolder> {
    /**
     * Passed to the layout managers and nested adapters made on each bind.
     */
    private Context context;
    /**
     * Passed unchanged to both nested adapters.
     */
    private String search;

    public CircleSearchAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCircleAndNoteBean.DataBean> data, Context context,String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCircleAndNoteBean.DataBean item) {
        // getList is called on both parts without a null check, so the item must carry non-null
        // group and post data.
        SearchCircleAndNoteBean.DataBean.GroupDataBean groupData = item.getGroupData();
        SearchCircleAndNoteBean.DataBean.PostDataBean postData = item.getPostData();
        List<SearchCircleAndNoteBean.DataBean.GroupDataBean.ListBean> listBeanList = groupData.getList();
        List<SearchCircleAndNoteBean.DataBean.PostDataBean.NoteBean> noteBeanList = postData.getList();
        if (listBeanList != null && listBeanList.size() > 0) {
            // Four groups show the more row and three hide it. The full list is handed to the
            // nested adapter either way; this check only controls the more row.
            if (listBeanList.size() > 3) {
                helper.getView(R.id.rl_group_more).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rl_group_more).setVisibility(View.GONE);
            }
            RecyclerView rv_circle = helper.getView(R.id.rv_circle);
            rv_circle.setVisibility(View.VISIBLE);
            // A fresh layout manager and adapter replace whatever a recycled row held, so the
            // nested list always shows this item's groups.
            rv_circle.setLayoutManager(new MyLinearLayoutManager(context));
            CircleSearchCircleItemAdapter circleSearchCircleItemAdapter = new CircleSearchCircleItemAdapter(R.layout.comprehensive_group_item_layout, listBeanList, context,search);
            rv_circle.setAdapter(circleSearchCircleItemAdapter);
        } else {
            // A null or empty group list hides the nested list and its "more" row.
            helper.getView(R.id.rl_group_more).setVisibility(View.GONE);
            helper.getView(R.id.rv_circle).setVisibility(View.GONE);
        }

        // Posts follow the same rules as groups: hidden when null or empty, and a more row above
        // three entries.
        if (noteBeanList != null && noteBeanList.size() > 0) {
            if (noteBeanList.size() > 3) {
                helper.getView(R.id.rl_note_more).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.rl_note_more).setVisibility(View.GONE);
            }
            RecyclerView rv_note = helper.getView(R.id.rv_note);
            rv_note.setVisibility(View.VISIBLE);
            rv_note.setLayoutManager(new MyLinearLayoutManager(context));
            CircleSearchNoteItemAdapter circleSearchNoteItemAdapter = new CircleSearchNoteItemAdapter(R.layout.comprehensive_note_item_layout, noteBeanList, context,search);
            rv_note.setAdapter(circleSearchNoteItemAdapter);
        } else {
            helper.getView(R.id.rl_note_more).setVisibility(View.GONE);
            helper.getView(R.id.rv_note).setVisibility(View.GONE);
        }
    }
}
