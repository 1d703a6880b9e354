/*
 * Shows a fixed list of questions from the question_titles string array, with no network request.
 * Tapping a row opens QuestionDetailsActivity with that title and the matching entry of
 * question_contents.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

/**
 * 常见问题: 问题列表, 点击打开问题详情
 */
public class FrequentlyQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequently_question);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("常见问题");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        lv_question = (ListView) findViewById(R.id.lv_question);
        lv_question.setAdapter(new ArrayAdapter<>(this, R.layout.question_item, getResources().getStringArray(R.array.question_titles)));
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        lv_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FrequentlyQuestionActivity.this, QuestionDetailsActivity.class);
                // Both arrays are indexed by the same list position, so question_contents must
                // keep the order of question_titles and have at least as many entries. For
                // example, tapping row 3 sends titles[3] and contents[3].
                intent.putExtra("questionTitle", getResources().getStringArray(R.array.question_titles)[position]);
                intent.putExtra("questionContent", getResources().getStringArray(R.array.question_contents)[position]);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click that arrives here
        // closes the screen.
        finish();
    }
}
