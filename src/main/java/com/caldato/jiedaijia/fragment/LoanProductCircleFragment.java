/*
 * Shows a product's community group: the group's pinned posts in a list header, then a paged list
 * of posts with an ad row mixed in. bindMode looks up the group for UserInfo.productId and stores
 * its id. It then requests the first page of pinned posts, and whatever that returns, it goes on
 * to request the current post page. Page 1 builds a new adapter and header, while later pages from
 * load-more are appended. EventBus handlers reset the list to page 1 after a post or delete, or
 * patch like and comment counts in place; getPostRefresh re-reads one post's counts from the
 * server.
 */
package com.caldato.jiedaijia.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.CircleNoteAdapter;
import com.caldato.jiedaijia.adapter.CircleTopAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.CommonEvent;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.event.NoCircleEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleNameBean;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.CircleTopBean;
import com.caldato.jiedaijia.javabean.NoteItemBean;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoanProductCircleFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout ll_no_circle;
    private RecyclerView topRecyclerView;
    private CircleNoteAdapter circleAdapter;
    private int refreshPosition;
    private CircleTopAdapter circleTopAdapter;
    /**
     * One-based page of the post list; page 1 rebuilds the adapter and header, any other page is
     * appended to the existing adapter.
     */
    private int circleNoteCurrentPage = 1;
    /**
     * Set by parseCircleData from the group lookup; every pinned and post-list request here sends
     * it as groupId.
     */
    private String circleId;
    /**
     * Last ad banner response that reported success; it stays null until one arrives, and a failed
     * request keeps the previous one.
     */
    private AdBannerBean noteListAdBean;
    // 置顶帖子列表
    private List<CircleTopBean.DataBean.PageDateBean.ListBean> topList;
    /**
     * Post in the adapter chosen by getPostRefresh; parseNoteItem writes the refreshed counts into
     * it.
     */
    private CircleNoteBean.DataBean.PageDateBean.ListBean oldlistBean;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_circle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.loan_product_circle, container, false);
        rv_circle = layoutView.findViewById(R.id.rv_circle);
        refreshLayout = layoutView.findViewById(R.id.refreshLayout);
        ll_no_circle = layoutView.findViewById(R.id.ll_no_circle);
        // Only the load-more gesture is active; the list returns to page 1 only through the
        // EventBus handlers.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; the error callback steps it back for
                // pages above 1, so a failed page is asked for again on the next pull.
                circleNoteCurrentPage++;
                KLog.e("circleNoteCurrentPage---" + circleNoteCurrentPage);
                getCircleNoteData(circleId, "" + circleNoteCurrentPage);
                // Banners are fetched again on each pull, but the request is asynchronous, so the
                // new page uses whatever noteListAdBean holds when the page response is parsed.
                getNoteListAdBanners();
            }
        });
        rv_circle.setLayoutManager(new LinearLayoutManager(getActivity()));
        bindMode();
        initListener();
        return layoutView;
    }

    @Override
    public void bindMode() {
        // 获取圈子名
        getCircleName();
        // Runs alongside the group lookup with no ordering, so the first page may get an ad item
        // whose banner is still null.
        getNoteListAdBanners();
    }

    private void getNoteListAdBanners() {
        RequestInter inter = new RequestInter(getActivity());
        Map<String,String> map = new HashMap<>();
        map.put("screen","mobile");
        map.put("location","postList");
        inter.getData("https://loan.example/creditWell/product/getBannerForAd",false,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseNoteListAdBannerData(json);
            }

            @Override
            public void parseErrorData(String json) {
                KLog.e(json);
            }
        });
    }

    private void parseNoteListAdBannerData(String json) {
        AdBannerBean bean = new Gson().fromJson(json, AdBannerBean.class);
        // A response that is not a success leaves the earlier banner in place.
        if (bean.isSuccess()){
            noteListAdBean = bean;
        }
    }

    private void getCircleName() {
        RequestInter inter = new RequestInter(getActivity());
        Map<String,String> map = new HashMap<>();
        map.put("productId", UserInfo.productId);
        inter.getData("https://loan.example/creditWell/community/getGroup",false,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                parseCircleData(json);
            }

            @Override
            public void parseErrorData(String json) {
                // A failed lookup shows the empty view and posts NoCircleEvent with circleOpen
                // false so subscribers elsewhere learn that the group is closed.
                ll_no_circle.setVisibility(View.VISIBLE);
                NoCircleEvent event = new NoCircleEvent();
                event.setCircleOpen(false);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void parseCircleData(String json) {
        CircleNameBean bean = new Gson().fromJson(json,CircleNameBean.class);
        if (bean.isSuccess()){
            // The group name is read but not kept; only the id drives the later requests.
            CircleNameBean.DataBean.GroupBean groupBean = bean.getData().getGroup();
            groupBean.getName();
            circleId = groupBean.getId();
            // With an empty id the chain stops here: no pinned or post request is made and the
            // views keep their current visibility.
            if (!TextUtils.isEmpty(circleId)) {
                // Also kept in the static UserInfo so code outside this fragment can read the
                // current group id.
                UserInfo.circleId = this.circleId;
                // 请求帖子置顶数据
                getCircleDataTop(circleId,"1");
            }
        }else {
            ll_no_circle.setVisibility(View.VISIBLE);
            // 圈子状态关闭，无数据事件
            NoCircleEvent event = new NoCircleEvent();
            event.setCircleOpen(false);
            EventBus.getDefault().post(event);
        }
    }

    private void getCircleNoteData(String groupId, String listCurrentPage) {
        KLog.e("listCurrentPage---" + listCurrentPage);
        Map<String,String> map = new HashMap<>();
        map.put("groupId",groupId);
        map.put("listCurrentPage",listCurrentPage);
        RequestInter inter = new RequestInter(getActivity());
        inter.getData("https://loan.example/creditWell/community/getPagePost",false,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                // finishLoadmore runs after parsing in both callbacks, so the load-more spinner is
                // stopped even when the parse fails inside its try block.
                parseCircleNoteData(json);
                // 结束加载更多
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String json) {
                // 结束加载更多
                refreshLayout.finishLoadmore();
                // Example: a failure on page 3 sets the counter back to 2 and keeps the loaded
                // posts, so the next pull asks for page 3 again; a failure on page 1 swaps the
                // list for the empty view.
                if (circleNoteCurrentPage > 1) {
                    // 已加载的帖子保留，失败的页下次上拉时再请求
                    circleNoteCurrentPage--;
                    return;
                }
                rv_circle.setVisibility(View.GONE);
                ll_no_circle.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析帖子列表数据
     * @param json
     */
    private void parseCircleNoteData(String json) {
        // Any exception while parsing or building the list is caught and printed, so a malformed
        // response leaves the list as it was.
        try {
            CircleNoteBean bean = new Gson().fromJson(json,CircleNoteBean.class);
            if (bean.isSuccess()){
                List<CircleNoteBean.DataBean.PageDateBean.ListBean> myData = bean.getData().getPageDate().getList();
                // Only a page with more than 5 posts gets an ad item, inserted at index 5 as the
                // sixth row. Example: 8 posts become 9 items with the ad between posts 5 and 6.
                // Each such page gets its own ad item.
                if(myData!=null&&myData.size()>5){
                    CircleNoteBean.DataBean.PageDateBean.ListBean adListBean = new CircleNoteBean.DataBean.PageDateBean.ListBean();
                    adListBean.setAdBannerBean(noteListAdBean);
                    myData.add(5,adListBean);
                }

                if (myData == null || myData.size() <= 0) {
                    // An empty later page keeps the current list and only shows a toast; the
                    // counter is not stepped back, so the next pull asks for the page after it.
                    if (circleNoteCurrentPage > 1) {
                        Toast.makeText(getActivity(),"没有更多帖子了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rv_circle.setVisibility(View.GONE);
                    ll_no_circle.setVisibility(View.VISIBLE);
                    return;
                }
                rv_circle.setVisibility(View.VISIBLE);
                ll_no_circle.setVisibility(View.GONE);

                // Appending needs the adapter that page 1 created, so a later page always comes
                // after a first page has been parsed.
                if (circleNoteCurrentPage != 1){
                    circleAdapter.addData(myData);
                    return;
                }
                // A fresh adapter replaces any earlier one, so the post and delete handlers reset
                // the counter to 1 to get a full rebuild.
                circleAdapter = new CircleNoteAdapter(R.layout.circle_note_one_full_screen_layout, myData,getActivity());
                rv_circle.setAdapter(circleAdapter);
                // The header and its pinned list are inflated again on each rebuild; the pinned
                // adapter is attached only when topList is non-empty, and topList is filled before
                // the list request is sent.
                View headerView = View.inflate(getActivity(), R.layout.loan_product_circle_top, null);
                topRecyclerView = headerView.findViewById(R.id.rv_circle_top);
                circleAdapter.addHeaderView(headerView);
                topRecyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                if (topList != null && topList.size() > 0){
                    circleTopAdapter = new CircleTopAdapter(getActivity(), topList);
                    topRecyclerView.setAdapter(circleTopAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 帖子置顶列表
     */
    private void getCircleDataTop(String groupId, String listCurrentPage){
        // Only the first page of pinned posts is requested; both callbacks go on to load the post
        // list, so posts appear with or without pinned ones.
        RequestInter inter = new RequestInter(getActivity());
        Map<String,String> map = new HashMap<>();
        map.put("groupId",groupId);
        map.put("listCurrentPage",listCurrentPage);
        inter.getData("https://loan.example/creditWell/community/getPagePostTop",false,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                parseCircleTopData(json);
            }

            @Override
            public void parseErrorData(String json) {
                // 没有置顶帖子也请求帖子列表
                getCircleNoteData(circleId, "" + circleNoteCurrentPage);
            }
        });
    }

    /**
     * 帖子置顶数据解析： 置顶帖子列表
     * @param json
     */
    private void parseCircleTopData(String json) {
        // On failure topList is not cleared, so a rebuild after a delete can still show pinned
        // posts from the earlier response.
        CircleTopBean bean = new Gson().fromJson(json,CircleTopBean.class);
        if (bean.isSuccess()){
            topList = bean.getData().getPageDate().getList();
            getCircleNoteData(circleId,""+circleNoteCurrentPage);
        } else {
            getCircleNoteData(circleId, "" + circleNoteCurrentPage);
        }
    }

    /**
     * 发帖成功，刷新列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postNoteSuccess(PostNoteSuccessEvent event){
        // Resets to page 1 so the response rebuilds the adapter from the top; the pinned list is
        // not requested again and topList is reused.
        if (event != null) {
            circleNoteCurrentPage = 1;
            getCircleNoteData(circleId, "" + circleNoteCurrentPage);
        }
    }

    // 刷新 圈子帖子 父布局
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(CommonEvent event){
        // msg.what holds the view id of the tapped control, arg1 the adapter position including
        // the header row, and arg2 the new count.
        if (event != null){
            Message msg = event.msg;
            try {
                // 1. ll_zan 点赞 dataBean.setThumbUp()
                // 2. ll_discuss 评论 dataBean.setCommentCount()
                List<CircleNoteBean.DataBean.PageDateBean.ListBean> data = circleAdapter.getData();
                int position = msg.arg1;
                // 减去 Header, 得到真实位置
                CircleNoteBean.DataBean.PageDateBean.ListBean itemData = position > 0 ? data.get(position - 1) : data.get(position);
                KLog.e("position:" + position);
                switch (msg.what){
                    case R.id.ll_zan:
                        // 比较传递进来的数与原来的数哪个大，大则说明当前用户点赞了
                        if ((msg.arg2) < Integer.parseInt(itemData.getThumbUp()))
                            itemData.setZanState(false);
                        else
                            itemData.setZanState(true);
                        itemData.setThumbUp(""+msg.arg2);
                        circleAdapter.notifyDataSetChanged();
                        break;
                    case R.id.ll_discuss:
                        // 更新评论数
                        itemData.setCommentCount(""+msg.arg2);
                        circleAdapter.notifyDataSetChanged();
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 刷新帖子
     */
    public void getPostRefresh(String noteId) {
        // 要刷新的帖子
        for (CircleNoteBean.DataBean.PageDateBean.ListBean listBean : circleAdapter.getData()) {
            // The loop does not stop at a match, so the last post with that id is chosen; if no
            // post matches, oldlistBean keeps its earlier value.
            if (noteId.equals(listBean.getId())) {
                oldlistBean = listBean;
            }
        }
        Map<String,String> paramsMap = new HashMap<String,String> ();
        paramsMap.put("id",noteId);
        // Multipart POST that sends the login token in the authorization header and the post id as
        // the only form field.
        OkGo.<String>post("https://loan.example/creditWell/community/getPostRefresh")
                .tag(this)
                .isMultipart(true)   //多部分表单上传
                .headers("authorization",UserInfo.token)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(paramsMap)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        KLog.e(body);
                        // An expired token is detected by this text in the body; the user is told
                        // and logged out, and the body is not parsed.
                        if (body.contains("令牌失效")){
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),"登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            }
                            LoginUtils.outOfLogin(getActivity());
                            return;
                        }
                        parseNoteItem(body);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        KLog.e(response.body());
                    }

                });

    }

    /**
     * 解析单个item
     * @param json
     */
    private void parseNoteItem(String json) {
        NoteItemBean bean = new Gson().fromJson(json,NoteItemBean.class);
        boolean success = bean.isSuccess();
        NoteItemBean.DataBean data = bean.getData();
        // Only the like and comment counts are copied into the chosen post, and the whole adapter
        // is redrawn to show them.
        if (success && data != null) {
            NoteItemBean.DataBean.ItemBean itemBean = data.getItem();
            String thumb = itemBean.getThumbUp();
            String comment = itemBean.getCommentCount();
            itemBean.getCommentList();
            oldlistBean.setThumbUp(thumb);
            oldlistBean.setCommentCount(comment);
            circleAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(DeleteNoteEvent event){
        // Restarts the whole chain from the group lookup, so the pinned posts and page 1 are both
        // requested again.
        if (event != null){
            circleNoteCurrentPage = 1;
            getCircleName();
        }
    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
