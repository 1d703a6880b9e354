/*
 * Settings screen whose login button and reset-password row follow the login state. On start,
 * initData reads the "token" value saved under the "userInfo" preferences to choose between the
 * log-in and log-out labels. A click on the button instead tests the in-memory UserInfo.token,
 * which decides between a logout confirmation dialog and opening LoginActivity. Later state
 * changes arrive as EventBus events on the main thread, which relabel the button or close the
 * screen. A hidden network-test entry appears after repeated taps on the settings area.
 */
package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.SettingPwdEvent;
import com.caldato.jiedaijia.event.TokenEvent;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.view.CommonDialog;
import com.caldato.jiedaijia.view.SuperTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mIvBack;
    /**
     * tv_test opens TestNetActivity; it starts hidden and is only shown by the tap counter on
     * ll_setting.
     */
    private SuperTextView tv_about_we, tv_get_good, tv_test, tv_reset_password;
    private TextView mTvMore, mTvTitle;
    /**
     * Written by onSettingPwdEvent and only read there to pick the button label.
     */
    private String phoneNum;
    private LinearLayout ll_reset_password;
    private Button btn_login;
    /**
     * Counts taps on ll_setting while this screen instance lives; it is never reset, so the hidden
     * entry stays revealed once shown.
     */
    private int time = 0;
    private LinearLayout ll_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_about_we = (SuperTextView) findViewById(R.id.tv_about_we);
        tv_get_good = (SuperTextView) findViewById(R.id.tv_get_good);
        tv_reset_password = (SuperTextView) findViewById(R.id.tv_reset_password);
        ll_reset_password = (LinearLayout) findViewById(R.id.ll_reset_password);
        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        tv_test = (SuperTextView) findViewById(R.id.tv_test);
        btn_login = (Button) findViewById(R.id.btn_login);
        // Hidden at start so that only the tap sequence in onClick can expose the test screen.
        tv_test.setVisibility(View.GONE);
        processTitle();
    }

    private void processTitle(){
        mTvMore.setVisibility(View.GONE);  mTvTitle.setText("设置");
    }

    @Override
    public void initData() {
        // Reads the persisted token rather than UserInfo.token, so the label reflects what was
        // last committed to preferences; an absent key falls back to "" and is treated as logged
        // out.
        SharedPreferences sharedPreferences=this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        if(TextUtils.isEmpty(token)){
            ll_reset_password.setVisibility(View.GONE);
            btn_login.setText("立即登录");
        }else{
            btn_login.setText("退出登录");
            ll_reset_password.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        tv_about_we.setOnClickListener(this);
        tv_get_good.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);
        tv_test.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_about_we:
                startActivity(new Intent(this, AboutWeActivity.class));
                break;
            case R.id.tv_get_good:
                // A market: URI built from this app's own package name, opened with ACTION_VIEW to
                // reach the app's store listing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Starts the store screen as a new task instead of stacking it on this activity's
                // task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.btn_login:
                // Decides from the in-memory token, not from preferences; a non-empty token means
                // the user is logged in, so the button acts as logout.
                if(!TextUtils.isEmpty(UserInfo.token)){
                    CommonDialog commonDialog=new CommonDialog(this);
                    commonDialog.setCanceledOnTouchOutside(true);
                    commonDialog.setTittle("提示");
                    commonDialog.setContent("确定要退出登录吗？");
                    commonDialog.setOnOkListener(new CommonDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            // On confirmation, LoginUtils.outOfLogin runs with this activity as
                            // context, and then the settings screen closes.
                            LoginUtils.outOfLogin(SettingActivity.this);
                            SettingActivity.this.finish();
                        }
                    });
                    // Guards against showing a dialog on an activity that is already finishing,
                    // since its window may no longer be valid.
                    if(!isFinishing()){
                        commonDialog.show();
                    }
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.tv_reset_password:
                Intent intent=new Intent(this, SettingPassWordActivity.class);
                intent.putExtra("changePDW","changePDW");
                startActivity(intent);
                break;
            case R.id.tv_test:
                startActivity(new Intent(this,TestNetActivity.class));
                break;
            case R.id.ll_setting:
                time++;
                // The check is strictly greater than 10, so the entry appears on the 11th tap; for
                // example, taps 1 to 10 leave time at 10 and nothing changes.
                if (time > 10) {
                    tv_test.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * An empty phone number only switches the label to log in; a non-empty one also reveals the
     * reset-password row and switches the label to log out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (TextUtils.isEmpty(loginEvent.getPhoneNum())) {
            btn_login.setText("立即登录");
        } else {
            ll_reset_password.setVisibility(View.VISIBLE);
            btn_login.setText("退出登录");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingPwdEvent(SettingPwdEvent event){
        // Same labelling rule as onLoginEvent, but the phone number is also kept in phoneNum.
        phoneNum = event.getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            btn_login.setText("立即登录");
        } else {
            ll_reset_password.setVisibility(View.VISIBLE);
            btn_login.setText("退出登录");
        }
        // Whatever the phone number, the screen closes after relabelling, so the new label shows
        // only until finish takes effect.
        finish();
    }

    /**
     * Any TokenEvent closes this screen, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckToken(TokenEvent tokenEvent){
        finish();
    }



}
