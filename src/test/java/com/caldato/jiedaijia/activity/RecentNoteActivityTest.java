/*
 * Tests the recent-posts screen against the test server. newest builds a fresh RecentNoteActivity,
 * keeps it in field a for next and later lookups, and returns row 0 once the adapter holds four
 * posts. Each call makes a new activity, so a second call reads the counts from the server again,
 * which the like check relies on. Pulls reuse HomeFragmentTest.pull: here -400 ends in the
 * no-more-data toast and 400 reloads the list.
 */
package com.caldato.jiedaijia.activity;

import static com.caldato.jiedaijia.fragment.HomeFragmentTest.pull;
import static com.caldato.jiedaijia.fragment.HomeFragmentTest.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.fragment.CircleFragmentTest;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecentNoteActivityTest extends ServerTestCase {

    /**
     * Set by newest or directly by a test; next(a) and view lookups use whichever activity was
     * assigned last.
     */
    private RecentNoteActivity a;

    /** The newest post's row, with the counts the server gives now. */
    private View newest() {
        a = Robolectric.setupActivity(RecentNoteActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler);
        idleUntil(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        return row(rv, 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesAllPostsNewestFirstAndLikesOne() {
        login("13800000001", "123456");
        View newest = newest();
        assertEquals("闪电贷放款真快，十分钟就到账了 0", text(newest, R.id.tv_content) + " " + text(newest, R.id.tv_zan_count));
        newest.findViewById(R.id.ll_common).performClick();
        assertEquals("4", next(a).getStringExtra("noteId"));
        pull(a.findViewById(R.id.refreshLayout), -400);
        // All four posts arrive on the first page, so the load-more pull answers with the
        // no-more-data toast.
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        newest.findViewById(R.id.ll_zan).performClick();
        // The count is read from a new activity built by newest, so the 1 reflects the server's
        // reply and not only the tapped row.
        idleUntil(() -> text(newest(), R.id.tv_zan_count).equals("1"));
    }

    @Test
    public void aFailedRequestEndsTheLoadingAndAPullLoadsAgain() {
        // Pointing OkGo's base URL away from server.baseUrl() makes the first load fail. The wait
        // shows that the failure still hides rl_loading, and restoring the URL before the pull
        // lets the reload bring all four posts.
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        a = Robolectric.setupActivity(RecentNoteActivity.class);
        idleUntil(() -> a.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        pull(a.findViewById(R.id.refreshLayout), 400);
        RecyclerView rv = a.findViewById(R.id.recycler);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aRowBoundToAnotherPostShowsItsTitleAndNoStaleText() {
        newest();
        // Row 0 is rebound to ADMIN_POST: the admin title must be visible and the admin content
        // field empty, with no text left from the earlier post.
        View row = CircleFragmentTest.rebound(a.findViewById(R.id.recycler), 0, CircleFragmentTest.ADMIN_POST, CircleNoteBean.DataBean.PageDateBean.ListBean.class);
        assertEquals(View.VISIBLE + " ", row.findViewById(R.id.tv_admin_title).getVisibility() + " " + text(row, R.id.tv_admin_content));
    }
}
