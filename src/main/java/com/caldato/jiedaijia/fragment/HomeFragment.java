/*
 * Drives the home screen: a pull-to-refresh grid with a banner carousel, recommendations, a
 * broadcast ticker and a paged product list for the user's region, plus city selection. Loading is
 * a chain of requests, and each link starts only from the previous parser's success: banner, then
 * recommendations, then broadcast, then the product page. A failure anywhere in the chain stops
 * the refresh and load-more spinners. The parsed sections are cached in fields and merged by
 * getDataFromData when page 1 arrives, while later pages are appended to the existing adapter.
 * City changes from location, the picker or a logout go through names2Code, which stores the
 * region code in UserInfo and preferences and reloads only the product list. listCurrentPage and
 * isRefresh are shared by all these paths, and listCurrentPage is set back to 1 whenever the list
 * must start over.
 */
package com.caldato.jiedaijia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.CityPickerActivity;
import com.caldato.jiedaijia.activity.SearchActivity;
import com.caldato.jiedaijia.adapter.HomeAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LocationEvent;
import com.caldato.jiedaijia.event.LoginSuccessEvent;
import com.caldato.jiedaijia.event.OutOfLoginEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.BroadCastBean;
import com.caldato.jiedaijia.javabean.BroadcastData;
import com.caldato.jiedaijia.javabean.CircleBannerBean;
import com.caldato.jiedaijia.javabean.City;
import com.caldato.jiedaijia.javabean.CodesToNamesBean;
import com.caldato.jiedaijia.javabean.HomeBanner;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.javabean.RecommendBean;
import com.caldato.jiedaijia.utils.CheckNewVersionUtils;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.utils.LocationUtils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    private RelativeLayout toolBar;
    private TextView tv_address;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private RelativeLayout rl_search;

    //城市选择
    private int ADDRESS_CODE = 0;
    /**
     * 1-based page of the hot product list. Load-more raises it, an error on a later page lowers
     * it again, and a reload or city change puts it back to 1.
     */
    private int listCurrentPage = 1;
    //判断是否是下拉刷新还是上拉加载
    private boolean isRefresh = false;

    /**
     * Picture URLs for the carousel, index-aligned with bannerUrlTitles (link targets) and
     * bannerId (product ids). All three are rebuilt on each banner parse.
     */
    private ArrayList<String> bannerUrlList;
    private ArrayList<String> bannerUrlTitles;
    /**
     * Holds only the most recently received product page and is replaced on each parse, so it is
     * not the whole list on screen.
     */
    private List<ProductListContent.DataBean.PageDateBean.ListBean> contentList = new ArrayList<>();
    private List<RecommendBean.DataBean.RecommendListBean> recommendList = new ArrayList<>();
    /**
     * Raw broadcast entries, used to decide whether the single wrapper in broadCastBeans is added
     * to the grid.
     */
    private List<BroadcastData.DataBean.BroadcastListBean> broadcastList = new ArrayList<>();
    /**
     * Holds at most one BroadCastBean because it is cleared before each add; banners likewise
     * holds at most one CircleBannerBean.
     */
    private List<BroadCastBean> broadCastBeans = new ArrayList<>();
    private ArrayList<String> bannerId = new ArrayList<>();
    private List<CircleBannerBean> banners = new ArrayList<>();

    /**
     * Builds the views, wires refresh and load-more, and starts the first full load. It then
     * decides the region: a logged-in user with a stored region code just sees its name, and
     * otherwise the device location is looked up and converted through names2Code.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        toolBar = view.findViewById(R.id.rl_layout_toolbar);
        initStateBarView(true, toolBar);
        tv_address = view.findViewById(R.id.tv_address);
        rl_search = view.findViewById(R.id.rl_search);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Four columns; the adapter's span lookup gives product cells one column and other rows
        // the full four.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks this load as a refresh, so initData skips the version check, and starts
                // again from page 1.
                isRefresh = true;
                listCurrentPage = 1;
                refreshlayout.setLoadmoreFinished(false);//重新允许加载更多
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Requests only the next product page, so banner, recommendation and broadcast
                // data are not refetched, and a failed request undoes this increment.
                listCurrentPage += 1;
                initPageDataHot(listCurrentPage);
            }
        });

        // Runs before the region is resolved, so on a first launch the product page may use
        // whatever UserInfo.regionCode holds at that moment; names2Code reloads page 1 once a code
        // comes back.
        initData();

        // The location lookup is skipped only when both a token and a stored region code are
        // present.
        if (!TextUtils.isEmpty(UserInfo.token) && !TextUtils.isEmpty(UserInfo.regionCode)) {
            tv_address.setText(UserInfo.regionName);
        } else {
            //获取定位信息
            LocationUtils locationUtils = new LocationUtils(getActivity());
            locationUtils.initLocation();
            locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
                @Override
                public void onSuccess(String addr, String latitude, String cityString, String province, String longitude, String street, String streetNum) {
                    KLog.e(addr + latitude + cityString);
                    //定位成功后上传后台
                    if (!TextUtils.isEmpty(cityString)) {
                        // The state "location" only affects logging inside names2Code and never
                        // triggers the server-side save.
                        names2Code(cityString, "location");
                        UserInfo.city = cityString;
                        UserInfo.regionName = cityString;
                        tv_address.setText(cityString);
                    }
                }

                @Override
                public void onCancel() {
                    // The page has already been loaded above with whatever region is set.
                }
            });
        }

        setListener();
        return view;
    }

    /**
     * 城市名称转code
     */
    private void names2Code(String names, final String state) {
        // Does nothing when offline, so the label and regionName can already show a new city while
        // UserInfo.regionCode keeps the old code.
        if (NetUtils.isConnected(mActivity)) {
            RequestInter requestInter = new RequestInter(mActivity);
            Map<String, String> params = new HashMap<>();
            params.put("names", names);
            requestInter.getData("https://api.example/creditWell/system/names2Codes", true, params);
            requestInter.setRequestListener(new RequestInter.RequestListener() {
                @Override
                public void startLoading() {

                }

                @Override
                public void parseData(String data) {
                    KLog.e(data);
                    // A successful response with empty codes changes nothing and shows no message;
                    // only success=false shows the server's msg as a toast.
                    CodesToNamesBean codesToNamesBean = new Gson().fromJson(data, CodesToNamesBean.class);
                    boolean success = codesToNamesBean.isSuccess();
                    CodesToNamesBean.DataBean datas = codesToNamesBean.getData();
                    String msg = codesToNamesBean.getMsg();
                    if (success) {
                        String regionCodes = datas.getCodes();
                        if (!TextUtils.isEmpty(regionCodes)) {
                            // Persists the name under both regionName and city with the resolved
                            // code; commit writes synchronously, so the values are stored before
                            // the event below is posted.
                            SharedPreferences sp = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("regionName", names);
                            editor.putString("regionCode", regionCodes);
                            editor.putString("city", names);
                            editor.commit();

                            if (!TextUtils.isEmpty(regionCodes)) {
                                UserInfo.regionCode = regionCodes;

                                // Other listeners learn the new code through a LocationEvent. Then
                                // only the product list is reloaded from page 1, and the page-1
                                // build reuses the cached banner, recommendation and broadcast
                                // data.
                                LocationEvent locationEvent = new LocationEvent();
                                locationEvent.setCityCode(regionCodes);
                                EventBus.getDefault().post(locationEvent);
                                listCurrentPage = 1;
                                initPageDataHot(listCurrentPage);
                            }

                            KLog.e("state----" + state);
                            // Only a picker choice by a logged-in user is sent to the server.
                            // saveCurrentCityCode reads UserInfo, which was updated just above and
                            // in onActivityResult.
                            if ("selectCity".equals(state) && !TextUtils.isEmpty(UserInfo.token)) {
                                saveCurrentCityCode();
                            }
                        }
                    } else {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void parseErrorData(String data) {
                    KLog.e(data);
                }
            });
        }
    }

    /**
     * 切换城市的时候调用的接口
     */
    private void saveCurrentCityCode() {
        // Sends the code and name currently held in UserInfo. The reply is only logged, so a
        // failed save leaves the local choice in place.
        KLog.e("currentCityCode--" + UserInfo.regionCode);
        KLog.e("currentCityName--" + UserInfo.regionName);
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("currentCityCode", UserInfo.regionCode);
        params.put("currentCityName", UserInfo.regionName);
        requestInter.getData("https://api.example/creditWell/user/saveCurrentCityCode", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
            }

            @Override
            public void parseErrorData(String data) {
                KLog.e(data);
            }
        });
    }

    private void setListener() {

        // Tapping the city asks for coarse and fine location together. RxPermissions reports true
        // only when every requested permission is granted, and only then is the picker opened with
        // ADDRESS_CODE.
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                                startActivityForResult(intent, ADDRESS_CODE);
                            } else {
                                //权限拒绝
                                DialogUtil.showPermissionDiaog(getContext(), "获取位置权限");
                            }
                        });
            }
        });

        //跳转到搜索界面
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用城市选择页面并选择了某一城市,更新页面
        if (requestCode == ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns a serializable City under "address". A missing city, an empty
            // name or the location-failed placeholder leaves everything unchanged.
            City city = (City) data.getSerializableExtra("address");
            if (city == null || TextUtils.isEmpty(city.getName())) {
                return;
            } else {
                //定位失败
                if ("定位失败".equals(city.getName())) {
                    return;
                }
            }
            //更新界面上地址
            String county_id = city.getId();
            if (TextUtils.isEmpty(city.getName())) {
                return;
            } else {
                // The label and regionName change at once, but regionCode changes only when
                // names2Code gets a non-empty code back. The "selectCity" state also makes
                // names2Code save the choice on the server for a logged-in user.
                tv_address.setText(city.getName());
                //将选择的城市名称保存到全局
                UserInfo.regionName = city.getName();
                listCurrentPage = 1;
                names2Code(city.getName(), "selectCity");
            }
        }
    }

    /**
     * Starts the whole chain at the banner request. The version check runs only while isRefresh is
     * false, and isRefresh is never set back to false in this class, so every call after the first
     * pull-to-refresh skips it.
     */
    private void initData() {
        initBannerData();
        if (!isRefresh) {
            if (getActivity() != null) {
                //检查更新
                new CheckNewVersionUtils().getNewVersion(getActivity());
            }
        }
    }

    /**
     * 获取推荐数据
     */
    private void initRecommendData() {
        // Second link of the chain, started only from a successful banner parse; its parser
        // continues with the broadcast request.
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/product/getRecommendNewVersion", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseRecommendData(data);
            }

            @Override
            public void parseErrorData(String data) {
                // An error ends the chain here, so the spinners must be stopped or pull-to-refresh
                // would keep spinning; the banner and broadcast requests do the same.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 获取广播数据
     */
    private void initBroadcastData() {
        // Third link of the chain, started only from a successful recommendation parse.
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/product/getBroadcast", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseBroadcastData(data);
            }

            @Override
            public void parseErrorData(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 获取banner数据
     */
    private void initBannerData() {
        // First link of the chain. It runs on every initData call, so each full reload refetches
        // all four sources in order.
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/product/getBannerForIndexMobile", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseBannerData(data);
            }

            @Override
            public void parseErrorData(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Requests one product page for UserInfo.regionCode. It serves as the last link of the chain
     * and as the load-more and city-change request, and its parseData is the only success callback
     * that stops the spinners.
     */
    private void initPageDataHot(int pageNum) {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("regionCode", UserInfo.regionCode);
        map.put("listCurrentPage", pageNum + "");
        requestInter.getData("https://api.example/creditWell/product/getPageDateHot", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseProductListContent(data);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String data) {
                // Example: a load-more for page 3 fails, listCurrentPage drops back to 2, and the
                // next pull asks for 3 again; a failed page 1 keeps the value 1.
                if (pageNum > 1) {
                    // 加载失败的页下次上拉时再请求
                    listCurrentPage -= 1;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Page 1 rebuilds the adapter from every cached section, and later pages append just the new
     * products. An empty page turns load-more off until the next pull-to-refresh re-enables it.
     * Parse exceptions are only printed.
     */
    private void parseProductListContent(String data) {
        try {
            ProductListContent productListContent = new Gson().fromJson(data, ProductListContent.class);
            boolean success = productListContent.isSuccess();
            ProductListContent.DataBean datas = productListContent.getData();
            if (success) {
                ProductListContent.DataBean.PageDateBean pageDate = datas.getPageDate();
                pageDate.getExtra();
                contentList = pageDate.getList();
                KLog.e("contentList---"+contentList.size());
                if (contentList != null) {
                    if (contentList.size() > 0) {
                        // Only on page 1 is the first product tagged with page number 1.
                        if(listCurrentPage == 1){
                            contentList.get(0).setListCurrentPage(1);
                        }
                    }
                }

                if (contentList != null && contentList.size() > 0) {
                    // The span lookup below captures this list, so the lookup checks positions
                    // against this page-1 list.
                    final List<MultiItemEntity> list = getDataFromData();
                    if (listCurrentPage == 1) {
                        adapter = new HomeAdapter(list, getActivity());
                        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                                // A position inside the page-1 list whose item is PRODUCT_TYPE
                                // gets one of the four columns, and every other position spans all
                                // four. Example: with four items where only positions 2 and 3 are
                                // products, the spans are 4, 4, 1, 1, and position 4 spans 4.
                                return (position < list.size() &&
                                        list.get(position).getItemType() == HomeAdapter.PRODUCT_TYPE) ? 1 : 4;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Appends only the new page's products, because the earlier sections are
                        // already at the top of the adapter.
                        adapter.addData(contentList);
                    }
                } else {
                    refreshLayout.setLoadmoreFinished(true);//将不会再次触发加载更多事件
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the top-to-bottom order of page 1: carousel, recommendation items, one broadcast row,
     * then products. Each section is skipped when its source is null or empty, and the broadcast
     * row is gated by broadcastList but taken from broadCastBeans.
     */
    private List<MultiItemEntity> getDataFromData() {
        List<MultiItemEntity> datas = new ArrayList<>();
        if (banners != null && banners.size() > 0) {
            datas.addAll(banners);
        }

        if (recommendList != null && recommendList.size() > 0) {
            datas.addAll(recommendList);
        }

        if (broadcastList != null && broadcastList.size() > 0) {
            datas.addAll(broadCastBeans);
        }

        if (contentList != null && contentList.size() > 0) {
            datas.addAll(contentList);
        }
        return datas;
    }

    /**
     * 解析Banner条数据
     */
    private void parseBannerData(String data) {
        // New list instances are made on each call, so the previous CircleBannerBean keeps its own
        // lists. The clears that follow act on lists that are already empty.
        bannerUrlList = new ArrayList<>();
        bannerUrlTitles = new ArrayList<>();
        bannerId = new ArrayList<>();
        bannerUrlList.clear();
        bannerUrlTitles.clear();
        try {
            HomeBanner homeBanner = new Gson().fromJson(data, HomeBanner.class);
            boolean success = homeBanner.isSuccess();
            HomeBanner.DataBean datas = homeBanner.getData();
            if (success) {
                List<HomeBanner.DataBean.BannerListBean> bannerListBeans = datas.getBannerList();
                if (bannerListBeans.size() > 0) {
                    for (int i = 0; i < bannerListBeans.size(); i++) {
                        HomeBanner.DataBean.BannerListBean bannerListBean = bannerListBeans.get(i);
                        // Picture paths come back relative and get the base address prefixed. The
                        // link goes into bannerUrlTitles and the product id into bannerId at the
                        // same index.
                        bannerUrlList.add("http://api.example/creditWell/" + bannerListBean.getPictureUrl());
                        bannerUrlTitles.add(bannerListBean.getUrl());
                        bannerId.add(bannerListBean.getProductId());
                    }
                }

                // When no banner comes back, banners is not cleared, so the previous carousel
                // stays in the next page-1 build.
                if (bannerUrlList != null && bannerUrlList.size() > 0) {
                    CircleBannerBean circleBannerBean = new CircleBannerBean();
                    circleBannerBean.setBannerUrlList(bannerUrlList);
                    circleBannerBean.setBannerUrlTitles(bannerUrlTitles);
                    circleBannerBean.setId(bannerId);
                    banners.clear();
                    banners.add(circleBannerBean);
                }

                // Recommendations are requested only after the banner response succeeds, which
                // keeps the sections loading in order.
                initRecommendData();
            } else {
                // The chain ends here, so the spinners are stopped.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 解析推荐条数据
     */
    private void parseRecommendData(String data) {
        try {
            Logger.e(data);
            RecommendBean recommendBean = new Gson().fromJson(data, RecommendBean.class);
            boolean success = recommendBean.isSuccess();
            RecommendBean.DataBean datas = recommendBean.getData();
            if (success) {
                // Replaces the cached recommendations with the server list, which may be null;
                // getDataFromData checks for that.
                recommendList = datas.getRecommendList();
                initBroadcastData();
            } else {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 解析广播条数据
     */
    private void parseBroadcastData(String data) {
        BroadcastData broadcastData = new Gson().fromJson(data, BroadcastData.class);
        boolean success = broadcastData.isSuccess();
        BroadcastData.DataBean datas = broadcastData.getData();
        if (success) {
            broadcastList = datas.getBroadcastList();
            //隔开产品名称 颜色不同
            List<String> content = new ArrayList<>();
            if (broadcastList != null && broadcastList.size() > 0) {
                for (int i = 0; i < broadcastList.size(); i++) {
                    BroadcastData.DataBean.BroadcastListBean broadcastListBean = broadcastList.get(i);
                    String text = broadcastListBean.getContent();
                    String productName = broadcastListBean.getCreditProductShort().getName();
                    // Wraps the first occurrence of the product name in a coloured font tag inside
                    // an HTML paragraph, and text without the name stays plain. Example: "User
                    // borrowed via ABC today" with the name "ABC" splits into "User borrowed via
                    // ", "ABC" and " today".
                    int index = text.indexOf(productName);
                    if (index >= 0) {
                        String start = text.substring(0, index);
                        String product = text.substring(index, index + productName.length());
                        String end = text.substring(index + productName.length(), text.length());
                        text = "<html><body><p>" + start + "<font color=\"#fa5762\">" + product + "</font>" + end + "</p></body></html>";
                    }
                    content.add(text);
                }
            }

            // The wrapper is rebuilt even for an empty list. content stays index-aligned with
            // broadcastList because each entry adds exactly one string.
            BroadCastBean broadCastBean = new BroadCastBean();
            broadCastBean.setContent(content);
            broadCastBean.setBroadcastList(broadcastList);
            broadCastBeans.clear();
            broadCastBeans.add(broadCastBean);
            // Fetches the current page rather than page 1, so callers that need a fresh list set
            // listCurrentPage to 1 first.
            initPageDataHot(listCurrentPage);
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void bindMode() {

    }

    /**
     * 登录成功后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // EventBus delivers this on the main thread. It shows the stored region name and reruns
        // the full chain from page 1, with the version check only if no pull-to-refresh has
        // happened yet.
        if (loginSuccessEvent != null) {
            tv_address.setText(UserInfo.regionName);
            listCurrentPage = 1;
            initData();
        }
    }

    /**
     * 退出登录回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outOfLogin(OutOfLoginEvent outOfLoginEvent) {
        // After logout the city comes from the device location again. A successful lookup goes
        // through names2Code, which reloads products from page 1 when a code is found, while a
        // cancelled lookup reruns the full chain with the current region.
        if (outOfLoginEvent != null) {
            listCurrentPage = 1;
            //获取定位信息
            LocationUtils locationUtils = new LocationUtils(mActivity);
            locationUtils.initLocation();
            locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
                @Override
                public void onSuccess(String addr, String latitude, String cityString, String province, String longitude, String street, String streetNum) {
                    //定位成功后上传后台
                    if (!TextUtils.isEmpty(cityString)) {
                        names2Code(cityString, "outOfLogin");
                        UserInfo.regionName = cityString;
                    }
                }

                @Override
                public void onCancel() {
                    initData();
                }
            });
        }
    }
}
