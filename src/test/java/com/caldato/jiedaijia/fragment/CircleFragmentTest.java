/*
 * Tests of the home screen's circle tab: the row of groups, the banner and inline ads, and the
 * posts in new and hot order. They also cover paging by drag, retrying after failures, the entry
 * points that need a login and a nickname, likes and comments, and the menus for one's own post
 * and for an admin. CircleFragment's private fields are read through reflection. Rows are
 * addressed by child index, which matches the adapter position only because the tall screen lays
 * out every row. The static helpers circle, list, text, click and rebound are public, and
 * ADMIN_POST too.
 */
package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.ForumAllActivity;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.MainActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.PostNoteActivity;
import com.caldato.jiedaijia.activity.SearchNoteAndCircleActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.view.CommonDialog;
import com.caldato.jiedaijia.view.SetNickNameDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle tab of the home screen; a tall screen, so that the list lays out all its rows. */
@Config(qualifiers = "h2500dp")
public class CircleFragmentTest extends ServerTestCase {

    /**
     * Opens the home screen on the circle tab and waits for its rows: groups, ad, then the posts.
     * The tab shows the ads that came before its posts, so the server holds the posts until then.
     */
    public static MainActivity circle(int rows) {
        // The latch holds the reply for the hot page. It is released only after both ad fields are
        // filled, so the ads are in place before the posts arrive.
        CountDownLatch posts = server.hold("community/getPagePostAdminHot");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.rb_main_circle).performClick();
        idleUntil(() -> fragment(home) != null && !((List<?>) field(home, "adBanners")).isEmpty() && field(home, "noteListAdBean") != null);
        posts.countDown();
        // Row counts: one row of groups, one ad row, then the posts. The stub's four posts give 6.
        // Six posts add an inline ad, giving 9. Deleting one post gives 5.
        idleUntil(() -> list(home) != null && list(home).getChildCount() == rows);
        return home;
    }

    /** A private field of the circle tab, once the tab is there. */
    private static Object field(Activity home, String name) {
        try {
            // A reflection failure becomes an AssertionError, so callers need not handle checked
            // exceptions.
            Field field = CircleFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(fragment(home));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The circle tab: the home screen also holds the home tab's view, with the same ids. */
    private static Fragment fragment(Activity home) {
        // The tab is found by its type. It returns null until the circle tab has been added, which
        // idleUntil in circle allows for.
        for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab instanceof CircleFragment) {
                return tab;
            }
        }
        return null;
    }

    private static View tab(Activity home) {
        return fragment(home).getView();
    }

    public static RecyclerView list(Activity home) {
        return home.findViewById(R.id.rv_circle);
    }

    public static String text(Activity home, int row, int id) {
        // row is a child index on screen, which here equals the adapter position.
        return ((TextView) list(home).getChildAt(row).findViewById(id)).getText().toString();
    }

    public static Intent click(Activity home, int row, int id) {
        list(home).getChildAt(row).findViewById(id).performClick();
        return next(home);
    }

    /** Opens the row's menu and picks an item by its text; returns the labels offered. */
    private static String menu(Activity home, int row, String pick) {
        list(home).getChildAt(row).findViewById(R.id.ll_more_or_delete).performClick();
        // The menu is the application's latest popup window, and its items are read from the
        // lv_select list.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            labels.append(items.getItemAtPosition(i)).append(' ');
            if (items.getItemAtPosition(i).equals(pick)) {
                // The item is clicked with no view and with id equal to its position. The loop
                // goes on so that every label is still collected.
                items.performItemClick(null, i, i);
            }
        }
        return labels.toString().trim();
    }

    /** A drag on the refresh layout: down, then up dy pixels lower (negative: higher). */
    private static void pull(Activity home, float dy) {
        SmartRefreshLayout layout = tab(home).findViewById(R.id.refreshLayout);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Only a down
        // at y 500 and an up at 500 + dy are sent, with no move in between.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
    }

    /** A post by an admin, with a title and a cover but no text: a bean of CircleNoteBean's list or a NoteBean. */
    public static final String ADMIN_POST = "{title:'公告',coverImgUrl:'img/c.png',creater:{roles:'管理员',userDegree:{}},group:{}}";

    /** A row made for the list's item i, then bound again to item i replaced by post (JSON of type). */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView list, int i, String post, Class<?> type) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        // The holder is bound first to the original item and then, after the data item is
        // replaced, bound again. Any view the second binding leaves alone keeps the first post's
        // content.
        adapter.bindViewHolder(holder, i);
        ((BaseQuickAdapter) adapter).getData().set(i, new Gson().fromJson(post, type));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static void waitForToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until every request, and each one its reply starts, has had its reply handled. */
    private static void settle() {
        Dispatcher requests = OkGo.getClient().dispatcher();
        // idleUntil rechecks this condition until it holds. Handling one reply can start another
        // request, so both call counts and the looper must be idle together.
        idleUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Two more posts: six on the first page, which then takes the inline ad. */
    private static void twoMorePosts() {
        login("13800000002", "abc123");
        for (int i = 0; i < 2; i++) {
            Map<String, String> post = new HashMap<>();
            post.put("groupId", "1000");
            post.put("textContent", "新帖" + i);
            // Each post is sent with RequestInter and awaited before the next, so the server's
            // count goes from 4 to 5 and then to 6. "新帖1" is the newest post.
            new RequestInter(RuntimeEnvironment.getApplication()).getData("http://api.example/creditWell/community/sendPost", true, post);
            int posts = 5 + i;
            idleUntil(() -> server.count("posts") == posts);
        }
    }

    @Test
    public void postsShowWhenTheAdsFail() {
        twoMorePosts();
        // The banner ads fail. The list still shows the row of groups and the six posts, 7 rows,
        // and settle shows it stays at 7.
        server.answer("product/getBannerForAd", "{\"success\":false}");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.rb_main_circle).performClick();
        idleUntil(() -> list(home) != null && list(home).getChildCount() == 7);
        settle();
        assertEquals(7, list(home).getChildCount());
    }

    @Test
    public void showsGroupsAdsAndBothFeedsPageByPage() {
        twoMorePosts();
        MainActivity home = circle(9);
        // Row 0 holds the two groups' titles side by side.
        assertEquals("贷款综合讨论 闪电贷圈", text(home, 0, R.id.tv_title_1) + " " + text(home, 0, R.id.tv_title_2));
        assertEquals("新帖1", text(home, 2, R.id.tv_content));
        assertEquals(View.VISIBLE, list(home).getChildAt(2).findViewById(R.id.ll_label).getVisibility());
        View inlineAd = list(home).getChildAt(7);
        // Row 7 is the inline ad. Its post part is hidden and its image opens the lender's page,
        // while the ad in row 1 carries productId "1".
        assertEquals(View.GONE, inlineAd.findViewById(R.id.ll_item).getVisibility());
        assertEquals("http://lender.example/activity", click(home, 7, R.id.iv_ad).getStringExtra("url"));
        assertEquals("1", click(home, 1, R.id.iv_ad).getStringExtra("productId"));

        // ll_hot switches the feed to the hot order, which shows a different first post and its
        // hot marker.
        list(home).getChildAt(2).findViewById(R.id.ll_hot).performClick();
        idleUntil(() -> text(home, 2, R.id.tv_content).equals("第一次申请贷款，需要准备哪些材料？"));
        assertEquals(View.VISIBLE, list(home).getChildAt(2).findViewById(R.id.v_hot).getVisibility());

        // A drag upwards asks for the next page, and there is none. A drag downwards then
        // refreshes, which sets a new adapter with all 9 rows.
        pull(home, -400);
        waitForToast("没有更多数据了");
        RecyclerView.Adapter shown = list(home).getAdapter();
        pull(home, 400);
        idleUntil(() -> list(home).getAdapter() != shown && list(home).getChildCount() == 9);
    }

    @Test
    public void failedLoadsAreRetriedByPullingUpOrDown() {
        // With the base URL unreachable, every load of the tab fails before the server is set
        // back.
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.rb_main_circle).performClick();
        settle();
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        // no page shown yet: pulling up asks for page 1
        pull(home, -400);
        idleUntil(() -> list(home).getChildCount() == 4);
        // A failed refresh leaves the shown adapter in place. The next refresh, after the server
        // is back, replaces it.
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        pull(home, 400);
        settle();
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        RecyclerView.Adapter shown = list(home).getAdapter();
        pull(home, 400);
        idleUntil(() -> list(home).getAdapter() != shown);
    }

    @Test
    public void entriesOpenAllGroupsSearchAndPostingAfterLoginAndNickname() {
        MainActivity home = circle(6);
        assertEquals(ForumAllActivity.class.getName(), click(home, 0, R.id.tv_more).getComponent().getClassName());
        tab(home).findViewById(R.id.rl_search).performClick();
        assertEquals(SearchNoteAndCircleActivity.class.getName(), next(home).getComponent().getClassName());
        tab(home).findViewById(R.id.iv_float).performClick();
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        // The token is set by hand with no nickname, so posting first offers the nickname dialog.
        // That dialog leads to the profile editor, and setting the nickname lets posting open
        // PostNoteActivity.
        UserInfo.token = "t";
        tab(home).findViewById(R.id.ll_post).performClick();
        ((SetNickNameDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
        assertEquals(UserInfoEditActivity.class.getName(), next(home).getComponent().getClassName());
        UserInfo.nickName = "小雨";
        tab(home).findViewById(R.id.ll_post).performClick();
        assertEquals(PostNoteActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void rowsLikeCommentAndOpenTheAuthorAndGroup() {
        login("13800000002", "abc123");
        MainActivity home = circle(6);
        assertEquals("闪电贷放款真快，十分钟就到账了 0", text(home, 2, R.id.tv_content) + " " + text(home, 2, R.id.tv_zan_count));
        list(home).getChildAt(2).findViewById(R.id.ll_zan).performClick();
        // The count and the icon change at once, before the server has stored the like. The wait
        // then checks that the server holds the like of user 2 on post 4, and after the second tap
        // that it holds none.
        assertEquals("1", text(home, 2, R.id.tv_zan_count));
        ImageView zan = list(home).getChildAt(2).findViewById(R.id.iv_zan);
        assertEquals(R.drawable.icon_circle_zan_sel, shadowOf(zan.getDrawable()).getCreatedFromResId());
        idleUntil(() -> server.count("likes", "postId", "4", "userId", "2") == 1);
        list(home).getChildAt(2).findViewById(R.id.ll_zan).performClick();
        assertEquals("0", text(home, 2, R.id.tv_zan_count));
        assertEquals(R.drawable.icon_circle_zan_nor, shadowOf(zan.getDrawable()).getCreatedFromResId());
        idleUntil(() -> server.count("likes", "postId", "4") == 0);

        Intent comment = click(home, 2, R.id.ll_discuss);
        assertEquals(NoteDetailsActivity.class.getName() + " 4", comment.getComponent().getClassName() + " " + comment.getStringExtra("noteId"));
        // Commenting opens the post's details with openKeyboard set to true.
        assertTrue(comment.getBooleanExtra("openKeyboard", false));
        assertEquals("2", click(home, 2, R.id.iv_user_logo).getStringExtra("userId"));
        Intent group = click(home, 2, R.id.tv_group_name);
        assertEquals(ForumDetailsActivity.class.getName() + " 1001 闪电贷圈",
                group.getComponent().getClassName() + " " + group.getStringExtra("id") + " " + group.getStringExtra("name"));
    }

    @Test
    public void aRowShowsItsRankAndOnceBoundToAnotherPostItsTitleAndNoStaleText() {
        MainActivity home = circle(6);
        // The rank label of the post in row 2 reads "新手上路" and is visible.
        assertEquals("新手上路 " + View.VISIBLE, text(home, 2, R.id.iv_manager) + " " + list(home).getChildAt(2).findViewById(R.id.iv_manager).getVisibility());
        View row = rebound(list(home), 2, ADMIN_POST, CircleNoteBean.DataBean.PageDateBean.ListBean.class);
        // After rebinding to the admin post, the admin title shows and the admin content is empty,
        // with no text left from the earlier post.
        assertEquals(View.VISIBLE + " ", row.findViewById(R.id.tv_admin_title).getVisibility() + " " + ((TextView) row.findViewById(R.id.tv_admin_content)).getText());
    }

    @Test
    public void ownPostMenuDeletesIt() {
        login("13800000002", "abc123");
        MainActivity home = circle(6);
        // The author's own menu offers only comment and delete. After the delete the list has 5
        // rows, and a reopened tab shows the next post in row 2.
        assertEquals("评论 删除", menu(home, 2, "删除"));
        waitForToast("删除成功");
        idleUntil(() -> list(home).getChildCount() == 5);
        assertEquals("第一次申请贷款，需要准备哪些材料？", text(circle(5), 2, R.id.tv_content));
    }

    @Test
    public void adminMenuMutesAndDeletesAllOfAUser() {
        login("13800000001", "123456");
        MainActivity home = circle(6);
        // The admin sees mute and delete-trace as well. Muting sets "speakable" to false for user
        // 13800000002 on the server.
        assertEquals("评论 禁言 删除 删除痕迹", menu(home, 2, "禁言"));
        waitForToast("禁言成功");
        assertEquals("false", server.user("13800000002").get("speakable"));
        // Deleting the trace needs the confirm dialog. Afterwards a reopened tab has 4 rows,
        // meaning two posts are left.
        menu(home, 2, "删除痕迹");
        ((CommonDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_ok).performClick();
        waitForToast("删除成功");
        circle(4);
    }
}
