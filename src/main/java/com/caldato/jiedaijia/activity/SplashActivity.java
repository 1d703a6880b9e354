/*
 * Runs the launch screen, which asks the server for an advert configuration and routes the user
 * either to AdvertActivity or straight to the home screen. getAdvert starts the request, and
 * parseInterData interprets the first adsUrl entry. An empty body, an error response, a false
 * success flag, empty content or any exception during parsing all lead to
 * ParseActivity.toHomeActivity.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.ParseActivity;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdvertPage;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;

import java.util.List;

public class SplashActivity extends BaseActivity {

    private RequestInter inter = new RequestInter(this);
    private ImageView iv_splash;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        // The layout is set inside initView rather than in onCreate, so it must run before the
        // findViewById call below.
        setContentView(R.layout.activity_splash);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    public void initData() {
        getAdvert();
    }

    @Override
    public void setListener() {

    }

    public void getAdvert() {
        String requestUrl = "https://api.example/creditWell/product/getAdsUrl";
        // The listener is attached after the request is issued. Both an empty body and
        // parseErrorData fall through to the home screen, so the splash never waits on a failed
        // advert request.
        inter.getData(requestUrl, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                if (!TextUtils.isEmpty(result)){
                    parseInterData(result);
                }else {
                    ParseActivity.toHomeActivity(SplashActivity.this,true);
                }
            }

            @Override
            public void parseErrorData(String result) {
                ParseActivity.toHomeActivity(SplashActivity.this,true);
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Content is either "path" or "path,clickTarget". For example, "img.png,dest" starts
     * AdvertActivity with advert set to the base address plus "img.png" and clickUrl set to
     * "dest". ",dest" has an empty path and goes home.
     */
    private void parseInterData(String result) {
        try {
            Gson gson = new Gson();
            AdvertPage advertPage = gson.fromJson(result, AdvertPage.class);
            boolean success = advertPage.isSuccess();
            AdvertPage.DataBean data = advertPage.getData();
            if (success){
                List<AdvertPage.DataBean.AdsUrlBean> adsUrl = data.getAdsUrl();
                String content = adsUrl.get(0).getContent();
                if (!TextUtils.isEmpty(content)){
                    // For "img.png," String.split drops the trailing empty string. That leaves one
                    // element, so advertSplit[1] throws and the catch below sends the user home.
                    if (content.contains(",")){
                        String[] advertSplit = content.split(",");
                        if (!TextUtils.isEmpty(advertSplit[0])) {
                            String url = "http://api.example/creditWell/" + advertSplit[0];
                            Intent intent = new Intent(this, AdvertActivity.class);
                            intent.putExtra("advert", url);
                            if (!TextUtils.isEmpty(advertSplit[1])){
                                intent.putExtra("clickUrl", advertSplit[1]);
                            }
                            startActivity(intent);
                            // Finishing the splash after starting the next screen keeps Back from
                            // returning to it; every other branch goes home instead.
                            finish();
                        }else {
                            ParseActivity.toHomeActivity(this,true);
                        }
                    }else {
                        String url = "http://api.example/creditWell/"+content;
                        Intent intent = new Intent(this, AdvertActivity.class);
                        intent.putExtra("advert",url);
                        startActivity(intent);
                        finish();
                    }

                }else {
                    ParseActivity.toHomeActivity(this,true);
                }
            }else {
                ParseActivity.toHomeActivity(this,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ParseActivity.toHomeActivity(this,true);
        }
    }
}
