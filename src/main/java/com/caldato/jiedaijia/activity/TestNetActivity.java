/*
 * Test screen that loads community posts for group "1000" page by page into a RecyclerView through
 * TestAdapter's load-more support. initAdapter wires the load-more listener, and testPreLoadMore
 * requests page listCurrentPage. The response goes to parseNoteData, which appends rows or ends
 * paging. listCurrentPage is shared state: it is incremented before each load-more request and
 * decremented on a request error. testDelete and LoadMore page through a local list of 50 strings
 * with a separate adapter and reuse the same counter.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.TestAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestNetActivity extends BaseActivity {
    private TextView tv_net;
    private TextView tv_content;
    private RecyclerView recycler;
    private List<String> datas;
    private BaseQuickAdapter adapter;
    /**
     * 1-based page number; network paging and LoadMore both advance it.
     */
    private int listCurrentPage = 1;
    private TextView mTvTitle;
    private LinearLayout mIvBack;
    private TextView mTvMore;

    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private TestAdapter testAdapter;
    private List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_net);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        tv_net = (TextView) findViewById(R.id.tv_net);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(mLinearLayoutManager);

        processTitle();
    }

    private void processTitle() {
        mTvMore.setVisibility(View.GONE);
        mTvTitle.setText("各种测试");
    }

    @Override
    public void initData() {
        initAdapter();
        // The adapter must exist before the first request, because parseNoteData calls into
        // testAdapter.
        testPreLoadMore();

    }

    private void initAdapter() {
        testAdapter = new TestAdapter(this);
        // Load-more is requested once the list nears its end; 5 is the preload distance given to
        // the adapter.
        testAdapter.setPreLoadNumber(5);
        testAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                KLog.e("1111111111111111111");
                // Incremented before the request, so the request carries the next page number;
                // parseErrorData undoes this on failure.
                listCurrentPage++;
                testPreLoadMore();
            }
        }, recycler);
        recycler.setAdapter(testAdapter);
    }

    private void testPreLoadMore() {

        // A new request helper and listener are created per page, so each response is handled by
        // the listener of the request that asked for it.
        RequestInter inter = new RequestInter(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "1000");
        // The page number is sent as a string parameter; for example, page 2 becomes "2".
        params.put("listCurrentPage", "" + listCurrentPage);
        inter.getData("https://api.example/creditWell/community/getPagePost", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                try {
                    // Parse exceptions are caught and printed here, so a bad response does not
                    // crash the screen.
                    parseNoteData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void parseErrorData(String result) {
                // The failed page is asked for again on the next load-more.
                if (listCurrentPage > 1) {
                    listCurrentPage--;
                }
                testAdapter.loadMoreFail();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Parses the body with Gson. On success, it appends a non-empty page and marks the load as
     * complete. An empty first page hides the list. An empty later page ends load-more and shows a
     * "no more data" toast. When the success flag is false, it shows msg as a toast, or does
     * nothing if msg is blank.
     */
    private void parseNoteData(String result) {
        Gson gson = new Gson();
        CircleNoteBean circleNoteBean = gson.fromJson(result, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            CircleNoteBean.DataBean data = circleNoteBean.getData();
            CircleNoteBean.DataBean.PageDateBean pageDate = data.getPageDate();
            List<CircleNoteBean.DataBean.PageDateBean.ListBean> listBeen = pageDate.getList();

            if (listBeen != null && listBeen.size() > 0) {
                recycler.setVisibility(View.VISIBLE);
                testAdapter.addData(listBeen);
                testAdapter.loadMoreComplete();
            } else {
                // Page 1 with no rows means there is nothing to show at all, so the list is hidden
                // instead of showing an end marker.
                if (listCurrentPage <= 1) {
                    recycler.setVisibility(View.GONE);
                } else {
                    // Marking the end stops the adapter from requesting further pages.
                    testAdapter.loadMoreEnd();
                    Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setListener() {
        tv_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
    }

    private void testDelete() {
        // Builds 50 entries, "测试0" through "测试49", and shows the first 15.
        datas = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            datas.add("测试" + i);
        }

        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.product_apply_record_item) {
            @Override
            protected void convert(final BaseViewHolder helper, final String item) {
                helper.setText(R.id.tv_product_name, item);

                helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Toast.makeText(TestNetActivity.this, "被长按删除了", Toast.LENGTH_SHORT).show();

                        // The position is read at tap time, so it matches the row's current place
                        // after earlier removals.
                        int adapterPosition = helper.getAdapterPosition();
                        remove(adapterPosition);
                    }
                });
            }
        };
        adapter.setPreLoadNumber(5);
        recycler.setAdapter(adapter);

        // With 50 entries, the first 15 are shown; a list of 15 or fewer is shown whole.
        if (datas != null && datas.size() > 15) {
            List<String> strings = datas.subList(0, 15);
            adapter.setNewData(strings);
        } else {
            adapter.setNewData(datas);
        }

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LoadMore();
            }
        });
    }

    /**
     * Shows the first listCurrentPage × 10 entries. For example, page 1 becomes 2, so 20 entries
     * are shown because 50 > 20. At page 5 the total is 50, and since 50 <= 50 the whole list is
     * shown.
     */
    private void LoadMore() {
        listCurrentPage++;
        int totalShowCount = listCurrentPage * 10;

        if (datas != null && datas.size() <= totalShowCount) {
            List<String> strings = datas.subList(0, datas.size());
            adapter.setNewData(strings);
        } else {
            List<String> strings = datas.subList(0, totalShowCount);
            adapter.setNewData(strings);
        }
    }



}
