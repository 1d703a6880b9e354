/*
 * Confirmation screen shown after a password is saved, titled by the entry flag passed from
 * SettingPassWordActivity. Both the back control and the continue button run goHome. goHome closes
 * this screen and any open RegisterActivity and LoginActivity through ActivityManager, then posts
 * a SettingPwdEvent carrying UserInfo.phone. SettingActivity and SettingPassWordActivity close
 * themselves when that event arrives.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.ActivityManager;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.SettingPwdEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingPwdSuccessActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;
    private TextView mTvMore, mTvTitle;
    private Button btn_going;
    /**
     * Copied from the launching intent; productDetail also travels on in the posted event.
     */
    private String productDetail,forgetPwd,changePDW;
    private TextView tv_setting_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting_pwd_success);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_setting_info = (TextView) findViewById(R.id.tv_setting_info);
        btn_going = (Button) findViewById(R.id.btn_going);
        mTvMore.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        productDetail=intent.getStringExtra("productDetail");
        forgetPwd=intent.getStringExtra("forgetPwd");
        changePDW=intent.getStringExtra("changePDW");
        // productDetail is checked first and gives the registration wording; a forgetPwd-only
        // entry gets no branch of its own and falls to the generic set-password text.
        if(!TextUtils.isEmpty(productDetail)){
            mTvTitle.setText("注册成功");
            tv_setting_info.setText("恭喜您，注册成功");
        }else if(!TextUtils.isEmpty(changePDW)){
            mTvTitle.setText("修改密码成功");
            tv_setting_info.setText("恭喜您，修改密码成功");
        } else {
            mTvTitle.setText("设置密码成功");
            tv_setting_info.setText("恭喜您，设置密码成功");
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        btn_going.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                goHome();
                break;
            case R.id.btn_going:
                goHome();
                break;
        }
    }

    private void goHome(){
        // Closes this screen and the registration and login screens by class through the app-wide
        // ActivityManager before the event goes out.
        ActivityManager.getAppManager().finishActivity(SettingPwdSuccessActivity.class);
        ActivityManager.getAppManager().finishActivity(RegisterActivity.class);
        ActivityManager.getAppManager().finishActivity(LoginActivity.class);
        SettingPwdEvent settingPwdEvent=new SettingPwdEvent();
        settingPwdEvent.setPhoneNum(UserInfo.phone);
        // productDetail is attached only when non-empty, so subscribers can tell a product-detail
        // entry from the others.
        if(!TextUtils.isEmpty(productDetail)) {
            settingPwdEvent.setProductDetail(productDetail);
        }
        // Subscribers that receive the event close themselves; SettingActivity relabels its login
        // button before closing.
        EventBus.getDefault().post(settingPwdEvent);
        finish();
    }
}
