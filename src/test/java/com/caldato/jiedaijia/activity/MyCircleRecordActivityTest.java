/*
 * Checks the screen of the user's own posts and comments. list() waits until a fragment's list
 * holds a given row count with its last row laid out. delete() taps a row's delete, confirms in
 * the dialog and returns the toast that follows. The second test holds both server replies until
 * the screens are destroyed, then lets them land to check that late replies do no harm.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.lzy.okgo.OkGo;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCircleRecordActivityTest extends ServerTestCase {

    /** The list of the shown page, once it holds n rows. */
    private static RecyclerView list(MyCircleRecordActivity a, int page, int n) {
        RecyclerView rv = ((View) a.getSupportFragmentManager().getFragments().get(page).getView()).findViewById(R.id.recyclerView);
        // All three checks are needed: the adapter may not be set at first, the count confirms the
        // data, and a view at the last position confirms that layout reached it.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && rv.getLayoutManager().findViewByPosition(n - 1) != null);
        return rv;
    }

    private static String delete(View row) {
        // Counting toasts before the tap lets the wait tell a new toast apart from an older one
        // with the same text.
        int shown = ShadowToast.shownToastCount();
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myPostsAndCommentsOpenAndDelete() {
        login("13800000002", "abc123");
        MyCircleRecordActivity a = Robolectric.setupActivity(MyCircleRecordActivity.class);
        View post = list(a, 0, 2).getLayoutManager().findViewByPosition(0);
        assertEquals("闪电贷圈", ((TextView) post.findViewById(R.id.tv_group_name)).getText().toString());
        post.performClick();
        assertEquals("4", next(a).getStringExtra("noteId"));
        assertEquals("删除成功", delete(post));
        // After the delete, the posts page drops to one row. The separate posts screen built next
        // also shows one row, since it reads the same server data.
        list(a, 0, 1);
        list(Robolectric.setupActivity(MyNoteActivity.class), 0, 1);

        a.findViewById(R.id.rb_discuss).performClick();
        View comment = list(a, 1, 1).getLayoutManager().findViewByPosition(0);
        assertEquals("谢谢管理员！", ((TextView) comment.findViewById(R.id.tv_discuss)).getText().toString());
        comment.performClick();
        Intent note = next(a);
        assertEquals("2", note.getStringExtra("noteId"));
        assertEquals("2", note.getStringExtra("discussId"));
        assertEquals("删除成功", delete(comment));
        // With the only comment deleted, the comments screen shows its empty view.
        MyDiscussActivity d = Robolectric.setupActivity(MyDiscussActivity.class);
        idleUntil(() -> d.findViewById(R.id.no_discuss).getVisibility() == View.VISIBLE);
    }

    @Test
    public void postsAndCommentsLandingAfterThePageClosedAreDropped() {
        login("13800000002", "abc123");
        CountDownLatch posts = server.hold("community/getPagePostMySelf");
        CountDownLatch comments = server.hold("community/getPageCommentMyself");
        // Each screen is fully destroyed while its reply is still held, so the reply arrives after
        // the page is gone.
        Robolectric.buildActivity(MyNoteActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(MyDiscussActivity.class).setup().pause().stop().destroy();
        posts.countDown();
        comments.countDown();
        // Once the OkGo client has no running calls, idling the main looper runs any callbacks
        // they posted; the test passes if none of them throws.
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
