/*
 * Drives MainActivity's home screen in Robolectric against the server of ServerTestCase, and
 * checks several things: the home list and its paging, what rows and tiles open, the new-version
 * offer, and how a located or picked city becomes the region and reorders the product lists. Every
 * test builds the activity through home(), which keeps the controller in a static field so that
 * closeHome can destroy it afterwards. LoanFragmentTest reuses home, loanTab, pull and
 * pullOffline. Steps that reach the network are followed by a wait on a condition, and pullOffline
 * sends exactly one pull to an address with no server before putting the server's URL back.
 */
package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.CityPickerActivity;
import com.caldato.jiedaijia.activity.MainActivity;
import com.caldato.jiedaijia.adapter.LoanListAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.javabean.City;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.utils.PinyinUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeFragmentTest extends ServerTestCase {
    static ActivityController<MainActivity> home;

    /** The program's tab host; closed after each test, so that no earlier one still takes the events. */
    static MainActivity home() {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // attached and its first requests are sent before this returns.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    @After
    public void closeHome() {
        home.destroy();
    }

    /** The loan tab's view, null before the tab is first shown. */
    static View loanTab(MainActivity a) {
        // Returns the view of the first LoanFragment the manager holds. It gives null until the
        // loan tab has been added, which lets callers poll it inside a wait.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoanFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Binds row i of the list the way the RecyclerView would. */
    public static View row(RecyclerView rv, int i) {
        // A fresh holder is made on each call and is never attached to rv. Rows far below the
        // screen can therefore be clicked without scrolling, and every call binds against the
        // adapter's current data.
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** A drag on the refresh layout: down, then up dy pixels lower (negative: higher). */
    public static void pull(View layout, float dy) {
        // Both events carry time 0 and no MOVE comes between them. With dy = -400 the finger lifts
        // at y = 100, an upward drag that loads the next page; with dy = 400 it lifts at y = 900,
        // a downward pull that refreshes.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 + dy, 0));
    }

    /** Waits until no request is on its way and their replies have landed. */
    public static void settle() {
        // The dispatcher must be empty first, because idling the main looper earlier would miss
        // the replies that OkHttp posts back later.
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull whose requests find no server. */
    public static void pullOffline(View layout, float dy) {
        // The property is restored only after settle, so every request this pull starts goes to a
        // local port where nothing is expected to listen, and later requests reach the test server
        // again.
        System.setProperty(OkGo.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        pull(layout, dy);
        settle();
        System.setProperty(OkGo.BASE_URL_PROPERTY, server.baseUrl());
    }

    /**
     * Only valid for product positions: the casts fail on the banner, tile and broadcast items
     * that sit before index 10.
     */
    private static String name(RecyclerView rv, int i) {
        return ((ProductListContent.DataBean.PageDateBean.ListBean) ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().get(i)).getName();
    }

    @Test
    public void showsBannerTilesBroadcastAndHotProductsPageByPage() {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // 1 banner, 8 tiles, 1 broadcast and the first 10 products
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        // Positions 0 to 9 are 1 banner, 8 tiles and 1 broadcast, so index 10 is the first
        // product.
        assertEquals("闪电贷", name(rv, 10));
        // a product with four tags and no logo, bound on the row view that showed 闪电贷 with its logo
        ProductListContent.DataBean.PageDateBean.ListBean next = (ProductListContent.DataBean.PageDateBean.ListBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getData().get(11);
        next.setTags("大额,低息,长期,免面签");
        next.setLogoUrl("");
        // The holder is made with row 10's view type and bound to 10 first, so the logo has a
        // drawable. Rebinding the same view to 11, whose logo URL is empty, then shows that the
        // old image is cleared and not left over. 长期 is the third of the four tags, and it lands
        // in tv_interest_down.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(10));
        rv.getAdapter().bindViewHolder(holder, 10);
        ImageView logo = holder.itemView.findViewById(R.id.iv_logo);
        idleUntil(() -> logo.getDrawable() != null);
        rv.getAdapter().bindViewHolder(holder, 11);
        assertNull(logo.getDrawable());
        TextView third = holder.itemView.findViewById(R.id.tv_interest_down);
        assertEquals("长期 " + View.VISIBLE, third.getText() + " " + third.getVisibility());
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // A failed load-more comes first, so the real pull after it proves that a failure does not
        // block paging. 20 items plus the 2 products of page two give 22, and index 21 is the last
        // product.
        pullOffline(refresh, -400);
        pull(refresh, -400);
        idleUntil(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("惠民贷", name(rv, 21));
        // a refresh that stops at a refused banner can be pulled again
        server.refuse("product/getBannerForIndexMobile");
        // The first refresh meets the refused banner and is settled. The second must bring the
        // list from 22 back to 20, the first page alone, or the wait never ends.
        pull(refresh, 400);
        settle();
        pull(refresh, 400);
        idleUntil(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void rowsOpenWhatTheyName() {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        // Tiles are rows 1 to 8, row 9 is the broadcast and row 11 is the second product, and each
        // check reads class and productId from opens.
        assertEquals("LoanProductDetailActivity 1", opens(a, row(rv, 3), R.id.ll_tips));
        assertEquals("RecentNoteActivity null", opens(a, row(rv, 4), R.id.ll_tips));
        assertEquals("LoginActivity null", opens(a, row(rv, 8), R.id.ll_tips));
        // The same tile at row 8 opened LoginActivity before this login and opens the web screen
        // after it.
        login("13800000002", "abc123");
        // a plain web link, with no param value to read
        assertEquals("LoanWebActivity null", opens(a, row(rv, 8), R.id.ll_tips));
        assertEquals("LoanProductDetailActivity 2", opens(a, row(rv, 11), R.id.ll_item));
        assertEquals("LoanProductDetailActivity 1", opens(a, row(rv, 9), R.id.tv_notice));
        assertEquals("SearchActivity null", opens(a, a.getWindow().getDecorView(), R.id.rl_search));

        // Tile 5 switches to the circle tab, and tile 1 switches to the loan tab filtered by its
        // type.
        row(rv, 5).findViewById(R.id.ll_tips).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_main_circle)).isChecked());
        row(rv, 1).findViewById(R.id.ll_tips).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_main_loan)).isChecked());
        // the loan tab lists the products of the tile's type 小额极速
        idleUntil(() -> a.findViewById(R.id.lv_content) != null && ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter() != null);
        // The filtered type has 5 products, fewer than a page, so the upward pull that follows
        // ends in the no-more-data toast.
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter().getItemCount());
        pull(loanTab(a).findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionIsOfferedAndTheSameOneIsNot() {
        RecyclerView rv = home().findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getAdapter() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first activity is destroyed before the second is built, so only the new launch's
        // version check can raise the dialog; home() then overwrites the static field, which
        // closeHome destroys.
        home.destroy();
        server.setVersion(2, "1.1.0");
        MainActivity a = home();
        // The first launch must raise no dialog. After setVersion the same wait sees the offer,
        // whose positive button starts an intent carrying the download URL as its data.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://app.example/download/jiedaijia.apk", next(a).getDataString());
    }

    /** Stands for the device's geocoder: every place is in Shanghai. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShanghaiGeocoder.class)
    public void theLocatedCityBecomesTheRegion() {
        // The permission, the enabled network provider and its last known location are all set
        // before home() so that the fragment's first location lookup finds them. The location is a
        // default one at 0,0, which the shadow geocoder ignores anyway.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        MainActivity a = home();
        idleUntil(() -> "310100".equals(UserInfo.regionCode));
        assertEquals("上海市", text(a, R.id.tv_address));
        // The region code must reach the static UserInfo field and the "userInfo" preferences
        // alike.
        assertEquals("310100", a.getSharedPreferences("userInfo", 0).getString("regionCode", ""));
    }

    /** Picks 北京, the first hot city, in the city picker the address opens. */
    private static void pickBeijing(MainActivity a) {
        // The permissions are granted before the picker opens. No location is set in this path, so
        // its first row becomes 定位失败, and the wait relies on that.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        a.findViewById(R.id.tv_address).performClick();
        Intent pick = next(a);
        CityPickerActivity picker = open(CityPickerActivity.class, pick);
        ListView cities = picker.findViewById(R.id.lv_city);
        idleUntil(() -> ((City) cities.getItemAtPosition(0)).getName().equals("定位失败"));
        // Row 1 is 北京, filed under the 热门 header through its pinyin.
        assertEquals("北京 热门", ((City) cities.getItemAtPosition(1)).getName() + " " + PinyinUtils.getFirstLetter(((City) cities.getItemAtPosition(1)).getPinyin()));
        cities.performItemClick(null, 1, 1);
        // Robolectric does not carry results between activities by itself, so the picker's result
        // intent is handed to main by hand under the request intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void thePickedCityIsSavedForTheUserAndTheLoanTabListsItsProducts() {
        login("13800000002", "abc123");
        MainActivity a = home();
        a.findViewById(R.id.rb_main_loan).performClick();
        idleUntil(() -> a.findViewById(R.id.lv_content) != null && ((RecyclerView) a.findViewById(R.id.lv_content)).getAdapter() != null);
        RecyclerView loans = a.findViewById(R.id.lv_content);
        // The second page is loaded first, so the city change must replace a list longer than one
        // page.
        pull(loanTab(a).findViewById(R.id.refreshLayout), -400);
        idleUntil(() -> loans.getAdapter().getItemCount() > 10);
        pickBeijing(a);
        // The pick must be sent to the server for the logged-in user, not only shown.
        idleUntil(() -> "110100".equals(server.user("13800000002").get("currentCityCode")));
        assertEquals("北京", text(a, R.id.tv_address));
        // 沪上贷 (Shanghai only) leaves the first page, 周转金 moves up
        idleUntil(() -> ((LoanListAdapter) loans.getAdapter()).getData().get(9).getName().equals("周转金"));
    }

    @Test
    public void thePickedCitysProductsFillTheHomeList() {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Before the pick, 沪上贷 is the fifth product (index 14 = 10 + 4); afterwards 周转金 becomes
        // the tenth, at index 19.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20 && name(rv, 14).equals("沪上贷"));
        pickBeijing(a);
        // 沪上贷 (Shanghai only) leaves the first page, 周转金 moves up
        idleUntil(() -> name(rv, 19).equals("周转金"));
    }

    private static String opens(MainActivity a, View row, int id) {
        row.findViewById(id).performClick();
        Intent next = next(a);
        // getShortClassName gives ".activity.X" for the app's own package, so removing
        // ".activity." leaves "X". A missing productId prints as "null", as in "RecentNoteActivity
        // null".
        return next.getComponent().getShortClassName().replace(".activity.", "") + " " + next.getStringExtra("productId");
    }
}
