/*
 * Tests the account screens against the stub server: log-in, registering, a forgotten or changed
 * password, the about page and the device info. setPassword drives the shared path from phone and
 * SMS code to a new password and the success page. It opens each next screen from the intent the
 * previous one started, using next() to wait for that intent. The server's stored users and sent
 * codes confirm each step, and a later log-in checks that the new password works.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestCase {

    /** Register / forgot password: phone, SMS code, new password, success page. */
    private void setPassword(Intent start, String phone, String password) {
        RegisterActivity reg = open(RegisterActivity.class, start);
        type(reg, R.id.et_phone_num, phone);
        reg.findViewById(R.id.btn_get_code).performClick();
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for this phone before typing it.
        idleUntil(() -> server.codeFor(phone) != null);
        type(reg, R.id.et_code, server.codeFor(phone));
        reg.findViewById(R.id.btn_next).performClick();
        SettingPassWordActivity set = open(SettingPassWordActivity.class, next(reg));
        type(set, R.id.et_password, password);
        type(set, R.id.et_password_confirm, password);
        set.findViewById(R.id.btn_confirm).performClick();
        SettingPwdSuccessActivity done = open(SettingPwdSuccessActivity.class, next(set));
        done.findViewById(R.id.btn_going).performClick();
        // Finishing the success page also closes the register screen that started the flow.
        assertTrue(reg.isFinishing() && done.isFinishing());
    }

    @Test
    public void logIn() {
        // An empty password is refused with a toast and the screen stays open.
        assertFalse(login("13800000001", "").isFinishing());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong password gets the server's error toast and also leaves the screen open.
        assertFalse(login("13800000001", "654321").isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        LoginActivity a = login("13800000001", "123456");
        assertTrue(a.isFinishing());
        assertEquals("13800000001", UserInfo.phone);
        // The token is saved in the userInfo preferences as well as in UserInfo.
        assertEquals(UserInfo.token, a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", ""));
        assertFalse(UserInfo.token.isEmpty());
    }

    @Test
    public void registerThenLogIn() {
        // Sets the picture-token setting on the server so the register flow runs with it.
        server.setPicTokenSetting("wangyi,captcha-id");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_more).performClick();
        setPassword(shadowOf(login).getNextStartedActivity(), "13900000009", "pass99");
        // Finishing the register flow also closes the login screen that started it.
        assertTrue(login.isFinishing());
        // The server stores the MD5 of the password, not the password itself.
        assertEquals(MD5Utils.md5("pass99"), server.user("13900000009").get("password"));
        assertTrue(login("13900000009", "pass99").isFinishing());
    }

    @Test
    public void registerRefusesBadPhoneAndWrongCode() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.et_phone_num, "1380000");
        // A short number is refused before any code is sent.
        assertEquals("输入的手机号码有误", clickForToast(a, R.id.btn_get_code));
        type(a, R.id.et_phone_num, "13900000008");
        assertEquals("验证码已发送", clickForToast(a, R.id.btn_get_code));
        type(a, R.id.et_code, "1234");
        // A wrong code fails, clears the code field and opens no next screen.
        assertEquals("验证失败", clickForToast(a, R.id.btn_next));
        assertEquals("", text(a, R.id.et_code));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgotPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The forgotten-password link marks the register screen with the forgetPwd extra.
        assertEquals("forgetPwd", intent.getStringExtra("forgetPwd"));
        setPassword(intent, "13800000002", "newpw1");
        // After the reset, the old password no longer logs in.
        assertFalse(login("13800000002", "abc123").isFinishing());
        assertTrue(login("13800000002", "newpw1").isFinishing());
    }

    @Test
    public void changePassword() {
        login("13800000001", "123456");
        // The changePDW extra puts the password screen in change mode for the logged-in user.
        SettingPassWordActivity set = open(SettingPassWordActivity.class, new Intent().putExtra("changePDW", "changePDW"));
        type(set, R.id.et_password, "abcdef");
        type(set, R.id.et_password_confirm, "abcdeg");
        assertEquals("两次输入的密码不一致", clickForToast(set, R.id.btn_confirm));
        type(set, R.id.et_password_confirm, "abcdef");
        set.findViewById(R.id.btn_confirm).performClick();
        SettingPwdSuccessActivity done = open(SettingPwdSuccessActivity.class, next(set));
        assertEquals("恭喜您，修改密码成功", text(done, R.id.tv_setting_info));
        // No passWord key is stored after the change.
        assertNull(done.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("passWord", null));
        assertFalse(login("13800000001", "123456").isFinishing());
        assertTrue(login("13800000001", "abcdef").isFinishing());
    }

    @Test
    public void aboutPage() {
        AboutWeActivity about = Robolectric.setupActivity(AboutWeActivity.class);
        // The name comes from the flavor's string, and the version is the app's version name.
        assertEquals(about.getString(R.string.flavor_app_name), text(about, R.id.tv_app_name));
        assertEquals("版本号：1.0.0", text(about, R.id.tv_version));
    }

    @Test
    public void deviceInfo() {
        ResetPasswordActivity a = Robolectric.setupActivity(ResetPasswordActivity.class);
        ShadowTelephonyManager phone = shadowOf(a.getSystemService(TelephonyManager.class));
        // Without the phone-state permission, only the model and the manufacturer are shown.
        phone.setReadPhoneStatePermission(false);
        a.findViewById(R.id.btn_get_info).performClick();
        assertEquals("型号：" + Build.MODEL + "----手机厂商：" + Build.MANUFACTURER, text(a, R.id.tv_info));
        phone.setReadPhoneStatePermission(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setDeviceId("860000000000001");
        a.findViewById(R.id.btn_get_info).performClick();
        // With the permission granted, the IMEI that the shadow reports is added to the text.
        assertTrue(text(a, R.id.tv_info).contains("唯一的设备ID(IMEI):860000000000001"));
    }
}
