/*
 * Shows a paged list of comments from the getPageCommentMyself endpoint in a RecyclerView.
 * onCreateView binds the views and requests page 1 through bindMode. Pulling up at the bottom
 * raises the page counter and fetches the next page. Each JSON reply goes to parseInterData, which
 * creates the adapter on page 1, appends on later pages, and swaps in the no_discuss view when the
 * first page is empty. A DeleteDiscussEvent on the main thread sets the counter back to 1 and
 * fetches again, so the list is rebuilt from the start.
 */
package com.caldato.jiedaijia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.MyDiscussAdapter;
import com.caldato.jiedaijia.event.DeleteDiscussEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.MyDiscussBean;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.view.DividerItemDecoration;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyNoteDiscussFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RequestInter interSelf;
    /**
     * 1-based number of the page last requested. Load-more raises it by one, a DeleteDiscussEvent
     * resets it to 1, and parseInterData reads it to decide whether to build or append.
     */
    private int listCurrentPage = 1;
    private AVLoadingIndicatorView av_loading;
    /**
     * Null until a first-page reply with items arrives. Appending on later pages depends on it
     * having been created there.
     */
    private MyDiscussAdapter myDiscussAdapter;
    private TextView no_discuss;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_note_discuss, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout= view.findViewById(R.id.refreshLayout);
        no_discuss = view.findViewById(R.id.no_discuss);
        av_loading = view.findViewById(R.id.av_loading);
        bindMode();

        // Only load-more is enabled; there is no pull-down refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request, so the first load-more asks for page 2.
                listCurrentPage++;
                getMyDiscussData(listCurrentPage+"");
            }
        });

        return view;
    }

    @Override
    public void bindMode() {
        getMyDiscussData(listCurrentPage+"");
    }

    /**
     * The String parameter hides the int field and is what gets sent as listCurrentPage. Every
     * call builds a new RequestInter.
     */
    private void getMyDiscussData(String listCurrentPage) {
        interSelf = new RequestInter(getActivity());
        Map<String,String> params = new HashMap<>();
        params.put("listCurrentPage",listCurrentPage);
        interSelf.getData("https://app.example/creditWell/community/getPageCommentMyself",true,params);
        interSelf.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseStr) {
                //页面已关闭时不再显示
                if (getActivity() != null) {
                    parseInterData(responseStr);
                }
                // The indicator and the load-more footer are ended whether or not the reply was
                // shown because the activity was gone.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String responseMsg) {
                // On error only the loading states end; the list keeps its rows.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void parseInterData(String responseStr) {
        Gson gson = new Gson();
        MyDiscussBean myDiscussBean = gson.fromJson(responseStr, MyDiscussBean.class);
        // A reply with success false changes nothing on screen.
        if(myDiscussBean.isSuccess()){
            List<MyDiscussBean.DataBean.PageDateBean.ListBean> list = myDiscussBean.getData().getPageDate().getList();
            if(list!=null && list.size()>0){
                // Page 1, also after a delete event, gets a brand-new adapter with only this
                // page's items, replacing any rows appended before.
                if(listCurrentPage==1){
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                            LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(),10), getResources().getColor(R.color.application_theme_bg_gray)));
                    myDiscussAdapter = new MyDiscussAdapter(R.layout.my_discuss_item, list, getActivity());
                    recyclerView.setAdapter(myDiscussAdapter);
                }else{
                    // Later pages are added to the adapter created on page 1.
                    myDiscussAdapter.addData(list);
                    myDiscussAdapter.notifyDataSetChanged();
                }
            }else{
                // Past page 1, an empty reply just shows the no-more-data toast, for example when
                // the counter is at 4 and no items come back. An empty first page hides the list
                // and shows no_discuss.
                if(listCurrentPage>1){
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadmore();
                }else{
                    no_discuss.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE); }

            }
        }
    }

    /**
     * Runs on the main thread for each DeleteDiscussEvent. It refetches from page 1 instead of
     * removing a single row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDiscuss(DeleteDiscussEvent deleteDiscussEvent){
        if(deleteDiscussEvent!=null){
            listCurrentPage = 1;
            getMyDiscussData(listCurrentPage+"");
        }
    }




}
