/*
 * Binds forum group rows with the group's name, weekly and total post counts, description and
 * logo. The logo is loaded from a fixed base path, center-cropped and given rounded corners.
 * Tapping a row opens ForumDetailsActivity with the group's id and name as extras.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.javabean.ForumBean;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ForumListAdapter extends BaseQuickAdapter<ForumBean.DataBean.GroupPropertyListBean.GroupListBean, BaseViewHolder> {
    /**
     * Used by Glide for image loading and to start the details activity.
     */
    private Context context;

    public ForumListAdapter(@LayoutRes int layoutResId, @Nullable List<ForumBean.DataBean.GroupPropertyListBean.GroupListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumBean.DataBean.GroupPropertyListBean.GroupListBean item) {
        helper.setText(R.id.tv_forum_name, item.getName());

        // The counts arrive as strings. When a count is empty, this bind leaves the view's
        // existing text in place.
        if (!TextUtils.isEmpty(item.getWeekNewPostCount())) {
            helper.setText(R.id.tv_new_count, "最新：" + item.getWeekNewPostCount());
        }
        if (!TextUtils.isEmpty(item.getHistoryPostCount())) {
            helper.setText(R.id.tv_history_count, "历史：" + item.getHistoryPostCount());
        }
        helper.setText(R.id.tv_desc, "介绍:" + item.getDesc());

        // The logo path from the item is appended to a fixed base address. CenterCrop runs before
        // the rounded corners (radius 10, margin 0, all corners), so the rounding applies to the
        // cropped image.
        Glide.with(context).load("http://lending-portal.example/assets/" + item.getLogoUrl()).bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into((ImageView) helper.getView(R.id.iv_forum_logo));

        // Copied into final locals so the anonymous listener can capture them. The details screen
        // reads them as the "id" and "name" extras.
        final String id = item.getId();
        final String name = item.getName();
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("name", name);
                context.startActivity(intent);
            }
        });
    }
}
