/*
 * Collects feedback text and posts it to the saveFeedBack endpoint as a single "content"
 * parameter. The submit click trims and checks the text, and only non-empty text reaches
 * sendFeedBack. The RequestInter listener in sendFeedBack shows the server message and closes the
 * screen when the reply reports success.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: 提交一段文字, 成功后关闭
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The only input field; it is read on submit and is never cleared here.
     */
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_submit:
                // Trimming first means input made only of spaces or line breaks counts as empty,
                // so it is rejected with a toast instead of being sent.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(this, "反馈内容不能为空");
                } else {
                    sendFeedBack(content);
                }
                break;
        }
    }

    private void sendFeedBack(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/system/saveFeedBack", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                // The reply is parsed with DeleteBean, and this screen uses only its message and
                // success flag.
                DeleteBean bean = new Gson().fromJson(result, DeleteBean.class);
                // The server message is shown whether or not the save succeeded, so a failure
                // reason reaches the user too. On failure the screen stays open with the text
                // still in the field.
                ToastUtils.showToast(FeedBackActivity.this, bean.getMsg());
                if (bean.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void parseErrorData(String result) {

            }
        });
    }
}
