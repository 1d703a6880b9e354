/*
 * Lists every circle grouped by category. One request to getGroupPropertyList fills an outer list
 * with one row per category, and each row holds its own nested list of that category's circles.
 * initView and initData go through title() and newAdapter(), so a subclass can reuse the same
 * request and screen with a different heading and row adapter. onCreate runs initView before
 * initData because the reply handler sets the adapter on the recycler found there.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ForumListAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ForumBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.List;

/**
 * 全部圈子: 按分类列出所有圈子 (community/getGroupPropertyList), 点一个圈子进入圈子详情
 */
public class ForumAllActivity extends BaseActivity {

    /**
     * Outer list; it has no adapter until a successful reply arrives.
     */
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_all);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
        ((TextView) findViewById(R.id.tv_title)).setText(title());
    }

    /**
     * Heading for the title bar; subclasses override it.
     */
    protected String title() {
        return "全部圈子";
    }

    /** 每个分类一行: 分类名, 其下是该类的圈子列表 */
    protected RecyclerView.Adapter newAdapter(List<ForumBean.DataBean.GroupPropertyListBean> properties) {
        // Each bind sets the category name and builds a new layout manager and ForumListAdapter
        // for the nested list. A recycled row therefore shows the circles of the category now
        // bound to it, not those of the previous one.
        return new BaseQuickAdapter<ForumBean.DataBean.GroupPropertyListBean, BaseViewHolder>(R.layout.forum_all_item, properties) {
            @Override
            protected void convert(BaseViewHolder helper, ForumBean.DataBean.GroupPropertyListBean item) {
                helper.setText(R.id.tv_forum_type, item.getName());
                RecyclerView groups = helper.getView(R.id.item_recycler);
                groups.setLayoutManager(new MyLinearLayoutManager(ForumAllActivity.this));
                groups.setAdapter(new ForumListAdapter(R.layout.comprehensive_group_item_layout, item.getGroupList(), ForumAllActivity.this));
            }
        };
    }

    @Override
    public void initData() {
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/community/getGroupPropertyList", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                ForumBean forumBean = new Gson().fromJson(json, ForumBean.class);
                // On failure the list stays empty and only the server message is toasted; a
                // transport error is only logged below.
                if (forumBean.isSuccess()) {
                    recycler.setAdapter(newAdapter(forumBean.getData().getGroupPropertyList()));
                } else {
                    Toast.makeText(ForumAllActivity.this, forumBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String json) {
                KLog.e(json);
            }
        });
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
