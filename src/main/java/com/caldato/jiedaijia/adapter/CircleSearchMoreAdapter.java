/*
 * Binds one row of the group search results: the group name with the first match of the search
 * term coloured, this week's and all-time post counts, the description and the logo. Tapping the
 * row opens ForumDetailsActivity with the group's id and name.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.javabean.SearchCircleResultBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;

import java.util.List;

public class CircleSearchMoreAdapter extends BaseQuickAdapter<SearchCircleResultBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    private Context context;
    /**
     * Must be non-null when a row has a name, because the name's contains() is called with it.
     */
    private String search;

    public CircleSearchMoreAdapter(@LayoutRes int layoutResId, @Nullable List<SearchCircleResultBean.DataBean.PageDateBean.ListBean> data, Context context,String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchCircleResultBean.DataBean.PageDateBean.ListBean item) {
        // Only the first match is coloured. For name "Car Loans" and search "Loan": pos=4, end=8,
        // before="Car ", match="Loan", after="s".
        if (item.getName() != null && item.getName().contains(search)) {
            String name = item.getName();
            int pos = name.indexOf(search);
            int count = search.length();
            int end = pos + count;
            String before = name.substring(0, pos);
            String match = name.substring(pos, end);
            String after = name.substring(end, name.length());
            String html = before + "<font color=#02C1DE>" + match + "</font>" + after;
            helper.setText(R.id.tv_forum_name, Html.fromHtml(html));
        } else {
            helper.setText(R.id.tv_forum_name, item.getName());
        }
        // Each count gets a fixed label, so "12" is shown as "最新：12". An empty value leaves the
        // view's existing text untouched, which on a recycled row may be the previous group's
        // count.
        if (!TextUtils.isEmpty(item.getWeekNewPostCount())) {
            helper.setText(R.id.tv_new_count, "最新：" + item.getWeekNewPostCount());
        }
        if (!TextUtils.isEmpty(item.getHistoryPostCount())) {
            helper.setText(R.id.tv_history_count, "历史：" + item.getHistoryPostCount());
        }
        helper.setText(R.id.tv_desc, item.getDesc());
        // With no logo path nothing is loaded, and the ImageView keeps whatever it showed before.
        // Otherwise the fixed server prefix is joined to the path and rounded with
        // GlideRoundTransform(context, 5).
        if (!TextUtils.isEmpty(item.getLogoUrl())) {
            Glide.with(context).load("http://forum.example/creditWell/" + item.getLogoUrl())
                    .transform(new GlideRoundTransform(context, 5))
                    .into((ImageView) helper.getView(R.id.iv_forum_logo));
        }
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the group under the extra keys "id" and "name".
                Intent intent = new Intent(context, ForumDetailsActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("name", item.getName());
                context.startActivity(intent);
            }
        });
    }
}
