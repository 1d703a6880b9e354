/*
 * Binds a loan product row with the product name, up to three tags, the rate, the logo, a hot or
 * new marker and the loan amount. A click opens the product's detail page. LoanFragmentListAdapter
 * reuses this convert for ListView rows.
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
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Loan product rows of the loan tab and of the product search, in the home list's row layout.
 */
public class LoanListAdapter extends BaseQuickAdapter<ProductListContent.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    /**
     * Used for Glide loads and to start the detail activity.
     */
    private Context context;

    public LoanListAdapter(@LayoutRes int layoutResId, @Nullable List<ProductListContent.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductListContent.DataBean.PageDateBean.ListBean bean) {
        helper.setText(R.id.tv_name, bean.getName());
        // Up to three comma-separated tags fill the three tag views in order.
        String[] split = TextUtils.isEmpty(bean.getTags()) ? new String[0] : bean.getTags().split(",");
        int[] tagIds = {R.id.tv_number_speed, R.id.tv_number_hight, R.id.tv_interest_down};
        // Each tag view's visibility is set on every bind, so a recycled row does not keep tags
        // from its previous product. For example, tags "a,b" show two views and hide the third,
        // and any fourth tag is not shown.
        for (int i = 0; i < tagIds.length; i++) {
            helper.getView(tagIds[i]).setVisibility(i < split.length ? View.VISIBLE : View.GONE);
            if (i < split.length) {
                helper.setText(tagIds[i], split[i]);
            }
        }
        // Shows as value%/unit; for example, a rate of 0.05 with unit 日 shows "0.05%/日".
        helper.setText(R.id.tv_percent, bean.getLoanRate() + "%" + "/" + bean.getLoanRateUnit());
        if (!TextUtils.isEmpty(bean.getLogoUrl())) {
            // The logo is center-cropped first, then rounded by GlideRoundTransform with 7. An
            // empty path skips the load.
            Glide.with(context).load("http://loan-api.example/creditWell/" + bean.getLogoUrl())
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 7))
                    .into((ImageView) helper.getView(R.id.iv_logo));
        }
        String mark = bean.getMark();
        // The marker is hidden when mark is empty. "hot" and "new" pick their drawables, and any
        // other non-empty mark shows the view with whatever image it already holds.
        helper.getView(R.id.iv_hot).setVisibility(TextUtils.isEmpty(mark) ? View.GONE : View.VISIBLE);
        if ("hot".equals(mark)) {
            ((ImageView) helper.getView(R.id.iv_hot)).setImageResource(R.drawable.loan_product_hot);
        } else if ("new".equals(mark)) {
            ((ImageView) helper.getView(R.id.iv_hot)).setImageResource(R.drawable.loan_product_new);
        }
        // Equal limits show one amount, e.g. "5000元", otherwise a range, e.g. "1000-5000元".
        if (TextUtils.equals(bean.getLoanLimitLow(), bean.getLoanLimitHigh())) {
            helper.setText(R.id.tv_percent_money, bean.getLoanLimitHigh() + "元");
        } else {
            helper.setText(R.id.tv_percent_money, bean.getLoanLimitLow() + "-" + bean.getLoanLimitHigh() + "元");
        }
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoanProductDetailActivity.class);
                intent.putExtra("productName", bean.getName());
                // The id is passed as a String extra, built by appending it to an empty string.
                intent.putExtra("productId", bean.getId() + "");
                context.startActivity(intent);
            }
        });
    }
}
