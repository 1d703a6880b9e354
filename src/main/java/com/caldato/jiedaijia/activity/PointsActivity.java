/*
 * Shows the user's points above a degree table. The points come from the "point" intent extra and
 * are shown as they are. The degree table is fetched once from the service.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.PointAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.PointBean;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;

/**
 * 我的积分: 当前积分 (由我的页带来) 和等级表
 */
public class PointsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的积分");
        findViewById(R.id.tv_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_point)).setText(getIntent().getStringExtra("point"));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    public void initData() {
        RequestInter inter = new RequestInter(this);
        // One unpaged request with no parameters. A success reply sets a new PointAdapter over the
        // degree list; any other reply, or an error, leaves the list empty.
        inter.getData("https://api.example/creditWell/community/getUserDegreeList", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                PointBean pointBean = new Gson().fromJson(result, PointBean.class);
                if (pointBean.isSuccess()) {
                    recyclerView.setAdapter(new PointAdapter(R.layout.point_item,
                            pointBean.getData().getUserDegreeList(), PointsActivity.this));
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
        // Only the back view is wired to this listener.
        finish();
    }
}
