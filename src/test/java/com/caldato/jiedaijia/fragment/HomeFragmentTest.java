package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.MainActivity;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends ServerTestCase {

    /** Binds row i of the list the way the RecyclerView would. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** A drag on the refresh layout: down, then up dy pixels lower (negative: higher). */
    static void pull(View layout, float dy) {
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
    }

    private static String name(RecyclerView rv, int i) {
        return ((ProductListContent.DataBean.PageDateBean.ListBean) ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().get(i)).getName();
    }

    @Test
    public void showsBannerTilesBroadcastAndHotProductsPageByPage() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // 1 banner, 8 tiles, 1 broadcast and the first 10 products
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        assertEquals("闪电贷", name(rv, 10));
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        pull(refresh, -400);
        idleUntil(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("惠民贷", name(rv, 21));
        pull(refresh, 400);
        idleUntil(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void rowsOpenWhatTheyName() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        assertEquals("LoanProductDetailActivity 1", opens(a, row(rv, 3), R.id.ll_tips));
        assertEquals("RecentNoteActivity null", opens(a, row(rv, 4), R.id.ll_tips));
        assertEquals("LoginActivity null", opens(a, row(rv, 8), R.id.ll_tips));
        assertEquals("LoanProductDetailActivity 2", opens(a, row(rv, 11), R.id.ll_item));
        assertEquals("LoanProductDetailActivity 1", opens(a, row(rv, 9), R.id.tv_notice));
        assertEquals("SearchActivity null", opens(a, a.getWindow().getDecorView(), R.id.rl_search));

        row(rv, 5).findViewById(R.id.ll_tips).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_main_circle)).isChecked());
        row(rv, 1).findViewById(R.id.ll_tips).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_main_loan)).isChecked());
        // the loan tab lists the products of the tile's type 小额极速
        idleUntil(() -> a.findViewById(R.id.lv_content) != null && ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter() != null);
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter().getItemCount());
    }

    private static String opens(MainActivity a, View row, int id) {
        row.findViewById(id).performClick();
        Intent next = next(a);
        return next.getComponent().getShortClassName().replace(".activity.", "") + " " + next.getStringExtra("productId");
    }
}
