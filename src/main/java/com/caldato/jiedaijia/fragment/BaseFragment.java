/*
 * Base fragment that caches its host activity on attach and registers with the default EventBus
 * from onCreate to onDestroy. It registers only when BaseActivity reports subscriber methods. It
 * also forwards status bar setup to a BaseActivity host.
 */
package com.caldato.jiedaijia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.caldato.jiedaijia.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有碎片的基类: 有订阅方法的碎片注册到 EventBus
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when it registers an object with no subscriber methods or registers one
        // twice, so both conditions are checked first.
        if (BaseActivity.hasSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** 按当前登录与开关状态刷新界面 */
    public void bindMode() {
    }

    public void initStateBarView(boolean dark, View toolBar) {
        // The host type is checked before the cast, so in any other activity the call does
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).initStateBarView(dark, toolBar);
        }
    }
}
