/*
 * Binds recommendation tiles, each with a name and a picture loaded from the file host by its
 * relative path.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.RecommendBean;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<RecommendBean.DataBean.RecommendListBean,BaseViewHolder> {

    private Context context;

    public QuickAdapter(@LayoutRes int layoutResId, @Nullable List<RecommendBean.DataBean.RecommendListBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean.DataBean.RecommendListBean item) {


        // addOnClickListener registers ll_tips as a child click target. Taps on it go to the
        // item-child click listener the caller sets on the adapter, not to a listener defined
        // here.
        helper.setText(R.id.tv_tips,item.getName()).addOnClickListener(R.id.ll_tips);

        String pictureUrl = item.getPictureUrl();

        Glide.with(context).load("http://files.example/app/"+pictureUrl)
                .into((ImageView) helper. getView(R.id.iv_tips));

    }
}
