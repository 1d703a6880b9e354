/*
 * Shows a community feed in one RecyclerView: whatever banner, discovery and ad sections are held,
 * followed by a paged list of posts, with pull-to-refresh and load-more. A load starts in
 * initData(), which sends the discovery request and two ad requests. The discovery callback, on
 * success or on error, then requests a page of posts from one of two endpoints chosen by isHot.
 * Parsing page 1 rebuilds CircleAdapter from the section lists kept in fields, while later pages
 * only append posts. Scrolling fades in the title bar and slides a floating post button aside, and
 * two EventBus subscribers reload the feed after a new post or switch the post source.
 */
package com.caldato.jiedaijia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.PostNoteActivity;
import com.caldato.jiedaijia.activity.SearchNoteAndCircleActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.adapter.CircleAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.HotAndRecommendEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleBannerBean;
import com.caldato.jiedaijia.javabean.CircleFindBean;
import com.caldato.jiedaijia.javabean.CircleFindListBean;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.HomeBanner;
import com.caldato.jiedaijia.utils.AnimationUtil;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.DividerItemDecoration;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.caldato.jiedaijia.view.SetNickNameDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Request callbacks write into the fields below and parseNoteData() reads them back, so the
 * section lists persist between loads and a failed request leaves their previous contents in
 * place.
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout toolBar;
    private TextView mTvTitle;
    private LinearLayout ll_more;
    private RelativeLayout rl_title;
    private RelativeLayout rl_search;
    private LinearLayout ll_post;
    private RecyclerView rv_circle;
    private SmartRefreshLayout refreshLayout;
    private AVLoadingIndicatorView av_loading;
    /**
     * Page number sent as the listCurrentPage parameter; 1 means a fresh load that recreates the
     * adapter, and any higher value appends to it.
     */
    private int listCurrentPage = 1;
    /**
     * Product ids for the banners, appended by parseBannerData() in step with bannerUrlList.
     */
    private ArrayList<String> bannerId = new ArrayList<>();
    private List<String> bannerUrlList;
    private List<String> bannerUrlTitles;
    /**
     * banners, adBanners and findListBeanList each hold at most one entry, replaced on a
     * successful parse, so getDataFromData() adds at most one section item from each list.
     */
    private List<CircleBannerBean> banners = new ArrayList<> ();
    private List<AdBannerBean> adBanners = new ArrayList<> ();
    private List<CircleFindListBean> findListBeanList = new ArrayList<>();
    /**
     * Holds only the posts of the most recently parsed page, not the whole feed; page 1 passes it
     * into a new adapter, and later pages append it.
     */
    private List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = new ArrayList<>();
    private CircleAdapter circleAdapter;
    /**
     * Vertical scroll offset summed from every onScrolled() dy; it drives the title bar alpha.
     */
    private int tempY = 0;
    private int distance;
    /**
     * Scroll distance in pixels over which the title background goes from transparent to fully
     * opaque.
     */
    private float fadeDistance = 200;
    /**
     * Chooses the post endpoint in getNoteData(): true for all-hot, false for admin-hot; changed
     * only by changeNoteType().
     */
    private boolean isHot = false;
    /**
     * Last successful post-list ad; null until one arrives, and kept when a later ad response
     * fails.
     */
    private AdBannerBean noteListAdBean;
    private ImageView iv_float;
    /**
     * True while the floating button is in its shown position, so the hide animation starts only
     * once per scroll.
     */
    private boolean visible = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_fragment, container, false);
        toolBar = (RelativeLayout) view.findViewById(R.id.rl_layout_toolbar);
        initStateBarView(true, toolBar);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        ll_post = (LinearLayout) view.findViewById(R.id.ll_post);
        rv_circle = (RecyclerView) view.findViewById(R.id.rv_circle);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);
        iv_float = (ImageView) view.findViewById(R.id.iv_float);

        // A pull resets paging and the title fade, then runs the full chained load; the post-list
        // callbacks stop the refresh indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                listCurrentPage = 1;
                resetTitleStatus();
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Only the post list and its inline ad are requested again for the next page. The
                // banner and discovery sections belong to page 1 alone. While no page 1 has been
                // shown (it failed), page 1 is asked for again, as it builds the adapter.
                if (circleAdapter != null) {
                    listCurrentPage++;
                }
                getNoteListAdBanners();
                getNoteData();
            }
        });
        rv_circle.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        rv_circle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(), 1), getResources().getColor(R.color.application_theme_bg_gray)));
        rv_circle.setNestedScrollingEnabled(false);
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        rl_search.setOnClickListener(this);
        ll_post.setOnClickListener(this);
        iv_float.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        // Returns false for every event, so the RecyclerView still handles each touch itself.
        rv_circle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:

                        break;
                }
                return false;
            }
        });

        rv_circle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the button slides back and visible is set, so the next
                // scroll can hide it again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动
                    iv_float.clearAnimation();
                    iv_float.setAnimation(AnimationUtil.moveToViewLocation());
                    visible = true;
                    KLog.e("1111111111111");
                } else {
                    // 滚动中
                    KLog.e("2222222222---" + visible);
                    // This callback fires for each state change while moving, such as dragging to
                    // settling, so the flag keeps the slide-out from restarting.
                    if (visible) {
                        iv_float.clearAnimation();
                        iv_float.setAnimation(AnimationUtil.moveToViewRight());
                        visible = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title background alpha follows the summed offset: at or below 0 it is
                // transparent, above fadeDistance it is opaque, and in between it scales linearly.
                tempY += dy;
                if (tempY <= 0) {
                    rl_title.setBackgroundColor(Color.argb(0, 2, 193, 222));
                } else if (tempY > 0 && tempY <= fadeDistance) {
                    float scale = tempY / fadeDistance;
                    float alpha = (255 * scale);
                    rl_title.setBackgroundColor(Color.argb((int) alpha, 2, 193, 222));
                } else {
                    rl_title.setBackgroundColor(Color.argb(255, 2, 193, 222));
                }

            }
        });
    }

    /**
     * Called before a page-1 reload, so the title fade starts again from zero; alpha 0 makes the
     * background fully transparent whatever its colour.
     */
    private void resetTitleStatus() {
        tempY = 0;
        rl_title.setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    /**
     * The post list is not requested here. getFindData() requests it only after the discovery
     * response has been parsed or has failed. The two ad requests run alongside and are used by
     * whichever post parse comes after them.
     */
    private void initData() {
        getFindData();
        getCommunityAdBanners();
        getNoteListAdBanners();
    }


    /**
     * Requests the ad for the postList location; on success it is stored for insertion into the
     * next parsed post page, and errors are only logged.
     */
    private void getNoteListAdBanners() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("screen", "mobile");
        params.put("location", "postList");
        requestInter.getData("https://api.example/creditWell/product/getBannerForAd", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseNoteListAdBannerData(json);
            }

            @Override
            public void parseErrorData(String msg) {
                KLog.e(msg);
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Requests the ad for the community location; on success it becomes its own section, placed
     * after discovery when page 1 is rebuilt.
     */
    private void getCommunityAdBanners() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("screen", "mobile");
        params.put("location", "community");
        requestInter.getData("https://api.example/creditWell/product/getBannerForAd", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseAdBannerData(json);
            }

            @Override
            public void parseErrorData(String msg) {
                KLog.e(msg);
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * On success the one-entry list is replaced; on failure the previous ad stays and appears
     * again in the next page-1 rebuild.
     */
    private void parseAdBannerData(String json) {
        Gson gson = new Gson();
        AdBannerBean adBannerBean = gson.fromJson(json, AdBannerBean.class);
        boolean success = adBannerBean.isSuccess();
        if (success) {
            adBanners.clear();
            adBanners.add(adBannerBean);
        }
    }

    /**
     * Only a successful response overwrites noteListAdBean, so a failed response keeps an earlier
     * ad in use.
     */
    private void parseNoteListAdBannerData(String json) {
        Gson gson = new Gson();
        AdBannerBean adBannerBean = gson.fromJson(json, AdBannerBean.class);
        boolean success = adBannerBean.isSuccess();
        if (success) {
            noteListAdBean = adBannerBean;
        }
    }

    /**
     * Sends the discovery request without parameters; its error path skips parsing and goes
     * straight to the post request.
     */
    private void getFindData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/community/getDiscovery", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseDiscoverData(json);
            }

            @Override
            public void parseErrorData(String msg) {
                KLog.e(msg);
                getNoteData();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * A successful response with a null or empty discovery list leaves findListBeanList as it was,
     * so an earlier discovery block is still shown.
     */
    private void parseDiscoverData(String json) {
        Gson gson = new Gson();
        CircleFindBean circleFindBean = gson.fromJson(json, CircleFindBean.class);
        boolean success = circleFindBean.isSuccess();
        String msg = circleFindBean.getMsg();
        if (success) {
            CircleFindBean.DataBean data = circleFindBean.getData();
            List<CircleFindBean.DataBean.DiscoveryListBean> discoveryList = data.getDiscoveryList();
            if (discoveryList != null && discoveryList.size() > 0) {
                CircleFindListBean circleFindListBean = new CircleFindListBean();
                circleFindListBean.setFinds(discoveryList);
                findListBeanList.clear();
                findListBeanList.add(circleFindListBean);
            }
        } else {
            // A failure with no message shows no toast, but the post request below still goes out.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        // The post list is requested whether the parse succeeded or failed, and after a network
        // error in getFindData() too.
        getNoteData();
    }

    /**
     * Both endpoints take the same listCurrentPage parameter and share parseNoteData(); only the
     * URL depends on isHot.
     */
    private void getNoteData() {
        if (isHot) {
            getAllHotNoteData();
        } else {
            geAdminHotNoteData();
        }
    }


    /**
     * Requests community banners; only a successful parse goes on to getFindData(), and an error
     * just stops the refresh and load-more indicators.
     */
    private void initBannerData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/community/getBannerForCommunityMobile", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseBannerData(json);
            }

            @Override
            public void parseErrorData(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Builds the parallel banner lists index by index: each picture path is appended to a fixed
     * base URL, each title is an empty string, and each product id is appended to bannerId.
     * Example: two banners give two URLs, two empty titles and two appended ids.
     */
    private void parseBannerData(String json) {
        bannerUrlList = new ArrayList<>();
        bannerUrlTitles = new ArrayList<>();
        bannerUrlList.clear();
        bannerUrlTitles.clear();
        Gson gson = new Gson();
        HomeBanner homeBanner = gson.fromJson(json, HomeBanner.class);
        boolean success = homeBanner.isSuccess();
        HomeBanner.DataBean data = homeBanner.getData();
        if (success) {
            List<HomeBanner.DataBean.BannerListBean> bannerListBeans = data.getBannerList();
            if (bannerListBeans.size() > 0) {
                for (int i = 0; i < bannerListBeans.size(); i++) {
                    HomeBanner.DataBean.BannerListBean bannerListBean = bannerListBeans.get(i);
                    bannerUrlList.add("http://api.example/creditWell/" + bannerListBean.getPictureUrl());
                    bannerUrlTitles.add("");
                    bannerId.add(bannerListBean.getProductId());
                }
            }
            // The banner block is replaced only when at least one banner was read; otherwise the
            // earlier block stays.
            if (bannerUrlList != null && bannerUrlList.size() > 0) {
                CircleBannerBean circleBannerBean = new CircleBannerBean();
                circleBannerBean.setBannerUrlList(bannerUrlList);
                circleBannerBean.setBannerUrlTitles(bannerUrlTitles);
                circleBannerBean.setId(bannerId);

                banners.clear();
                banners.add(circleBannerBean);
            }
            getFindData();
        }
    }


    /**
     * On success the indicators are stopped after parsing, and on error they are stopped directly,
     * so a failed page leaves the shown list unchanged.
     */
    private void getAllHotNoteData() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> paras = new HashMap<>();
        paras.put("listCurrentPage", listCurrentPage + "");
        requestInter.getData("https://api.example/creditWell/community/getPagePostAllHot", false, paras);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseNoteData(json);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String msg) {
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Same flow as getAllHotNoteData(), against the admin-hot endpoint; used while isHot is false.
     */
    private void geAdminHotNoteData() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> paras = new HashMap<>();
        paras.put("listCurrentPage", listCurrentPage + "");

        requestInter.getData("https://api.example/creditWell/community/getPagePostAdminHot", false, paras);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String json) {
                KLog.e(json);
                parseNoteData(json);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String msg) {
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    private void parseNoteData(String json) {
        Gson gson = new Gson();
        CircleNoteBean circleNoteBean = gson.fromJson(json, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            CircleNoteBean.DataBean data = circleNoteBean.getData();
            CircleNoteBean.DataBean.PageDateBean pageDate = data.getPageDate();
            // Replaces the previous page's posts; from here on, list refers only to this
            // response's page.
            list = pageDate.getList();
            // 在第6条位置插入广告
            if (list != null && list.size() > 5 && noteListAdBean != null) {
                CircleNoteBean.DataBean.PageDateBean.ListBean listBean = new CircleNoteBean.DataBean.PageDateBean.ListBean();
                // The ad item takes noteListAdBean as it is at this moment. While the post-list ad
                // response has not arrived or has never succeeded, no ad item is inserted.
                listBean.setAdBannerBean(noteListAdBean);
                list.add(5, listBean);
            }
            // Tags the first item of page 1 with page number 1 and the current hot flag; items of
            // later pages are left untagged.
            if (list != null && list.size() > 0 && listCurrentPage == 1) {
                CircleNoteBean.DataBean.PageDateBean.ListBean listBean = list.get(0);
                listBean.setListCurrentPage(1);
                listBean.setHot(isHot);
            }
            List<MultiItemEntity> dataFromData = getDataFromData();
            // Page 1 replaces the adapter with banners, discovery, community ad and posts in that
            // order, which is how a refresh or a type switch drops earlier pages.
            if (listCurrentPage == 1) {
                circleAdapter = new CircleAdapter(dataFromData, getActivity());
                rv_circle.setAdapter(circleAdapter);
            } else {
                // Load-more asks for a later page only once page 1 has created circleAdapter.
                circleAdapter.addData(list);
            }
            // An empty later page shows a no-more-data toast; an empty page 1 shows only the
            // sections, with no posts.
            if (list == null || list.size() == 0) {
                if (listCurrentPage > 1) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // An unsuccessful post response only shows the server message; the adapter and the
            // lists keep their contents.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Orders the page-1 items as banner block, discovery block, community ad, then posts, skipping
     * any section whose list is null or empty, and logs each discovery name.
     */
    private List<MultiItemEntity> getDataFromData() {
        List<MultiItemEntity> entityList = new ArrayList<>();
        //banner轮播图数据
        if (banners != null && banners.size() > 0) {
            entityList.addAll(banners);
        }
        //发现结果标题页
        if (findListBeanList != null && findListBeanList.size() > 0) {
            entityList.addAll(findListBeanList);
            List<CircleFindBean.DataBean.DiscoveryListBean> finds = findListBeanList.get(0).getFinds();
            for (int i = 0; i < finds.size(); i++) {
                KLog.e(finds.get(i).getName());
            }
        }
        if (adBanners != null && adBanners.size() > 0) {
            entityList.addAll(adBanners);
        }
        if (list != null && list.size() > 0) {
            entityList.addAll(list);
        }
        return entityList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The more link and the search bar both open the same search screen.
            case R.id.ll_more:
            case R.id.rl_search:
                Intent intent = new Intent(getActivity(), SearchNoteAndCircleActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_float:
            case R.id.ll_post:
                // Posting needs a token and then a nickname: without a token the login screen
                // opens, with a token but no nickname a dialog offers profile editing, and only
                // with both does PostNoteActivity open.
                if (TextUtils.isEmpty(UserInfo.token)) {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                } else {
                    if (TextUtils.isEmpty(UserInfo.nickName)) {
                        final SetNickNameDialog setNickNameDialog = new SetNickNameDialog(getActivity());
                        // OK opens profile editing and closes the dialog; a touch outside it only
                        // closes it.
                        setNickNameDialog.setOnOkListener(new SetNickNameDialog.OnOkListener() {
                            @Override
                            public void onOk() {
                                Intent intent1 = new Intent(getActivity(), UserInfoEditActivity.class);
                                startActivity(intent1);
                                setNickNameDialog.dismiss();
                            }
                        });
                        setNickNameDialog.setCanceledOnTouchOutside(true);
                        setNickNameDialog.show();
                    } else {
                        Intent intent1 = new Intent(getActivity(), PostNoteActivity.class);
                        startActivity(intent1);
                    }
                }
                break;
        }

    }

    /**
     * Overrides the BaseFragment hook with no work.
     */
    @Override
    public void bindMode() {
    }

    /**
     * Runs on the main thread after a post is published and reloads from page 1 through the full
     * chained load, so the rebuilt adapter holds fresh posts and sections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postNoteSuccess(PostNoteSuccessEvent postNoteSuccessEvent) {
        if (postNoteSuccessEvent != null) {
            listCurrentPage = 1;
            initData();
        }
    }

    /**
     * Any type other than "hot", null included, selects the admin-hot list. Only the post request
     * is sent, not discovery or ads, so page 1 is rebuilt from the section lists already held.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNoteType(HotAndRecommendEvent hotAndRecommendEvent) {
        if (hotAndRecommendEvent != null) {
            String type = hotAndRecommendEvent.getType();
            listCurrentPage = 1;
            if ("hot".equals(type)) {
                // The loading spinner is shown here and hidden by whichever post-list callback
                // answers, success or error.
                av_loading.setVisibility(View.VISIBLE);
                isHot = true;
                resetTitleStatus();
                getAllHotNoteData();
            } else {
                av_loading.setVisibility(View.VISIBLE);
                isHot = false;
                resetTitleStatus();
                geAdminHotNoteData();
            }
        }
    }
}
