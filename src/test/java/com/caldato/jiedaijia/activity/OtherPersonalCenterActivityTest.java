package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.adapter.OtherPersonalDiscussAdapter;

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
        idleUntil(() -> rv.getAdapter() instanceof OtherPersonalDiscussAdapter);
        View comment = row(rv, 0);
        assertEquals("恭喜，记得按时还款哦", ((TextView) comment.findViewById(R.id.tv_discuss)).getText().toString());
        comment.performClick();
        Intent note = next(a);
        assertEquals(NoteDetailsActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("4", note.getStringExtra("noteId"));
    }

    @Test
    public void unknownUserShowsAnEmptyPage() {
        OtherPersonalCenterActivity a = page("99");
        idleUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("TA还没有发过帖子", text(a, R.id.tv_empty));
        assertEquals("", text(a, R.id.tv_nick_name));
    }
}
