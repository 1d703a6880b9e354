/*
 * Shows another user's profile page, identified by the "userId" intent extra. One request fills
 * the header with name, avatar, degree badge and post and comment counts. A second, paged request
 * fills the list with either the user's posts or their comments, depending on which radio tab is
 * checked. initData starts both requests. Load-more raises listCurrentPage and fetches again, and
 * a tab change resets the page to 1 and refetches. Each list request remembers its tab and page,
 * so replies for a tab that is no longer shown are dropped. Page 1 builds a fresh adapter and
 * later pages append to it.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.OtherPersonalDiscussAdapter;
import com.caldato.jiedaijia.adapter.OtherPersonalNoteAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.OtherPersonalDiscussBean;
import com.caldato.jiedaijia.javabean.OtherPersonalNoteBean;
import com.caldato.jiedaijia.javabean.UserInfoDegreeBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他人主页: 头像、昵称、等级、发帖数和评论数, 下方 TA的帖子 / TA的评论 两个标签
 */
public class OtherPersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle, mTvMore, tv_nick_name, tv_note_count, tv_discuss_count, tv_empty;
    private LinearLayout mIvBack;
    private ImageView iv_user_logo, iv_degree;
    private RadioGroup rg_tab;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AVLoadingIndicatorView av_loading;
    /**
     * Read in initData and sent as a parameter with the header request and with every list
     * request.
     */
    private String userId;//被查看用户的id
    /**
     * Changed only by the tab listener; list replies compare against it to decide whether they
     * still belong to the visible tab.
     */
    private boolean isNote = true;//当前为帖子标签
    /**
     * 1-based page of the current tab's list. Load-more raises it before fetching and a tab switch
     * resets it to 1, so page 1 always means a new adapter.
     */
    private int listCurrentPage = 1;
    private OtherPersonalNoteAdapter noteAdapter;
    private OtherPersonalDiscussAdapter discussAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_personal_center);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        iv_degree = (ImageView) findViewById(R.id.iv_degree);
        tv_note_count = (TextView) findViewById(R.id.tv_note_count);
        tv_discuss_count = (TextView) findViewById(R.id.tv_discuss_count);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        mTvTitle.setText("个人主页");
        mTvMore.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so the list only grows by load-more and starts over at page 1
        // only through a tab change.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request so getListData sends the next page, e.g. page 2 after
                // the first load-more.
                listCurrentPage++;
                getListData();
            }
        });
    }

    @Override
    public void initData() {
        // Must be set before the two requests below, since both put it into their parameters.
        userId = getIntent().getStringExtra("userId");
        getUserData();
        getListData();
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_note selects the comments tab.
                isNote = checkedId == R.id.rb_note;
                listCurrentPage = 1;
                getListData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 他人的头像、昵称、等级、发帖数和评论数
     */
    private void getUserData() {
        // A reply that is not success leaves the header views untouched, and request errors are
        // only logged.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        requestInter.getData("https://api.example/creditWell/community/getPostCommentCountOther", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                UserInfoDegreeBean bean = new Gson().fromJson(data, UserInfoDegreeBean.class);
                if (bean.isSuccess()) {
                    UserInfoDegreeBean.DataBean dataBean = bean.getData();
                    UserInfoDegreeBean.DataBean.UserBean user = dataBean.getUser();
                    tv_nick_name.setText(user.getName());
                    tv_note_count.setText("帖子：" + dataBean.getPostCount());
                    tv_discuss_count.setText("评论：" + dataBean.getCommentCount());
                    // Relative image paths are appended to the service base. The isFinishing check
                    // skips Glide loads once the activity is closing, and an empty path leaves the
                    // avatar view as it was.
                    if (!TextUtils.isEmpty(user.getImgUrl()) && !isFinishing()) {
                        Glide.with(OtherPersonalCenterActivity.this).load("http://api.example/creditWell/" + user.getImgUrl())
                                .transform(new GlideRoundTransform(OtherPersonalCenterActivity.this, 5)).into(iv_user_logo);
                    }
                    String url = user.getUserDegree().getUrl();
                    // The degree badge is made visible only here, and only when a badge path is
                    // present.
                    if (!TextUtils.isEmpty(url) && !isFinishing()) {
                        iv_degree.setVisibility(View.VISIBLE);
                        Glide.with(OtherPersonalCenterActivity.this).load("http://api.example/creditWell/" + url).into(iv_degree);
                    }
                }
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    /**
     * 当前标签的列表: 他人的帖子或评论
     */
    private void getListData() {
        // Tab and page are captured when the request is made, so the reply is handled with the
        // values it asked for even if the user switches tabs in the meantime.
        final boolean note = isNote;
        final int page = listCurrentPage;
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("listCurrentPage", "" + page);
        requestInter.getData(note ? "https://api.example/creditWell/community/getPagePostOther"
                : "https://api.example/creditWell/community/getPageCommentOther", true, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                // The spinner and the load-more footer are cleared before the stale-tab check, so
                // a dropped reply still ends loading.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
                if (note != isNote) {//已切换标签
                    return;
                }
                if (note) {
                    parseNoteData(data, page);
                } else {
                    parseDiscussData(data, page);
                }
            }

            @Override
            public void parseErrorData(String error) {
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Page 1 sets a new adapter over the returned list and shows the posts empty label when that
     * list is null or empty. A later empty page only shows a toast, and a later non-empty page
     * appends to the adapter built at page 1. A reply that is not success changes nothing.
     */
    private void parseNoteData(String data, int page) {
        OtherPersonalNoteBean bean = new Gson().fromJson(data, OtherPersonalNoteBean.class);
        if (bean.isSuccess()) {
            List<OtherPersonalNoteBean.DataBean.PageDateBean.ListBean> list = bean.getData().getPageDate().getList();
            if (page == 1) {
                noteAdapter = new OtherPersonalNoteAdapter(R.layout.other_personal_note_item, list, this);
                recyclerView.setAdapter(noteAdapter);
                tv_empty.setText("TA还没有发过帖子");
                tv_empty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
            } else if (list == null || list.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                noteAdapter.addData(list);
            }
        }
    }

    /**
     * Follows the same rules as parseNoteData for the comments tab, with its own adapter and
     * empty-label text. Reaching page 1 here replaces whatever adapter the RecyclerView held.
     */
    private void parseDiscussData(String data, int page) {
        OtherPersonalDiscussBean bean = new Gson().fromJson(data, OtherPersonalDiscussBean.class);
        if (bean.isSuccess()) {
            List<OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean> list = bean.getData().getPageDate().getList();
            if (page == 1) {
                discussAdapter = new OtherPersonalDiscussAdapter(R.layout.other_personal_discuss_item, list, this);
                recyclerView.setAdapter(discussAdapter);
                tv_empty.setText("TA还没有发过评论");
                tv_empty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
            } else if (list == null || list.size() == 0) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                discussAdapter.addData(list);
            }
        }
    }
}
