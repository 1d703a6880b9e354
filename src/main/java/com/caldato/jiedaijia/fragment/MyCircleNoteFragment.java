/*
 * Loads a paged list of posts from the getPagePostMySelf endpoint into a RecyclerView, one page
 * per request. onCreateView binds the views and asks for page 1 through bindMode. Each load-more
 * pull at the bottom raises the shared page counter and asks for the next page. parseInterData
 * turns the JSON reply into beans: it builds a fresh adapter for page 1, appends to that adapter
 * on later pages, or shows the empty view when page 1 has no items. A DeleteNoteEvent handled on
 * the main thread sets the counter back to 1 and reloads from the first page.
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
import com.caldato.jiedaijia.adapter.MyNoteAdapter;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.MyNoteBean;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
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

public class MyCircleNoteFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based number of the page last asked for. Load-more raises it by one and a DeleteNoteEvent
     * sets it back to 1. parseInterData reads it to choose between building the list and appending
     * to it.
     */
    private int listCurrentPage = 1;
    private RequestInter interPostSelf;
    /**
     * Position taken from the last DeleteNoteEvent; here it is only logged.
     */
    private int position;
    private AVLoadingIndicatorView av_loading;
    private TextView no_note;
    /**
     * Null until a page-1 reply with items arrives. The later-page branch calls it directly, so it
     * depends on page 1 having filled it first.
     */
    private MyNoteAdapter myNoteAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_circle_note, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout= view.findViewById(R.id.refreshLayout);
        no_note = view.findViewById(R.id.no_note);
        av_loading = view.findViewById(R.id.av_loading);
        bindMode();

        // Pull-down refresh is off, so new data comes only from load-more at the bottom or from a
        // delete event.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is raised before the request, so the first pull asks for page 2.
                listCurrentPage++;
                getMyNoteData(listCurrentPage+"");
            }
        });
        return view;
    }

    @Override
    public void bindMode() {
        getMyNoteData(listCurrentPage+"");
    }

    /**
     * The String parameter hides the int field of the same name, and its text is the value sent as
     * listCurrentPage. A new RequestInter is made on every call.
     */
    private void getMyNoteData(String listCurrentPage) {
        interPostSelf = new RequestInter(getActivity());
        Map<String,String> params = new HashMap<>();
        params.put("listCurrentPage",listCurrentPage);
        interPostSelf.getData("https://app.example/creditWell/community/getPagePostMySelf",true,params);
        interPostSelf.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseStr) {
                //页面已关闭时不再显示
                if (getActivity() != null) {
                    parseInterData(responseStr);
                }
                // These run even when the activity is gone and the reply was not shown, so the
                // indicator and the load-more footer still stop.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String responseMsg) {
                // A failed request only ends the loading states; rows already shown stay as they
                // are.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void parseInterData(String responseStr) {
        Gson gson = new Gson();
        MyNoteBean myNoteBean = gson.fromJson(responseStr, MyNoteBean.class);
        // A reply whose success flag is false leaves the list and the empty view unchanged.
        if(myNoteBean.isSuccess()){
            List<MyNoteBean.DataBean.PageDateBean.ListBean> list = myNoteBean.getData().getPageDate().getList();
            if(list!=null && list.size()>0){

                // Page 1, including the reload after a delete event, replaces the adapter with one
                // that holds only this page, so rows appended earlier drop out of view.
                if(listCurrentPage==1){
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                            LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(),10), getResources().getColor(R.color.application_theme_bg_gray)));
                    myNoteAdapter = new MyNoteAdapter(R.layout.my_note_item, list, getActivity());

                    recyclerView.setAdapter(myNoteAdapter);
                }else{
                    myNoteAdapter.addData(list);
                    myNoteAdapter.notifyDataSetChanged();
                }
            }else{
                // An empty page after the first only shows the no-more-data toast. For example,
                // with the counter at 3 and no items, the toast appears and the earlier rows stay.
                // An empty first page swaps the list for the no_note view.
                if(listCurrentPage>1){
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadmore();
                }else{
                    recyclerView.setVisibility(View.GONE);
                    no_note.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Called on the main thread for each DeleteNoteEvent. Instead of removing one row, it reloads
     * from page 1, which rebuilds the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(DeleteNoteEvent deleteNoteEvent){
        if(deleteNoteEvent!=null){
            position = deleteNoteEvent.getPosition();
            KLog.e("position-----1-----"+position);
            listCurrentPage = 1;
            getMyNoteData(listCurrentPage+"");
        }
    }

}
