/*
 * Asks the server for the status of the user's large-loan application. It shows the status name
 * and lists the assigned credit managers. Both come from one reply, and each successful reply sets
 * a new adapter on the list. If the reply fails, the page stays as the layout set it.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.DaJinDaiApplyAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.DaJinDaiApplyBean;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;

/**
 * 进度查询: 大额贷款申请的状态和对接的信贷经理
 */
public class DaJinDaiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_status;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_jin_dai);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("进度查询");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        tv_status = (TextView) findViewById(R.id.tv_status);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is set here, before any reply can attach an adapter.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    public void initData() {
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/user/getLargeCreditStatus", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                DaJinDaiApplyBean bean = new Gson().fromJson(result, DaJinDaiApplyBean.class);
                // If success is false, neither the status nor the list is touched.
                if (bean.isSuccess()) {
                    DaJinDaiApplyBean.DataBean.LargeCreditStatusReturnBean status = bean.getData().getLargeCreditStatusReturn();
                    // The status text and the manager list come from the same status object.
                    tv_status.setText(status.getStatusName());
                    // Each reply gets a new adapter, so the list always matches the latest reply.
                    recyclerView.setAdapter(new DaJinDaiApplyAdapter(R.layout.dajindai_apply_item,
                            status.getCreditManager(), DaJinDaiActivity.this));
                }
            }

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
