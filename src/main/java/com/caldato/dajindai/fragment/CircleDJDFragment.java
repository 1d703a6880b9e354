/*
 * Builds a screen with an image banner, a single row of recommended entries and a paged list of
 * circle posts, with pull-to-refresh and load-more. initData fires three independent requests, for
 * recommendations, banners and posts, and their callbacks may finish in any order. UserInfo.toggle
 * equal to "open" picks one post source and hides the header row; any other value, null included,
 * picks the second source and shows the header row. The shared listCurrentPage field ties the
 * load-more listener to the parse methods: on page 1 a new adapter replaces the list, and on later
 * pages rows are appended. Post-created and post-deleted events reset the page to 1 and reload
 * everything.
 */
package com.caldato.dajindai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldato.dajindai.activity.LoanProductActivity;
import com.caldato.dajindai.adapter.CircleAdapter;
import com.caldato.dajindai.adapter.CircleNiuNiuAdapter;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.LoanWebActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.PostNoteActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.adapter.QuickAdapter;
import com.caldato.jiedaijia.common.Constants;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.fragment.BaseFragment;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.CircleTopBean;
import com.caldato.jiedaijia.javabean.HomeBanner;
import com.caldato.jiedaijia.javabean.RecommendBean;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.view.DividerItemDecoration;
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

public class CircleDJDFragment extends BaseFragment implements View.OnClickListener {
    private BGABanner home_banner;
    private RecyclerView rv_label;
    private RecyclerView rv_circle;
    private LinearLayout ll_top;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_post;
    private AVLoadingIndicatorView av_loading;
    /**
     * One-based page number sent with each post request. It is reset to 1 by refresh and by the
     * two events, and raised by load-more.
     */
    private int listCurrentPage = 1;
    private ArrayList<String> bannerUrlList;
    private ArrayList<String> bannerUrlTitles;
    private List<CircleTopBean.DataBean.PageDateBean.ListBean> topList;
    private CircleAdapter circleAdapter;
    private CircleNiuNiuAdapter circleNiuNiuAdapter;
    /**
     * Kept so the banner click delegate can map a clicked position back to its bean. Both lists
     * are filled in the same loop, so their indexes line up.
     */
    private List<HomeBanner.DataBean.BannerListBean> bannerList;
    /**
     * Replaced on each recommendation parse that returns items; an empty result leaves the
     * previous adapter in place.
     */
    private QuickAdapter adapter;
    /**
     * getNoteData and getNoteDataByNiuNiu each swap in a new instance: at construction the
     * fragment has no activity yet, so this first one holds no context.
     */
    private RequestInter inter = new RequestInter(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_djd, container, false);
        home_banner = (BGABanner) view.findViewById(R.id.home_banner);
        rv_label = (RecyclerView) view.findViewById(R.id.rv_label);
        rv_circle = (RecyclerView) view.findViewById(R.id.rv_circle);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        iv_post = (ImageView) view.findViewById(R.id.iv_post);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);
        // Resetting to page 1 before reloading makes the parse step build a new adapter instead of
        // appending to the old one.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                listCurrentPage = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request, so the new page number is sent. An empty result only
                // shows a toast and leaves the counter where it is. Later pages come from the same
                // source as page 1.
                listCurrentPage ++;
                if ("open".equals(UserInfo.toggle)) {
                    getNoteDataByNiuNiu();
                } else {
                    getNoteData();
                }
            }
        });
        // Posts are laid out one after another in a single list. A gap of 10 dp, converted to
        // pixels for the screen density, is drawn between them in the theme's gray.
        rv_circle.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_circle.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(getActivity(),10.0F), getResources().getColor(R.color.application_theme_bg_gray)));
        rv_circle.setNestedScrollingEnabled(false);
        //设置图片的显示规则
        home_banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                // Each model is a URL string built in parseBannerData. The transforms run in array
                // order, so the image is centre-cropped first and then given GlideRoundTransform
                // with 10. dontAnimate shows the image without a fade.
                Glide.with(getActivity())
                        .load(model)
                        .dontAnimate()
                        .transform(new BitmapTransformation[]{new CenterCrop(getActivity()), new GlideRoundTransform(getActivity(),10)})
                        .into((ImageView) view);
            }
        });
        // Requests start before the post button listener is attached; the views they update are
        // all bound above.
        initData();
        setListener();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStateBarView(false, view.findViewById(R.id.rl_layout_toolbar));
    }

    private void setListener() {
        iv_post.setOnClickListener(this);
    }

    /**
     * Banner and recommendation requests run whatever the toggle. The note request takes the page
     * number from listCurrentPage, so callers set it to 1 before calling.
     */
    private void initData() {
        initRecommendData();
        initBannerData();
        if ("open".equals(UserInfo.toggle)){
            getNoteDataByNiuNiu();
            ll_top.setVisibility(View.GONE);
        }else {
            getNoteData();
            ll_top.setVisibility(View.VISIBLE);
        }
    }

    //获取圈子的笔记信息
    private void getNoteDataByNiuNiu() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupId", "1000");
        paramsMap.put("listCurrentPage", "" + listCurrentPage);
        inter = new RequestInter(getActivity());
        inter.getData("https://www.circle-api.example/creditUnion/community/getPagePost", false,paramsMap);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseInfo) {
                // Both indicators are stopped on every response, so a refresh or load-more never
                // stays spinning after the server answers, even when parsing finds no rows.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
                parseNoteDataByNiuNiu(responseInfo);
            }

            @Override
            public void parseErrorData(String error) {
                // On failure only the two indicators are stopped; no toast is shown and the list
                // is left as it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    //解析圈子的笔记信息
    private void parseNoteDataByNiuNiu(String responseInfo) {
        Gson gson = new Gson();
        CircleNoteBean circleNoteBean = gson.fromJson(responseInfo, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            CircleNoteBean.DataBean data = circleNoteBean.getData();
            List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = data.getPageDate().getList();
            if (list != null && list.size() > 0) {
                if (listCurrentPage == 1) {
                    circleNiuNiuAdapter = new CircleNiuNiuAdapter(R.layout.circle_note_adapter_item_new, list, getActivity());
                    rv_circle.setAdapter(circleNiuNiuAdapter);
                } else {
                    // addData adds the new page after the rows already shown; notifyDataSetChanged
                    // then redraws the whole list.
                    circleNiuNiuAdapter.addData(list);
                    circleNiuNiuAdapter.notifyDataSetChanged();
                }
            } else {
                if (listCurrentPage > 1) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取banner数据
     */
    private void initBannerData() {
        RequestInter requestBanner = new RequestInter(getActivity());
        requestBanner.getData("https://www.loan-api.example/creditWell/product/getBanner", false, null);
        requestBanner.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseInfo) {
                parseBannerData(responseInfo);
            }

            @Override
            public void parseErrorData(String error) {
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });

    }

    /**
     * Both lists are rebuilt on each call. When success is false they stay empty, and setData
     * clears the banner. Each image URL is Constants.JIEDAIJIA_COMMON_PART_TEMP followed by the
     * bean's pictureUrl. An empty title is added for each image so the two lists always have the
     * same length.
     */
    private void parseBannerData(String responseInfo) {
        bannerUrlList = new ArrayList<>();
        bannerUrlTitles = new ArrayList<>();
        Gson gson = new Gson();
        HomeBanner homeBanner = gson.fromJson(responseInfo, HomeBanner.class);
        boolean success = homeBanner.isSuccess();
        HomeBanner.DataBean data = homeBanner.getData();
        if (success) {
            bannerList = data.getBannerList();
            if (bannerList.size() > 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    HomeBanner.DataBean.BannerListBean bannerBean = bannerList.get(i);
                    bannerUrlList.add(Constants.JIEDAIJIA_COMMON_PART_TEMP + bannerBean.getPictureUrl());
                    bannerUrlTitles.add("");
                }
            }
        }
        //添加数据
        home_banner.setData(bannerUrlList, bannerUrlTitles);
        // The delegate is set again on each parse and reads bannerList at click time, so it
        // follows the latest data. A non-empty productId wins over url; if both are empty the
        // click does nothing.
        home_banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                HomeBanner.DataBean.BannerListBean itemBanner = bannerList.get(position);
                String productId = itemBanner.getProductId();
                String url = itemBanner.getUrl();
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

    /**
     * 获取推荐数据
     */
    private void initRecommendData() {
        RequestInter requestRecommend = new RequestInter(getActivity());
        requestRecommend.getData("https://www.loan-api.example/creditWell/product/getRecommend", false, null);
        requestRecommend.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseInfo) {
                parseRecommendData(responseInfo);
            }

            @Override
            public void parseErrorData(String error) {
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * The try block catches any parse or null-data exception and prints it, so a bad response
     * leaves the row unchanged instead of crashing the screen.
     */
    private void parseRecommendData(String responseInfo) {
        try {
            Gson gson = new Gson();
            RecommendBean recommendBean = gson.fromJson(responseInfo, RecommendBean.class);
            boolean success = recommendBean.isSuccess();
            RecommendBean.DataBean data = recommendBean.getData();
            if (success) {
                final List<RecommendBean.DataBean.RecommendListBean> recommendList = data.getRecommendList();
                if (recommendList.size() > 0) {
                    adapter = new QuickAdapter(R.layout.home_top_tips, recommendList, getActivity());
                    //设置布局管理器
                    rv_label.setLayoutManager(new GridLayoutManager(getActivity(), recommendList.size()));
                    //设置adapter事件点击监听器
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            RecommendBean.DataBean.RecommendListBean itemRecommend = recommendList.get(position);
                            boolean needLogin = itemRecommend.isNeedLogin();
                            // Entries that need a login send users without a token to
                            // LoginActivity. Signed-in users open the entry's url in
                            // LoanWebActivity, with its name as the product name.
                            if (needLogin) {
                                String token = UserInfo.token;
                                if (TextUtils.isEmpty(token)) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    String url = itemRecommend.getUrl();
                                    String name = itemRecommend.getName();
                                    Intent applyIntent = new Intent(getActivity(), LoanWebActivity.class);
                                    applyIntent.putExtra("applyUrl", url);
                                    applyIntent.putExtra("productName", name);
                                    getActivity().startActivity(applyIntent);
                                }
                            } else {
                                // Entries that need no login open LoanProductActivity, passing the
                                // entry's name as tipName.
                                String tipName = itemRecommend.getName();
                                Intent intent = new Intent(getActivity(), LoanProductActivity.class);
                                intent.putExtra("tipName", tipName);
                                startActivity(intent);
                            }
                        }
                    });
                    rv_label.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取圈子的笔记信息
    private void getNoteData() {
        // The parse below checks the toggle again to pick the adapter.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupId", "1000");
        // Same parameters as getNoteDataByNiuNiu, but the request goes to a different host.
        paramsMap.put("listCurrentPage", "" + listCurrentPage);
        inter = new RequestInter(getActivity());
        inter.getData("https://www.loan-api.example/creditWell/community/getPagePost", false,paramsMap);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String responseInfo) {
                // Unlike the other source, parsing runs before the indicators are stopped and the
                // loading view is hidden.
                parseNoteData(responseInfo);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String error) {
                // This source shows a retry toast on error, in addition to stopping the
                // indicators.
                Toast.makeText(getActivity(), "请求出错了，清重新试试看", Toast.LENGTH_SHORT).show();
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    //解析圈子的笔记信息
    private void parseNoteData(String responseInfo) {
        Gson gson = new Gson();
        CircleNoteBean circleNoteBean = gson.fromJson(responseInfo, CircleNoteBean.class);
        boolean success = circleNoteBean.isSuccess();
        String msg = circleNoteBean.getMsg();
        if (success) {
            CircleNoteBean.DataBean data = circleNoteBean.getData();
            List<CircleNoteBean.DataBean.PageDateBean.ListBean> list = data.getPageDate().getList();
            if (list != null && list.size() > 0) {
                if (listCurrentPage == 1) {
                    if ("open".equals(UserInfo.toggle)){
                        circleNiuNiuAdapter = new CircleNiuNiuAdapter(R.layout.circle_note_adapter_item_new, list, getActivity());
                        rv_circle.setAdapter(circleNiuNiuAdapter);
                    }else {
                        circleAdapter = new CircleAdapter(R.layout.circle_note_adapter_item_new, list, getActivity());
                        rv_circle.setAdapter(circleAdapter);
                    }
                } else {
                    if ("open".equals(UserInfo.toggle)){
                        circleNiuNiuAdapter.addData(list);
                        circleNiuNiuAdapter.notifyDataSetChanged();
                    }else {
                        circleAdapter.addData(list);
                        circleAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (listCurrentPage > 1) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_post:
                String token = UserInfo.token;
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    String nickName = UserInfo.nickName;
                    if (TextUtils.isEmpty(nickName)) {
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
                        String headImageUrl = UserInfo.headImageUrl;
                        if (TextUtils.isEmpty(headImageUrl)) {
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
                            Intent intent = new Intent(getActivity(), PostNoteActivity.class);
                            // Set before the activity starts, so the post screen sees the same
                            // group id "1000" that the post requests use.
                            UserInfo.circleId = "1000";
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no body here; all of the fragment's setup starts from onCreateView.
     */
    @Override
    public void bindMode() {

    }

    /**
     * Runs on the main thread, so it can touch views directly. Resetting to page 1 means the whole
     * list is rebuilt and shows the new post; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postNoteSuccess(PostNoteSuccessEvent event) {
        if (event != null) {
            listCurrentPage = 1;
            initData();
        }
    }

    /**
     * Same reload as postNoteSuccess, so a deleted post drops out of the rebuilt list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(DeleteNoteEvent event) {
        if (event != null) {
            listCurrentPage = 1;
            initData();
        }
    }
}
