/*
 * Shows one question-and-answer entry whose title and body come from the "questionTitle" and
 * "questionContent" intent extras, under a fixed header with the more button hidden; the back area
 * closes the screen.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.view.SuperTextView;

/**
 * 类描述：常见问题详情
 */
public class QuestionDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private LinearLayout mIvBack;
    private TextView mTvMore;
    private SuperTextView tv_question_title;
    private TextView tv_question_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_question_title = (SuperTextView) findViewById(R.id.tv_question_title);
        tv_question_content = (TextView) findViewById(R.id.tv_question_content);
        // Run after the header views are looked up, because it sets their visibility and text.
        processTitle();
    }

    private void processTitle() {
        mTvMore.setVisibility(View.GONE);
        mTvTitle.setText("问题详情");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String questionTitle = intent.getStringExtra("questionTitle");
        String questionContent = intent.getStringExtra("questionContent");
        if (!TextUtils.isEmpty(questionTitle)) {
            // When the title extra is missing or empty, the view keeps its layout text.
            tv_question_title.setLeftString(questionTitle);
        }
        if (!TextUtils.isEmpty(questionContent)) {
            // Turns literal backslash-r and backslash-n sequences into real line breaks. For
            // example, content holding the characters a, \, n, b is shown as "a" and "b" on two
            // lines.
            questionContent = questionContent.replace("\\r","\r").replace("\\n","\n");
            tv_question_content.setText(questionContent);
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, so every other id falls through to default.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
                default:
                    break;
        }
    }
}
