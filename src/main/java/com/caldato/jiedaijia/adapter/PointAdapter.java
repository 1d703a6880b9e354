/*
 * Renders a list of user level rows. The first row also shows a title header, and rows flagged by
 * isTag show a marker and an arrow instead of a divider line. Each row shows either a level's
 * point distance, name and logo, or a masked entry when no point distance is given.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.PointBean;

import java.util.List;

public class PointAdapter extends BaseQuickAdapter<PointBean.DataBean.UserDegreeListBean,BaseViewHolder> {


    private Context context;

    public PointAdapter(@LayoutRes int layoutResId, @Nullable List<PointBean.DataBean.UserDegreeListBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean.DataBean.UserDegreeListBean item) {

        // The header is chosen by layout position, and both branches set visibility, so a recycled
        // row never keeps a stale header.
        int position = helper.getLayoutPosition();
        if (position == 0) {
            helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ll_title).setVisibility(View.GONE);
        }

        if (item.isTag()){
            helper.getView(R.id.iv_tag).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_next).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_line).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_tag).setVisibility(View.GONE);
            helper.getView(R.id.iv_next).setVisibility(View.GONE);
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }

        String pointDistance = item.getPointDistance();

        if (!TextUtils.isEmpty(pointDistance)){
            helper.setText(R.id.tv_point_num,item.getPointDistance());
            helper.setText(R.id.tv_point_name,item.getRankName());
            Glide.with(context).load("http://files.example/app/"+ item.getUrl())
                    .into((ImageView) helper.getView(R.id.iv_point_logo));
        }else {

            // Masked rows show a greater-than sign and one less than the row's point value. For
            // example, a point of 500 shows >499, with ** as the name and a local logo. The point
            // value must parse as an int.
            helper.setText(R.id.tv_point_num,">"+(Integer.parseInt(item.getPoint())-1));
            helper.setText(R.id.tv_point_name,"**");
            ((ImageView) helper.getView(R.id.iv_point_logo)).setImageResource(R.drawable.icon_point_logo);

        }

    }
}
