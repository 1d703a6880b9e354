/*
 * Binds news list rows. Each row shows its title and creation time as text and an optional image
 * from the service, and a click opens the article's url in BannerWebActivity.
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
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.javabean.InformationListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 资讯列表: 标题、时间和配图, 点击打开文章
 */
public class InformationAdapter extends BaseQuickAdapter<InformationListBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    /**
     * Used both for Glide loads and to start the article activity.
     */
    private Context context;

    public InformationAdapter(@LayoutRes int layoutResId, @Nullable List<InformationListBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InformationListBean.DataBean.PageDateBean.ListBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // Only a non-empty image path is loaded, prefixed with the service base. With an empty
        // path the image view is not touched during this bind.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            Glide.with(context).load("http://api.example/creditWell/" + item.getImgUrl())
                    .into((ImageView) helper.getView(R.id.iv_img));
        }
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article url is passed through the "url" extra unchanged.
                Intent intent = new Intent(context, BannerWebActivity.class);
                intent.putExtra("url", item.getUrl());
                context.startActivity(intent);
            }
        });
    }
}
