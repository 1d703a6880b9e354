/*
 * Loan home screen fragment. After the view is inflated and bound, initData copies the region,
 * city and token from the "userInfo" preferences into the static UserInfo fields. It also starts a
 * location lookup while the city is still the default, requests the apply URL and checks for a new
 * version. Pull-to-refresh reruns the same loading. The URL reply fills applyUrl, which the apply
 * button reads later. A tap opens the web page only when both UserInfo.token and applyUrl are set,
 * and opens login when there is no token.
 */
package com.caldato.dajindai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.caldato.dajindai.activity.LoanProductActivity;
import com.caldato.dajindai.entity.DaJinDaiUrlBean;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.LoanWebActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.fragment.BaseFragment;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.utils.CheckNewVersionUtils;
import com.caldato.jiedaijia.utils.LocationUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class HomeDJDFragment extends BaseFragment {

    /**
     * Set only by a successful URL reply. Until then it is null, so apply() returns without doing
     * anything while the request is pending or after it fails.
     */
    private String applyUrl;
    Unbinder unbinder;
    @BindView(R.id.iv_top_bg)
    ImageView ivTopBg;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_djd, container, false);
        // Kept so onDestroyView can release the bindings. Binding must happen here, because
        // onViewCreated uses refreshLayout right after.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
                // Caps the refresh animation at 5000 ms. A URL reply that arrives sooner ends it
                // earlier through parseData.
                refreshLayout.finishRefresh(5000);
            }
        });
        initData();
    }

    private void initData() {
        // Missing keys fall back to empty strings, except city. City falls back to the same
        // default string that later decides whether to look up the location.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String regionCode = sp.getString("regionCode", "");
        String city = sp.getString("city", "全国");
        String token = sp.getString("token", "");
        // The stored city replaces UserInfo.city only when a region code was saved too. A saved
        // city without a region code is ignored here but still drives the location check below.
        if (!TextUtils.isEmpty(regionCode)) {
            UserInfo.regionCode = regionCode;
            UserInfo.city = city;
        }
        // Location lookup runs only when the city is still the default, for example on a first
        // launch with nothing saved.
        if ("全国".equals(city)) {
            /*获取定位*/
            LocationUtils locationUtils = new LocationUtils(getActivity());
            locationUtils.initLocation();
            locationUtils.setOnSuccessListener(new LocationUtils.OnSuccessListener() {
                @Override
                public void onSuccess(String province, String prcv, String city, String address, String cityCode, String latitude, String longitude) {
                    // An empty city from the location result leaves the earlier UserInfo values in
                    // place.
                    if (!TextUtils.isEmpty(city)) {
                        UserInfo.city = city;
                        UserInfo.cityCode = cityCode;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // An empty stored token leaves UserInfo.token as it was, so a token set earlier in the
        // process is kept.
        if (!TextUtils.isEmpty(token)) {
            UserInfo.token = token;
        }
        /*获取注册申请的地址*/
        getDaJinDaiUrl();
        /*检查是否有新版本*/
        CheckNewVersionUtils checkNewVersionUtils = new CheckNewVersionUtils();
        checkNewVersionUtils.getNewVersion(getActivity());
    }

    private void getDaJinDaiUrl() {
        RequestInter requestInter = new RequestInter(getActivity());
        String url = "https://loans.example/creditWell/product/getDajindaiUrl";
        requestInter.getData(url, false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                // A reply that comes after onDestroyView has unbound the views is dropped.
                if (refreshLayout == null) {
                    return;
                }
                // A reply ends the refresh animation at once instead of waiting for the 5000 ms
                // cap.
                refreshLayout.finishRefresh();
                parseUrlData(data);
            }

            @Override
            public void parseErrorData(String data) {

            }

            @Override
            public void startLoading() {
            }
        });
    }

    private void parseUrlData(String data) {
        Gson gson = new Gson();
        // The reply is JSON with a success flag, a message and a data object that carries the
        // apply URL.
        DaJinDaiUrlBean daJinDaiUrlBean = gson.fromJson(data, DaJinDaiUrlBean.class);
        boolean success = daJinDaiUrlBean.isSuccess();
        String msg = daJinDaiUrlBean.getMsg();
        if (success){
            DaJinDaiUrlBean.DataBean dataBean = daJinDaiUrlBean.getData();
            applyUrl = dataBean.getDajindaiUrl();
        }else {
            // On failure the server message is shown, and applyUrl keeps whatever value it had
            // before.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields to null, which the refreshLayout check in parseData relies on.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_apply, R.id.rl_loan_more})
    public void onViewClicked(View view) {
        Intent intent;
        // Both clickable views share this handler, and the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_apply:
                apply();
                break;
            case R.id.rl_loan_more:
                intent = new Intent(getActivity(),LoanProductActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }
    /*立即申请*/
    private void apply() {
        // A non-empty token counts as logged in; without one, the login screen opens instead.
        if (!TextUtils.isEmpty(UserInfo.token)){
            if (TextUtils.isEmpty(applyUrl)){
                return;
            }
            Intent intent = new Intent(getActivity(), LoanWebActivity.class);
            String url;
            // Picks the separator for the phone parameter: "x" becomes "x?phone=P", while "x?a=1"
            // becomes "x?a=1&phone=P".
            if (applyUrl.contains("?")){
                url = applyUrl+"&phone="+UserInfo.phone;
            }else {
                url = applyUrl+"?phone="+UserInfo.phone;
            }
            // The full URL and the product name go to LoanWebActivity as intent extras under these
            // keys.
            intent.putExtra("applyUrl",url);
            intent.putExtra("productName","大金贷");
            getActivity().startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }
    @Override
    public void bindMode() {

    }
}
