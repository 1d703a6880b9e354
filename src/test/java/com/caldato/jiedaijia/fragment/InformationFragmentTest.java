/*
 * Checks MainActivity's information tab. The first test waits until two article rows are laid out,
 * reads the newest title at position 0 and checks that tapping it opens BannerWebActivity with
 * that article's url. The second makes the first page fail by pointing OkGo's base URL at an
 * address with no server, restores the server's URL once all calls have ended, and then checks
 * that an upward drag loads that first page's two items. Activities here are built with
 * setupActivity and are not destroyed by the test.
 */
package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.MainActivity;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationFragmentTest extends ServerTestCase {

    @Test
    public void informationTabListsArticlesAndOpensOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_main_information).performClick();
        // The tab's fragment replaces the content of fl_main after the click, so its view is read
        // only once the wait confirms the swap.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof InformationFragment);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView().findViewById(R.id.recyclerView);
        // Waiting for position 1 to have a view means the list has laid out at least two rows, so
        // position 0 is bound.
        idleUntil(() -> rv.getLayoutManager().findViewByPosition(1) != null);
        View newest = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("申请贷款前，先算清这几笔账", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        newest.performClick();
        Intent article = next(main);
        assertEquals(BannerWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://www.company.example/info/2.html", article.getStringExtra("url"));
    }

    @Test
    public void pullingUpAfterAFailedFirstPageLoadsThatPage() {
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_main_information).performClick();
        // The dispatcher is drained before the main looper is idled, so the failure callbacks have
        // all run before the URL is switched back.
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
        SmartRefreshLayout layout = tab.findViewById(R.id.refreshLayout);
        // Down at y = 500 and up at y = 100 is an upward drag, which asks for a page; a count of 2
        // shows it fetched the page that failed.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
    }
}
