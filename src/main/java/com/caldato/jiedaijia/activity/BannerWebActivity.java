/*
 * Loads the page whose address comes in the "url" extra and shows the page's own title in the
 * title bar.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

/**
 * 广告、横幅的网页, 地址由 url 传入
 */
public class BannerWebActivity extends BaseActivity {

    protected TextView mTvTitle;
    protected WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_banner_web);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        web_view = (WebView) findViewById(R.id.web_view);
        // JavaScript is on, so script-driven pages can run.
        web_view.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this view instead of being
        // handed to another app.
        web_view.setWebViewClient(new WebViewClient());
        // The title bar follows whatever title the page reports, and it changes again as the user
        // navigates.
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void initData() {
        // The page address comes only from the intent, so the starter must put it under "url".
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
