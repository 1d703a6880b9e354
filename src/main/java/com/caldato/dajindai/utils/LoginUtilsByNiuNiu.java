/*
 * Keeps the logged-in user's profile in two places at once: static fields of UserInfoNiuNiu for
 * quick reads inside the running process, and a private SharedPreferences file named
 * "UserInfoNiuNiu" that survives restarts. loginSuccess and refreshData copy a
 * LoginSuccessBean.DataBean into both stores, and loginSuccess then posts a LoginSuccessEvent on
 * the default EventBus. initLocalUserData works the other way, reloading the static fields from
 * the file, so it has to run before code reads UserInfoNiuNiu after a process restart. outOfLogin
 * empties both stores, posts OutOfLoginEvent and opens LoginActivity. All four methods share the
 * same key strings, so renaming a key means changing it in every method that uses it.
 */
package com.caldato.dajindai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caldato.dajindai.common.UserInfoNiuNiu;
import com.caldato.dajindai.entity.LoginSuccessBean;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.event.LoginSuccessEvent;
import com.caldato.jiedaijia.event.OutOfLoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own and has only static methods; the shared state is the UserInfoNiuNiu
 * static fields plus the preferences file, both of which every method reads or writes.
 */
public class LoginUtilsByNiuNiu {

    //登录成功
    public static void loginSuccess(Context context, LoginSuccessBean.DataBean loginSuccess) {

        // The nested beans (user, push settings, consume money, user information and its state)
        // are dereferenced without null checks, so each must be present. If one is null, a
        // NullPointerException is thrown here before the editor is opened, and nothing is stored
        // and no event is posted.
        String tokenNiuNiu = loginSuccess.getToken();
        LoginSuccessBean.DataBean.UserBean user = loginSuccess.getUser();
        //登录个人信息
        String id = user.getId();
        String imageUrl = user.getImgUrl();
        String phone = user.getPhone();
        String name = user.getName();
        String codes = user.getRegionCodes();
        String roles = user.getRoles();
        //消费金额
        LoginSuccessBean.DataBean.UserBean.ConsumeMoneyBean consumeMoneyBean = user.getConsumeMoney();
        //推送设置
        LoginSuccessBean.DataBean.UserBean.PushSet pushSetBean = user.getPushSet();
        // Push settings come from their own bean, but they are stored under separate keys
        // (pushRegionCodes, pushTypeCodes, openPush) so they do not collide with the user's own
        // regionCodes.
        String pushRegionCodes = pushSetBean.getRegionCodes();
        String pushTypeCodes = pushSetBean.getTypeCodes();
        String openPush = pushSetBean.getOpenPush();

        String money = consumeMoneyBean.getMoney();
        String validRedCount = consumeMoneyBean.getValidRedPacketSize();

        //用户信息
        LoginSuccessBean.DataBean.UserBean.UserInformationBean userInformationBean = user.getUserInformation();
        String userInformationBeanName = userInformationBean.getName();
        String companyName = userInformationBean.getParentCompanyName();
        //用户信息状态
        LoginSuccessBean.DataBean.UserBean.UserInformationBean.UserInformationStateBean userInformationStateBean = userInformationBean.getUserInformationState();
        String userInformationStateId = userInformationStateBean.getId();
        String userInformationStateName = userInformationStateBean.getName();

        // Uses the same file name and MODE_PRIVATE as the other three methods; opening the file
        // under a different name would split the data so that initLocalUserData could not find it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfoNiuNiu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each field is written only when it is non-null and non-empty, so a missing value keeps
        // the previous one in both stores. For example, if phone was "138..." and the response has
        // phone "", both UserInfoNiuNiu.phone and the stored "phone" stay "138...".
        if (!TextUtils.isEmpty(tokenNiuNiu)) {
            UserInfoNiuNiu.token = tokenNiuNiu;
            editor.putString("token", tokenNiuNiu);
        }
        if (!TextUtils.isEmpty(id)) {
            UserInfoNiuNiu.userId = id;
            editor.putString("userId", id);
        }
        if (!TextUtils.isEmpty(phone)) {
            UserInfoNiuNiu.phone = phone;
            editor.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(name)) {
            UserInfoNiuNiu.name = name;
            editor.putString("name", name);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            UserInfoNiuNiu.headImageUrl = imageUrl;
            editor.putString("headImageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(userInformationBeanName)) {
            UserInfoNiuNiu.realName = userInformationBeanName;
            editor.putString("realName", userInformationBeanName);
        }
        if (!TextUtils.isEmpty(companyName)) {
            UserInfoNiuNiu.parentCompanyName = companyName;
            editor.putString("parentCompanyName", companyName);
        }
        if (!TextUtils.isEmpty(userInformationStateId)) {
            UserInfoNiuNiu.userInformationStateId = userInformationStateId;
            editor.putString("userInformationStateId", userInformationStateId);
        }
        if (!TextUtils.isEmpty(userInformationStateName)) {
            UserInfoNiuNiu.userInformationStateName = userInformationStateName;
            editor.putString("userInformationStateName", userInformationStateName);
        }
        if (!TextUtils.isEmpty(codes)) {
            UserInfoNiuNiu.regionCodes = codes;
            editor.putString("regionCodes", codes);
        }
        if (!TextUtils.isEmpty(roles)) {
            UserInfoNiuNiu.roles = roles;
            editor.putString("roles", roles);
        }
        if (!TextUtils.isEmpty(money)) {
            UserInfoNiuNiu.money = money;
            editor.putString("money", money);
        }
        if (!TextUtils.isEmpty(validRedCount)) {
            UserInfoNiuNiu.validRedPacketSize = validRedCount;
            editor.putString("validRedPacketSize", validRedCount);
        }
        if (!TextUtils.isEmpty(pushRegionCodes)) {
            UserInfoNiuNiu.pushRegionCodes = pushRegionCodes;
            editor.putString("pushRegionCodes", pushRegionCodes);
        }
        if (!TextUtils.isEmpty(pushTypeCodes)) {
            UserInfoNiuNiu.pushTypeCodes = pushTypeCodes;
            editor.putString("pushTypeCodes", pushTypeCodes);
        }
        if (!TextUtils.isEmpty(openPush)) {
            UserInfoNiuNiu.openPush = openPush;
            editor.putString("openPush", openPush);
        }

        // commit writes to disk synchronously before returning, so by the time the event below is
        // posted the new values are both persisted and present in the static fields. The cost is
        // that the calling thread blocks during the write.
        editor.commit();
        //登录成功事件
        LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
        // Posted only after every field has been updated, so a subscriber that reads
        // UserInfoNiuNiu while handling the event sees the new login's values.
        EventBus.getDefault().post(loginSuccessEvent);
    }

    //刷新数据
    public static void refreshData(Context context, LoginSuccessBean.DataBean loginSuccess) {

        String tokenNiuNiu = loginSuccess.getToken();
        LoginSuccessBean.DataBean.UserBean user = loginSuccess.getUser();
        //登录个人信息
        String id = user.getId();
        String imageUrl = user.getImgUrl();
        String phone = user.getPhone();
        String name = user.getName();
        String codes = user.getRegionCodes();
        String roles = user.getRoles();
        //消费金额
        LoginSuccessBean.DataBean.UserBean.ConsumeMoneyBean consumeMoneyBean = user.getConsumeMoney();
        //推送设置
        LoginSuccessBean.DataBean.UserBean.PushSet pushSetBean = user.getPushSet();
        String pushRegionCodes = pushSetBean.getRegionCodes();
        String pushTypeCodes = pushSetBean.getTypeCodes();
        String openPush = pushSetBean.getOpenPush();

        String money = consumeMoneyBean.getMoney();
        String validRedCount = consumeMoneyBean.getValidRedPacketSize();

        //用户信息
        LoginSuccessBean.DataBean.UserBean.UserInformationBean userInformationBean = user.getUserInformation();
        String userInformationBeanName = userInformationBean.getName();
        String companyName = userInformationBean.getParentCompanyName();
        //用户信息状态
        LoginSuccessBean.DataBean.UserBean.UserInformationBean.UserInformationStateBean userInformationStateBean = userInformationBean.getUserInformationState();
        String userInformationStateId = userInformationStateBean.getId();
        String userInformationStateName = userInformationStateBean.getName();

        // Writes to the same "UserInfoNiuNiu" file as loginSuccess, so the two methods overwrite
        // each other's keys.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfoNiuNiu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (!TextUtils.isEmpty(tokenNiuNiu)) {
            UserInfoNiuNiu.token = tokenNiuNiu;
            editor.putString("token", tokenNiuNiu);
        }
        if (!TextUtils.isEmpty(id)) {
            UserInfoNiuNiu.userId = id;
            editor.putString("userId", id);
        }
        if (!TextUtils.isEmpty(phone)) {
            UserInfoNiuNiu.phone = phone;
            editor.putString("phone", phone);
        }
        if (!TextUtils.isEmpty(name)) {
            UserInfoNiuNiu.name = name;
            editor.putString("name", name);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            UserInfoNiuNiu.headImageUrl = imageUrl;
            editor.putString("headImageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(userInformationBeanName)) {
            UserInfoNiuNiu.realName = userInformationBeanName;
            editor.putString("realName", userInformationBeanName);
        }
        if (!TextUtils.isEmpty(companyName)) {
            UserInfoNiuNiu.parentCompanyName = companyName;
            editor.putString("parentCompanyName", companyName);
        }
        if (!TextUtils.isEmpty(userInformationStateId)) {
            UserInfoNiuNiu.userInformationStateId = userInformationStateId;
            editor.putString("userInformationStateId", userInformationStateId);
        }
        if (!TextUtils.isEmpty(userInformationStateName)) {
            UserInfoNiuNiu.userInformationStateName = userInformationStateName;
            editor.putString("userInformationStateName", userInformationStateName);
        }
        if (!TextUtils.isEmpty(codes)) {
            UserInfoNiuNiu.regionCodes = codes;
            editor.putString("regionCodes", codes);
        }
        if (!TextUtils.isEmpty(roles)) {
            UserInfoNiuNiu.roles = roles;
            editor.putString("roles", roles);
        }
        if (!TextUtils.isEmpty(money)) {
            UserInfoNiuNiu.money = money;
            editor.putString("money", money);
        }
        if (!TextUtils.isEmpty(validRedCount)) {
            UserInfoNiuNiu.validRedPacketSize = validRedCount;
            editor.putString("validRedPacketSize", validRedCount);
        }
        if (!TextUtils.isEmpty(pushRegionCodes)) {
            UserInfoNiuNiu.pushRegionCodes = pushRegionCodes;
            editor.putString("pushRegionCodes", pushRegionCodes);
        }
        if (!TextUtils.isEmpty(pushTypeCodes)) {
            UserInfoNiuNiu.pushTypeCodes = pushTypeCodes;
            editor.putString("pushTypeCodes", pushTypeCodes);
        }
        if (!TextUtils.isEmpty(openPush)) {
            UserInfoNiuNiu.openPush = openPush;
            editor.putString("openPush", openPush);
        }

        // Ends after the synchronous commit; unlike loginSuccess, nothing is posted afterwards.
        editor.commit();
    }

    //退出登录
    public static void outOfLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfoNiuNiu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // SharedPreferences applies a clear() before any puts in the same commit, whatever order
        // they were called in. The result is a file holding only these keys, each set to "", while
        // every other key is removed.
        editor.putString("token", "");
        editor.putString("userId", "");
        editor.putString("phone", "");
        editor.putString("name", "");
        editor.putString("headImageUrl", "");
        editor.putString("realName", "");
        editor.putString("parentCompanyName", "");
        editor.putString("userInformationStateId", "");
        editor.putString("userInformationStateName", "");
        editor.putString("regionCodes", "");
        editor.putString("roles", "");
        editor.putString("money", "");

        editor.putString("validRedPacketSize", "");
        // regionNames is emptied here and read in initLocalUserData, but neither login method in
        // this class stores it, so this class by itself never gives it a non-empty value.
        editor.putString("regionNames", "");

        editor.putString("pushRegionCodes", "");
        editor.putString("pushTypeCodes", "");
        editor.putString("openPush", "");

        editor.clear();
        editor.commit();

        // Fields are reset to "" rather than null, which matches the "" default that
        // initLocalUserData passes to getString; TextUtils.isEmpty therefore treats a logged-out
        // field and a missing key the same way.
        UserInfoNiuNiu.token = "";
        UserInfoNiuNiu.userId = "";
        UserInfoNiuNiu.phone = "";
        UserInfoNiuNiu.name = "";
        UserInfoNiuNiu.headImageUrl = "";
        UserInfoNiuNiu.realName = "";
        UserInfoNiuNiu.parentCompanyName = "";
        UserInfoNiuNiu.userInformationStateId = "";
        UserInfoNiuNiu.userInformationStateName = "";
        UserInfoNiuNiu.money = "";

        UserInfoNiuNiu.regionCodes = "";
        UserInfoNiuNiu.roles = "";
        UserInfoNiuNiu.validRedPacketSize = "";
        UserInfoNiuNiu.regionNames = "";

        UserInfoNiuNiu.pushRegionCodes = "";
        UserInfoNiuNiu.pushTypeCodes = "";
        UserInfoNiuNiu.openPush = "";

        // Posted after both stores are empty, so listeners can react to the logout without seeing
        // leftover user data.
        OutOfLoginEvent outOfLoginEvent = new OutOfLoginEvent();
        EventBus.getDefault().post(outOfLoginEvent);

        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, such
        // as an application context; starting an activity from a non-Activity context without this
        // flag throws an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //初始化本地存储的用户信息
    public static void initLocalUserData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserInfoNiuNiu", Context.MODE_PRIVATE);

        // The "" default covers keys that were never written, such as on first launch or after
        // outOfLogin's clear, so missing keys and empty values go through the same path below.
        String tokenNiuNiu = sharedPreferences.getString("token", "");
        //登录个人信息
        String id = sharedPreferences.getString("userId", "");
        String phone = sharedPreferences.getString("phone", "");
        String name = sharedPreferences.getString("name", "");
        String imageUrl = sharedPreferences.getString("headImageUrl", "");
        String realName = sharedPreferences.getString("realName", "");
        String parentCompanyName = sharedPreferences.getString("parentCompanyName", "");
        String userInformationStateId = sharedPreferences.getString("userInformationStateId", "");
        String userInformationStateName = sharedPreferences.getString("userInformationStateName", "");

        String codes = sharedPreferences.getString("regionCodes", "");
        String roles = sharedPreferences.getString("roles", "");

        String money = sharedPreferences.getString("money", "");
        String validRedPacketSize = sharedPreferences.getString("validRedPacketSize", "");
        String regionNames = sharedPreferences.getString("regionNames", "");

        String pushRegionCodes = sharedPreferences.getString("pushRegionCodes", "");
        String pushTypeCodes = sharedPreferences.getString("pushTypeCodes", "");
        String openPush = sharedPreferences.getString("openPush", "");

        // Only non-empty stored values overwrite a static field, so an empty or missing key leaves
        // the field's current value untouched. For example, after logout the stored token is "",
        // so UserInfoNiuNiu.token keeps whatever it holds, which outOfLogin has already set to "".
        if (!TextUtils.isEmpty(tokenNiuNiu)) {
            UserInfoNiuNiu.token = tokenNiuNiu;
        }
        if (!TextUtils.isEmpty(id)) {
            UserInfoNiuNiu.userId = id;
        }
        if (!TextUtils.isEmpty(phone)) {
            UserInfoNiuNiu.phone = phone;
        }
        if (!TextUtils.isEmpty(name)) {
            UserInfoNiuNiu.name = name;
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            UserInfoNiuNiu.headImageUrl = imageUrl;
        }
        if (!TextUtils.isEmpty(realName)) {
            UserInfoNiuNiu.realName = realName;
        }
        if (!TextUtils.isEmpty(parentCompanyName)) {
            UserInfoNiuNiu.parentCompanyName = parentCompanyName;
        }
        if (!TextUtils.isEmpty(userInformationStateId)) {
            UserInfoNiuNiu.userInformationStateId = userInformationStateId;
        }
        if (!TextUtils.isEmpty(userInformationStateName)) {
            UserInfoNiuNiu.userInformationStateName = userInformationStateName;
        }
        // money and the red-packet count are copied back as the same strings that loginSuccess
        // stored, with no parsing, so they come back unchanged.
        if (!TextUtils.isEmpty(money)) {
            UserInfoNiuNiu.money = money;
        }
        if (!TextUtils.isEmpty(validRedPacketSize)) {
            UserInfoNiuNiu.validRedPacketSize = validRedPacketSize;
        }
        if (!TextUtils.isEmpty(regionNames)) {
            UserInfoNiuNiu.regionNames = regionNames;
        }
        if (!TextUtils.isEmpty(codes)) {
            UserInfoNiuNiu.regionCodes = codes;
        }
        if (!TextUtils.isEmpty(roles)) {
            UserInfoNiuNiu.roles = roles;
        }
        // Push settings are restored from their own keys, separate from the user's regionCodes,
        // matching the keys the login methods write.
        if (!TextUtils.isEmpty(pushRegionCodes)) {
            UserInfoNiuNiu.pushRegionCodes = pushRegionCodes;
        }
        if (!TextUtils.isEmpty(pushTypeCodes)) {
            UserInfoNiuNiu.pushTypeCodes = pushTypeCodes;
        }
        if (!TextUtils.isEmpty(openPush)) {
            UserInfoNiuNiu.openPush = openPush;
        }
    }
}
