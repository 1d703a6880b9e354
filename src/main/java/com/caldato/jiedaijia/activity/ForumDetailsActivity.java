/*
 * Shows one circle. It stores the circle id from the intent in the shared UserInfo.circleId, puts
 * the circle name in the title bar and adds a CircleDetailFragment. Pull-to-refresh and load-more
 * on the refresh layout reach the fragment only as RefreshEvent posts on the default EventBus. The
 * title bar's more button opens posting in this circle, or the login screen when there is no
 * token.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.RefreshEvent;
import com.caldato.jiedaijia.fragment.CircleDetailFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子详情: 由圈子 id、name 打开, 标题为圈子名; 置顶帖和帖子列表在 CircleDetailFragment,
 * 本页的刷新布局下拉刷新、上拉加载时发 RefreshEvent 通知它; 标题栏的 "发帖" 在本圈子发帖
 */
public class ForumDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;//返回键
    private TextView mTvTitle;
    /**
     * Reused as the post button; initView sets its text and theme colour.
     */
    private TextView mTvMore;//发帖
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_details);

        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setText("发帖");
        mTvMore.setTextColor(getResources().getColor(R.color.color_app_theme));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        // This is set before the fragment is added below, since the fragment reads the shared
        // field when it loads.
        UserInfo.circleId = getIntent().getStringExtra("id");
        mTvTitle.setText(getIntent().getStringExtra("name"));
        // The fragment goes into the refresh layout's container, and onResume looks it up again by
        // that same id.
        getSupportFragmentManager().beginTransaction().add(R.id.refreshLayout, new CircleDetailFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台时重设: CircleDetailFragment 每次加载都读 UserInfo.circleId;
        // 若其间别的圈子页占用了它 (它的刷新、发帖、删帖也会让本页按那个圈子重载), 本页按自己的圈子从第 1 页重载
        String id = getIntent().getStringExtra("id");
        // TextUtils.equals treats two nulls as equal, so a missing id never triggers a reload.
        // Right after onCreate the ids already match, so nothing reloads on the first resume
        // either.
        if (!TextUtils.equals(UserInfo.circleId, id)) {
            UserInfo.circleId = id;
            RefreshEvent event = new RefreshEvent();
            event.setRefresh(true);
            ((CircleDetailFragment) getSupportFragmentManager().findFragmentById(R.id.refreshLayout)).refreshEvent(event);
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                RefreshEvent event = new RefreshEvent();
                event.setRefresh(true);
                EventBus.getDefault().post(event);
                // The spinner is closed as soon as the event is posted instead of waiting for the
                // fragment's data, so the indicator does not show whether the load finished.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                RefreshEvent event = new RefreshEvent();
                event.setLoadMore(true);
                EventBus.getDefault().post(event);
                // Same as refresh: the event asks the fragment for the next page, and the footer
                // closes immediately.
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_more:
                // 在本圈子发帖, 发完回到这里; 未登录先去登录
                if (TextUtils.isEmpty(UserInfo.token)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, PostNoteActivity.class);
                    intent.putExtra("groupId", getIntent().getStringExtra("id"));
                    intent.putExtra("groupName", getIntent().getStringExtra("name"));
                    intent.putExtra("from", "forum");
                    startActivity(intent);
                }
                break;
        }
    }
}
