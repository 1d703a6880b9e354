/*
 * Drives the group page. forum() opens one group and waits until both its pinned list and its post
 * list are filled. The tests check row texts and the extras of the screens that row taps start.
 * They also fake drag gestures through pull() to load more and to refresh, and show how two group
 * pages open at once share a reload. Every wait is on list child counts or adapter swaps rather
 * than fixed delays, because the lists fill from server replies.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the lists lay out all their rows. */
@Config(qualifiers = "h2000dp")
public class ForumDetailsActivityTest extends ServerTestCase {

    /** Opens the group 贷款综合讨论 and waits for its pinned post and its two posts. */
    private static ForumDetailsActivity forum() {
        ForumDetailsActivity a = open(ForumDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForumDetailsActivity.class)
                .putExtra("id", "1000").putExtra("name", "贷款综合讨论"));
        RecyclerView top = a.findViewById(R.id.rv_circle_top);
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        // Both lists must be filled here; checking only one could return while the other is still
        // waiting on its reply.
        idleUntil(() -> top.getChildCount() == 1 && posts.getChildCount() == 2);
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the tap started, as taken by next, so callers can read its component and
     * extras.
     */
    private static Intent click(ForumDetailsActivity a, View row, int id) {
        row.findViewById(id).performClick();
        return next(a);
    }

    /** A drag on the refresh layout: down, then up dy pixels lower (negative: higher). */
    private static void pull(ForumDetailsActivity a, float dy) {
        SmartRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        // Both events use time zero and x zero, so only y differs. A dy of -400 lifts the finger
        // at y 100, an upward drag. A dy of +400 lifts it at y 900, a downward drag.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
    }

    @Test
    public void showsTheGroupsPinnedAndLatestPosts() {
        ForumDetailsActivity a = forum();
        assertEquals("贷款综合讨论", text(a, R.id.tv_title));
        View pinned = ((RecyclerView) a.findViewById(R.id.rv_circle_top)).getChildAt(0);
        assertEquals("请文明发言，不要发布广告和个人联系方式。", text(pinned, R.id.tv_circle_top_content));
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        View latest = posts.getChildAt(0);
        assertEquals("第一次申请贷款，需要准备哪些材料？ 小雨", text(latest, R.id.tv_content) + " " + text(latest, R.id.tv_name));
        assertEquals("请文明发言，不要发布广告和个人联系方式。", text(posts.getChildAt(1), R.id.tv_content));

        assertEquals("1", click(a, pinned, R.id.ll_top).getStringExtra("noteId"));
        // the first row is tapped after the second was bound: the details get the first one's place
        Intent details = click(a, latest, R.id.ll_item);
        assertEquals("2 0", details.getStringExtra("noteId") + " " + details.getIntExtra("itemPosition", -1));
        // The comment button opens the details screen at the same list position as a row tap, and
        // additionally asks for the keyboard.
        Intent comment = click(a, latest, R.id.ll_discuss);
        assertEquals(NoteDetailsActivity.class.getName() + " 0", comment.getComponent().getClassName() + " " + comment.getIntExtra("itemPosition", -1));
        assertTrue(comment.getBooleanExtra("openKeyboard", false));
    }

    @Test
    public void pullUpAsksForTheNextPageAndPullDownReloadsTheFirst() {
        ForumDetailsActivity a = forum();
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        // The adapter is kept so the later refresh shows up as the list getting a new one, since
        // the row count stays at two either way.
        RecyclerView.Adapter first = posts.getAdapter();
        pull(a, -400);
        // The next page brings no further posts, and the page reports this with a toast instead of
        // adding rows.
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        pull(a, 400);
        idleUntil(() -> posts.getAdapter() != first && posts.getChildCount() == 2);
    }

    @Test
    public void aPageBackInFrontReloadsItsOwnGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailsActivity.class);
        // Both pages are built by hand so each lifecycle step can be driven. The older page is
        // paused, then stopped only after the newer page has its posts, just as a screen left
        // behind another would be.
        ActivityController<ForumDetailsActivity> older = Robolectric.buildActivity(ForumDetailsActivity.class,
                new Intent(intent).putExtra("id", "1000").putExtra("name", "贷款综合讨论")).setup();
        RecyclerView posts = older.get().findViewById(R.id.rv_circle);
        idleUntil(() -> posts.getChildCount() == 2);
        older.pause();
        ActivityController<ForumDetailsActivity> newer = Robolectric.buildActivity(ForumDetailsActivity.class,
                new Intent(intent).putExtra("id", "1001").putExtra("name", "闪电贷圈")).setup();
        RecyclerView newerPosts = newer.get().findViewById(R.id.rv_circle);
        idleUntil(() -> newerPosts.getChildCount() > 0);
        older.stop();
        String other = text(newerPosts.getChildAt(0), R.id.tv_content);
        // 闪电贷圈's pull-down also reloads the page behind, with 闪电贷圈's posts
        RecyclerView.Adapter first = posts.getAdapter();
        // The older page's adapter was kept before this pull. A new adapter there shows that the
        // newer page's refresh also reached the stopped page behind it.
        pull(newer.get(), 400);
        idleUntil(() -> posts.getAdapter() != first && posts.getChildCount() > 0);
        // The text compared here was read from the newer list before the pull, so a match means
        // the older page now holds the other group's posts.
        assertEquals(other, text(posts.getChildAt(0), R.id.tv_content));
        newer.pause().stop().destroy();
        // Kept again, so that the reload on coming back to the front can be told apart after the
        // newer page is destroyed.
        RecyclerView.Adapter second = posts.getAdapter();
        older.restart().start().resume();
        // Back in front, the older page must reload its own group and return to its two posts,
        // replacing the data the other page pushed into it.
        idleUntil(() -> posts.getAdapter() != second && posts.getChildCount() == 2);
        assertEquals("第一次申请贷款，需要准备哪些材料？", text(posts.getChildAt(0), R.id.tv_content));
    }
}
