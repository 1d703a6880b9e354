/*
 * Keeps the signed-in user's profile in three places at once: the static fields of UserInfo, the
 * private "userInfo" preferences file, and the JPush alias and tags. Changes are announced over
 * the default EventBus. loginSuccess fills all three from a server response and posts a LoginEvent
 * with out=false. outOfLogin empties them, posts OutOfLoginEvent and then a LoginEvent with
 * out=true, and opens LoginActivity. initLocalUserData reads the preferences back into UserInfo,
 * so the preference keys used by the writers and by the reader must stay identical.
 */
package com.caldato.jiedaijia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.OutOfLoginEvent;
import com.caldato.jiedaijia.javabean.LoginBean;
import com.caldato.jiedaijia.jiguang.TagAliasOperatorHelper;
import com.caldato.jiedaijia.utils.klog.KLog;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoginUtils {

    /**
     * 登录成功后缓存用户数据
     */
    public static void loginSuccess(Context context , LoginBean.DataBean bean) {
        String token = bean.getToken();
        LoginBean.DataBean.UserBean userBean = bean.getUser();
        // Without a user object nothing is cached, no push alias is set and no event is posted, so
        // listeners keep their previous state; the token alone is not stored either.
        if (userBean == null) return;
        String userId = userBean.getId();
        String headImageUrl = userBean.getImgUrl();
        String nickName = userBean.getName();
        String userName = userBean.getPhone();
        String roles = userBean.getRoles();
        boolean sex = userBean.isSex();//true 男 false 女
        String speakable = userBean.getSpeakable();

        String currentCityCode = userBean.getCurrentCityCode();
        UserInfo.userId = userId;
        UserInfo.headImageUrl = headImageUrl;
        UserInfo.nickName = nickName;
        UserInfo.phone = userName;
        UserInfo.roles = roles ;
        // Sex is kept as its display text, the same form written to preferences below and copied
        // back unchanged by initLocalUserData.
        UserInfo.sex = sex ? "男":"女";
        UserInfo.speakable = speakable;
        UserInfo.token = token;
        // The push alias is the user id and the tag set holds only "user"; both calls pass
        // TagAliasOperatorHelper.sequence as the request number.
        JPushInterface.setAlias(context, TagAliasOperatorHelper.sequence, userId);
        Set<String> set = new HashSet<>();
        set.add("user");
        JPushInterface.setTags(context, TagAliasOperatorHelper.sequence, set);
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        editor.putString("userId", userId);
        editor.putString("headImageUrl", headImageUrl);
        editor.putString("nickName", nickName);
        editor.putString("userName", userName);
        editor.putString("roles", roles);
        editor.putString("speakable", speakable);
        // The city code goes only to preferences under "regionCode"; UserInfo.regionCode and
        // cityCode receive it only when initLocalUserData next runs.
        editor.putString("regionCode", currentCityCode);
        editor.putString("sex", sex ? "男":"女");
        // commit writes synchronously, so by the time the event below is posted the preferences
        // already hold the new values.
        editor.commit();

        //向activity通知登录成功
        LoginEvent loginEvent = new LoginEvent();
        // out=false marks a sign-in; the event carries the name, avatar url and phone so
        // subscribers can update their display from the event itself.
        loginEvent.setOut(false);
        loginEvent.setNickName(nickName);
        loginEvent.setImageUrl(headImageUrl);
        loginEvent.setPhoneNum(userName);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * 退出登录
     */
    public static void outOfLogin(Context context) {

        //清除 sp 保存的用户数据
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", "");
        editor.putString("userId", "");
        editor.putString("headImageUrl", "");
        editor.putString("nickName", "");
        editor.putString("userName", "");
        editor.putString("roles", "");
        editor.putString("speakable", "");
        editor.putString("regionCode", "");
        editor.putString("regionName", "");
        editor.putString("sex", "");
        // When the edit is committed, Android applies clear before the put calls, whatever order
        // they were made in, so the file ends up holding empty strings for these keys;
        // initLocalUserData treats empty the same as missing.
        editor.clear();
        editor.commit();

        // UserInfo is reset to empty strings rather than null; regionCode, cityCode, regionName
        // and city are not touched here and keep their values.
        UserInfo.userId = "";
        UserInfo.headImageUrl = "";
        UserInfo.nickName = "";
        UserInfo.phone = "";
        UserInfo.roles = "";
        UserInfo.sex = "";
        UserInfo.speakable = "";
        UserInfo.token = "";


        Set<String> set = new HashSet<>();
        set.add("consumeUser");
        // The alias is deleted, and the tag deletion names the set containing "consumeUser".
        JPushInterface.deleteAlias(context, TagAliasOperatorHelper.sequence);
        JPushInterface.deleteTags(context, TagAliasOperatorHelper.sequence, set);
        //通知界面刷新数据
        EventBus.getDefault().post(new OutOfLoginEvent());

        // This second event, with out=true and blank fields, lets the same subscribers that handle
        // sign-in clear their display.
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setOut(true);
        loginEvent.setNickName("");
        loginEvent.setImageUrl("");
        loginEvent.setPhoneNum("");
        EventBus.getDefault().post(loginEvent);

        //跳转到登录页面
        context.startActivity(new Intent(context , LoginActivity.class));
    }

    /**
     * 初始化本地缓存用的用户数据
     */
    public static void initLocalUserData(Context context) {
        // Keys that are absent read as empty strings, as do those blanked by outOfLogin.
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        String headImageUrl = sp.getString("headImageUrl", "");
        String nickName = sp.getString("nickName", "");
        String userName = sp.getString("userName", "");
        String roles = sp.getString("roles", "");
        String speakable = sp.getString("speakable", "");
        String regionCode = sp.getString("regionCode", "");
        String regionName = sp.getString("regionName", "");
        String sex = sp.getString("sex", "");

        KLog.e("userId---" + userId + "---nickName---" + nickName + "---userName--" + userName);
        KLog.e("regionName---" + regionName + "--regionCode---" + regionCode);
        // The alias and the "user" tag are registered from the stored id on every call, even when
        // that id is empty.
        JPushInterface.setAlias(context, TagAliasOperatorHelper.sequence, userId);
        Set<String> set = new HashSet<>();
        set.add("user");
        JPushInterface.setTags(context, TagAliasOperatorHelper.sequence, set);

        // Each field is copied only when non-empty, so on first run or after a sign-out UserInfo
        // keeps whatever values it already holds.
        if (!TextUtils.isEmpty(token)) UserInfo.token = token;
        if (!TextUtils.isEmpty(userId)) UserInfo.userId = userId;
        if (!TextUtils.isEmpty(headImageUrl)) UserInfo.headImageUrl = headImageUrl;
        if (!TextUtils.isEmpty(nickName)) UserInfo.nickName = nickName;
        if (!TextUtils.isEmpty(userName)) UserInfo.phone = userName;
        if (!TextUtils.isEmpty(roles)) UserInfo.roles = roles;
        if (!TextUtils.isEmpty(speakable)) UserInfo.speakable = speakable;
        // One stored region code feeds both regionCode and cityCode, and one region name feeds
        // both regionName and city, so each pair holds the same value after this runs.
        if (!TextUtils.isEmpty(regionCode)) {
            UserInfo.regionCode = regionCode;
            UserInfo.cityCode = regionCode;
        }
        if (!TextUtils.isEmpty(regionName)) {
            UserInfo.regionName = regionName;
            UserInfo.city = regionName;
        }
        if (!TextUtils.isEmpty(sex)) UserInfo.sex = sex;
    }
}
