/*
 * Hosts the five bottom tabs. selectFragment does all switching in one transaction: it hides every
 * page created so far, creates and adds the chosen page on first use, shows it and checks its
 * radio button. The radio group's listener maps the checked button back to its index and calls
 * selectFragment. Other screens switch tabs through ChangePageEvent, which only checks a button
 * and lets that listener do the switch.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.ChangePageEvent;
import com.caldato.jiedaijia.fragment.CircleFragment;
import com.caldato.jiedaijia.fragment.HomeFragment;
import com.caldato.jiedaijia.fragment.LoanFragment;
import com.caldato.jiedaijia.fragment.InformationFragment;
import com.caldato.jiedaijia.fragment.MeFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 借贷家 首页: 首页、贷款、圈子、资讯、我的 五个标签
 */
public class MainActivity extends BaseActivity {

    private RadioGroup rg_main;
    /**
     * Same order as fragments and newFragment: index 0 is home and index 4 is me.
     */
    private RadioButton[] tabs;
    /**
     * 每个标签页第一次选中时创建并添加, 之后只隐藏或显示
     */
    private final Fragment[] fragments = new Fragment[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        tabs = new RadioButton[]{(RadioButton) findViewById(R.id.rb_main_home), (RadioButton) findViewById(R.id.rb_main_loan),
                (RadioButton) findViewById(R.id.rb_main_circle), (RadioButton) findViewById(R.id.rb_main_information),
                (RadioButton) findViewById(R.id.rb_main_me)};
        /**默认进入首页*/
        selectFragment(0);
    }

    @Override
    public void setListener() {
        // The listener is registered after initView's first selectFragment(0), so checking the
        // home button there does not call back into selectFragment.
        rg_main.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i].getId() == checkedId) {
                    selectFragment(i);
                }
            }
        });
    }

    /**
     * 第 index 个标签的页面; 没有这一页时返回 null, 只切换选中状态
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new LoanFragment();
            case 2:
                return new CircleFragment();
            case 3:
                return new InformationFragment();
            case 4:
                return new MeFragment();
            default:
                return null;
        }
    }

    private void selectFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                // Pages are hidden rather than removed, so each one keeps its views and state
                // between tab switches.
                ft.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            if (fragments[index] != null) {
                ft.add(R.id.fl_main, fragments[index]);
            }
        }
        if (fragments[index] != null) {
            ft.show(fragments[index]);
        }
        // Checking a button that is already checked does not fire the change listener, so calling
        // this from the listener does not loop.
        tabs[index].setChecked(true);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that this change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 其他页面要求切换标签: 0 首页, 1 贷款, 2 圈子
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePage(ChangePageEvent event) {
        // The page index must be between 0 and 4, or the array access throws.
        tabs[event.getPage()].setChecked(true);
    }
}
