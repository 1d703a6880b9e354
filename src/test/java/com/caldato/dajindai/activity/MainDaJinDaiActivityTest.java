/*
 * Tests MainDaJinDaiActivity and its home, circle and me tabs against the stub server. They cover
 * the on/off switch and the check state read at start, the login gates on buttons and labels,
 * likes and posting, and restoring tabs after a recreate. tab() reaches each tab's views through
 * its fragment, because the tabs reuse the same view ids. sending() reads OkGo's OkHttp dispatcher
 * to see which request paths are in flight. opened() and next() turn a click into the name of the
 * activity it starts. Several tests log in part way through and then open a new home, so the new
 * screen loads with the token.
 */
package com.caldato.dajindai.activity;

import static com.caldato.jiedaijia.fragment.HomeFragmentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.caldato.dajindai.adapter.CircleAdapter;
import com.caldato.dajindai.fragment.CircleDJDFragment;
import com.caldato.dajindai.fragment.MeDJDFragment;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.LoanWebActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.PostNoteActivity;
import com.caldato.jiedaijia.activity.ProductApplyRecordActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.utils.VersionUtils;
import com.lzy.okgo.OkGo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The dajindai program's home and its three tabs; a tall screen, so that the lists lay out all rows. */
@Config(qualifiers = "h2000dp")
public class MainDaJinDaiActivityTest extends ServerTestCase {

    /**
     * The app's version code. The server's credit setting carries a code, and the setting counts
     * only when that code matches this one.
     */
    private static String code() {
        return VersionUtils.getVersionCode(RuntimeEnvironment.getApplication());
    }

    /** Selects a tab and returns its view: the tabs' layouts share ids such as refreshLayout. */
    private static View tab(MainDaJinDaiActivity a, int button, Class<? extends Fragment> type) {
        // executePendingTransactions attaches the selected fragment now, so its view can be found
        // at once. Without a fragment of the given type the helper fails with an AssertionError.
        a.findViewById(button).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** The paths of the requests on their way or waiting to go. */
    private static List<String> sending() {
        // Combines running and queued calls and maps each to its encoded path. An empty list means
        // no request is still open.
        Dispatcher calls = OkGo.getClient().dispatcher();
        return Stream.concat(calls.runningCalls().stream(), calls.queuedCalls().stream())
                .map(c -> c.request().url().encodedPath()).collect(Collectors.toList());
    }

    private static String opened(Activity a, View clicked) {
        // next() waits until an activity is started and takes its intent off the queue, so each
        // call reads a new start.
        clicked.performClick();
        return next(a).getComponent().getClassName();
    }

    @Test
    public void theSwitchAndCheckSettingsAreReadAndBackGoesToTheLauncher() {
        server.setCreditSetting("open", code());
        // The check-state key is the "name" query parameter of the check_url string, and its value
        // is "true,1.0.0".
        server.setCheckState(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.check_url)).getQueryParameter("name"), "true,1.0.0");
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        idleUntil(() -> "open".equals(UserInfo.toggle) && UserInfo.checkState);
        assertEquals("open", a.getSharedPreferences("toggle", 0).getString("toggle", ""));
        // Back on the home starts a home-category intent, that is the launcher, and does not just
        // close the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(next(a).hasCategory(Intent.CATEGORY_HOME));

        // Appending "0" makes a code that differs from the app's, so the same "open" setting now
        // reads as closed.
        server.setCreditSetting("open", code() + "0"); // for another version: closed
        Robolectric.setupActivity(MainDaJinDaiActivity.class);
        idleUntil(() -> "close".equals(UserInfo.toggle));
    }

    @Test
    public void aChangedSwitchLogsOut() {
        login("13800000002", "abc123");
        // The toggle is forced to "open" while the server's setting stays at its default, so the
        // switch seen at start differs from the stored one.
        UserInfo.toggle = "open";
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserInfo.token);
        // A changed switch clears the token and sets the toggle to "close" as well as asking the
        // user to log in again.
        assertEquals("close", UserInfo.toggle);
    }

    @Test
    public void homeAppliesWithThePhoneAfterLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("regionCode", "310100").putString("city", "上海市").commit();
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        // Region code and city are read from the userInfo preferences when the home starts.
        assertEquals("310100 上海市", UserInfo.regionCode + " " + UserInfo.city);
        assertEquals(LoginActivity.class.getName(), opened(a, a.findViewById(R.id.btn_apply)));
        assertEquals(LoanProductActivity.class.getName(), opened(a, a.findViewById(R.id.rl_loan_more)));
        login("13800000002", "abc123");
        MainDaJinDaiActivity home = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        // The apply button does nothing until the apply address has come, so the click is repeated
        // on each pass until an activity starts.
        idleUntil(() -> {
            home.findViewById(R.id.btn_apply).performClick(); // nothing until the apply address has come
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent apply = next(home);
        assertEquals(LoanWebActivity.class.getName(), apply.getComponent().getClassName());
        // The apply address carries the logged-in phone, and the product name is passed beside it.
        assertEquals("http://lender.example/dajindai?from=app&phone=13800000002 大金贷",
                apply.getStringExtra("applyUrl") + " " + apply.getStringExtra("productName"));
    }

    @Test
    public void circleShowsLabelsAndPostsAndGatesLikesAndPosting() {
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        View circle = tab(a, R.id.rb_main_circle, CircleDJDFragment.class);
        RecyclerView labels = circle.findViewById(R.id.rv_label);
        RecyclerView posts = circle.findViewById(R.id.rv_circle);
        // 3 labels and 2 posts come from the server, and the first post's text is checked next.
        idleUntil(() -> labels.getChildCount() == 3 && posts.getChildCount() == 2);
        assertTrue(posts.getAdapter() instanceof CircleAdapter);
        assertEquals("第一次申请贷款，需要准备哪些材料？", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        labels.getChildAt(1).findViewById(R.id.ll_tips).performClick();
        // Label 1 opens the product list with its name as the tip, without a log-in.
        assertEquals("工薪贷", next(a).getStringExtra("tipName"));
        // Label 2 and the post button both need a log-in.
        assertEquals(LoginActivity.class.getName(), opened(a, labels.getChildAt(2).findViewById(R.id.ll_tips)));
        assertEquals(LoginActivity.class.getName(), opened(a, circle.findViewById(R.id.iv_post)));

        login("13800000001", "123456");
        assertEquals(PostNoteActivity.class.getName(), opened(a, circle.findViewById(R.id.iv_post)));
        // Opening the post screen also stores the circle id from the server.
        assertEquals("1000", UserInfo.circleId);
        // A new home is opened after the log-in so that the circle tab loads the posts with the
        // token.
        MainDaJinDaiActivity again = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        RecyclerView mine = tab(again, R.id.rb_main_circle, CircleDJDFragment.class).findViewById(R.id.rv_circle);
        idleUntil(() -> mine.getChildCount() == 2);
        mine.getChildAt(0).findViewById(R.id.ll_item).performClick(); // the first row, not the one bound last
        Intent details = next(again);
        // Position 0 and zanState true: the row's own position and like state are passed to the
        // details screen.
        assertEquals("0 true", details.getIntExtra("itemPosition", -1) + " " + details.getBooleanExtra("zanState", false));
        mine.getChildAt(0).findViewById(R.id.ll_zan).performClick(); // the admin liked post 2 already: unlike
        // The server's like rows for post 2 are counted until the unlike has removed them, and the
        // shown count drops to 0.
        idleUntil(() -> server.count("likes", "postId", "2") == 0);
        assertEquals("0", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_zan_count)).getText().toString());
    }

    @Test
    public void meShowsTheUserAndItsLabelsOpenTheirScreens() {
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        View me = tab(a, R.id.rb_main_me, MeDJDFragment.class);
        RecyclerView labels = me.findViewById(R.id.recycler);
        // Logged out, the me tab shows 9 labels, and label 5 sends the user to log in.
        idleUntil(() -> labels.getChildCount() == 9);
        assertEquals(LoginActivity.class.getName(), opened(a, labels.getChildAt(5))); // 申请记录 needs a log-in

        login("13800000001", "123456");
        MainDaJinDaiActivity again = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        View mine = tab(again, R.id.rb_main_me, MeDJDFragment.class);
        // tv_login shows the logged-in user's name once the user reply has come.
        idleUntil(() -> "借贷小管家".equals(((TextView) mine.findViewById(R.id.tv_login)).getText().toString()));
        RecyclerView grid = mine.findViewById(R.id.recycler);
        // Logged in, the same label opens the apply records.
        assertEquals(ProductApplyRecordActivity.class.getName(), opened(again, grid.getChildAt(5)));
    }

    @Test
    public void anOpenSwitchShowsFourLabelsAndCreditUnionDataUntilItCloses() {
        // A server setting that matches the app's version, together with an open toggle, turns the
        // switch on.
        server.setCreditSetting("open", code());
        login("13800000001", "123456");
        UserInfo.toggle = "open";
        MainDaJinDaiActivity a = Robolectric.setupActivity(MainDaJinDaiActivity.class);
        View me = tab(a, R.id.rb_main_me, MeDJDFragment.class);
        RecyclerView labels = me.findViewById(R.id.recycler);
        // With the switch on, the me tab shows 4 labels and stores the user's phone in the
        // UserInfoNiuNiu preferences.
        idleUntil(() -> labels.getChildCount() == 4
                && "13800000001".equals(a.getSharedPreferences("UserInfoNiuNiu", 0).getString("phone", "")));

        View circle = tab(a, R.id.rb_main_circle, CircleDJDFragment.class);
        idleUntil(() -> ((RecyclerView) circle.findViewById(R.id.rv_circle)).getChildCount() == 2);
        // hold keeps the server from answering this path until the latch is counted down, so the
        // request can be seen while it is open.
        CountDownLatch page = server.hold("community/getPagePost");
        pull(circle.findViewById(R.id.refreshLayout), -400); // the next page, from the same source
        idleUntil(() -> sending().toString().contains("community/getPagePost"));
        // The next page goes to the creditUnion path, the same source as the first page.
        assertTrue(sending().toString(), sending().contains("/creditUnion/community/getPagePost"));
        // Releases the held reply so the request can finish before the test goes on.
        page.countDown();

        UserInfo.toggle = "close";
        tab(a, R.id.rb_main_me, MeDJDFragment.class);
        // After the toggle closes, pulling down on the me tab reloads it to the 9 labels shown
        // when the switch is off.
        pull(me.findViewById(R.id.refreshLayout), 400);
        idleUntil(() -> labels.getChildCount() == 9);
    }

    @Test
    public void aRecreatedHomeTakesBackItsTabsAndDropsTheOldHomeReply() {
        // The home tab's request is held so that its reply arrives only after the recreate.
        CountDownLatch url = server.hold("product/getDajindaiUrl");
        ActivityController<MainDaJinDaiActivity> home = Robolectric.buildActivity(MainDaJinDaiActivity.class).setup();
        tab(home.get(), R.id.rb_main_circle, CircleDJDFragment.class);
        home.recreate();
        url.countDown(); // the first home tab's reply comes after its views are gone
        // Waits until every request is done, then idles the looper so the late reply is delivered.
        idleUntil(() -> sending().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Of the fragments in fl_main, the home stays hidden and the circle tab chosen before the
        // recreate is visible again.
        assertEquals("HomeDJDFragment false, CircleDJDFragment true", home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_main).map(f -> f.getClass().getSimpleName() + " " + f.isVisible()).collect(Collectors.joining(", ")));
    }

    @Test
    public void aCirclePageThatTimesOutIsTold() throws InterruptedException {
        // The reply is held and never released, so the circle page request can end only by timing
        // out.
        server.hold("community/getPagePost");
        tab(Robolectric.setupActivity(MainDaJinDaiActivity.class), R.id.rb_main_circle, CircleDJDFragment.class);
        Thread.sleep(10000); // OkHttp's read timeout
        idleUntil(() -> ShadowToast.showedToast("您网络开小差了，请检查网络是否畅通"));
    }
}
