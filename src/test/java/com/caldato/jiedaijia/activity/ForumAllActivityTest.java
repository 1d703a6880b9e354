/*
 * Checks the screen that lists all groups. It opens the screen from the home circle tab's "more"
 * link and waits for two category rows, with a single group inside the second one. It then checks
 * the title, the category and group texts, taps the group, and checks that the started group page
 * carries that group's id and name.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.fragment.CircleFragmentTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets the nested lists lay out every row, so the child counts the test waits for
 * can actually be reached.
 */
@Config(qualifiers = "h2500dp")
public class ForumAllActivityTest extends ServerTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheGroupsByCategoryAndOpensOne() {
        MainActivity home = CircleFragmentTest.circle(6);
        ForumAllActivity a = open(ForumAllActivity.class, CircleFragmentTest.click(home, 0, R.id.tv_more));
        RecyclerView categories = a.findViewById(R.id.recycler);
        idleUntil(() -> categories.getChildCount() == 2);
        View second = categories.getChildAt(1);
        RecyclerView groups = second.findViewById(R.id.item_recycler);
        // The group list sits inside the category row and gets its own wait, because its rows can
        // appear after the outer rows have been laid out.
        idleUntil(() -> groups.getChildCount() == 1);
        View group = groups.getChildAt(0);
        assertEquals("全部圈子 产品圈子", text(a, R.id.tv_title) + " " + text(second, R.id.tv_forum_type));
        assertEquals("闪电贷圈 介绍:闪电贷用户交流 历史：2", text(group, R.id.tv_forum_name) + " " + text(group, R.id.tv_desc) + " " + text(group, R.id.tv_history_count));
        group.performClick();
        Intent forum = next(a);
        assertEquals(ForumDetailsActivity.class.getName() + " 1001 闪电贷圈",
                forum.getComponent().getClassName() + " " + forum.getStringExtra("id") + " " + forum.getStringExtra("name"));
    }
}
