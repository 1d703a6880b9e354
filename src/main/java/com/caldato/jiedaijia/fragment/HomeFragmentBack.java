/*
 * Runs the home tab of the loan app: it picks a region, loads the banner, the recommendations, the
 * broadcast messages and a paged list of hot products, and shows them in one grid. The region
 * comes either from the stored token and region code, or from a location lookup or the city
 * picker, and names2Code turns the city name into a region code. initData starts two chains at
 * once. Banner data goes straight to the BGABanner. Recommend data leads to the broadcast request,
 * and that leads to the first product page, so the product adapter is only built once
 * recommendList and broadCastBeans are filled. Refresh, load-more, login and logout all go back
 * through initData or initPageDataHot, and they share listCurrentPage.
 */
package com.caldato.jiedaijia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.CityPickerActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.SearchActivity;
import com.caldato.jiedaijia.adapter.HomeAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LocationEvent;
import com.caldato.jiedaijia.event.LoginSuccessEvent;
import com.caldato.jiedaijia.event.OutOfLoginEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.BroadCastBean;
import com.caldato.jiedaijia.javabean.BroadcastData;
import com.caldato.jiedaijia.javabean.City;
import com.caldato.jiedaijia.javabean.CodesToNamesBean;
import com.caldato.jiedaijia.javabean.HomeBanner;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.javabean.RecommendBean;
import com.caldato.jiedaijia.utils.CheckNewVersionUtils;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.LocationUtils;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class HomeFragmentBack extends BaseFragment {

    private TextView tv_address;
    /**
     * Request code for the city picker. onActivityResult only handles results that come back with
     * this code and RESULT_OK.
     */
    private int ADDRESS_CODE = 0;    //地址回调
    private RelativeLayout rl_search;
    private BGABanner home_banner;
    private RecyclerView recyclerView;
    /**
     * One-based page index for the hot-product list. Page 1 rebuilds the adapter, and higher pages
     * are appended to it. Refresh, city change, login and logout set it back to 1, and load-more
     * raises it.
     */
    private int listCurrentPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set on pull-to-refresh so that initData skips the new-version check. The code shown never
     * clears it.
     */
    private boolean isRefresh = false;
    private HomeAdapter adapter;
    private ArrayList<String> bannerUrlList;
    private ArrayList<String> bannerUrlTitles;
    /**
     * Holds only the most recently parsed product page, because each parse replaces the whole
     * list.
     */
    private List<ProductListContent.DataBean.PageDateBean.ListBean> contentList = new ArrayList<>();//产品信息
    private List<RecommendBean.DataBean.RecommendListBean> recommendList = new ArrayList<>();//推荐信息
    private List<BroadcastData.DataBean.BroadcastListBean> broadcastList = new ArrayList<>();//历史广播
    /**
     * Holds at most one wrapper bean, cleared and refilled on each broadcast parse. It is what the
     * grid shows as the broadcast row.
     */
    private List<BroadCastBean> broadCastBeans = new ArrayList<>();//历史广播

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        home_banner = (BGABanner) view.findViewById(R.id.home_banner);
        // Four columns: product items take one column each, and every other item type spans the
        // full row (see the span lookup below).
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Turned off so that the list scrolls together with the refresh layout and banner rather
        // than on its own.
        recyclerView.setNestedScrollingEnabled(false);
        //最热刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //重置为1
                listCurrentPage = 1;
                isRefresh = true;
                // Turns load-more back on, because an earlier empty page may have switched it off
                // in parseProductListContent.
                refreshLayout.setLoadmoreFinished(false);
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                listCurrentPage++;
                // Only the product list is paged. The banner, recommendations and broadcast are
                // not requested again on load-more.
                initPageDataHot(listCurrentPage);
            }
        });

        //设置viewPager填充的内容
        home_banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                // The model is one of the full image URLs built in parseBannerData. Each image is
                // center-cropped and given rounded corners with radius 10.
                Glide.with(getActivity()).load(model).dontAnimate()
                        .transform(new CenterCrop(getActivity()), new GlideRoundTransform(getActivity(), 10))
                        .into((ImageView) view);
            }
        });
        //未登录或没有地区码时先请求定位
        if (!TextUtils.isEmpty(UserInfo.token) && !TextUtils.isEmpty(UserInfo.regionCode)) {
            initData();
        } else {
            LocationUtils locationUtils = new LocationUtils(getActivity());
            locationUtils.initLocation();
            locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
                @Override
                public void onSuccess(String addr, String latitude, String city, String province, String longitude, String street, String streetNum) {
                    KLog.e(addr + latitude + city);
                    //将name信息转换成code码
                    if (!TextUtils.isEmpty(city)) {
                        // The label and UserInfo get the city name straight away, while the code
                        // arrives later from the server. The "location" state keeps names2Code
                        // from saving the city to the server.
                        names2Code(city, "location");
                        UserInfo.city = city;
                        UserInfo.regionName = city;
                        tv_address.setText(city);
                    }

                }

                @Override
                public void onCancel() {
                    // If location is cancelled, data still loads with whatever region code
                    // UserInfo already holds.
                    initData();
                }
            });
        }
        setListener();
        return view;
    }

    /**
     * Turns a city name into a region code on the server. If there is no connection it returns
     * without loading anything. On success with a non-empty code it stores regionName, regionCode
     * and city in the "userInfo" preferences, puts the code in UserInfo, posts a LocationEvent and
     * reloads with initData. The state says who called, and only "selectCity" from a logged-in
     * user sends the city back to the server.
     */
    private void names2Code(final String name, final String state) {
        //首先网络检测
        if (!NetUtils.isConnected(mActivity)) {
            return;
        }
        final RequestInter requestInter = new RequestInter(mActivity);
        Map<String, String> params = new HashMap<>();
        params.put("names", name);
        requestInter.getData("https://app-server.example/creditWell/system/names2Codes", true, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                KLog.e(result);
                Gson gson = new Gson();
                CodesToNamesBean bean = gson.fromJson(result, CodesToNamesBean.class);
                String msg = bean.getMsg();
                // A failed reply shows the server message as a toast. A success with an empty code
                // does nothing: no save and no reload.
                if (bean.isSuccess()) {
                    String codes = bean.getData().getCodes();
                    if (!TextUtils.isEmpty(codes)) {
                        //当前城市的code保存到本地
                        SharedPreferences.Editor edit = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                        edit.putString("regionName", name);
                        edit.putString("regionCode", codes);
                        edit.putString("city", name);
                        // commit writes at once, so the new code is on disk before the event and
                        // the reload.
                        edit.commit();
                        //将地区的信息更新到UserInfo中
                        if (!TextUtils.isEmpty(codes)) {
                            UserInfo.regionCode = codes;
                            LocationEvent event = new LocationEvent();
                            event.setCityCode(codes);
                            EventBus.getDefault().post(event);
                        }
                        KLog.e("state----" + state);
                        //只有登录状态 并且点击切换城市的时候才传递
                        if ("selectCity".equals(state) && !TextUtils.isEmpty(UserInfo.token)) {
                            saveCurrentCityCode();
                        }
                        // Reloads after the new region code is in UserInfo, so the hot-list
                        // request sends the new region.
                        initData();
                    }
                } else {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void startLoading() {

            }

            @Override
            public void parseErrorData(String result) {
                KLog.e(result);
            }
        });
    }

    /**
     * 保存当前用户选择的城市code
     */
    private void saveCurrentCityCode() {
        KLog.e("currentCityCode--" + UserInfo.regionCode);
        KLog.e("currentCityName--" + UserInfo.regionName);
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("currentCityCode", UserInfo.regionCode);
        params.put("currentCityName", UserInfo.regionName);
        requestInter.getData("https://app-server.example/creditWell/user/saveCurrentCityCode", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
            }

            @Override
            public void parseErrorData(String result) {
                KLog.e(result);
            }
        });
    }

    private void setListener() {
        //控件点击事件
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择城市
                Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                startActivityForResult(intent, ADDRESS_CODE);
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索界面
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only after this check, so a cancelled picker (no data) never gets this
        // far.
        if (requestCode == ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            City result = (City) data.getSerializableExtra("address");
            if (result != null && !TextUtils.isEmpty(result.getName())) {
                // The picker can return its fixed location-failure label as a city name. That
                // label is not a real city, so it is ignored.
                if ("定位失败".equals(result.getName())) {
                    return;
                }
                result.getId();
                if (!TextUtils.isEmpty(result.getName())) {
                    tv_address.setText(result.getName());
                    // regionName is set before names2Code so that saveCurrentCityCode sends the
                    // new name along with the new code.
                    UserInfo.regionName = result.getName();
                    listCurrentPage = 1;//切换城市后页数重置为1
                    //需要将结果传回后端做数据保存
                    names2Code(result.getName(), "selectCity");
                }
            }
        }
    }

    @Override
    public void bindMode() {

    }

    /**
     * 初始化数据
     */
    private void initData() {
        //轮播图
        initBannerData();
        //推荐列表,
        initRecommendData();
        if (!isRefresh && getActivity() != null) {
            //下拉刷新的时候就不再做版本更新检查
            CheckNewVersionUtils checkNewVersionUtils = new CheckNewVersionUtils();
            checkNewVersionUtils.getNewVersion(getActivity());
        }
    }

    private void initRecommendData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://app-server.example/creditWell/product/getRecommendNewVersion", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseRecommendData(result);
            }

            @Override
            public void parseErrorData(String result) {
                // On a network error both refresh and load-more animations are stopped, so the
                // indicators don't spin forever. The same is done by the other requests below.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Second step of the chain, started only after a successful recommend parse. Its parse then
     * starts the hot-list request.
     */
    private void initBroadcastData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://app-server.example/creditWell/product/getBroadcast", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseBroadcastData(result);
            }

            @Override
            public void parseErrorData(String result) {
                // A failed broadcast request ends the chain here, so the product list is not
                // loaded for this round.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void initBannerData() {
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://app-server.example/creditWell/product/getBannerForIndexMobile", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseBannerData(result);
            }

            @Override
            public void parseErrorData(String result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * params: regionCode,
     * listCurrentPage
     */
    private void initPageDataHot(int listCurrentPage) {
        RequestInter requestInter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        // The region code goes along with each page request, so changing city changes what
        // products come back.
        params.put("regionCode", UserInfo.regionCode);
        params.put("listCurrentPage", listCurrentPage + "");
        requestInter.getData("https://app-server.example/creditWell/product/getPageDateHot", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseProductListContent(result);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String result) {
                // Steps the shared page counter back after a failed later page, so the next
                // pull-up asks for the same page again. For example, if page 3 fails the counter
                // goes back to 2, and the next load-more raises it to 3 again. A failed page 1
                // leaves it at 1.
                if (listCurrentPage > 1) {
                    //加载失败的页下次上拉时再请求
                    HomeFragmentBack.this.listCurrentPage--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 解析最热数据
     *
     * @param result
     */
    private void parseProductListContent(String result) {
        try {
            Gson gson = new Gson();
            // A parse failure or a null field is caught below, and then the adapter stays as it
            // was.
            ProductListContent content = gson.fromJson(result, ProductListContent.class);
            boolean success = content.isSuccess();
            ProductListContent.DataBean data = content.getData();
            if (success) {
                ProductListContent.DataBean.PageDateBean pageDate = data.getPageDate();
                pageDate.getExtra();
                contentList = pageDate.getList();
                KLog.e("contentList---" + contentList.size());
                // An empty page marks load-more as finished. On page 1 that also means no new
                // adapter is set.
                if (contentList.size() > 0) {
                    final List<MultiItemEntity> dataFromData = getDataFromData();
                    // Page 1 builds a new adapter from the merged recommend, broadcast and product
                    // items. Later pages only append that page's products to the adapter that
                    // already exists.
                    if (listCurrentPage == 1) {
                        adapter = new HomeAdapter(dataFromData, getActivity());
                        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                                // Product items take 1 of 4 spans, so four sit in each row. Any
                                // other item, or a position past the list built here (such as
                                // appended pages), takes all 4 spans and fills a whole row. For
                                // example, with 2 recommend items, 1 broadcast row and 8 products,
                                // positions 0 to 2 get 4 and positions 3 to 10 get 1.
                                return (position < dataFromData.size() && dataFromData.get(position).getItemType() == HomeAdapter.PRODUCT_TYPE) ? 1 : 4;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.addData(contentList);
                    }
                } else {
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    private List<MultiItemEntity> getDataFromData() {
        List<MultiItemEntity> dataFromData = new ArrayList<>();
        if (recommendList != null && recommendList.size() > 0) {
            dataFromData.addAll(recommendList);
        }
        // The test is on the raw broadcast list, but what gets added is the wrapper list built
        // from it in parseBroadcastData.
        if (broadcastList != null && broadcastList.size() > 0) {
            dataFromData.addAll(broadCastBeans);
        }
        if (contentList != null && contentList.size() > 0) {
            dataFromData.addAll(contentList);
        }
        return dataFromData;
    }

    /**
     * 解析轮播图数据
     *
     * @param result
     */
    private void parseBannerData(String result) {
        // New lists are made each time, so the banner's earlier data and the click handler's list
        // are not changed by this call.
        bannerUrlList = new ArrayList<>();
        bannerUrlTitles = new ArrayList<>();
        bannerUrlList.clear();
        bannerUrlTitles.clear();
        Gson gson = new Gson();
        HomeBanner banner = gson.fromJson(result, HomeBanner.class);
        boolean success = banner.isSuccess();
        HomeBanner.DataBean data = banner.getData();
        if (success) {
            final List<HomeBanner.DataBean.BannerListBean> bannerList = data.getBannerList();
            if (bannerList.size() > 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    HomeBanner.DataBean.BannerListBean bannerListBean = bannerList.get(i);
                    // The banner's picture path is relative, so the server base path is put in
                    // front of it to give a URL that Glide can load.
                    bannerUrlList.add("http://app-server.example/creditWell/" + bannerListBean.getPictureUrl());
                    // One empty title for each image keeps the title list the same length as the
                    // URL list.
                    bannerUrlTitles.add("");
                }
            }
            // On success the banner is reset even when the list is empty, so old images are
            // cleared.
            home_banner.setData(bannerUrlList, bannerUrlTitles);
            home_banner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                    // The position indexes the bannerList captured from this parse, which lines up
                    // with the image list built from it.
                    HomeBanner.DataBean.BannerListBean bannerListBean = bannerList.get(position);
                    String productId = bannerListBean.getProductId();
                    String url = bannerListBean.getUrl();
                    // A product id wins over a URL: the detail screen opens if there is an id, and
                    // the web page opens only if there is a URL and no id. With neither, the click
                    // does nothing.
                    if (!TextUtils.isEmpty(productId) && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoanProductDetailActivity.class);
                        intent.putExtra("productId", productId);
                        getActivity().startActivity(intent);
                    } else if (!TextUtils.isEmpty(url) && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), BannerWebActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 解析推荐数据
     *
     * @param result
     */
    private void parseRecommendData(String result) {
        try {
            Logger.e(result);
            Gson gson = new Gson();
            RecommendBean recommendBean = gson.fromJson(result, RecommendBean.class);
            boolean success = recommendBean.isSuccess();
            RecommendBean.DataBean data = recommendBean.getData();
            if (success) {
                // Storing the list comes before the broadcast request. That way the data is ready
                // when the first product page builds the merged adapter.
                recommendList = data.getRecommendList();
                initBroadcastData();
            } else {
                // A failed recommend reply stops the chain, so broadcast and product data are not
                // requested this round.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析广播数据
     *
     * @param result
     */
    private void parseBroadcastData(String result) {
        Gson gson = new Gson();
        BroadcastData broadcastData = gson.fromJson(result, BroadcastData.class);
        boolean success = broadcastData.isSuccess();
        BroadcastData.DataBean data = broadcastData.getData();
        if (success) {
            broadcastList = data.getBroadcastList();
            List<String> sList = new ArrayList<>();
            if (broadcastList != null && broadcastList.size() > 0) {
                for (int i = 0; i < broadcastList.size(); i++) {
                    BroadcastData.DataBean.BroadcastListBean broadcastListBean = broadcastList.get(i);
                    String content = broadcastListBean.getContent();
                    String creditProductShortName = broadcastListBean.getCreditProductShort().getName();
                    // Splits the text at the first place the product's short name appears, so that
                    // the name can be colored. For example, with content "A got a loan from X
                    // today" and name "X", start is "A got a loan from ", product is "X" and end
                    // is " today". If the name is not found, the plain text is kept.
                    int indexOf = content.indexOf(creditProductShortName);
                    if (indexOf >= 0) {
                        String start = content.substring(0, indexOf);
                        //需要颜色标识的数据
                        String product = content.substring(indexOf, indexOf + creditProductShortName.length());
                        String end = content.substring(indexOf + creditProductShortName.length(), content.length());
                        // The name is wrapped in a colored font tag and a link with an empty href
                        // inside a small HTML page. This is the form the broadcast row takes in
                        // sList.
                        content = "<html><body><p>" + start//
                                + "<font color=\"#fa5762\"><a \" href=\"" + "" + "\">"
                                + product + "</a></font>"//
                                + end + "</p></body></html>";
                    }
                    sList.add(content);
                }
            }
            BroadCastBean broadCastBean = new BroadCastBean();
            broadCastBean.setContent(sList);
            broadCastBean.setBroadcastList(broadcastList);
            // The old wrapper is dropped before the new one is added, so a refresh never shows two
            // broadcast rows.
            broadCastBeans.clear();
            broadCastBeans.add(broadCastBean);
            //最后请求最热列表
            initPageDataHot(listCurrentPage);
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 登录成功会回调这边
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        if (event != null) {
            // The page is reset before reloading, so the parse builds a new adapter instead of
            // adding to the old one.
            listCurrentPage = 1;
            //登录成功后的处理
            initData();
        }
    }

    /**
     * 登出的时候会回调到里面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outOfLogin(OutOfLoginEvent event) {
        if (event != null) {
            // After logout the region is found again by location. Passing "outOfLogin" to
            // names2Code keeps it from saving the city to the server.
            listCurrentPage = 1;
            LocationUtils locationUtils = new LocationUtils(mActivity);
            locationUtils.initLocation();
            locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
                @Override
                public void onSuccess(String addr, String latitude, String city, String province, String longitude, String street, String streetNum) {
                    //将name信息转换成code码
                    if (!TextUtils.isEmpty(city)) {
                        names2Code(city, "outOfLogin");
                        // Only regionName and the code change here. The address label is left as
                        // it is.
                        UserInfo.regionName = city;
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
