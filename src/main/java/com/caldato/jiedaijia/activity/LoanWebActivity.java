/*
 * Reuses BannerWebActivity's screen, but its initData drops the chrome client, shows productName
 * as the title and loads applyUrl.
 */
package com.caldato.jiedaijia.activity;

/**
 * 贷款产品的申请网页, 地址由 applyUrl 传入, 标题为 productName
 */
public class LoanWebActivity extends BannerWebActivity {

    @Override
    public void initData() {
        web_view.setWebChromeClient(null);
        mTvTitle.setText(getIntent().getStringExtra("productName"));
        web_view.loadUrl(getIntent().getStringExtra("applyUrl"));
    }
}
