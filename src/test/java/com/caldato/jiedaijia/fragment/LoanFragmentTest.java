/*
 * Checks the loan tab's paging, sorting, filter screen and keyword search, reusing
 * HomeFragmentTest's home(), loanTab, pull and pullOffline. loanTab() builds the home screen,
 * switches to the loan tab and waits for its first 10 rows; it stores the activity in a, which
 * view() needs. closeHome destroys the controller that HomeFragmentTest keeps in its static field,
 * so every test must go through loanTab() first.
 */
package com.caldato.jiedaijia.fragment;

import static com.caldato.jiedaijia.fragment.HomeFragmentTest.pull;
import static com.caldato.jiedaijia.fragment.HomeFragmentTest.pullOffline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.LoanTypeSelectActivity;
import com.caldato.jiedaijia.activity.MainActivity;
import com.caldato.jiedaijia.adapter.LoanListAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoanFragmentTest extends ServerTestCase {

    /**
     * Set only by loanTab(); null until then, and view() reads it.
     */
    private MainActivity a;

    @After
    public void closeHome() {
        HomeFragmentTest.home.destroy();
    }

    /** The loan tab's view, once its first page has arrived. */
    private View loanTab() {
        a = HomeFragmentTest.home();
        a.findViewById(R.id.rb_main_loan).performClick();
        // The tab view is looked up again on every check, because it is null until the fragment
        // has been added.
        idleUntil(() -> rows(view()) == 10);
        return view();
    }

    private View view() {
        return HomeFragmentTest.loanTab(a);
    }

    private static int rows(View tab) {
        // -1 stands for "no list yet" and never matches an expected count, so waits keep going
        // until the adapter exists.
        RecyclerView rv = tab == null ? null : tab.findViewById(R.id.lv_content);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static String first(View tab) {
        // Assumes at least one row; it is called only after a wait has seen the count.
        return ((LoanListAdapter) ((RecyclerView) tab.findViewById(R.id.lv_content)).getAdapter()).getData().get(0).getName();
    }

    @Test
    public void pagesAndSortsTheProducts() {
        View tab = loanTab();
        // The offline pull fails first; the next one must still add page two (10 + 2 = 12), and a
        // third pull finds nothing more.
        pullOffline(tab.findViewById(R.id.refreshLayout), -400);
        pull(tab.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> rows(tab) == 12);
        pull(tab.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        tab.findViewById(R.id.tv_sort).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sort);
        assertEquals(5, sorts.getCount());
        // Choosing the second of the 5 sort options reloads from the first page, so the count
        // drops back to 10 with 新手贷 first.
        sorts.performItemClick(null, 1, 1);
        idleUntil(() -> rows(tab) == 10 && first(tab).equals("新手贷"));
    }

    @Test
    public void filterScreenAnswersWithTheChosenAmountAndType() {
        View tab = loanTab();
        // The filter screen is opened only once the tab has written the "saveType" key, so the
        // tab's state is in place before the screen is shown.
        idleUntil(() -> a.getSharedPreferences("saveType", 0).contains("saveType"));
        tab.findViewById(R.id.tv_loan_select).performClick();
        Intent select = next(a);
        LoanTypeSelectActivity filter = open(LoanTypeSelectActivity.class, select);
        GridView types = filter.findViewById(R.id.gv_type);
        // The preset choice is 类型不限, and position 3 is 新品专区, which is picked below together with
        // the second amount.
        assertEquals("类型不限 新品专区", types.getItemAtPosition(types.getCheckedItemPosition()) + " " + types.getItemAtPosition(3));
        ((GridView) filter.findViewById(R.id.gv_money)).performItemClick(null, 1, 1);
        types.performItemClick(null, 3, 3);
        filter.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> rows(tab) == 2);
        assertEquals("随心花", first(tab));
        // shown again, the tab lists all products, and so does its next page
        a.findViewById(R.id.rb_main_home).performClick();
        a.findViewById(R.id.rb_main_loan).performClick();
        idleUntil(() -> rows(tab) == 10);
        pull(tab.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> rows(tab) == 12);
    }

    @Test
    public void keywordSearchListsTheMatchesOrTheEmptyView() {
        View tab = loanTab();
        EditText search = tab.findViewById(R.id.et_search);
        search.setText("贷");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "贷" matches 6 products, less than a page, so the upward pull gets the no-more-data toast
        // and leaves the count at 6.
        idleUntil(() -> rows(tab) == 6);
        pull(tab.findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(tab));
        // cleared, the search gives way to the first page of all products
        tab.findViewById(R.id.iv_search_delete).performClick();
        idleUntil(() -> rows(tab) == 10);
        search.setText("房贷");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows ll_empty and hides the list with GONE, not INVISIBLE.
        idleUntil(() -> tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.lv_content).getVisibility());
    }
}
