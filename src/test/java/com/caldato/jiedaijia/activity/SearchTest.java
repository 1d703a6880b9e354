/*
 * Tests the search screens against the test server. SearchActivity and SearchNoteAndCircleActivity
 * each show one section row holding product, group and post lists, while the product, group and
 * post "more" screens each list one kind. search types a term, taps tv_cancel to submit, and waits
 * until the single section row lists the expected number of posts. rows reads one text view from
 * each child of a list found under a given parent, and deleteFirstPost deletes through the popup
 * menu of that same section's first post. more opens a more screen with the term in the "search"
 * extra. The tests that delete log in as 13800000001, whose menu includes delete.
 */
package com.caldato.jiedaijia.activity;

import static com.caldato.jiedaijia.fragment.HomeFragmentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.fragment.CircleFragmentTest;
import com.caldato.jiedaijia.fragment.HomeFragmentTest;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.javabean.NoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the result lists lay out all their rows. */
@Config(qualifiers = "h2000dp")
public class SearchTest extends ServerTestCase {

    /** The texts of view id in each row the list shows, joined by "|". */
    private static String rows(View parent, int listId, int id) {
        // The list is looked up under parent, so the same view id can be read from each section's
        // own nested list. Only children laid out at that moment are read, and an empty list gives
        // an empty string.
        ViewGroup list = parent.findViewById(listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Shows the results of term in the screen's one section row, once it lists posts posts. */
    private static View search(Activity a, String term, int posts) {
        // Once text is typed, tv_cancel submits the search. With an empty box it closes the screen
        // instead, as the empty-term test shows.
        type(a, R.id.et_search, term);
        a.findViewById(R.id.tv_cancel).performClick();
        RecyclerView results = a.findViewById(R.id.recycler);
        // The wait covers the nested post count as well as the single row, so the section is not
        // read before its post list is filled.
        idleUntil(() -> results.getChildCount() == 1 && ((ViewGroup) results.getChildAt(0).findViewById(R.id.rv_note)).getChildCount() == posts);
        return results.getChildAt(0);
    }

    /** Deletes the first post of the results through its menu (an admin's: 评论, 禁言, 删除, 删除痕迹). */
    private static void deleteFirstPost(View sections) {
        ((ViewGroup) sections.findViewById(R.id.rv_note)).getChildAt(0).findViewById(R.id.ll_more_or_delete).performClick();
        // The menu is the latest popup window. Position 2 is first checked to be 删除, so a changed
        // menu order fails here instead of triggering a different action.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        assertEquals("删除", menu.getAdapter().getItem(2));
        menu.performItemClick(null, 2, 2);
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * search may be empty, as in the product test, where an empty term lists a first page of ten
     * products.
     */
    private static <T extends Activity> T more(Class<T> type, String search) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("search", search));
    }

    @Test
    public void aRecommendedTermShowsProductsGroupsAndPosts() {
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        ViewGroup tags = a.findViewById(R.id.lw_name);
        // Four recommended tags load from the server. Tapping the first one searches its text with
        // no typing and hides the tag panel.
        idleUntil(() -> tags.getChildCount() == 4);
        assertEquals("闪电贷", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        RecyclerView results = a.findViewById(R.id.recycler);
        idleUntil(() -> results.getChildCount() == 1 && ((ViewGroup) results.getChildAt(0).findViewById(R.id.rv_note)).getChildCount() == 2);
        View sections = results.getChildAt(0);
        assertEquals("闪电贷", rows(sections, R.id.rv_product, R.id.tv_name));
        assertEquals("闪电贷圈", rows(sections, R.id.rv_circle, R.id.tv_forum_name));
        assertEquals("闪电贷放款真快，十分钟就到账了|额度、利率、还款方式，看这一帖就够了。", rows(sections, R.id.rv_note, R.id.tv_content));
        assertEquals(View.GONE, tags.getVisibility());
        sections.findViewById(R.id.tv_note_more).performClick();
        Intent intent = next(a);
        assertEquals(NoteSearchMoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("闪电贷", intent.getStringExtra("search"));
    }

    @Test
    public void anEmptyTermIsRefusedAndAnUnknownOneFindsNothing() {
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        EditText box = a.findViewById(R.id.et_search);
        // The search action on an empty box is refused with a toast. Typing text then shows the
        // clear icon.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索的内容不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_search, "无此内容");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_search_delete).getVisibility());
        a.findViewById(R.id.tv_cancel).performClick();
        // A term with no results shows tv_empty and hides the result list. Clearing the box turns
        // tv_cancel back to its cancel label, and tapping it finishes the activity.
        idleUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recycler).getVisibility());
        a.findViewById(R.id.iv_search_delete).performClick();
        assertEquals("取消", text(a, R.id.tv_cancel));
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletingAPostRemovesItsRow() {
        login("13800000001", "123456");
        View sections = search(Robolectric.setupActivity(SearchActivity.class), "闪电贷", 2);
        deleteFirstPost(sections);
        // After the delete only the second post remains, and the row is removed within the same
        // section view.
        idleUntil(() -> "额度、利率、还款方式，看这一帖就够了。".equals(rows(sections, R.id.rv_note, R.id.tv_content)));
    }

    @Test
    public void circleSearchShowsGroupsAndPostsAndSearchesAgainAfterADelete() {
        login("13800000001", "123456");
        SearchNoteAndCircleActivity a = Robolectric.setupActivity(SearchNoteAndCircleActivity.class);
        View sections = search(a, "闪电贷", 2);
        // This screen hides the product more section. After a delete it searches again, so the
        // wait looks for a section row other than the one held before, now with one post.
        assertEquals(View.GONE, sections.findViewById(R.id.rl_product_more).getVisibility());
        assertEquals("闪电贷圈", rows(sections, R.id.rv_circle, R.id.tv_forum_name));
        deleteFirstPost(sections);
        RecyclerView results = a.findViewById(R.id.recycler);
        idleUntil(() -> results.getChildAt(0) != sections && ((ViewGroup) results.getChildAt(0).findViewById(R.id.rv_note)).getChildCount() == 1);
    }

    @Test
    public void circleSearchOutlivesAReplyWithNoData() {
        // The stubbed reply has success but no data. The test only requires the loading view to
        // end up hidden.
        server.answer("community/getPageSearchComprehensive", "{\"success\":true}");
        SearchNoteAndCircleActivity a = Robolectric.setupActivity(SearchNoteAndCircleActivity.class);
        type(a, R.id.et_search, "闪电贷");
        a.findViewById(R.id.tv_cancel).performClick();
        idleUntil(() -> a.findViewById(R.id.av_loading).getVisibility() == View.GONE);
    }

    @Test
    public void moreProductsGoOnAfterAFailedLoadMoreAndATermWithoutMatchesClearsThem() {
        // An empty term lists ten products. The load-more pull is then sent to an address other
        // than the server, and the test waits until OkGo has no running calls and the main looper
        // has run their callbacks. Only then is the URL restored, so the next pull adds two more
        // products for a total of twelve.
        ProductSearchMoreActivity a = more(ProductSearchMoreActivity.class, "");
        RecyclerView list = a.findViewById(R.id.recycler);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        pull(a.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
        pull(a.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // A term with no matches then shows the not-found toast and leaves the list with no rows.
        type(a, R.id.et_search, "无此内容");
        ((EditText) a.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> "未搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aSectionRowBoundAgainShowsItsOwnResults() {
        View sections = search(Robolectric.setupActivity(SearchActivity.class), "闪电贷", 2);
        RecyclerView results = (RecyclerView) sections.getParent();
        // The section's data object is changed in place and rebound to the same holder, so each
        // bind must replace what the previous one drew.
        ComprehensiveSearchBean.DataBean.ProductDataBean products = ((ComprehensiveSearchBean.DataBean) ((BaseQuickAdapter) results.getAdapter()).getData().get(0)).getProductData();
        ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean product = products.getList().get(0);
        // no products, then four, each with four tags
        products.setList(new ArrayList<>());
        results.getAdapter().bindViewHolder(results.getChildViewHolder(sections), 0);
        product.setTags("无抵押,极速放款,大额,低息");
        products.setList(Arrays.asList(product, product, product, product));
        results.getAdapter().bindViewHolder(results.getChildViewHolder(sections), 0);
        // With four products, both the more link and the divider show. Each row shows 大额, the
        // third of the four comma-separated tags, in tv_interest_down.
        idleUntil(() -> ((ViewGroup) sections.findViewById(R.id.rv_product)).getChildCount() == 4);
        assertEquals(View.VISIBLE + " " + View.VISIBLE, sections.findViewById(R.id.tv_product_more).getVisibility() + " " + sections.findViewById(R.id.v_product).getVisibility());
        assertEquals("大额|大额|大额|大额", rows(sections, R.id.rv_product, R.id.tv_interest_down));

        RecyclerView notes = sections.findViewById(R.id.rv_note);
        // rows made for an untitled post and for a post with text, then bound to other posts
        View note = CircleFragmentTest.rebound(notes, 0, "{title:'标题',creater:{userDegree:{}},group:{}}", NoteBean.class);
        // The first post row, rebound to a titled post, must show its title view.
        assertEquals(View.VISIBLE, note.findViewById(R.id.tv_common_title).getVisibility());
        note = CircleFragmentTest.rebound(notes, 1, CircleFragmentTest.ADMIN_POST, NoteBean.class);
        // The second row, rebound to ADMIN_POST, must leave the admin content text empty.
        assertEquals("", ((TextView) note.findViewById(R.id.tv_admin_content)).getText().toString());
    }

    @Test
    public void equalLimitsShowOneAmountInTheHomeAndSearchRows() {
        // With both limits equal at 3000, the amount column must show a single 3000元 rather than a
        // range, on the home list and in the search product row alike.
        server.setLimits("1", "3000", "3000");
        RecyclerView home = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.recyclerView);
        // The home list must hold all 20 rows before row 10 is read.
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 20);
        assertEquals("3000元", ((TextView) HomeFragmentTest.row(home, 10).findViewById(R.id.tv_percent_money)).getText().toString());
        View sections = search(Robolectric.setupActivity(SearchActivity.class), "闪电贷", 2);
        assertEquals("3000元", rows(sections, R.id.rv_product, R.id.tv_percent_money));
    }

    @Test
    public void morePostsColourTheTerm() {
        NoteSearchMoreActivity posts = more(NoteSearchMoreActivity.class, "闪电贷");
        ViewGroup list = posts.findViewById(R.id.recycler);
        idleUntil(() -> list.getChildCount() == 2);
        // The first post's content is a Spanned, and its first foreground span must cover exactly
        // the term 闪电贷.
        Spanned text = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText();
        ForegroundColorSpan term = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("闪电贷", text.subSequence(text.getSpanStart(term), text.getSpanEnd(term)).toString());
        // The colour is compared as the exact ARGB int that the span carries.
        assertEquals(0xFF02C1DE, term.getForegroundColor());
    }

    @Test
    public void morePagesListTheTermsProductsGroupsAndPosts() {
        ProductSearchMoreActivity products = more(ProductSearchMoreActivity.class, "闪电贷");
        idleUntil(() -> ((ViewGroup) products.findViewById(R.id.recycler)).getChildCount() == 1);
        // The decor view is passed as parent because rows finds the list by id beneath it.
        assertEquals("闪电贷", rows(products.getWindow().getDecorView(), R.id.recycler, R.id.tv_name));
        products.findViewById(R.id.ll_item).performClick();
        assertEquals("1", next(products).getStringExtra("productId"));

        // The term 贷 matches both groups. Tapping the second opens the group with id 1001.
        CircleSearchMoreActivity groups = more(CircleSearchMoreActivity.class, "贷");
        idleUntil(() -> ((ViewGroup) groups.findViewById(R.id.recycler)).getChildCount() == 2);
        assertEquals("贷款综合讨论|闪电贷圈", rows(groups.getWindow().getDecorView(), R.id.recycler, R.id.tv_forum_name));
        ((ViewGroup) groups.findViewById(R.id.recycler)).getChildAt(1).performClick();
        assertEquals("1001", next(groups).getStringExtra("id"));

        NoteSearchMoreActivity posts = more(NoteSearchMoreActivity.class, "闪电贷");
        ViewGroup list = posts.findViewById(R.id.recycler);
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        assertEquals("4", next(posts).getStringExtra("noteId"));
        View pull = posts.findViewById(R.id.refreshLayout);
        // A touch going down at y 500 and up at y 100 drags upward by 400, the same direction as
        // the -400 pulls. After the two posts it ends in the no-more-data toast.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
