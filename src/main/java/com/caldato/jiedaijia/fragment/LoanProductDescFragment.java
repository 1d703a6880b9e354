/*
 * Loads one product's details and shows them in a list. onCreateView calls bindMode, which sends a
 * multipart POST with the product id, phone, platform string and version plus the login token. A
 * successful response is parsed and handed to LoadProductDescAdapter; a response that reports an
 * expired token logs the user out instead.
 */
package com.caldato.jiedaijia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.LoadProductDescAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.javabean.LoanProductDetailBean;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class LoanProductDescFragment extends BaseFragment{

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.loan_product_introduce,container,false);
        recyclerView = layoutView.findViewById(R.id.listView);
        bindMode();
        return layoutView;
    }

    @Override
    public void bindMode() {
        // The third argument, named phoneModel in the callee, is sent as the "platform" field,
        // while "version" is filled from UserInfo.platform.
        getProductDetailData(UserInfo.productId, UserInfo.phone, UserInfo.platformAndPhoneModelAndChannel);
    }

    private void getProductDetailData(String productID, String phoneNum, String phoneModel) {

        Map<String,String> map = new HashMap<>();
        map.put("id",productID);
        map.put("phone",phoneNum);
        map.put("platform",phoneModel);
        map.put("version", UserInfo.platform);
        OkGo.<String>post("https://loan.example/creditWell/product/getProduct")
                .tag(this)
                .isMultipart(true)   //多部分表单上传
                .cacheKey("cacheKey")
                .headers("authorization",UserInfo.token)
                .cacheMode(CacheMode.DEFAULT)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.e(body);
                        // An expired token is detected by this text in the body; the user is told
                        // and logged out, and nothing is parsed.
                        if (body.contains("令牌失效")){
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),"登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            }
                            LoginUtils.outOfLogin(getActivity());
                            return;
                        }
                        parseData(body);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request changes nothing on screen, so the list stays empty.
                        super.onError(response);
                    }

                });
    }

    private void parseData(String json) {
        LoanProductDetailBean bean = new Gson().fromJson(json,LoanProductDetailBean.class);
        boolean success = bean.isSuccess();
        LoanProductDetailBean.DataBean data = bean.getData();

        if (success){
            LoanProductDetailBean.DataBean.ProductBean product = data.getProduct();
            // A successful response without a product leaves the list empty and without a layout
            // manager.
            if (product == null)
                return;
            // The layout manager and adapter are set only once a product is present, and each
            // response creates a new adapter for it.
            recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            LoadProductDescAdapter adapter = new LoadProductDescAdapter(
                    getActivity(),product);
            recyclerView.setAdapter(adapter);
        }
    }
}
