/*
 * Covers the loan product page. product() opens it for a given product id. The tests check the
 * description rows and the product's circle posts, and where taps on a post row lead. They also
 * check what happens when the pinned-posts request is refused, when a page fails, and when a post
 * is deleted. Further tests cover the apply button's login gate with the web page it opens, and
 * the single tab left for a product without a circle. opens() turns a tap into the started
 * screen's short class name plus one extra.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.adapter.CircleNoteAdapter;
import com.caldato.jiedaijia.fragment.HomeFragmentTest;
import com.caldato.jiedaijia.fragment.LoanProductCircleFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the lists lay out all their rows. */
@Config(qualifiers = "h2000dp")
public class LoanProductDetailActivityTest extends ServerTestCase {

    private static LoanProductDetailActivity product(String id) {
        return open(LoanProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanProductDetailActivity.class).putExtra("productId", id));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a view of a row and returns the screen it opened, with the extra named. */
    private static String opens(LoanProductDetailActivity a, View row, int id, String extra) {
        row.findViewById(id).performClick();
        Intent next = next(a);
        // The short class name is relative to the app package, so a result reads like
        // ".activity.NoteDetailsActivity 4".
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void showsDescriptionAndTheProductCirclePosts() {
        LoanProductDetailActivity a = product("1");
        RecyclerView desc = a.findViewById(R.id.listView);
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        // Four description rows and three circle children. The circle list's first child is a
        // header holding the pinned list, and the two post rows follow it.
        idleUntil(() -> desc.getChildCount() == 4 && posts.getChildCount() == 3);
        assertEquals("闪电贷", text(a, R.id.tv_title));
        View head = desc.getChildAt(0);
        assertEquals("闪电贷 1000-50000元 0.05%/日 7-90天 10分钟", text(head, R.id.tv_product_name) + " " + text(head, R.id.tv_limit)
                + " " + text(head, R.id.tv_rate) + " " + text(head, R.id.tv_time_limit) + " " + text(head, R.id.tv_speed));
        // The row's title and content are joined with the same full-width colon that the expected
        // text uses.
        assertEquals("申请条件：年满18周岁，有身份证和本人银行卡", text(desc.getChildAt(1), R.id.tv_desc_title) + "：" + text(desc.getChildAt(1), R.id.tv_desc_content));
        assertEquals("产品介绍", text(desc.getChildAt(3), R.id.tv_desc_title));

        RecyclerView top = posts.getChildAt(0).findViewById(R.id.rv_circle_top);
        assertEquals("额度、利率、还款方式，看这一帖就够了。", text(top.getChildAt(0), R.id.tv_circle_top_content));
        View row = posts.getChildAt(1);
        assertEquals("闪电贷放款真快，十分钟就到账了", text(row, R.id.tv_content));
        assertEquals(".activity.NoteDetailsActivity 4", opens(a, row, R.id.ll_common, "noteId"));
        assertEquals(".activity.ForumDetailsActivity 1001", opens(a, row, R.id.tv_group_name, "id"));
        assertEquals(".activity.OtherPersonalCenterActivity 2", opens(a, row, R.id.iv_user_logo, "userId"));
        assertEquals(".activity.NoteDetailsActivity 3", opens(a, top.getChildAt(0), R.id.ll_top, "noteId"));
        // Two pager pages here, whereas product 2 further down keeps only one.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void postsShowWithoutPinnedOnesStayWhenAPageFailsAndRefreshOneByOne() {
        // With the pinned-posts request refused, the posts must still show, so the same three
        // children are awaited as in the full case.
        server.refuse("community/getPagePostTop");
        LoanProductDetailActivity a = product("1");
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        idleUntil(() -> posts.getChildCount() == 3);
        // The drag goes upward and asks for another page, which according to the test name fails.
        // The rows already shown must stay visible.
        HomeFragmentTest.pullOffline(a.findViewById(R.id.refreshLayout), -400);
        assertEquals(View.VISIBLE, posts.getVisibility());

        CircleNoteAdapter adapter = (CircleNoteAdapter) posts.getAdapter();
        // A local value on the first post marks it. The single-post refresh below must replace it
        // with the server's value, so the wait ends once "99" is gone.
        adapter.getData().get(0).setThumbUp("99");
        ((LoanProductCircleFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LoanProductCircleFragment)
                .findFirst().get()).getPostRefresh(adapter.getData().get(0).getId());
        idleUntil(() -> !"99".equals(adapter.getData().get(0).getThumbUp()));
    }

    @Test
    public void deletingTheLastCirclePostRemovesItsOwnRowBelowTheHeader() {
        login("13800000001", "123456");
        LoanProductDetailActivity a = product("1");
        RecyclerView posts = a.findViewById(R.id.rv_circle);
        idleUntil(() -> posts.getChildCount() == 3);
        // The third child is the last post, below the header and the other post; its menu opens as
        // a popup whose third entry is the delete action.
        posts.getChildAt(2).findViewById(R.id.ll_more_or_delete).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        assertEquals("删除", menu.getAdapter().getItem(2));
        menu.performItemClick(null, 2, 2);
        // After the delete, two children remain and the surviving post still sits at index one
        // under the header. So the removed view was the deleted post's own row, not one shifted by
        // the header.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && posts.getChildCount() == 2);
        assertEquals("闪电贷放款真快，十分钟就到账了", text(posts.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void applyAsksForLoginThenOpensTheLenderPage() {
        // While logged out, apply goes to the login screen; the test then logs in and opens a
        // fresh product page.
        product("1").findViewById(R.id.btn_apply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        login("13800000001", "123456");
        LoanProductDetailActivity a = product("1");
        // Waiting for the title makes sure the product reply has been handled before apply is
        // tapped.
        idleUntil(() -> text(a, R.id.tv_title).equals("闪电贷"));
        a.findViewById(R.id.btn_apply).performClick();
        Intent apply = next(a);
        assertEquals("http://lender.example/apply 闪电贷", apply.getStringExtra("applyUrl") + " " + apply.getStringExtra("productName"));
        // The very intent from the tap opens the web screen, which must show the product name as
        // title and load the apply address it carried.
        LoanWebActivity page = open(LoanWebActivity.class, apply);
        assertEquals("闪电贷", text(page, R.id.tv_title));
        assertEquals("http://lender.example/apply", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aProductWithoutCircleKeepsOnlyTheDescription() {
        LoanProductDetailActivity a = product("2");
        ViewPager pager = a.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter().getCount() == 1);
        assertEquals("产品介绍", pager.getAdapter().getPageTitle(0));
    }
}
