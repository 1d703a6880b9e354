/*
 * Hosts three bottom-tab fragments (home, circle, me) in one container and swaps them as the radio
 * group changes. Tabs are hidden rather than replaced, so each keeps its state. On creation it
 * also fires two requests: the settings reply sets UserInfo.toggle and the "toggle" preferences,
 * and the check reply sets UserInfo.checkState. The order in onCreate matters: views are bound
 * before initView touches the radio buttons, and the first tab is selected before the listener is
 * attached. Back on this screen sends the user to the launcher instead of closing the activity.
 */
package com.caldato.dajindai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldato.dajindai.fragment.CircleDJDFragment;
import com.caldato.dajindai.fragment.HomeDJDFragment;
import com.caldato.dajindai.fragment.MeDJDFragment;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BaseActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CheckStateBean;
import com.caldato.jiedaijia.javabean.SwitchBean;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.VersionUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 大金袋 首页
 */
public class MainDaJinDaiActivity extends BaseActivity {

    @BindView(R.id.rb_main_home)
    RadioButton rbMainHome;
    @BindView(R.id.rb_main_circle)
    RadioButton rbMainCircle;
    @BindView(R.id.rb_main_me)
    RadioButton rbMainMe;
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    private HomeDJDFragment homeFragment;
    private CircleDJDFragment circleFragment;
    private MeDJDFragment meFragment;
    /**
     * Request helper for the settings call; getCheckState uses a separate instance, so each
     * request keeps its own listener.
     */
    private RequestInter inter = new RequestInter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_da_jin_dai);
        // Must run after setContentView so the annotated views exist, and before initView, which
        // checks a radio button.
        ButterKnife.bind(this);
        fullScreenWithStateBar(false);
        initView();
        initData();
        // Attached last, so the setChecked done by initView's first selectFragment does not run
        // selectFragment again through this listener.
        setListener();
    }

    @Override
    public void initView() {
        // After a recreation the manager has restored the tabs; they are taken back by their tags
        // so that selectFragment hides them rather than adding new ones over them.
        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeDJDFragment) fm.findFragmentByTag("home");
        circleFragment = (CircleDJDFragment) fm.findFragmentByTag("circle");
        meFragment = (MeDJDFragment) fm.findFragmentByTag("me");
        /**默认进入首页*/
        selectFragment(0);
    }

    @Override
    public void initData() {
        String url = "https://loan-platform.example/creditWell/system/getAndroidCreditSetting";
        Map<String, String> params = new HashMap<>();
        params.put("name", "dajindai");
        // Distribution channel from the Umeng analytics config, sent along with the fixed app
        // name.
        params.put("storeName", AnalyticsConfig.getChannel(this));
        inter.getData(url, false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                // Only a successful reply is handled; the error and loading callbacks do nothing,
                // so UserInfo.toggle keeps its previous value.
                parseInterData(data);
            }

            @Override
            public void parseErrorData(String errorData) {

            }

            @Override
            public void startLoading() {

            }
        });
        // Independent second request whose reply only affects UserInfo.checkState.
        getCheckState();
    }

    /**
     * 请求检查状态
     */
    private void getCheckState() {
        String url = getResources().getString(R.string.check_url);
        RequestInter inter = new RequestInter(this);
        inter.getData(url, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                KLog.e(data);
                // An empty reply is ignored, leaving checkState unchanged.
                if (!TextUtils.isEmpty(data))
                    parseCheckData(data);
            }

            @Override
            public void parseErrorData(String errorData) {

            }

            @Override
            public void startLoading() {

            }
        });

    }

    /**
     * 服务端返回值与 "true,当前版本名" 相同时 checkState 为 true
     */
    private void parseCheckData(String data) {
        try {
            Gson gson = new Gson();
            CheckStateBean check = gson.fromJson(data, CheckStateBean.class);
            // If the reply is unsuccessful or parsing throws, checkState keeps its previous value.
            if (check.isSuccess()) {
                CheckStateBean.DataBean dataBean = check.getData();
                String keyValue = dataBean.getKeyValue();
                boolean checkVersion = true;
                // Example: versionName "1.2.0" gives description "true,1.2.0", and checkState
                // becomes true only if keyValue is exactly that string.
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                /**description是当前应用版本*/
                String description = checkVersion + "," + versionName;
                KLog.i("checkVersion:keyValue=>" + description);
                KLog.i("checkVersion:=>" + description);
                // A null keyValue simply gives false, because equals is called on the non-null
                // description.
                boolean equals = description.equals(keyValue);
                KLog.i("checkVersion:=>" + equals);
                UserInfo.checkState = equals;
            }
        } catch (Exception e) {
        }
    }

    private void parseInterData(String data) {
        try {
            Gson gson = new Gson();
            SwitchBean bean = gson.fromJson(data, SwitchBean.class);
            // An unsuccessful reply forces the in-memory toggle to "close", while a parse
            // exception leaves it unchanged.
            if (bean.isSuccess()) {
                SwitchBean.SwitchDataBean switchData = bean.getData();
                SwitchBean.SwitchDataBean.DataBean dataBean = switchData.getData();
                /**打开和关闭*/
                String content = dataBean.getContent();
                String version = dataBean.getVersion();
                // Logout happens only when both the server content and a previously known toggle
                // exist and differ, so the first value ever received never triggers it.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(UserInfo.toggle)) {
                    /**开关状态变化时退出登录*/
                    if (!content.equals(UserInfo.toggle)) {
                        Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
                        LoginUtils.outOfLogin(this);
                        /**清空保存的开关*/
                        SharedPreferences share = getSharedPreferences("toggle", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = share.edit();
                        // Wipes the stored switch before the branch below writes the new value
                        // with its own editor.
                        edit.putString("toggle", "");
                        edit.clear();
                        edit.commit();
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    SharedPreferences share = getSharedPreferences("toggle", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    // The test is contains, not equals, so any content with "open" in it counts as
                    // open.
                    if (content.contains("open")) {
                        /**当前应用的版本号对比*/
                        String currPkgVersion = VersionUtils.getVersionCode(this);
                        if (!TextUtils.isEmpty(version)) {
                            if (version.equals(currPkgVersion)) {
                                UserInfo.toggle = "open";
                                edit.putString("toggle", "open");
                                edit.commit();
                            } else {
                                UserInfo.toggle = "close";
                                edit.putString("toggle", "close");
                                edit.commit();
                            }
                        }
                    } else {
                        UserInfo.toggle = "close";
                        edit.putString("toggle", "close");
                        edit.commit();
                    }
                } else {
                    // Empty content closes only the in-memory toggle and leaves the stored value
                    // untouched.
                    UserInfo.toggle = "close";
                }
            }else{
                UserInfo.toggle = "close";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // Maps each radio id to a tab index; an unknown id returns before any transaction is
        // started.
        rgMain.setOnCheckedChangeListener((group, checkedId) -> {
            int index = 0;
            switch (checkedId) {
                case R.id.rb_main_home:
                    index = 0;
                    break;
                case R.id.rb_main_circle:
                    index = 1;
                    break;
                case R.id.rb_main_me:
                    index = 2;
                    break;
                default:
                    return;
            }
            selectFragment(index);
        });
    }

    /**
     * Hides every tab created so far, then creates and adds the requested tab under its tag if
     * needed and shows it, all in one transaction. The tags must match those looked up in
     * initView. An index outside 0–2 still commits a transaction that hides everything.
     */
    private void selectFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragment(ft);
        if (index == 0) {
            if (homeFragment == null) {
                homeFragment = new HomeDJDFragment();
                // Added only once; later calls just show the existing instance.
                ft.add(R.id.fl_main, homeFragment, "home");
            }
            ft.show(homeFragment);
            // Keeps the radio group in step when a tab is chosen in code; after a click the button
            // is already checked, so nothing changes.
            rbMainHome.setChecked(true);
        } else if (index == 1) {
            if (circleFragment == null) {
                circleFragment = new CircleDJDFragment();
                ft.add(R.id.fl_main, circleFragment, "circle");
            }
            ft.show(circleFragment);
            rbMainCircle.setChecked(true);
        } else if (index == 2) {
            if (meFragment == null) {
                meFragment = new MeDJDFragment();
                ft.add(R.id.fl_main, meFragment, "me");
            }
            ft.show(meFragment);
            rbMainMe.setChecked(true);
        }
        // Allowing state loss lets the switch commit even after the state has been saved, though
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft) {
        if (homeFragment != null) {
            // The null checks skip tabs that have not been created yet.
            ft.hide(homeFragment);
        }
        if (circleFragment != null) {
            ft.hide(circleFragment);
        }
        if (meFragment != null) {
            ft.hide(meFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**第三方回调*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 主界面禁止返回
            Intent home = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is needed to start the home screen from here, and returning true consumes
            // Back so this activity is not finished.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
