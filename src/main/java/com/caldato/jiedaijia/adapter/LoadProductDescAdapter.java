/*
 * Lays out a loan product's detail as a RecyclerView list. Position 0 is a header bound from the
 * product's fields, and each later position is a titled text section. The sections are fixed in
 * the constructor from three product fields, keeping only the non-empty ones, so the item count is
 * one plus that number. getItemViewType picks the holder type by position, and onBindViewHolder
 * shifts positions down by one to index the section list.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.LoanProductDetailBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品介绍: 第一行是产品概要 (logo、名称、额度、利率、期限、放款速度),
 * 其后每段说明一行 (申请条件、还款方式、产品介绍), 没有内容的段落不显示
 */
public class LoadProductDescAdapter extends RecyclerView.Adapter {

    /**
     * Only position 0 uses HEAD; every other position uses DESC.
     */
    private static final int HEAD = 0;
    private static final int DESC = 1;

    private Activity activity;
    private LoanProductDetailBean.DataBean.ProductBean product;
    /**
     * Each entry is {title, content}. The list is built once in the constructor, so later changes
     * to the product's texts do not reach these rows, while the header reads the product again on
     * each bind.
     */
    private List<String[]> descList = new ArrayList<>();

    public LoadProductDescAdapter(Activity activity, LoanProductDetailBean.DataBean.ProductBean product) {
        this.activity = activity;
        this.product = product;
        // The order here is the display order. For example, with an empty repayment field the list
        // holds two entries: conditions at position 1 and description at position 2.
        addDesc("申请条件", product.getLoanRequire());
        addDesc("还款方式", product.getPayBackType());
        addDesc("产品介绍", product.getProductDescription());
    }

    private void addDesc(String title, String content) {
        // Null or empty content drops the whole section, title included.
        if (!TextUtils.isEmpty(content)) {
            descList.add(new String[]{title, content});
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            return new HeadViewHolder(LayoutInflater.from(activity).inflate(R.layout.load_product_desc_head, parent, false));
        }
        return new DescViewHolder(LayoutInflater.from(activity).inflate(R.layout.load_product_desc_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 1 maps to descList index 0, so section positions run from 1 to descList.size().
        if (getItemViewType(position) == HEAD) {
            ((HeadViewHolder) holder).setData();
        } else {
            ((DescViewHolder) holder).setData(descList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus the sections; with no sections the list shows only the header.
        return descList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : DESC;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_logo;
        TextView tv_product_name;
        TextView tv_limit;
        TextView tv_rate;
        TextView tv_time_limit;
        TextView tv_speed;

        public HeadViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            tv_limit = (TextView) itemView.findViewById(R.id.tv_limit);
            tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
            tv_time_limit = (TextView) itemView.findViewById(R.id.tv_time_limit);
            tv_speed = (TextView) itemView.findViewById(R.id.tv_speed);
        }

        /**
         * Builds display strings from the product. Limits show as low-high元, e.g. 1000 and 5000
         * give "1000-5000元". The rate shows as value%/unit, the term as low-high followed by its
         * unit, and the speed as value followed by its unit. The logo loads only when its path is
         * non-empty, from the loan service base, with GlideRoundTransform given 10.
         */
        public void setData() {
            if (!TextUtils.isEmpty(product.getLogoUrl())) {
                Glide.with(activity).load("http://loan.example/creditWell/" + product.getLogoUrl())
                        .transform(new GlideRoundTransform(activity, 10))
                        .into(iv_logo);
            }
            tv_product_name.setText(product.getName());
            tv_limit.setText(product.getLoanLimitLow() + "-" + product.getLoanLimitHigh() + "元");
            tv_rate.setText(product.getLoanRate() + "%/" + product.getLoanRateUnit());
            tv_time_limit.setText(product.getTimeLimitLow() + "-" + product.getTimeLimitHigh() + product.getTimeLimitUnit());
            tv_speed.setText(product.getLoanSpeed() + product.getLoanSpeedUnit());
        }
    }

    class DescViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desc_title;
        TextView tv_desc_content;

        public DescViewHolder(View itemView) {
            super(itemView);
            tv_desc_title = (TextView) itemView.findViewById(R.id.tv_desc_title);
            tv_desc_content = (TextView) itemView.findViewById(R.id.tv_desc_content);
        }

        /**
         * desc[0] is the section title and desc[1] its content, as stored by addDesc.
         */
        public void setData(String[] desc) {
            tv_desc_title.setText(desc[0]);
            tv_desc_content.setText(desc[1]);
        }
    }
}
