/*
 * Drives LoanProductActivity under Robolectric against the stub server that ServerTestCase starts,
 * and reads the list through the tv_name text of its laid-out rows. Helpers pick a cell of the
 * amount or type drop-down, fake a pull-up drag and join the shown names. Each test then waits
 * with idleUntil for the server's reply to reach the list. The tests cover paging, filtering and
 * sorting, a type preselected from the intent's tipName, types saved in shared preferences, and
 * EventBus events that restart the list.
 */
package com.caldato.dajindai.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.event.ChangePageEvent;
import com.caldato.jiedaijia.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the list lays out all its rows. */
@Config(qualifiers = "h2000dp")
public class LoanProductActivityTest extends ServerTestCase {

    /**
     * Joins each laid-out row's tv_name with "|", for example three rows give "工薪宝|信用分期|周转金". An
     * empty list gives "".
     */
    private static String names(LoanProductActivity a) {
        ListView list = a.findViewById(R.id.lv_content);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText());
        }
        return names.toString();
    }

    /** Opens the drop-down tab (0 amount, 1 type) and picks a cell of its grid. */
    private static void pick(LoanProductActivity a, int tab, int cell) {
        // The menu's first child holds the tab headers and the grids sit at menu child 1, then
        // child 1, both in tab order. Clicking header tab must show grid tab, which is checked
        // before a cell is clicked with that cell as both position and id.
        ViewGroup menu = a.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getChildAt(tab);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, cell, cell);
    }

    private static void pullUp(LoanProductActivity a) {
        View pull = a.findViewById(R.id.refreshLayout);
        // A down at y=500 and an up at y=100, both at time 0, make a 400-pixel upward drag on the
        // refresh layout. This asks for the next page.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100, 0));
    }

    @Test
    public void listsPagesFiltersAndSortsTheProducts() {
        LoanProductActivity a = Robolectric.setupActivity(LoanProductActivity.class);
        // The first page fills 10 rows. The first pull-up brings the total to 12, and the second
        // one only shows the toast, so the list has no third page.
        idleUntil(() -> ((ListView) a.findViewById(R.id.lv_content)).getChildCount() == 10);
        assertEquals("闪电贷", names(a).split("\\|")[0]);
        pullUp(a);
        idleUntil(() -> ((ListView) a.findViewById(R.id.lv_content)).getChildCount() == 12);
        pullUp(a);
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // the server's types are kept for the next open
        assertEquals("类型不限,小额极速,大额低息,新品专区,工薪贷,", a.getSharedPreferences("saveType", 0).getString("saveType", ""));

        // A type filter, then a sort, then an amount filter, to show that each choice keeps the
        // others.
        pick(a, 1, 8); // 工薪贷
        idleUntil(() -> "工薪宝|信用分期|周转金".equals(names(a)));
        a.findViewById(R.id.tv_sort).performClick();
        // The sort choices are in a popup window, so they are reached through the application's
        // latest popup and not through the activity's views.
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sort);
        sorts.performItemClick(null, 1, 1); // 贷款成功率
        assertEquals("贷款成功率", text(a, R.id.tv_sort));
        // The same three products come back in a new order, so sorting kept the type filter.
        idleUntil(() -> "工薪宝|周转金|信用分期".equals(names(a)));
        pick(a, 0, 5); // 50000元以上
        // The amount filter on top of the type filter and the sort leaves one product.
        idleUntil(() -> "信用分期".equals(names(a)));
    }

    @Test
    public void aTipPreselectsItsTypeAndAnEmptyTypeIsTold() {
        // The tipName extra selects that type before the first request, so the first reply is
        // already filtered to three products.
        LoanProductActivity a = open(LoanProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanProductActivity.class).putExtra("tipName", "新品"));
        idleUntil(() -> "随心花|新手贷|惠民贷".equals(names(a)));
        pick(a, 1, 6); // 芝麻分贷: no product
        idleUntil(() -> "暂无该分类数据".equals(ShadowToast.getTextOfLatestToast()));
        // The empty reply hides the list as well as showing the toast.
        assertEquals(View.GONE, a.findViewById(R.id.lv_content).getVisibility());
    }

    @Test
    public void theNextOpenTakesTheSavedTypesFromTheServer() {
        LoanProductActivity first = Robolectric.setupActivity(LoanProductActivity.class);
        // Waits until the first screen has written the types, so that the second open can read
        // them.
        idleUntil(() -> first.getSharedPreferences("saveType", 0).contains("saveType"));
        LoanProductActivity a = open(LoanProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanProductActivity.class).putExtra("tipName", "小额极速"));
        // This tip is one of the types the server sent, so the list is filtered to that type's
        // products.
        idleUntil(() -> "闪电贷|随心花|极速钱包|新手贷|周转金".equals(names(a)));
        ViewGroup menu = a.findViewById(R.id.dropDownMenu);
        // Grid 1 is the type grid, and its first entry is the no-filter type taken from the saved
        // list.
        GridView types = (GridView) ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getChildAt(1);
        assertEquals("类型不限", types.getItemAtPosition(0));
    }

    @Test
    public void aTipOfTheNoFilterTypeOrOfNoTypeListsEveryProduct() {
        for (String tip : new String[]{"类型不限", "车贷"}) { // 车贷 names no type
            LoanProductActivity a = open(LoanProductActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoanProductActivity.class).putExtra("tipName", tip));
            // Both tips end with a full unfiltered first page of 10 rows.
            idleUntil(() -> ((ListView) a.findViewById(R.id.lv_content)).getChildCount() == 10);
        }
    }

    @Test
    public void tipAndLocationEventsRestartTheListAtPageOneWithTheFiltersTheyShow() {
        LoanProductActivity a = Robolectric.setupActivity(LoanProductActivity.class);
        ListView list = a.findViewById(R.id.lv_content);
        idleUntil(() -> list.getChildCount() == 10);
        pick(a, 0, 5); // 50000元以上: 7 products
        // The amount filter cuts the list to 7.
        idleUntil(() -> list.getChildCount() == 7);
        ChangePageEvent tip = new ChangePageEvent();
        tip.setTips("类型不限"); // resets the amount too
        EventBus.getDefault().post(tip);
        // Back at 10 rows shows that the tip cleared the amount filter as well as setting the
        // type.
        idleUntil(() -> list.getChildCount() == 10);
        pullUp(a);
        // At 12 rows, page two is loaded, so the next step can show a return to page one.
        idleUntil(() -> list.getChildCount() == 12);
        LocationEvent city = new LocationEvent();
        city.setCityCode("310100"); // 11 products, page 1 anew
        EventBus.getDefault().post(city);
        // The city has 11 products, so 10 rows means the list started again at page one and did
        // not add to page two.
        idleUntil(() -> list.getChildCount() == 10);
    }
}
