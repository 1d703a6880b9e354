/*
 * Lists search results page by page in a pull-to-refresh list. getSearchData sends the term and
 * the current page. showPage then replaces the list for page 1 or appends to it for later pages.
 * Refresh resets listCurrentPage to 1, and load-more increments it before asking again.
 * finishLoading runs after every reply to stop both gestures and hide the spinner. The four
 * protected hooks title, url, rows and newAdapter hold everything that depends on the result type.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.CircleSearchMoreAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.SearchCircleResultBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多圈子: every group found for the "search" term, page by page. Rows open the group.
 */
public class CircleSearchMoreActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private View av_loading;
    /**
     * Read from the intent in initData, then sent with every page request and passed to the row
     * adapter.
     */
    protected String search;
    /**
     * 1-based page number. It decides whether a reply replaces or extends the list.
     */
    private int listCurrentPage = 1;
    /**
     * Created again for each page-1 reply. Later pages add to this same instance.
     */
    private BaseQuickAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recycler = findViewById(R.id.recycler);
        av_loading = findViewById(R.id.av_loading);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // Read before title() and the first request, both of which use it.
        search = getIntent().getStringExtra("search");
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        getSearchData();
    }

    protected String title() {
        // Wraps the term in Chinese quotes. For example, "贷款" gives "“贷款”的相关圈子".
        return "“" + search + "”的相关圈子";
    }

    protected String url() {
        return "https://api.example/creditWell/community/getPageGroupSearch";
    }

    /** The rows of one reply, or null when the reply is not a success. */
    protected List rows(String json) {
        SearchCircleResultBean bean = new Gson().fromJson(json, SearchCircleResultBean.class);
        // Returns null for a failed reply, which showPage treats as leaving the list untouched.
        return bean.isSuccess() ? bean.getData().getPageDate().getList() : null;
    }

    protected BaseQuickAdapter newAdapter(List rows) {
        return new CircleSearchMoreAdapter(R.layout.comprehensive_group_item_layout, rows, this, search);
    }

    private void getSearchData() {
        Map<String, String> map = new HashMap<>();
        map.put("search", search);
        map.put("listCurrentPage", listCurrentPage + "");
        // Each request asks for up to 10 rows.
        map.put("listEachPageSize", "10");
        RequestInter inter = new RequestInter(this);
        inter.getData(url(), true, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String result) {
                // Logs the raw reply before it is parsed.
                KLog.e(result);
                showPage(rows(result));
                // This runs whatever showPage did, so the refresh or load-more animation always
                // ends.
                finishLoading();
            }

            @Override
            public void parseErrorData(String result) {
                // On a failed request the list stays as it was; only the loading state is cleared.
                finishLoading();
            }
        });
    }

    /**
     * Both finish calls are made, because the request may have come from either a refresh or a
     * load-more.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        av_loading.setVisibility(View.GONE);
    }

    /** Page 1 replaces the list, a later page is appended; an empty page only tells the user. */
    @SuppressWarnings("unchecked")
    private void showPage(List rows) {
        // A failed reply changes nothing on screen.
        if (rows == null) {
            return;
        }
        if (rows.isEmpty()) {
            // The same empty reply gives different text by page. An empty page 3 shows "没有更多数据了",
            // while an empty page 1 shows "未搜索到相关内容" and keeps any earlier list.
            Toast.makeText(this, listCurrentPage > 1 ? "没有更多数据了" : "未搜索到相关内容", Toast.LENGTH_SHORT).show();
        } else if (listCurrentPage == 1) {
            // A new adapter drops every row from earlier pages, which is how refresh clears old
            // results.
            adapter = newAdapter(rows);
            recycler.setAdapter(adapter);
        } else {
            // Appends after the rows already shown. This relies on a page-1 reply having created
            // the adapter first.
            adapter.addData(rows);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the reply replaces the list.
                listCurrentPage = 1;
                getSearchData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Load-more moves to the next page first. For example, after page 2 it asks for
                // page 3.
                listCurrentPage += 1;
                getSearchData();
            }
        });
    }
}
