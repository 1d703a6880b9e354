/*
 * Shows a paged list of information items in a RecyclerView inside a pull-to-refresh layout.
 * Pulling down reloads page 1, and pulling up asks for the next page. Both go through initData,
 * which sends the current page number and handles the reply in parseInterData. Page 1 builds a new
 * adapter, and later pages are appended to the existing one. The page counter and the adapter are
 * shared state between the two refresh callbacks and the parser.
 */
package com.caldato.jiedaijia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.InformationAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.InformationListBean;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.DividerItemDecoration;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFragment extends BaseFragment {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    /**
     * A single request object is reused for every page; each initData call replaces its listener.
     */
    private RequestInter inter;
    /**
     * 1-based page number. Refresh resets it to 1, load-more raises it, and parseInterData reads
     * it to decide between replacing and appending.
     */
    private int listCurrentPage = 1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Stays null until page 1 returns a non-empty list; load-more checks it before advancing the
     * page.
     */
    private InformationAdapter adapter;
    private AVLoadingIndicatorView av_loading;

    @Override
    public void bindMode() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.information_fragment, container, false);
        inter = new RequestInter(getActivity());
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);

        processTitle();
        initData();

        mTvMore.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // The divider thickness is 0.5dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(), 0.5f), getResources().getColor(R.color.application_theme_bg_gray)));

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes parseInterData build a new adapter, replacing the old list
                // instead of appending to it.
                listCurrentPage = 1;
                initData();
            }
        });
        //加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //第1页还没有显示时(失败或为空), 先加载第1页
                if (adapter != null) {
                    // Example: once page 1 is shown, a load-more asks for page 2; with no adapter
                    // yet, the counter stays at 1 and page 1 is requested again.
                    listCurrentPage++;
                }
                initData();
            }
        });

        return view;
    }

    private void initData() {

        Map<String ,String > paramsMap = new HashMap<>();
        // The page number is sent as a decimal string, for example "2".
        paramsMap.put("listCurrentPage", listCurrentPage + "");

        inter.getData("https://app.example/creditWell/info/getPageInfo", false, paramsMap);
        //设置回调监听
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseInterData(data);
                // Both finish calls are made because the same callback serves refresh and
                // load-more, and a call for the state that is not active just ends nothing.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 解析网络请求返回的数据
     */
    private void parseInterData(String data) {

        Gson gson = new Gson();
        InformationListBean informationListBean = gson.fromJson(data, InformationListBean.class);
        boolean success = informationListBean.isSuccess();
        String msg = informationListBean.getMsg();
        if (success) {
            InformationListBean.DataBean dataBean = informationListBean.getData();
            List<InformationListBean.DataBean.PageDateBean.ListBean> list = dataBean.getPageDate().getList();
            // A null or empty page changes nothing on screen, and listCurrentPage keeps whatever
            // value it was given.
            if (list != null && list.size() > 0) {
                if (listCurrentPage == 1) {
                    adapter = new InformationAdapter(R.layout.information_item_layout, list, getActivity());
                    recyclerView.setAdapter(adapter);
                } else {
                    // The new items are appended after the existing ones, and the whole list is
                    // redrawn.
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // On failure, the server's msg is shown as a short toast and the list stays as it was.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the back icon and sets a fixed title, since this screen is shown as a fragment with no
     * back step of its own.
     */
    private void processTitle() {
        mIvBack.setVisibility(View.GONE);
        mTvTitle.setText("资讯");
    }

}
