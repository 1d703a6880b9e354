/*
 * Checks another user's personal page. page() opens it for a user id. The tests read the header
 * counts and the post rows, then switch to the comments tab and check its rows and where a tap
 * leads. row() and rebind() bind adapter rows by hand, so the checks do not depend on what the
 * RecyclerView has laid out. rebind() also checks that a reused row view drops the picture of its
 * previous data.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.adapter.OtherPersonalDiscussAdapter;
import com.caldato.jiedaijia.javabean.OtherPersonalDiscussBean;
import com.caldato.jiedaijia.javabean.OtherPersonalNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OtherPersonalCenterActivityTest extends ServerTestCase {

    private OtherPersonalCenterActivity page(String userId) {
        return open(OtherPersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPersonalCenterActivity.class).putExtra("userId", userId));
    }

    /** Binds row i of the list the way the RecyclerView would. */
    private static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // These are the calls the RecyclerView makes itself, so the row, including its click
        // handling, is bound as it would be on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    @Test
    public void showsTheUsersPostsAndComments() {
        OtherPersonalCenterActivity a = page("1");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null && text(a, R.id.tv_nick_name).equals("借贷小管家"));
        assertEquals("帖子：2", text(a, R.id.tv_note_count));
        assertEquals("评论：2", text(a, R.id.tv_discuss_count));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("闪电贷圈", ((TextView) row(rv, 0).findViewById(R.id.tv_group_name)).getText().toString());
        a.findViewById(R.id.rb_discuss).performClick();
        // The comments tab swaps in a different adapter class, which is what this wait looks for.
        idleUntil(() -> rv.getAdapter() instanceof OtherPersonalDiscussAdapter);
        View comment = row(rv, 0);
        assertEquals("恭喜，记得按时还款哦", ((TextView) comment.findViewById(R.id.tv_discuss)).getText().toString());
        comment.performClick();
        Intent note = next(a);
        assertEquals(NoteDetailsActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("4", note.getStringExtra("noteId"));
    }

    /** Gives the list these rows, binds the first and, once its picture is in, the second on the same row view. */
    @SuppressWarnings("unchecked")
    private static ImageView rebind(RecyclerView rv, String json, Class<? extends Object[]> rows, int id) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        // Gson's fromJson reads leniently, so the single-quoted, unquoted-key JSON parses into the
        // given row array, which then becomes the adapter's data.
        adapter.setNewData(Arrays.asList((Object[]) new Gson().fromJson(json, rows)));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        ImageView image = holder.itemView.findViewById(id);
        // The first row's picture arrives after the bind, so this wait lets it land before the
        // holder is rebound to the second row.
        idleUntil(() -> image.getDrawable() != null);
        adapter.bindViewHolder(holder, 1);
        return image;
    }

    @Test
    public void aRecycledRowDropsThePictureOfTheRowBefore() {
        OtherPersonalCenterActivity a = page("1");
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null);
        // The second post has no cover URL, so after the rebind its cover view must hold no
        // drawable at all.
        assertNull(rebind(rv, "[{coverImgUrl:'img/group1001.png',group:{}},{group:{}}]",
                OtherPersonalNoteBean.DataBean.PageDateBean.ListBean[].class, R.id.iv_admin).getDrawable());
        a.findViewById(R.id.rb_discuss).performClick();
        idleUntil(() -> rv.getAdapter() instanceof OtherPersonalDiscussAdapter);
        ImageView avatar = rebind(rv, "[{post:{creater:{imgUrl:'img/avatar1.png'}}},{post:{creater:{}}}]",
                OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean[].class, R.id.iv_user_logo);
        // For comments, a missing avatar must show the default user icon instead of the previous
        // picture.
        assertEquals(R.drawable.icon_empty_user_circle_logo, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownUserShowsAnEmptyPage() {
        OtherPersonalCenterActivity a = page("99");
        // User 99 has no data, so the empty text shows and the nickname stays empty.
        idleUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("TA还没有发过帖子", text(a, R.id.tv_empty));
        assertEquals("", text(a, R.id.tv_nick_name));
    }
}
