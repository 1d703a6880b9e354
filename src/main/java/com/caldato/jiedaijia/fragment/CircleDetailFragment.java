/*
 * Shows a circle's feed for UserInfo.circleId: a pinned-post list above a paged list of posts.
 * bindMode fires two requests, pinned posts at page 1 and posts at listCurrentPage. The post
 * response decides which views are visible and either creates the post adapter on page 1 or
 * appends on later pages. Whichever response runs second attaches the pinned adapter, since the
 * pinned handler needs the post adapter and the post handler uses the stored topList. EventBus
 * events for refresh, load-more, new post and deleted post reset or advance the page and refetch.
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
import com.caldato.jiedaijia.adapter.CircleAdapterOld;
import com.caldato.jiedaijia.adapter.CircleTopAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.event.RefreshEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.CircleTopBean;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.DividerItemDecoration;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleDetailFragment extends BaseFragment {

    private RecyclerView topRecyclerView;
    private RecyclerView rv_circle;
    private SmartRefreshLayout refreshLayout;
    private CircleAdapterOld circleAdapter;
    private AVLoadingIndicatorView av_loading;
    private TextView tv_empty;
    /**
     * Last pinned list received; kept so parseNoteData can attach it on page 1 if the pinned
     * response arrived first.
     */
    private List<CircleTopBean.DataBean.PageDateBean.ListBean> topList;
    /**
     * 1-based page of the post list: page 1 replaces the list, higher pages append to it.
     */
    private int listCurrentPage = 1;
    /**
     * Created once per view; each fetch sets a new listener on the same request object.
     */
    private RequestInter interTop;
    private RequestInter interNote;
    private String productId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_detail, container, false);
        interTop = new RequestInter(getContext());
        interNote = new RequestInter(getContext());
        rv_circle = (RecyclerView) view.findViewById(R.id.rv_circle);
        topRecyclerView = (RecyclerView) view.findViewById(R.id.rv_circle_top);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        rv_circle.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Posts are separated using 10 dp converted to pixels in the theme gray; pinned rows get a
        // value of 1 in the divider gray.
        rv_circle.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getContext(), 10), getResources().getColor(R.color.application_theme_bg_gray)));

        topRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        topRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divider_gray)));


        rv_circle.setNestedScrollingEnabled(false);
        // Called after every view is found, because the response handlers touch them.
        bindMode();
        setListener();
        return view;
    }


    /**
     * Pinned posts are always requested at page "1"; only the post list follows listCurrentPage,
     * so after one load-more the posts ask for page 2 while pinned stays at 1.
     */
    @Override
    public void bindMode() {
        //置顶信息
        getCircleDataTop(UserInfo.circleId, "1");
        //发表信息
        getCircleNoteData(UserInfo.circleId, listCurrentPage + "");
    }


    /**
     * 获取置顶的信息
     */
    private void getCircleDataTop(String groupId, String currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("listCurrentPage", currentPage);
        interTop.getData("https://lending-app.example/creditWell/community/getPagePostTop", false, params);
        // The error handler is empty, so a failed pinned request changes nothing on screen.
        interTop.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseTopNoteDate(json);
            }

            @Override
            public void parseErrorData(String json) {

            }
        });

    }

    /**
     * Sets the pinned adapter only when the post adapter already exists and the list is non-empty;
     * otherwise parseNoteData attaches it on page 1.
     */
    private void parseTopNoteDate(String json) {
        Gson gson = new Gson();
        CircleTopBean circleTopBean = gson.fromJson(json, CircleTopBean.class);
        boolean success = circleTopBean.isSuccess();
        if (success) {
            topList = circleTopBean.getData().getPageDate().getList();
            if (circleAdapter != null && topList != null && topList.size() > 0) {
                topRecyclerView.setAdapter(new CircleTopAdapter(getContext(), topList));
            }
        }
    }

    /**
     * 获取帖子列表的信息
     */
    private void getCircleNoteData(String groupId, String currentPage) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("listCurrentPage", currentPage);
        interNote.getData("https://lending-app.example/creditWell/community/getPagePost", false, params);
        interNote.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseNoteData(json);
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String json) {
                av_loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Three outcomes: posts present (show the lists, then replace or append), no posts (toast on
     * later pages, empty view on page 1), or failure (toast with the server message).
     */
    private void parseNoteData(String json) {
        Gson gson = new Gson();
        CircleNoteBean circleNoteBean = gson.fromJson(json, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = circleNoteBean.getData().getPageDate().getList();
            if (list != null && list.size() > 0) {
                topRecyclerView.setVisibility(View.VISIBLE);
                rv_circle.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);

                // A new adapter drops whatever earlier pages had loaded; it also reattaches the
                // pinned list if one is stored.
                if (listCurrentPage == 1) {
                    circleAdapter = new CircleAdapterOld(R.layout.circle_note_adapter_item, list, getContext());
                    rv_circle.setAdapter(circleAdapter);
                    if (topList != null && topList.size() > 0) {
                        CircleTopAdapter circleTopAdapter = new CircleTopAdapter(getContext(), topList);
                        topRecyclerView.setAdapter(circleTopAdapter);

                    }
                } else {
                    // Later pages append to the existing adapter, which was created by an earlier
                    // page-1 response.
                    circleAdapter.addData(list);
                    circleAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty later page keeps the current lists visible; only an empty first page
                // switches to the empty view.
                if (listCurrentPage > 1) {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    topRecyclerView.setVisibility(View.GONE);
                    rv_circle.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void setListener() {

    }

    /**
     * refresh resets the page to 1 and loadMore adds one; with both flags set, bindMode runs
     * twice, first for page 1 and then for page 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent refreshEvent) {
        if (refreshEvent != null) {
            boolean refresh = refreshEvent.isRefresh();
            boolean loadMore = refreshEvent.isLoadMore();
            if (refresh) {
                listCurrentPage = 1;
                bindMode();
            }
            if (loadMore) {
                listCurrentPage += 1;
                bindMode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postNoteSuccessEvent(PostNoteSuccessEvent postNoteSuccessEvent) {
        // Reloads only the post list from page 1; pinned posts are not requested again.
        if (postNoteSuccessEvent != null) {
            listCurrentPage = 1;
            getCircleNoteData(UserInfo.circleId, listCurrentPage + "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNoteSuccessEvent(DeleteNoteEvent deleteNoteEvent) {
        // Same as after posting: the page resets to 1 and only the post list is refetched.
        if (deleteNoteEvent != null) {
            listCurrentPage = 1;
            getCircleNoteData(UserInfo.circleId, listCurrentPage + "");
        }
    }

}
