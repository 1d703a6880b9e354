/*
 * Filter screen with two single-choice grids: amounts from a fixed list, and loan types read from
 * the saveType preference. The incoming seletMap decides which cell starts checked in each grid.
 * Confirm builds a new map with one selected entry under "0" and one under "1", posts it as a
 * SelectEvent and closes the screen. Reset only moves both grids back to their first cell, and
 * nothing is posted until confirm.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.SelectEvent;
import com.caldato.jiedaijia.javabean.TypeInter;
import com.caldato.jiedaijia.javabean.TypeItemBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 贷款筛选: 金额 ("0") 和类型 ("1") 各选一项, 打开时选中 "seletMap" 中的项, 确定后以 SelectEvent 通知贷款页
 */
public class LoanTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private GridView gv_money;
    private GridView gv_type;
    /** 与贷款页 getPageDate 中比较的金额文字一致 */
    private List<String> moneys = Arrays.asList("金额不限", "2000元以下", "2000-10000元", "10000-20000元", "20000-50000元", "50000元以上");
    private List<String> types = new ArrayList<>();
    /**
     * Key "0" holds the amount and key "1" the type; the map is null when the caller gave no
     * extra.
     */
    private Map<String, HashSet<TypeInter>> seletMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_type_select);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        gv_money = (GridView) findViewById(R.id.gv_money);
        gv_type = (GridView) findViewById(R.id.gv_type);
        mTvTitle.setText("筛选");
        mTvMore.setText("重置");
    }

    @Override
    public void initData() {
        seletMap = (Map<String, HashSet<TypeInter>>) getIntent().getSerializableExtra("seletMap");
        //贷款类型来自贷款页保存的 getProperty 结果,第一项为"类型不限"
        for (String name : getSharedPreferences("saveType", MODE_PRIVATE).getString("saveType", "").split(",")) {
            // An absent preference splits into one empty string, and repeated commas give empty
            // pieces; this check drops both.
            if (!TextUtils.isEmpty(name)) {
                types.add(name);
            }
        }
        gv_money.setAdapter(new ArrayAdapter<>(this, R.layout.loan_type_item, moneys));
        gv_type.setAdapter(new ArrayAdapter<>(this, R.layout.loan_type_item, types));
        check(gv_money, moneys, "0");
        check(gv_type, types, "1");
    }

    private void check(GridView grid, List<String> items, String key) {
        // Falls back to the first cell, the no-limit entry, when nothing in the map matches.
        int position = 0;
        if (seletMap != null && seletMap.get(key) != null) {
            for (TypeInter item : seletMap.get(key)) {
                // Entries whose text is not in this grid are ignored. If several selected entries
                // match, the last one the HashSet yields wins. For example, a selected
                // "2000-10000元" under "0" gives position 2 in moneys.
                if (item.isSelected() && items.contains(item.getContent())) {
                    position = items.indexOf(item.getContent());
                }
            }
        }
        grid.setItemChecked(position, true);
    }

    /**
     * Wraps one choice as a set holding a single selected TypeItemBean, the same shape the
     * incoming map uses. An itemType of 0 marks an amount and 1 marks a type.
     */
    private HashSet<TypeInter> selected(int itemType, String content) {
        TypeItemBean bean = new TypeItemBean();
        bean.setItemType(itemType);
        bean.setContent(content);
        bean.setSelected(true);
        HashSet<TypeInter> set = new HashSet<>();
        set.add(bean);
        return set;
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_more:
                gv_money.setItemChecked(0, true);
                gv_type.setItemChecked(0, true);
                break;
            case R.id.btn_confirm:
                Map<String, HashSet<TypeInter>> map = new HashMap<>();
                // The checked position indexes the same list the grid displays, so the text sent
                // is the text the user saw.
                map.put("0", selected(0, moneys.get(gv_money.getCheckedItemPosition())));
                map.put("1", selected(1, types.get(gv_type.getCheckedItemPosition())));
                SelectEvent event = new SelectEvent();
                event.setSeletMap(map);
                EventBus.getDefault().post(event);
                finish();
                break;
        }
    }
}
