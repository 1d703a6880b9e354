/*
 * Binds forum groups from a search result into list rows through BaseQuickAdapter, whose convert
 * fills each row's name, post counts, description and rounded logo from one item. Tapping a row
 * opens a forum detail screen, passing the group's id and name as extras.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;

import java.util.List;

public class ComprehensiveGroupAdapter extends BaseQuickAdapter<ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean, BaseViewHolder> {

    private Context context;
    private String search;
    private int count;

    public ComprehensiveGroupAdapter(@LayoutRes int layoutResId, @Nullable List<ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean> data, Context context, int count, String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
        this.count = count;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean item) {
        helper.setText(R.id.tv_forum_name, item.getName());
        // Each count line is set only when its value is non-empty. An empty value leaves whatever
        // text the view already holds.
        if (!TextUtils.isEmpty(item.getWeekNewPostCount())){
            helper.setText(R.id.tv_new_count,"最新："+item.getWeekNewPostCount());
        }
        if (!TextUtils.isEmpty(item.getHistoryPostCount())){
            helper.setText(R.id.tv_history_count,"历史："+item.getHistoryPostCount());
        }
        helper.setText(R.id.tv_desc,item.getDesc());
        // The item's logo path is appended to a fixed image base URL, and the image is drawn
        // through GlideRoundTransform given 5.
        Glide.with(context).load("http://images.example/creditWell/"+item.getLogoUrl())
                .transform(new GlideRoundTransform(context,5))
                .into((ImageView) helper.getView(R.id.iv_forum_logo));
        // The id and name are copied into final locals so the anonymous click listener captures
        // this item's values.
        final String id=item.getId();
        final String name=item.getName();
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ForumDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                context.startActivity(intent);
            }
        });
    }
}
