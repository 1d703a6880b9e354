/*
 * Shows one loan product in a two-page pager: a description page and a circle page. Both pages
 * read the product id that the activity copies into the shared UserInfo.productId. At the same
 * time getProduct asks for the product's name and apply address, and the apply button does nothing
 * useful until that reply has set applyUrl. A NoCircleEvent reporting a closed circle drops the
 * second page and rebinds the pager.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ProductDescCirclePagerAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.NoCircleEvent;
import com.caldato.jiedaijia.fragment.LoanProductCircleFragment;
import com.caldato.jiedaijia.fragment.LoanProductDescFragment;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.LoanProductDetailBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贷款产品详情: 产品介绍、产品圈子两页 (产品没有圈子时只有介绍), 底部立即申请.
 * 由 productId 打开 (有时带 productName), 两页按 UserInfo.productId 请求数据
 */
public class LoanProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;//返回键
    private TextView mTvTitle;
    private ViewPager viewPager;
    /**
     * Page list passed to the pager adapter. Index 0 is the description page and index 1 the
     * circle page, which noCircle relies on when it removes index 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ProductDescCirclePagerAdapter pagerAdapter;
    private RequestInter inter = new RequestInter(this);
    private String productName;
    private String applyUrl;//申请地址, 产品详情返回后才有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_product_detail);

        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // This is set before the fragments are created, so both pages and getProduct see this
        // product's id.
        UserInfo.productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        // The title first shows the name passed in, which may be null. getProduct replaces it with
        // the server's name once it succeeds.
        mTvTitle.setText(productName);

        fragments.add(new LoanProductDescFragment());
        fragments.add(new LoanProductCircleFragment());
        pagerAdapter = new ProductDescCirclePagerAdapter(getSupportFragmentManager(), fragments, new String[]{"产品介绍", "产品圈子"});
        viewPager.setAdapter(pagerAdapter);

        getProduct();
    }

    /**
     * 产品名和申请地址
     */
    private void getProduct() {
        Map<String, String> map = new HashMap<>();
        map.put("id", UserInfo.productId);
        map.put("phone", UserInfo.phone);
        map.put("platform", UserInfo.platformAndPhoneModelAndChannel);
        map.put("version", UserInfo.platform);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                LoanProductDetailBean bean = new Gson().fromJson(json, LoanProductDetailBean.class);
                // Both fields change only when the reply succeeds and contains a product.
                // Otherwise the passed-in title stays and applyUrl remains unset.
                if (bean.isSuccess() && bean.getData().getProduct() != null) {
                    productName = bean.getData().getProduct().getName();
                    applyUrl = bean.getData().getProduct().getApplyUrl();
                    mTvTitle.setText(productName);
                }
            }

            @Override
            public void parseErrorData(String json) {

            }
        });
        inter.getData("https://loan.example/creditWell/product/getProduct", true, map);
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_apply:
                apply();
                break;
        }
    }

    /*立即申请: 未登录先登录*/
    private void apply() {
        if (TextUtils.isEmpty(UserInfo.token)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Until the product reply has arrived with an address, tapping apply does nothing.
        if (TextUtils.isEmpty(applyUrl)) {
            return;
        }
        Intent intent = new Intent(this, LoanWebActivity.class);
        intent.putExtra("applyUrl", applyUrl);
        intent.putExtra("productName", productName);
        startActivity(intent);
    }

    /**
     * 产品没有圈子: 去掉圈子页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noCircle(NoCircleEvent event) {
        // The size check makes a repeated event harmless: after the first removal only one page is
        // left, so a second event removes nothing.
        if (!event.isCircleOpen() && fragments.size() > 1) {
            fragments.remove(1);
            // Setting the same adapter again makes the ViewPager discard its current pages and ask
            // the adapter for them anew, so the circle page disappears.
            viewPager.setAdapter(pagerAdapter);
        }
    }
}
