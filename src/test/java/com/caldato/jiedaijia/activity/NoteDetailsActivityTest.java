/*
 * Exercises the post details screen, whose list has the post header as adapter row 0 and one row
 * per comment floor after it. note() opens a post and waits for floors + 1 rows plus a filled
 * time. row() maps floor -1 to the header by building the adapter's view at floor + 1, and head()
 * and clickHead() read or tap header views. The tests cover comments, related posts, likers,
 * likes, sending comments and replies, and a recycled row dropping its picture.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.view.SetNickNameDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoteDetailsActivityTest extends ServerTestCase {

    /** Opens a post and waits for its header and its comment floors. */
    private NoteDetailsActivity note(String id, int floors) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailsActivity.class).putExtra("noteId", id);
        NoteDetailsActivity a = open(NoteDetailsActivity.class, intent);
        // The time check makes sure the header was bound with the post itself, not just counted.
        // For example, a post with one floor waits for two rows and a non-empty time.
        idleUntil(() -> rows(a) == floors + 1 && !head(a, R.id.tv_time).isEmpty());
        return a;
    }

    private static int rows(NoteDetailsActivity a) {
        ListView lv = a.findViewById(R.id.lv_discuss);
        // Counts zero while no adapter is set, so note()'s wait can poll before the first reply
        // arrives.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    private static View row(NoteDetailsActivity a, int floor) {
        ListView lv = a.findViewById(R.id.lv_discuss);
        // With no view to reuse, each call returns a row bound from the current data, so the texts
        // read are up to date. Floor 0 maps to adapter position 1.
        return lv.getAdapter().getView(floor + 1, null, lv);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A text of the post header, the list's first row. */
    private static String head(NoteDetailsActivity a, int id) {
        return rowText(row(a, -1), id);
    }

    private static String clickHead(NoteDetailsActivity a, int id) {
        // The toast count taken before the tap separates the new toast from any earlier one.
        int shown = ShadowToast.shownToastCount();
        row(a, -1).findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The comment box wants a head image, which the screen reads from the stored profile. */
    private static void setHeadImage() {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so a screen opened afterwards reads
        // the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("headImageUrl", "upload/1.jpg").commit();
    }

    @Test
    public void showsPostCommentsRelatedPostsAndLikers() {
        NoteDetailsActivity a = note("2", 1);
        assertEquals("第一次申请贷款，需要准备哪些材料？", head(a, R.id.text));
        assertEquals("小雨", head(a, R.id.tv_nick_name));
        assertEquals("贷款综合讨论", head(a, R.id.tv_forum_name));
        View floor = row(a, 0);
        assertEquals("身份证、银行卡和收入证明就够了", rowText(floor, R.id.tv_discuss_content));
        assertEquals("谢谢管理员！", rowText(((ViewGroup) floor.findViewById(R.id.ll_discuss)).getChildAt(0), R.id.tv_discuss_content));
        ViewGroup related = row(a, -1).findViewById(R.id.ll_recommend_note);
        // Related posts and likers arrive later than the post itself, so they need their own wait.
        idleUntil(() -> related.getChildCount() == 1 && !head(a, R.id.tv_user_nick).isEmpty());
        assertEquals("【推荐】请文明发言，不要发布广告和个人联系方式。", ((TextView) related.getChildAt(0)).getText().toString());
        // The span at the start of the likers text belongs to the first liker, and clicking it
        // opens that user's page with their id.
        TextView likers = row(a, -1).findViewById(R.id.tv_user_nick);
        assertEquals("借贷小管家觉得很赞", likers.getText().toString());
        ((Spanned) likers.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(likers);
        Intent user = next(a);
        assertEquals(OtherPersonalCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1", user.getStringExtra("userId"));
    }

    @Test
    public void aCommentPageWithNoListShowsTheEmptyView() {
        server.answer("community/getPageCommentForIteration", "{\"success\":true,\"data\":{\"pageDate\":{}}}");
        NoteDetailsActivity a = note("1", 0);
        idleUntil(() -> row(a, -1).findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeNeedsLoginAndCountsOnce() {
        NoteDetailsActivity a = note("2", 1);
        row(a, -1).findViewById(R.id.tv_zan_middle).performClick();
        // While logged out, a like leads to login; the page is reopened after logging in.
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        login("13800000002", "abc123");
        a = note("2", 1);
        assertEquals("点赞成功", clickHead(a, R.id.tv_zan_middle));
        NoteDetailsActivity liked = a;
        // After the like, the likers text grows by the new user, with names joined by a semicolon.
        idleUntil(() -> head(liked, R.id.tv_user_nick).equals("小雨;借贷小管家觉得很赞"));
        NoteDetailsActivity again = note("2", 1);
        TextView zan = row(again, -1).findViewById(R.id.tv_zan_middle);
        // A reopened page shows the liked state in white text, and a second like is refused with a
        // toast.
        idleUntil(() -> zan.getCurrentTextColor() == Color.WHITE);
        assertEquals("您已经点过赞啦", clickHead(again, R.id.tv_zan_middle));
    }

    @Test
    public void commentsAndRepliesToAComment() {
        login("13800000002", "abc123");
        setHeadImage();
        NoteDetailsActivity a = note("4", 1);
        type(a, R.id.et_send_content, "我也是十分钟到账");
        clickForToast(a, R.id.btn_send);
        // The header, the new floor and the old floor make three rows, and the new comment sits
        // first.
        idleUntil(() -> rows(a) == 3);
        assertEquals("我也是十分钟到账", rowText(row(a, 0), R.id.tv_discuss_content));
        assertEquals("2", head(a, R.id.tv_discuss_count));
        // Tapping floor 1, the older comment, aims the box at that comment, as its hint shows.
        row(a, 1).performClick();
        assertEquals("回复：@借贷小管家", ((TextView) a.findViewById(R.id.et_send_content)).getHint().toString());
        type(a, R.id.et_send_content, "谢谢");
        clickForToast(a, R.id.btn_send);
        // Reopening the post with two floors shows the reply nested under the older comment.
        View floor = row(note("4", 2), 1);
        assertEquals("谢谢", rowText(((ViewGroup) floor.findViewById(R.id.ll_discuss)).getChildAt(0), R.id.tv_discuss_content));
        // 借贷小管家's row view, once his head is in, reused for 小雨, who has none
        ImageView head = floor.findViewById(R.id.iv_user_logo);
        idleUntil(() -> head.getDrawable() != null);
        ((ListView) a.findViewById(R.id.lv_discuss)).getAdapter().getView(1, floor, null);
        // The same row view was just rebound to position 1, floor 0, whose author has no head
        // image. It must show the default icon rather than the picture loaded before.
        assertEquals(R.drawable.icon_empty_user_circle_logo, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aReplyAndAReplyToItShowAtOnceUnderTheirComment() {
        login("13800000002", "abc123");
        setHeadImage();
        NoteDetailsActivity a = note("4", 1);
        row(a, 0).performClick();
        type(a, R.id.et_send_content, "谢谢");
        clickForToast(a, R.id.btn_send);
        // The reply appears in the floor's reply box without the page being reopened.
        idleUntil(() -> ((ViewGroup) row(a, 0).findViewById(R.id.ll_discuss)).getChildCount() == 1);
        View reply = ((ViewGroup) row(a, 0).findViewById(R.id.ll_discuss)).getChildAt(0);
        assertEquals("谢谢", rowText(reply, R.id.tv_discuss_content));
        reply.performClick();
        type(a, R.id.et_send_content, "不客气");
        clickForToast(a, R.id.btn_send);
        // A reply to a reply is listed inside the first reply's own list, prefixed with @ and the
        // name of the person it answers.
        idleUntil(() -> ((ListView) ((ViewGroup) row(a, 0).findViewById(R.id.ll_discuss)).getChildAt(0).findViewById(R.id.list_view)).getCount() == 1);
        ListView replies = ((ViewGroup) row(a, 0).findViewById(R.id.ll_discuss)).getChildAt(0).findViewById(R.id.list_view);
        assertEquals("@小雨不客气", rowText(replies.getAdapter().getView(0, null, replies), R.id.tv_discuss_content));
    }

    @Test
    public void sendAsksForLoginProfileAndText() {
        NoteDetailsActivity a = note("2", 1);
        // Sending is gated step by step: first login, then the SetNickNameDialog, and only once a
        // head image is stored does the empty-text toast come.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        login("13800000002", "abc123");
        a = note("2", 1);
        a.findViewById(R.id.btn_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetNickNameDialog);
        setHeadImage();
        assertEquals("评论的内容不能为空", clickForToast(note("2", 1), R.id.btn_send));
    }
}
