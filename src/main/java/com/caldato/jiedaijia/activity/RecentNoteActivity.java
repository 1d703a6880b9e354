/*
 * Lists the newest community posts page by page, with pull-to-refresh and load-more, and places an
 * ad entry inside each page that is long enough. Two separate requests feed it: getRecentNote
 * fetches the page held in listCurrentPage, and getNoteListAdBanners stores the latest successful
 * ad response in noteListAdBean. parseNoteData puts whatever noteListAdBean holds when the posts
 * arrive into a blank list item at position 5. Creation and each load-more start both requests,
 * while refresh fetches posts only and reuses the stored ad.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.CircleNoteAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：今日新帖
 */
public class RecentNoteActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler;
    private TextView mTvTitle;
    private LinearLayout mIvBack;
    private TextView mTvMore;
    //获取网络数据
    private int listCurrentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private CircleNoteAdapter adapter;
    private RelativeLayout rl_loading;
    /**
     * Null until the first successful ad response, and left unchanged by failed or unsuccessful
     * ones.
     */
    private AdBannerBean noteListAdBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_note);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = findViewById(R.id.tv_more);
        recycler = findViewById(R.id.recycler);
        refreshLayout = findViewById(R.id.refreshLayout);
        rl_loading = findViewById(R.id.rl_loading);
        //设置RecyclerView布局管理器
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes parseNoteData replace the adapter, so a refresh discards the pages
                // appended earlier.
                listCurrentPage = 1;
                getRecentNote();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the post request, and a new ad request is started
                // alongside it.
                listCurrentPage += 1;
                getRecentNote();
                getNoteListAdBanners();
            }
        });
        mTvTitle.setText("今日新帖");
        mTvMore.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        getRecentNote();
        getNoteListAdBanners();
    }

    //圈子列表广告接口
    private void getNoteListAdBanners() {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("screen", "mobile");
        map.put("location", "postList");
        // Failures are only logged, so the list keeps using the previous ad, or none.
        requestInter.getData("https://lending.example/creditWell/product/getBannerForAd", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String jsonData) {
                KLog.e(jsonData);
                parseNoteListAdBannerData(jsonData);
            }

            @Override
            public void parseErrorData(String errorData) {
                KLog.e(errorData);
            }

            @Override
            public void startLoading() {
            }
        });
    }

    private void parseNoteListAdBannerData(String jsonData) {
        Gson gson = new Gson();
        AdBannerBean adBannerBean = gson.fromJson(jsonData, AdBannerBean.class);
        // An unsuccessful response keeps the earlier ad rather than clearing it.
        if (adBannerBean.isSuccess()) {
            noteListAdBean = adBannerBean;
        }
    }

    private void getRecentNote() {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        // Only the page number is sent, so the server decides how many posts make up a page.
        map.put("listCurrentPage",listCurrentPage+"");
        String url = "https://lending.example/creditWell/community/getPagePostAllNew";
        requestInter.getData(url, false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {

            @Override
            public void parseData(String jsonData) {
                KLog.e(jsonData);
                // The indicators are closed before parsing, so they stop even if parseNoteData
                // throws.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                rl_loading.setVisibility(View.GONE);
                parseNoteData(jsonData);
            }

            @Override
            public void parseErrorData(String errorData) {
                KLog.e(errorData);
                // A failed load-more gives its page back, so the next one asks for it again.
                if (listCurrentPage > 1) {
                    listCurrentPage -= 1;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void startLoading() {
            }
        });
    }

    private void parseNoteData(String jsonData) {
        Gson gson = new Gson();
        CircleNoteBean noteListBean = gson.fromJson(jsonData, CircleNoteBean.class);
        boolean success = noteListBean.isSuccess();
        String msg = noteListBean.getMsg();
        if (success) {
            List<CircleNoteBean.DataBean.PageDateBean.ListBean> listBeanList = noteListBean.getData().getPageDate().getList();
            // A page of more than five posts gets an ad item at index 5. For example, 10 posts
            // become 11 items with the ad sixth, while a page of 5 or fewer gets no ad.
            if (listBeanList != null && listBeanList.size() > 5) {
                CircleNoteBean.DataBean.PageDateBean.ListBean listBean = new CircleNoteBean.DataBean.PageDateBean.ListBean();
                listBean.setAdBannerBean(noteListAdBean);
                listBeanList.add(5,listBean);
            }
            // An empty first page shows no message and leaves the current adapter as it is.
            if (listBeanList == null || listBeanList.size() <= 0) {
                if (listCurrentPage > 1) {
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Page 1 builds a new adapter, and later pages append to the existing adapter.
                if (listCurrentPage == 1) {
                    adapter = new CircleNoteAdapter(R.layout.circle_note_one_layout, listBeanList, this);
                    recycler.setAdapter(adapter);
                } else {
                    adapter.addData(listBeanList);
                }
            }
        } else {
            // On failure the server's message is shown when present; otherwise the failure is
            // silent.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered for clicks, so default is never reached by other views.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:

                break;
        }
    }
}
