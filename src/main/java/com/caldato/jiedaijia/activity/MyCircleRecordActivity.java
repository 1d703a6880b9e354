/*
 * Shows the user's circle records as fragment pages under one title bar. The public constructor
 * supplies two pages switched by a radio-group tab, while subclasses pass a single page and the
 * tab is hidden. Every page is added once at creation and switched only by hide and show, so each
 * keeps its own state.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.fragment.MyCircleNoteFragment;
import com.caldato.jiedaijia.fragment.MyNoteDiscussFragment;

/**
 * 我的圈言: 我的帖子、我的评论两页; 只有一页时 (MyNoteActivity, MyDiscussActivity) 不显示标签
 */
public class MyCircleRecordActivity extends BaseActivity implements View.OnClickListener {

    private final String title;
    /**
     * Page 0 is shown first and pairs with rb_note; the tab handler only indexes 0 and 1, which
     * matches the two-page setup, the only one that shows the tab.
     */
    private final Fragment[] pages;
    private RadioGroup rg_tab;

    public MyCircleRecordActivity() {
        this("我的圈言", new MyCircleNoteFragment(), new MyNoteDiscussFragment());
    }

    protected MyCircleRecordActivity(String title, Fragment... pages) {
        this.title = title;
        this.pages = pages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle_record);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        // The tab appears only when there is something to switch, so single-page subclasses never
        // reach the two-page handler.
        rg_tab.setVisibility(pages.length > 1 ? View.VISIBLE : View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // All pages are added and hidden first; commitNow then applies the transaction at once, so
        // the first page is visible before setListener runs.
        for (Fragment page : pages) {
            ft.add(R.id.fl_content, page).hide(page);
        }
        ft.show(pages[0]).commitNow();
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_note selects page 1, and the other page of the pair
                // is hidden.
                int index = checkedId == R.id.rb_note ? 0 : 1;
                getSupportFragmentManager().beginTransaction().hide(pages[1 - index]).show(pages[index]).commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
