/*
 * Binds one combined search result into three sections (products, circles and notes), each drawn
 * by its own vertical nested list. A section appears only when its list has entries, and its
 * "more" link appears only when the list holds four or more. The search term given at construction
 * goes to every nested adapter and, as the "search" extra, to the activity each "more" link opens.
 * Nested adapters and layout managers are rebuilt on every bind, so a recycled row never keeps the
 * lists of a previous item.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.CircleSearchMoreActivity;
import com.caldato.jiedaijia.activity.NoteSearchMoreActivity;
import com.caldato.jiedaijia.activity.ProductSearchMoreActivity;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.javabean.NoteBean;
import com.caldato.jiedaijia.utils.klog.KLog;

import java.util.List;

/***
 *
 *   Desc: 综合搜索
 */

public class ComprehensiveSearchAdapter extends BaseQuickAdapter<ComprehensiveSearchBean.DataBean, BaseViewHolder> {

    /**
     * Used for the nested layout managers, for the nested adapters and for starting the "more"
     * activities from click listeners.
     */
    private Context context;
    /**
     * The search term is fixed for the adapter's lifetime, so a different term needs a new adapter
     * instance. It is passed to each nested adapter and sent as the "search" extra.
     */
    private String search;

    public ComprehensiveSearchAdapter(@LayoutRes int layoutResId, @Nullable List<ComprehensiveSearchBean.DataBean> data, Context context, String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComprehensiveSearchBean.DataBean item) {
        // The three getters are dereferenced with no null check, so every item must carry product,
        // group and post data objects. Only their inner lists may be null.
        ComprehensiveSearchBean.DataBean.ProductDataBean productData = item.getProductData();
        ComprehensiveSearchBean.DataBean.GroupDataBean groupData = item.getGroupData();
        ComprehensiveSearchBean.DataBean.PostDataBean postData = item.getPostData();

        List<ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean> productBeans = productData.getList();
        List<ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean> groupBeans = groupData.getList();
        List<NoteBean> noteBeans = postData.getList();

        // A section is shown only when its list has at least one entry; otherwise its "more" row,
        // list and divider are hidden.
        if (productBeans != null && productBeans.size() > 0) {
            helper.getView(R.id.rl_product_more).setVisibility(View.VISIBLE);
            // The "more" link needs at least four entries. For example, 3 products hide the link
            // and 4 show it.
            if (productBeans.size() < 4) {
                helper.getView(R.id.tv_product_more).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_product_more).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.rv_product).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_product).setVisibility(View.VISIBLE);

            RecyclerView recycler_view_product = helper.getView(R.id.rv_product);
            // A fresh layout manager and adapter are set on each bind, which replaces whatever
            // list a recycled row held before.
            recycler_view_product.setLayoutManager(new LinearLayoutManager(context));
            // The nested adapter receives the same list object, its size and the search term.
            ComprehensiveProductAdapter adapter = new ComprehensiveProductAdapter(R.layout.comprehensive_product_item_layout, productBeans, context,productBeans.size(),search);
            recycler_view_product.setAdapter(adapter);
        } else {
            helper.getView(R.id.rl_product_more).setVisibility(View.GONE);
            helper.getView(R.id.rv_product).setVisibility(View.GONE);
            helper.getView(R.id.v_product).setVisibility(View.GONE);
        }

        if (groupBeans != null && groupBeans.size() > 0) {
            helper.getView(R.id.rl_group_more).setVisibility(View.VISIBLE);
            if (groupBeans.size() < 4) {
                helper.getView(R.id.tv_circle_more).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_circle_more).setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.rv_circle).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_circle).setVisibility(View.VISIBLE);

            RecyclerView recycler_view_group = helper.getView(R.id.rv_circle);
            recycler_view_group.setLayoutManager(new LinearLayoutManager(context));
            // Groups are shown under the "circle" view ids and open the circle search screen.
            ComprehensiveGroupAdapter adapter = new ComprehensiveGroupAdapter(R.layout.comprehensive_group_item_layout, groupBeans, context,groupBeans.size(),search);
            recycler_view_group.setAdapter(adapter);
        } else {
            helper.getView(R.id.rl_group_more).setVisibility(View.GONE);
            helper.getView(R.id.rv_circle).setVisibility(View.GONE);
            helper.getView(R.id.v_circle).setVisibility(View.GONE);
        }

        if (noteBeans != null && noteBeans.size() > 0) {
            helper.getView(R.id.rl_note_more).setVisibility(View.VISIBLE);
            if (noteBeans.size() < 4) {
                helper.getView(R.id.tv_note_more).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_note_more).setVisibility(View.VISIBLE);
            }
            // The note section has no divider view, so only its "more" row and list are toggled.
            helper.getView(R.id.rv_note).setVisibility(View.VISIBLE);

            RecyclerView recycler_view_post = helper.getView(R.id.rv_note);
            recycler_view_post.setLayoutManager(new LinearLayoutManager(context));
            ComprehensiveNoteAdapter adapter = new ComprehensiveNoteAdapter(R.layout.comprehensive_note_item_layout, noteBeans, context,noteBeans.size(),search);
            recycler_view_post.setAdapter(adapter);
        } else {
            helper.getView(R.id.rl_note_more).setVisibility(View.GONE);
            helper.getView(R.id.rv_note).setVisibility(View.GONE);
        }

        // The listeners are set on every bind, even when the link is hidden. Each call replaces
        // the previous listener, so recycled rows do not stack handlers.
        helper.getView(R.id.tv_product_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screens read the term back under the "search" key. The key must match
                // on both sides.
                Intent intent = new Intent(context, ProductSearchMoreActivity.class);
                intent.putExtra("search", ComprehensiveSearchAdapter.this.search);
                context.startActivity(intent);
            }
        });

        helper.getView(R.id.tv_circle_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleSearchMoreActivity.class);
                intent.putExtra("search", ComprehensiveSearchAdapter.this.search);
                context.startActivity(intent);
            }
        });

        helper.getView(R.id.tv_note_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteSearchMoreActivity.class);
                // Logs the term at error level before the note search screen is launched.
                KLog.e("search--"+search);
                intent.putExtra("search", ComprehensiveSearchAdapter.this.search);
                context.startActivity(intent);
            }
        });
    }
}
