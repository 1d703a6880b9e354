/*
 * Checks MainActivity's "me" tab: the header before login, after login and after logout, which
 * screen each row opens, and the WeChat and business-cooperation dialogs. opened clicks one row
 * and returns the class name of the next started intent. The second test destroys the activity
 * while the replies to two requests are held by server.hold, then counts down the latches so the
 * replies arrive after the screen is gone; it passes if draining the dispatcher and the main
 * looper throws nothing.
 */
package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.BigLoanApplyOneActivity;
import com.caldato.jiedaijia.activity.ContactServiceActivity;
import com.caldato.jiedaijia.activity.CreditAssetsActivity;
import com.caldato.jiedaijia.activity.DaJinDaiActivity;
import com.caldato.jiedaijia.activity.FeedBackActivity;
import com.caldato.jiedaijia.activity.FrequentlyQuestionActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.MainActivity;
import com.caldato.jiedaijia.activity.MyCircleRecordActivity;
import com.caldato.jiedaijia.activity.MyDiscussActivity;
import com.caldato.jiedaijia.activity.MyNoteActivity;
import com.caldato.jiedaijia.activity.PersonalInfoActivity;
import com.caldato.jiedaijia.activity.PointsActivity;
import com.caldato.jiedaijia.activity.ProductApplyRecordActivity;
import com.caldato.jiedaijia.activity.SettingActivity;
import com.caldato.jiedaijia.activity.SharedActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.lzy.okgo.OkGo;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeFragmentTest extends ServerTestCase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String opened(MainActivity main, View me, int row) {
        me.findViewById(row).performClick();
        return next(main).getComponent().getClassName();
    }

    @Test
    public void headerFollowsLoginAndRowsOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_main_me).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MeFragment);
        View me = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
        assertEquals("点击登录", text(me, R.id.tv_login));
        // Without a login, the tv_dajindai row leads to LoginActivity, while the big-loan row
        // opens its own screen.
        assertEquals(LoginActivity.class.getName(), opened(main, me, R.id.tv_dajindai));
        assertEquals(BigLoanApplyOneActivity.class.getName(), opened(main, me, R.id.tv_big_loan_apply));

        login("13800000001", "123456");
        // Name and points come from separate replies, so both are awaited together before the
        // counts are read.
        idleUntil(() -> text(me, R.id.tv_login).equals("借贷小管家") && text(me, R.id.tv_point_count).equals("120"));
        assertEquals("2", text(me, R.id.tv_note_count));
        assertEquals("2", text(me, R.id.tv_discuss_count));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_degree).getVisibility());
        me.findViewById(R.id.ll_point).performClick();
        Intent points = next(main);
        assertEquals(PointsActivity.class.getName(), points.getComponent().getClassName());
        // The points screen receives the shown count as a string extra, "120".
        assertEquals("120", points.getStringExtra("point"));
        // rows and screens are parallel arrays of 13 entries each: rows[i] must open screens[i],
        // so a row added to one must be added to the other at the same index.
        int[] rows = {R.id.tv_login, R.id.ll_note, R.id.ll_discuss, R.id.tv_product_record, R.id.tv_credit_assess, R.id.tv_my_circle_record,
                R.id.tv_personal_info, R.id.tv_dajindai, R.id.tv_contact_service, R.id.tv_feed_back, R.id.tv_frequently_questions,
                R.id.tv_share, R.id.tv_setting};
        Class<?>[] screens = {UserInfoEditActivity.class, MyNoteActivity.class, MyDiscussActivity.class, ProductApplyRecordActivity.class,
                CreditAssetsActivity.class, MyCircleRecordActivity.class, PersonalInfoActivity.class, DaJinDaiActivity.class,
                ContactServiceActivity.class, FeedBackActivity.class, FrequentlyQuestionActivity.class, SharedActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(main, me, rows[i]));
        }

        me.findViewById(R.id.tv_go_wx).performClick();
        // Robolectric has no WeChat installed, so confirming the dialog ends in the "not
        // installed" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("您还没有安装微信,请下载安装！", ShadowToast.getTextOfLatestToast());
        me.findViewById(R.id.tv_business_cooperation).performClick();
        Dialog business = ShadowDialog.getLatestDialog();
        assertEquals("商务合作", ((TextView) business.findViewById(R.id.tv_tittle)).getText().toString());

        // The header is read right after logout with no wait, so outOfLogin must reset it on the
        // main thread before returning.
        LoginUtils.outOfLogin(main);
        assertEquals("点击登录", text(me, R.id.tv_login));
        assertEquals("0", text(me, R.id.tv_point_count));
        assertEquals(View.GONE, me.findViewById(R.id.iv_degree).getVisibility());
    }

    @Test
    public void repliesLandingAfterTheScreenClosedAreDropped() {
        login("13800000001", "123456");
        CountDownLatch user = server.hold("user/getUser");
        CountDownLatch counts = server.hold("community/getPostCommentCountMyself");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_main_me).performClick();
        idleUntil(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MeFragment);
        // The full pause, stop and destroy run before any held reply is let through.
        main.pause().stop().destroy();
        user.countDown();
        counts.countDown();
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
