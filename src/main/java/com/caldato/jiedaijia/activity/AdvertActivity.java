/*
 * Shows a launch advert image, then moves on to the home screen. The Handler runs toHome after
 * three seconds unless a tap on the image cancels it first. A tap opens home and then the advert's
 * web page. onDestroy removes the pending runnable, so leaving early never triggers a late launch.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.ParseActivity;

/**
 * 启动广告: 显示 advert 图片, 点击打开 clickUrl, 三秒后进入首页
 */
public class AdvertActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_advert;
    private String clickUrl;
    private final Handler handler = new Handler();
    /**
     * Kept in a field so the same instance can be removed from the handler later.
     */
    private final Runnable toHome = new Runnable() {
        @Override
        public void run() {
            ParseActivity.toHomeActivity(AdvertActivity.this, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_advert);
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        clickUrl = intent.getStringExtra("clickUrl");
        Glide.with(this).load(intent.getStringExtra("advert")).into(iv_advert);
        // Three seconds, in milliseconds.
        handler.postDelayed(toHome, 3000);
    }

    @Override
    public void setListener() {
        iv_advert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a click URL a tap does nothing, and the timer still leads to home.
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        // Cancelling first keeps the timer from opening the home screen a second time after this
        // manual launch.
        handler.removeCallbacks(toHome);
        ParseActivity.toHomeActivity(this, true);
        Intent intent = new Intent(this, BannerWebActivity.class);
        intent.putExtra("url", clickUrl);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // This stops toHome from firing after the activity is gone, for example when the user
        // backs out within three seconds.
        handler.removeCallbacks(toHome);
        super.onDestroy();
    }
}
