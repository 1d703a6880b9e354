/*
 * Loads the user's product application records from the applyLog endpoint through RequestInter and
 * shows them in a list, or in an empty view when the list is empty. The request is sent from
 * initData, and the listener set there parses the JSON into ProductApplyRecordBean and hides the
 * loading indicator on both success and error. Only the back row is interactive.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ProductApplyRecordAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ProductApplyRecordBean;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ProductApplyRecordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;//返回键
    private TextView mTvTitle;
    private TextView mTvMore;

    private ListView lv_record;//申请记录列表
    private TextView tv_empty;//空布局
    private AVLoadingIndicatorView av_loading;//进度条
    /**
     * Created as a field with this activity, so it exists before initData starts the request.
     */
    private RequestInter inter = new RequestInter(this);//请求接口类
    private ProductApplyRecordAdapter adapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_record);

        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        lv_record=findViewById(R.id.lv_record);
        tv_empty=findViewById(R.id.tv_empty);
        av_loading=findViewById(R.id.av_loading);

        mTvTitle.setText("产品申请记录");
        mTvMore.setVisibility(View.GONE);
    }
    @Override
    public void initData() {
        // The listener is attached right after the request is sent. The indicator starts visible
        // from the layout, and startLoading is left empty, so only these callbacks hide it.
        inter.getData("https://app.example/service/product/applyLog", false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                // The data is parsed before the loader is hidden, so an exception thrown while
                // parsing would leave the indicator showing.
                parseInterData(result);
                //隐藏进度条
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String result) {
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * 解析接口返回的数据
     * @param result 接口返回数据
     */
    private void parseInterData(String result) {
        Gson gson = new Gson();
        ProductApplyRecordBean recordBean = gson.fromJson(result, ProductApplyRecordBean.class);
        // When the server reports failure, neither the list nor the empty view is changed; only
        // the loader is hidden by the caller.
        if(recordBean.isSuccess()){
            List<ProductApplyRecordBean.DataBean.ProductListBean> list = recordBean.getData().getProductList();
            // A null or empty product list is treated the same way: the list is hidden and the
            // empty layout is shown.
            if(list!=null&&list.size()>0){
                //有数据，设置适配器
                lv_record.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                // A new adapter is built for each response rather than refreshing an existing one.
                adapter=new ProductApplyRecordAdapter(this,list);
                lv_record.setAdapter(adapter);
            }else{
                //没有数据显示空布局
                lv_record.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
