/*
 * Binds one loan product from a search result into a row showing its logo, name, rate, loan limit
 * and up to three tag labels; tapping the row opens the product's detail screen with its id and
 * name.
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
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;

import java.util.List;

/**
 * Custom RecyclerView.Adapter<BaseViewHolder>
 */

public class ComprehensiveProductAdapter extends BaseQuickAdapter<ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean, BaseViewHolder> {
    /**
     * Used for Glide loading and for starting the detail activity.
     */
    private Context context;
    private String search;
    private int count;

    public ComprehensiveProductAdapter(@LayoutRes int layoutResId, @Nullable List<ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean> data, Context context, int count, String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
        this.count = count;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean item) {
        String logoUrl = item.getLogoUrl();
        String name = item.getName();
        String tags = item.getTags();
        // The logo path is relative to the server base; the image is center-cropped first and then
        // given rounded corners of radius 14.
        Glide.with(context)
                .load("http://server.example/api/" + logoUrl)
                .transform(new CenterCrop(context),new GlideRoundTransform(context, 14))
                .into((ImageView) helper.getView(R.id.iv_logo));
        helper.setText(R.id.tv_name, name);
        // The rate is joined with its unit, e.g. rate "0.05" and unit "day" give "0.05%/day".
        helper.setText(R.id.tv_percent, item.getLoanRate() + "%/" + item.getLoanRateUnit());
        // A range shows only when the limits differ: low "1000" and high "5000" give "1000-5000元",
        // while equal limits give just "5000元".
        String text = TextUtils.equals(item.getLoanLimitLow(), item.getLoanLimitHigh()) ? "" : item.getLoanLimitLow() + "-";
        helper.setText(R.id.tv_percent_money, text + item.getLoanLimitHigh() + "元");
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoanProductDetailActivity.class);
                // Concatenating with "" turns the id into a string extra whatever its type.
                intent.putExtra("productId", "" + item.getId());
                intent.putExtra("productName", item.getName());
                context.startActivity(intent);
            }
        });
        // split never returns null. An empty tags string gives one empty element, so it falls into
        // the one-tag branch. The first three tags fill the three labels in order.
        String[] split = tags.split(",");
        if (split != null) {
            // A length of zero happens when tags holds only commas, e.g. ",,", because split drops
            // trailing empty strings; all three labels are then hidden.
            if (split.length==0){
                helper.getView(R.id.tv_number_speed).setVisibility(View.GONE);
                helper.getView(R.id.tv_number_hight).setVisibility(View.GONE);
                helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);
            } else if (split.length == 1) {
                helper.setText(R.id.tv_number_speed, split[0]);
                helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_number_hight).setVisibility(View.GONE);
                helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);
            } else if (split.length == 2) {
                helper.setText(R.id.tv_number_speed, split[0]);
                helper.setText(R.id.tv_number_hight, split[1]);
                helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_number_hight).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);
            } else if (split.length >= 3) {
                helper.setText(R.id.tv_number_speed, split[0]);
                helper.setText(R.id.tv_number_hight, split[1]);
                helper.setText(R.id.tv_interest_down, split[2]);
                helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_number_hight).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_interest_down).setVisibility(View.VISIBLE);
            }
        }
    }
}
