/*
 * Runs the share screen, which fetches an invite link from the server when it opens and lets the
 * user share that link to WeChat chat, WeChat Moments, QQ or Qzone through the Umeng share SDK.
 * onCreate loads the app name, then calls initView, initData and setListener in that order.
 * initData's request hands the response to parseInterData, which stores the link in the shared
 * content field. Each share button in onClick checks that the target app is installed. It then
 * wraps content, the app name and the logo thumbnail into a UMWeb and sends it with shareListener
 * reporting the result. onDestroy releases the share API.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ShareBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.SuperTextView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class SharedActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private LinearLayout mIvBack;
    private TextView mTvMore;
    private SuperTextView tv_weixin;
    private SuperTextView tv_weixin_friend;
    private SuperTextView tv_qq;
    private SuperTextView tv_qq_zone;
    /**
     * Link used as the web page address of every share; it is written only by parseInterData after
     * a response whose success flag is true.
     */
    private String content;
    /**
     * Loaded from the flavor string resource in onCreate; it forms each share's title
     * ("<appName>App") and the start of its description.
     */
    private String appName;
    private UMImage imageurl;
    /**
     * Thumbnail attached to all four shares, built in initView from the bundled share logo
     * drawable.
     */
    private UMImage imagelocal;
    /**
     * Request helper bound to this activity; it is used once, by initData.
     */
    private RequestInter inter = new RequestInter(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);
        // Read before initView, initData and setListener, so it is already set by the time any
        // share button can be tapped.
        appName = getString(R.string.flavor_app_name);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_weixin = (SuperTextView) findViewById(R.id.tv_weixin);
        tv_weixin_friend = (SuperTextView) findViewById(R.id.tv_weixin_friend);
        tv_qq = (SuperTextView) findViewById(R.id.tv_qq);
        tv_qq_zone = (SuperTextView) findViewById(R.id.tv_qq_zone);


        mTvTitle.setText("分享");
        // The header's extra action is hidden because this screen has no use for it.
        mTvMore.setVisibility(View.GONE);

//        图片
        imageurl = new UMImage(SharedActivity.this, R.drawable.logo_share);
        imagelocal = new UMImage(SharedActivity.this, R.drawable.logo_share);
    }

    @Override
    public void initData() {
        String requestUrl = "https://api.example/creditWell/product/getInviteUrl";
        // No parameters are sent with this request.
        inter.getData(requestUrl, false, null);
        // The listener is attached right after the request is issued. Only parseData does
        // anything, so an error response leaves content unchanged.
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseInterData(result);
            }

            @Override
            public void parseErrorData(String result) {

            }

            @Override
            public void startLoading() {

            }
        });
    }


    /**
     * Parses the body with Gson into ShareBean. When the success flag is true, it takes the
     * content of the first inviteUrl entry as the share link, falling back to a fixed site address
     * if that content is null or empty. When the flag is false, content keeps whatever value it
     * had.
     */
    private void parseInterData(String result) {
        Gson gson = new Gson();
        ShareBean shareBean = gson.fromJson(result, ShareBean.class);
        boolean success = shareBean.isSuccess();
        if (success) {
            ShareBean.DataBean data = shareBean.getData();
            List<ShareBean.DataBean.InviteUrlBean> inviteUrl = data.getInviteUrl();
            String content = inviteUrl.get(0).getContent();
            if (!TextUtils.isEmpty(content)) {
                this.content = content;
            } else {
                this.content = "http://www.company.example/";
            }
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_weixin_friend.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qq_zone.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Every share case follows the same steps: check the install state, show a toast and
        // return early if missing, otherwise build a UMWeb around content and share it with
        // shareListener as callback.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_weixin:
                if (!UMShareAPI.get(this).isInstall(SharedActivity.this, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(SharedActivity.this, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
                    return;
                }
                UMWeb weixinWeb = new UMWeb(content);
                // With appName "X" the title becomes "XApp"; the description likewise starts with
                // the app name.
                weixinWeb.setTitle(appName + "App");//标题
                weixinWeb.setThumb(imagelocal);
                weixinWeb.setDescription(appName+"，优质贷款任你选");//描述
                new ShareAction(SharedActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(weixinWeb)
                        .setCallback(shareListener).share();
                break;

            case R.id.tv_weixin_friend:
                // Moments sharing is gated on the WeChat app being installed, because the
                // WEIXIN_CIRCLE platform below is reached through WeChat.
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(this, "您未安装微信，请安装！", Toast.LENGTH_SHORT).show();
                    return;
                }
                UMWeb circleWeb = new UMWeb(content);
                circleWeb.setTitle(appName + "App");//标题
                circleWeb.setThumb(imagelocal);
                circleWeb.setDescription(appName+"，优质贷款任你选");//描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(circleWeb)
                        .setCallback(shareListener).share();
                break;

            case R.id.tv_qq:
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    Toast.makeText(this, "您未安装手机QQ，请安装！", Toast.LENGTH_SHORT).show();
                    return;
                }
                UMWeb qqWeb = new UMWeb(content);
                qqWeb.setTitle(appName + "App");//标题
                qqWeb.setThumb(imagelocal);
                qqWeb.setDescription(appName+"，优质贷款任你选");//描述
                new ShareAction(SharedActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(qqWeb).setCallback(shareListener).share();
                break;

            case R.id.tv_qq_zone:
                // Qzone sharing is gated on the QQ app being installed, the same check the plain
                // QQ case uses.
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    Toast.makeText(this, "您未安装手机QQ，请安装！", Toast.LENGTH_SHORT).show();
                    return;
                }
                UMWeb qzoneWeb = new UMWeb(content);
                qzoneWeb.setTitle(appName+"App");//标题
                qzoneWeb.setThumb(imagelocal);
                qzoneWeb.setDescription(appName+"，优质贷款任你选");//描述
                new ShareAction(SharedActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(qzoneWeb)
                        .setCallback(shareListener).share();
                break;


        }

    }

    //    分享监听
    public UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SharedActivity.this, "成功了",Toast.LENGTH_LONG).show();
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Appends the Throwable's message to the failure text, so the toast shows the SDK's
            // reason.
            Toast.makeText(SharedActivity.this, "失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SharedActivity.this, "取消了",Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI instance that onClick obtains with this activity as context.
        UMShareAPI.get(this).release();
    }
}
