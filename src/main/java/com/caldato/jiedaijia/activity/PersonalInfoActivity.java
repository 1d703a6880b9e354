/*
 * Hosts three form fragments behind three radio tabs. Tab i shows fragment i and hides the others.
 * The fragments are told apart only by their index in the pages and tabs arrays. A SaveInfoEvent
 * from a saved page moves to the next tab, and the last save closes the activity.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.SaveInfoEvent;
import com.caldato.jiedaijia.fragment.AssetInfoFragment;
import com.caldato.jiedaijia.fragment.IdentityInfoFragment;
import com.caldato.jiedaijia.fragment.PersonalInfoFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息: 个人信息、身份信息、资产信息三页, 一页保存后翻到下一页, 最后一页保存后关闭
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 三页一起加入, 后两页才能收到前一页保存后带来的 infoId
     */
    private final Fragment[] pages = {new PersonalInfoFragment(), new IdentityInfoFragment(), new AssetInfoFragment()};
    /**
     * Kept in the same order as pages, so index i links radio button i to fragment i in both the
     * tab listener and saveInfo.
     */
    private RadioButton[] tabs;
    /**
     * Written into the title bar by initView.
     */
    protected String title = "个人信息";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        tabs = new RadioButton[]{(RadioButton) findViewById(R.id.rb_personal),
                (RadioButton) findViewById(R.id.rb_identity), (RadioButton) findViewById(R.id.rb_asset)};
        // Every page is added and hidden in one transaction, then the first is shown. commitNow
        // runs the transaction before initView returns, so all three fragments exist before any
        // tab change or save event.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            ft.add(R.id.fl_content, page).hide(page);
        }
        ft.show(pages[0]).commitNow();
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getId() == checkedId) {
                        ft.show(pages[i]);
                    } else {
                        ft.hide(pages[i]);
                    }
                }
                ft.commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is given this listener, so any click here finishes the activity.
        finish();
    }

    /**
     * 第 page 页已保存: 翻到下一页, 最后一页则关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveInfo(SaveInfoEvent event) {
        // The event's page string is read as the index of the next tab. For example, "1" checks
        // the identity tab, whose checked change runs the tab listener and shows pages[1], while
        // "3" or more finishes the activity. A non-numeric page throws NumberFormatException.
        int page = Integer.parseInt(event.getPage());
        if (page < tabs.length) {
            tabs[page].setChecked(true);
        } else {
            finish();
        }
    }
}
