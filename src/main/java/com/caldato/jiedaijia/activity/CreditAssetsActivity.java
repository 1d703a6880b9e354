/*
 * Asks the server for the current user and shows their credit limit, or a "no limit" message. The
 * reply is handled in parseData once the request returns. Failed replies and request errors leave
 * the text as the layout set it.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.UserInfoBean;
import com.google.gson.Gson;

/**
 * 征信评估: 用户的征信额度
 */
public class CreditAssetsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_credit_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_assets);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("征信评估");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        tv_credit_value = (TextView) findViewById(R.id.tv_credit_value);
    }

    @Override
    public void initData() {
        RequestInter inter = new RequestInter(this);
        // No parameters are sent, and the false flag is passed as given.
        inter.getData("https://api.example/creditWell/user/getUser", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                // When success is false, the text is left unchanged.
                if (userInfoBean.isSuccess()) {
                    String evaluationValue = userInfoBean.getData().getUser().getEvaluationValue();
                    // The value is shown only when it is non-empty and parses to a positive
                    // integer. For example, "1500" shows "征信额度1500", while "" or "0" shows
                    // "暂无征信额度". Text that is not an integer makes parseInt throw.
                    if (!TextUtils.isEmpty(evaluationValue) && Integer.parseInt(evaluationValue) > 0) {
                        tv_credit_value.setText("征信额度" + evaluationValue);
                    } else {
                        tv_credit_value.setText("暂无征信额度");
                    }
                }
            }

            // Request errors are ignored, so the page shows whatever text the layout has.
            @Override
            public void parseErrorData(String result) {

            }
        });
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
