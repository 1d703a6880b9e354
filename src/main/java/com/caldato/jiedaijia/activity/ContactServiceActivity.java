/*
 * Shows the contact page with a back button. It also offers a static check for whether WeChat is
 * installed.
 */
package com.caldato.jiedaijia.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

/**
 * 联系客服: 客服电话、微信公众号和服务时间
 */
public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("联系客服");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click here closes the page.
        finish();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and returns true as soon as one has WeChat's package name.
        // It returns false if none matches.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
