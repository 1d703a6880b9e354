/*
 * Shows an "About us" page with the app name from resources and the installed version name.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.utils.VersionUtils;

/*****************
 * @函数功能描述:关于我们, 显示应用名称与版本号
*****************/
public class AboutWeActivity extends BaseActivity {
    private TextView mTvTitle, mTvMore, tv_app_name, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The title bar's right-hand button has no use on this page.
        mTvMore.setVisibility(View.GONE);
        mTvTitle.setText("关于我们");
    }

    @Override
    public void initData() {
        tv_app_name.setText(getString(R.string.flavor_app_name));
        // The label is joined to VersionUtils.getVersionName, so the shown version follows the
        // installed package.
        tv_version.setText("版本号：" + VersionUtils.getVersionName(this));
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }
}
