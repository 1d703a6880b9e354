/*
 * Shows a community feed in a pull-to-refresh list: a banner carousel, a discovery block, a
 * community ad and a page of notes. A full load chains requests: the banner response triggers the
 * discovery request, whose response or error triggers the note request. Only the note response
 * builds the adapter, reading the shared banner, discovery, ad and note fields, so those must be
 * filled before it arrives. Two ad requests run alongside that chain and only update fields.
 * Load-more and the hot/recommend switch fetch notes alone, later pages append to the list, and
 * the title bar fades in as the list scrolls.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class CircleFragmentBack extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRvCircle;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * One-based page number sent as listCurrentPage; page 1 rebuilds the adapter and later pages
     * append to it.
     */
    private int listCurrentPage = 1;
    /**
     * Picture URLs, titles and product ids stay index-aligned, because parseBannerData adds one of
     * each per banner.
     */
    private List<String> bannerUrlList;
    private List<String> bannerUrlTitles;
    private ArrayList<String> bannerId = new ArrayList<>();
    private CircleAdapter circleAdapter;
    /**
     * Each of these holds at most one item, so each section appears once at the top of a page-1
     * list; each is replaced only after a successful response.
     */
    private List<CircleBannerBean> banners = new ArrayList<>();
    private List<AdBannerBean> adBanners = new ArrayList<>();
    private List<CircleFindListBean> findListBeanList = new ArrayList<>();
    /**
     * Notes of the most recently parsed page, not the whole feed; on page 1 they follow the header
     * items.
     */
    private List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = new ArrayList<>();
    private LinearLayout mLlPost;
    private RelativeLayout mRlSearch;
    private RelativeLayout mRlTitle;
    /**
     * Sum of vertical scroll deltas since the last reset, in pixels, used with fadeDistance to
     * fade the title bar.
     */
    private int tempY = 0;
    private float fadeDistance = 200;
    /**
     * Selects the note endpoint: true uses the all-hot list, false the admin-hot list; it is set
     * only by changeNoteType.
     */
    private boolean isHot = false;
    private AVLoadingIndicatorView mAvLoading;
    /**
     * Latest successful postList ad. It is reused for every later page until a newer success
     * replaces it, and while it is null no in-list ad is inserted.
     */
    private AdBannerBean noteListAdBean;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_fragment, container, false);
        mRlTitle = view.findViewById(R.id.rl_title);
        mRlSearch = view.findViewById(R.id.rl_search);
        mLlPost = view.findViewById(R.id.ll_post);
        mRvCircle = view.findViewById(R.id.rv_circle);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mAvLoading = view.findViewById(R.id.av_loading);
        // Pull-to-refresh restarts at page 1, makes the title bar transparent again and reruns the
        // whole chain, so the adapter is rebuilt with fresh header sections.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                listCurrentPage = 1;
                resetTitleStatus();
                initData();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more skips banners and discovery and fetches the ad again with the next
                // page. The two requests are not ordered, so the ad inserted may be the one from
                // the previous response. Until a page 1 has built the adapter, page 1 is asked
                // again.
                if (circleAdapter != null) {
                    listCurrentPage = listCurrentPage + 1;
                }
                getNoteListAdBanners();
                getNoteData();
            }
        });

        mRvCircle.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        mRvCircle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(), 1f), getResources().getColor(R.color.application_theme_bg_gray)));
        mRvCircle.setNestedScrollingEnabled(false);
        // Each new view starts the full load chain; the adapter is set only when the first note
        // response is parsed.
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        mRlSearch.setOnClickListener(this);
        mLlPost.setOnClickListener(this);
        mRvCircle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so tempY tracks the distance from the top.
                // Alpha grows linearly over fadeDistance: tempY 100 gives 100 / 200 * 255 = 127.5,
                // cast to 127; at 200 or more the bar is fully opaque.
                tempY = tempY + dy;
                if (tempY <= 0) {
                    mRlTitle.setBackgroundColor(Color.argb(0, 2, 193, 222));
                } else if (tempY > 0 && tempY <= fadeDistance) {
                    float alpha = (tempY / fadeDistance) * 255;
                    mRlTitle.setBackgroundColor(Color.argb((int) alpha, 2, 193, 222));
                } else {
                    mRlTitle.setBackgroundColor(Color.argb(255, 2, 193, 222));
                }
            }
        });
    }

    private void resetTitleStatus() {
        // Zeroing tempY restarts the fade from transparent, so the accumulated offset starts again
        // from the top of the reloaded list.
        tempY = 0;
        mRlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    /**
     * Starts the banner chain and both ad requests. The ad requests are independent of the chain,
     * so an ad that arrives after the notes only shows on a later build: the community ad on the
     * next page-1 build, the postList ad on the next parsed page.
     */
    private void initData() {
        initBannerData();
        getCommunityAdBanners();
        getNoteListAdBanners();


    }

    private void getNoteListAdBanners() {
        // Asks for the ad at location postList. A success is kept in noteListAdBean for
        // parseNoteData, while an error is only logged and the previous ad stays.
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("screen", "mobile");
        params.put("location", "postList");
        requestInter.getData("https://api.example/creditWell/product/getBannerForAd", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseNoteListAdBannerData(result);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }

            @Override
            public void startLoading() {

            }
        });
    }

    private void getCommunityAdBanners() {
        // Same endpoint with location community; a success replaces the single entry in adBanners,
        // which shows between discovery and the notes.
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("screen", "mobile");
        params.put("location", "community");
        requestInter.getData("https://api.example/creditWell/product/getBannerForAd", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseAdBannerData(result);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }

            @Override
            public void startLoading() {

            }
        });

    }

    private void parseAdBannerData(String result) {
        AdBannerBean adBannerBean = new Gson().fromJson(result, AdBannerBean.class);
        boolean success = adBannerBean.isSuccess();
        // A failed response leaves the earlier community ad in place.
        if (success) {
            //community
            adBanners.clear();
            adBanners.add(adBannerBean);
        }
    }

    private void parseNoteListAdBannerData(String result) {
        AdBannerBean adBannerBean = new Gson().fromJson(result, AdBannerBean.class);
        boolean success = adBannerBean.isSuccess();
        // On failure the previous ad stays, so later pages keep inserting it.
        if (success) {
            //postList
            noteListAdBean = adBannerBean;
        }
    }

    private void getFindData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/community/getDiscovery", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseDiscoverData(result);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
                // The error path still loads the notes, so a discovery failure only leaves out new
                // discovery data from the next page-1 build.
                getNoteData();
            }

            @Override
            public void startLoading() {

            }
        });

    }

    private void parseDiscoverData(String result) {
        CircleFindBean circleFindBean = new Gson().fromJson(result, CircleFindBean.class);
        boolean success = circleFindBean.isSuccess();
        String msg = circleFindBean.getMsg();
        if (success) {
            List<CircleFindBean.DataBean.DiscoveryListBean> discoveryListBeans = circleFindBean.getData().getDiscoveryList();
            // A missing or empty list leaves findListBeanList as it was, keeping the discovery
            // block from an earlier load.
            if (discoveryListBeans != null && discoveryListBeans.size() > 0) {
                CircleFindListBean findBean = new CircleFindListBean();
                findBean.setFinds(discoveryListBeans);
                findListBeanList.clear();
                findListBeanList.add(findBean);
            }
        } else {
            // The failure toast appears only when the server sent a message.
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        // Notes load whether or not discovery succeeded, and after a discovery network error too.
        getNoteData();
    }

    private void getNoteData() {
        // Both branches use listCurrentPage and end in parseNoteData; they differ only in
        // endpoint.
        if (isHot) {
            getAllHotNoteData();
            return;
        }
        geAdminHotNoteData();
    }

    private void initBannerData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/community/getBannerForCommunityMobile", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseBannerData(result);

            }

            @Override
            public void parseErrorData(String error) {
                // A banner error stops the refresh and load-more indicators but requests neither
                // discovery nor notes, so the list keeps its current items.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    private void parseBannerData(String result) {
        // New list objects are made each time, so the CircleBannerBean built earlier keeps its own
        // lists when these fields are refilled.
        bannerUrlList = new ArrayList<>();
        bannerUrlTitles = new ArrayList<>();
        bannerId = new ArrayList<>();
        bannerUrlList.clear();
        bannerUrlTitles.clear();
        HomeBanner homeBanner = new Gson().fromJson(result, HomeBanner.class);
        boolean success = homeBanner.isSuccess();
        HomeBanner.DataBean data = homeBanner.getData();
        if (success) {
            List<HomeBanner.DataBean.BannerListBean> bannerListBeans = data.getBannerList();
            if (bannerListBeans.size() > 0) {
                for (int i = 0; i < bannerListBeans.size(); i++) {
                    HomeBanner.DataBean.BannerListBean bannerListBean = bannerListBeans.get(i);
                    // Each relative picture path gets the base prefix, and a blank title is added
                    // per picture so the three lists stay the same length: two banners give two
                    // URLs, two empty titles and two ids.
                    bannerUrlList.add("http://api.example/creditWell/" + bannerListBean.getPictureUrl());
                    bannerUrlTitles.add("");
                    bannerId.add(bannerListBean.getProductId());
                }
            }
            // Banners are replaced only when at least one picture came back; otherwise the
            // previous carousel stays in banners.
            if (bannerUrlList != null && bannerUrlList.size() > 0) {
                CircleBannerBean circleBannerBean = new CircleBannerBean();
                circleBannerBean.setBannerUrlList(bannerUrlList);
                circleBannerBean.setBannerUrlTitles(bannerUrlTitles);
                circleBannerBean.setId(bannerId);
                banners.clear();
                banners.add(circleBannerBean);
            }
        }
        // Discovery, and through it the notes, load after a successful or unsuccessful banner
        // response alike, so the notes arrive and the refresh is finished.
        getFindData();
    }

    private void getAllHotNoteData() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("listCurrentPage", listCurrentPage + "");
        // All-hot endpoint. Both callbacks finish refresh and load-more and hide the loading
        // indicator, so the gesture or event that started the request is closed either way.
        requestInter.getData("https://api.example/creditWell/community/getPagePostAllHot", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseNoteData(result);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                mAvLoading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String error) {
                mAvLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    private void geAdminHotNoteData() {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("listCurrentPage", listCurrentPage + "");
        // Admin-hot endpoint, used while isHot is false; its callbacks mirror those of
        // getAllHotNoteData.
        requestInter.getData("https://api.example/creditWell/community/getPagePostAdminHot", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseNoteData(result);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
                mAvLoading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String error) {
                mAvLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    private void parseNoteData(String result) {
        CircleNoteBean circleNoteBean = new Gson().fromJson(result, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            // list is replaced by this page's notes, so on later pages only the new notes are
            // appended.
            list = circleNoteBean.getData().getPageDate().getList();
            // With more than five notes, an ad item goes in at index 5, the sixth row; 8 notes
            // become 9 items, once the "postList" request has succeeded.
            if (list != null && list.size() > 5 && noteListAdBean != null) {
                CircleNoteBean.DataBean.PageDateBean.ListBean noteBean=new CircleNoteBean.DataBean.PageDateBean.ListBean();
                noteBean.setAdBannerBean(noteListAdBean);
                list.add(5,noteBean);
            }

            // On page 1 the first note is marked with page number 1 and the current hot flag;
            // notes on later pages are not marked.
            if (list!=null&&list.size()>0&&listCurrentPage==1){
                CircleNoteBean.DataBean.PageDateBean.ListBean firstNote = list.get(0);
                firstNote.setListCurrentPage(1);
                firstNote.setHot(isHot);
            }
            List<MultiItemEntity> dataFromData = getDataFromData();
            // Page 1 replaces the adapter with header sections plus notes. Later pages append only
            // the notes through addData, which needs an adapter from an earlier page 1.
            if (listCurrentPage == 1) {
                circleAdapter = new CircleAdapter(dataFromData, getActivity());
                mRvCircle.setAdapter(circleAdapter);
            } else {
                circleAdapter.addData(list);
            }
            // An empty later page shows a no-more-data toast. The page counter has already
            // advanced and is not rolled back, so the next load-more asks for the page after it.
            if ((list == null || list.size() == 0) && listCurrentPage > 1) {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else {
            // On failure the server message is shown and the list is left unchanged.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /***
     *按照接口返回要求显示棚架
     */
    private List<MultiItemEntity> getDataFromData() {
        // The order fixes the layout: carousel, discovery block, community ad, then notes, and
        // each section is skipped when empty.
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        //添加第一个轮播图
        if (banners != null && banners.size() > 0) {
            multiItemEntities.addAll(banners);
        }
        if (findListBeanList != null && findListBeanList.size() > 0) {
            multiItemEntities.addAll(findListBeanList);
            // The names are only logged; the discovery list goes into the result as one item.
            List<CircleFindBean.DataBean.DiscoveryListBean> finds = findListBeanList.get(0).getFinds();
            for (int i = 0; i < finds.size(); i++) {
                CircleFindBean.DataBean.DiscoveryListBean discoveryListBean = finds.get(i);
                KLog.e(discoveryListBean.getName());
            }
        }
        if (adBanners != null && adBanners.size() > 0) {
            multiItemEntities.addAll(adBanners);
        }

        if (list != null && list.size() > 0) {
            multiItemEntities.addAll(list);
        }
        return multiItemEntities;
    }

    @Override
    public void onClick(View v) {
        // Search opens the search screen directly, while posting is gated on the login and
        // nickname checks below.
        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent = new Intent(getActivity(), SearchNoteAndCircleActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_post:
                // Posting needs a login token and then a nickname. Without a nickname, a dialog's
                // OK button opens profile editing and dismisses the dialog.
                if (TextUtils.isEmpty(UserInfo.token)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (TextUtils.isEmpty(UserInfo.nickName)) {
                        final SetNickNameDialog setNickNameDialog = new SetNickNameDialog(getActivity());
                        setNickNameDialog.setOnOkListener(new SetNickNameDialog.OnOkListener() {
                            @Override
                            public void onOk() {
                                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                                startActivity(intent);
                                setNickNameDialog.dismiss();
                            }
                        });
                        setNickNameDialog.setCanceledOnTouchOutside(true);
                        setNickNameDialog.show();
                    } else {
                        startActivity(new Intent(getActivity(), PostNoteActivity.class));
                    }

                }
                break;
        }
    }

    /**
     * Runs on the main thread after a note is posted. It goes back to page 1 and reloads
     * everything so the new note can appear; tempY and the title bar are not reset here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postNoteSuccess(PostNoteSuccessEvent event) {
        if (event != null) {
            listCurrentPage = 1;
            initData();
        }
    }

    /**
     * Switching between hot and recommend reloads only the notes at page 1, so the header sections
     * from the last full load are reused when the adapter is rebuilt. Any type other than "hot"
     * selects the admin-hot list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeNoteType(HotAndRecommendEvent event) {
        if (event != null) {
            String type = event.getType();
            listCurrentPage = 1;
            if ("hot".equals(type)) {
                // The loading indicator shown here is hidden by either callback of the note
                // request.
                mAvLoading.setVisibility(View.VISIBLE);
                isHot = true;
                resetTitleStatus();
                getAllHotNoteData();
            } else {
                mAvLoading.setVisibility(View.VISIBLE);
                isHot = false;
                resetTitleStatus();
                geAdminHotNoteData();
            }
        }
    }

    @Override
    public void bindMode() {

    }
}
