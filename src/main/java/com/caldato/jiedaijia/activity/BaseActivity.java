/*
 * A base activity for every page. It records each page with ActivityManager on create and removes
 * it on destroy. It registers with the default EventBus only when the class or one of its app
 * superclasses has an @Subscribe method. It also provides empty initView/initData/setListener
 * hooks, status-bar helpers and a lazily created RxPermissions.
 */
package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.caldato.jiedaijia.common.ActivityManager;
import com.caldato.jiedaijia.view.ViewColor;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 所有页面的基类: 登记到 ActivityManager, 有订阅方法的页面注册到 EventBus
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses and their listeners can reach the activity as a Context.
        mContext = this;
        ActivityManager.getAppManager().addActivity(this);
        // EventBus rejects registration of an object with no @Subscribe methods, so pages without
        // any are skipped. The isRegistered check prevents a second registration of the same
        // instance.
        if (hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Checked first, because a page that never registered must not be unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * These three hooks do nothing here. Subclasses override them and call them from their own
     * onCreate.
     */
    public void initView() {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /** 内容延伸到状态栏下, dark 为 true 时状态栏文字为深色 */
    public void fullScreenWithStateBar(boolean dark) {
        // Below Android M nothing changes, since light status-bar text and this flag combination
        // need API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** 全屏并把标题栏下移一个状态栏的高度 */
    public void initStateBarView(boolean dark, View toolBar) {
        fullScreenWithStateBar(dark);
        if (toolBar != null) {
            // The status-bar height is added to the existing top padding, so the bar clears the
            // status bar. Calling this twice on the same view adds the height twice.
            toolBar.setPadding(toolBar.getPaddingLeft(), toolBar.getPaddingTop() + ViewColor.getStatusBarHeight(this),
                    toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        }
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Created on first use and then reused for the life of the activity.
     */
    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    /**
     * Walks from the object's class up through its superclasses, checking declared methods. It
     * stops at the first class whose name starts with "android", so framework classes are never
     * scanned. For BigLoanApplyOneActivity it checks that class, PersonalInfoActivity and
     * BaseActivity, then stops at FragmentActivity.
     */
    public static boolean hasSubscriber(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
