/*
 * Robolectric tests of the settings screen, the login page it opens, its rows and the hidden
 * test-network page, run against the stub server that ServerTestCase provides. Each test builds
 * activities with Robolectric and clicks their views. It then checks the next intent that was
 * started, the state in UserInfo, or what the server answered. Asynchronous replies are waited for
 * with idleUntil, or by draining OkGo's dispatcher and then the main looper.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.common.UserInfo;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends ServerTestCase {

    @Test
    public void logOutAndLogIn() {
        // Before any login the button offers "立即登录", the reset-password row is hidden, and tapping
        // the button opens LoginActivity.
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("立即登录", text(s, R.id.btn_login));
        assertEquals(View.GONE, s.findViewById(R.id.ll_reset_password).getVisibility());
        s.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());

        login("13800000001", "123456");
        // A new settings activity is set up after login, so the screen is created while a token is
        // present.
        s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("退出登录", text(s, R.id.btn_login));
        s.findViewById(R.id.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Both parts of the OR must be false: cancelling closes the dialog and leaves the token in
        // place.
        assertFalse(dialog.isShowing() || UserInfo.token.isEmpty());
        s.findViewById(R.id.btn_login).performClick();
        // Confirming the second dialog clears the token, finishes the settings screen and starts
        // LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(s.isFinishing() && UserInfo.token.isEmpty());
        assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void settingRows() {
        login("13800000001", "123456");
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        s.findViewById(R.id.tv_reset_password).performClick();
        assertEquals("changePDW", next(s).getStringExtra("changePDW"));
        s.findViewById(R.id.tv_get_good).performClick();
        assertEquals("market://details?id=com.caldato.jiedaijia", next(s).getDataString());
        s.findViewById(R.id.tv_about_we).performClick();
        assertEquals(AboutWeActivity.class.getName(), next(s).getComponent().getClassName());
        s.findViewById(R.id.tv_privacy).performClick();
        assertTrue(text(open(PrivacyActivity.class, next(s)), R.id.tv_body).startsWith("隐私政策\n"));
        // The test row is checked to be hidden before each of the 11 taps on ll_setting, so it is
        // still hidden after the tenth tap and shows only after the eleventh.
        for (int i = 0; i < 11; i++) {
            assertEquals(View.GONE, s.findViewById(R.id.tv_test).getVisibility());
            s.findViewById(R.id.ll_setting).performClick();
        }
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_test).getVisibility());
        s.findViewById(R.id.tv_test).performClick();
        assertEquals(TestNetActivity.class.getName(), next(s).getComponent().getClassName());
        // the success page after a password change closes the settings
        open(SettingPwdSuccessActivity.class, new Intent().putExtra("changePDW", "changePDW")).findViewById(R.id.btn_going).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void testNetPagesGroupPostsAndOpensThem() {
        TestNetActivity t = Robolectric.setupActivity(TestNetActivity.class);
        RecyclerView list = t.findViewById(R.id.recycler);
        // The "no more data" toast marks the end of loading, so the list holds all the posts the
        // stub server has, which is two.
        idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
        // The same row at position 1 gives noteId "1" for its body and userId "1" for its avatar.
        View row = list.getLayoutManager().findViewByPosition(1);
        row.findViewById(R.id.ll_bottom_view).performClick();
        assertEquals("1", next(t).getStringExtra("noteId"));
        row.findViewById(R.id.iv_user_logo).performClick();
        assertEquals("1", next(t).getStringExtra("userId"));
    }

    @Test
    public void testNetOutlivesAReplyWithNoData() {
        // A reply that reports success but has no data must leave the page running with an empty
        // list.
        server.answer("community/getPagePost", "{\"success\":true}");
        TestNetActivity t = Robolectric.setupActivity(TestNetActivity.class);
        // Once no OkGo call is running, idling the main looper runs the reply's callback before
        // the adapter is read.
        idleUntil(() -> OkGo.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) t.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
}
