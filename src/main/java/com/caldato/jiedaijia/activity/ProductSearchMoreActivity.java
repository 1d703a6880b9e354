/*
 * Runs a keyword product search and shows the results as a paged list with pull-to-refresh and
 * load-more. The first keyword comes from the "search" intent extra and is fetched at page 1 on
 * creation. Later searches start from the keyboard's search action or from the right-hand button,
 * whose label flips between cancel and search as the input gains or loses text. The search and
 * listCurrentPage fields are shared by every path: refresh and new searches reset the page to 1,
 * load-more raises it, and parseSearchData reads it to choose between building a new adapter and
 * appending.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.LoanListAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：搜索
 */
public class ProductSearchMoreActivity extends BaseActivity {

    private EditText et_search;
    private TextView tv_cancel;
    private ImageView iv_search_delete;
    private LinearLayout ll_back;
    private RecyclerView recycler;
    private SmartRefreshLayout refreshLayout;
    //获取网络数据
    private int listCurrentPage = 1;
    /**
     * Page size sent with every request, kept as a string because all request parameters are
     * strings.
     */
    private String listEachPageSize = "10";
    private AVLoadingIndicatorView av_loading;
    private LoanListAdapter loanAdapter;
    /**
     * Last submitted keyword; refresh and load-more reuse it rather than reading the input box, so
     * text typed but not yet submitted does not change which results are paged.
     */
    private String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_more);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recycler = findViewById(R.id.recycler);
        refreshLayout = findViewById(R.id.refreshLayout);
        av_loading = findViewById(R.id.av_loading);
        //设置RecyclerView布局管理器
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        // Every page, including later appended ones, is laid out by this one linear manager.
        recycler.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes parseSearchData build a new adapter, so refreshed
                // results replace the list instead of being appended.
                listCurrentPage = 1;
                getSearchData(search, listCurrentPage + "");
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request. For example, with pages 1 and 2 shown it
                // asks for page 3, and parseErrorData rolls it back to 2 if the request fails.
                listCurrentPage += 1;
                getSearchData(search, listCurrentPage + "");
            }
        });
    }

    @Override
    public void initData() {
        search = getIntent().getStringExtra("search");
        // The first request is sent whether or not the extra is empty, so a null keyword goes into
        // the parameter map as null.
        getSearchData(search, listCurrentPage + "");
        if (!TextUtils.isEmpty(search)) {
            // The text watcher is only added later in setListener, so this setText does not show
            // the delete icon or change the button label.
            et_search.setText(search);
            // Puts the cursor after the last character so the user can keep typing onto the
            // keyword.
            et_search.setSelection(search.length());
        }
    }

    /**
     * The String parameter hides the int field of the same name: it is the page sent to the
     * server, while parseSearchData reads the field.
     */
    private void getSearchData(String  search, String listCurrentPage) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("search", search);//关键词
        map.put("regionCode", UserInfo.regionCode);
        map.put("listCurrentPage", listCurrentPage);
        map.put("listEachPageSize", listEachPageSize);
        requestInter.getData("https://lending.example/creditWell/product/getPageProductSearch", true, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String jsonData) {
                KLog.e(jsonData);
                parseSearchData(jsonData);
                // Both indicators are closed on every response, because the callback does not know
                // whether a refresh or a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }
            @Override
            public void parseErrorData(String errorData) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (ProductSearchMoreActivity.this.listCurrentPage > 1) {
                    ProductSearchMoreActivity.this.listCurrentPage -= 1;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }
            @Override
            public void startLoading() {
            }
        });
    }

    /**
     * A response whose isSuccess is false changes nothing on screen. Any exception, such as a
     * missing data or page object in the JSON, is caught and only printed.
     */
    private void parseSearchData(String jsonData) {
        try {
            Gson gson = new Gson();
            ProductListContent productListContent = gson.fromJson(jsonData, ProductListContent.class);
            if (productListContent.isSuccess()) {
                List<ProductListContent.DataBean.PageDateBean.ListBean> dateBeanList = productListContent.getData().getPageDate().getList();
                if (dateBeanList != null && dateBeanList.size() > 0) {
                    // Page 1 swaps in a new adapter, dropping earlier results. Later pages append
                    // to the existing adapter, which page 1 must already have created.
                    if (listCurrentPage == 1) {
                        loanAdapter = new LoanListAdapter(R.layout.home_list_content, dateBeanList, this);
                        recycler.setAdapter(loanAdapter);
                    } else {
                        loanAdapter.addData(dateBeanList);
                    }
                } else {
                    // An empty page after the first means the list has run out. An empty first
                    // page means the keyword matched nothing, and the earlier results are cleared.
                    if (listCurrentPage > 1) {
                        Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        recycler.setAdapter(null);
                        Toast.makeText(this, "未搜索到相关内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setListener() {
        //软键盘的点击监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //如果是搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
                    search = et_search.getText().toString().trim();
                    listCurrentPage = 1;
                    getSearchData(search, listCurrentPage + "");
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        //取消键
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action follows its label, which the text watcher sets. "取消"
                // (cancel) closes the screen, "搜索" (search) runs a page-1 search of the trimmed
                // input, and any other label also closes the screen.
                String content = tv_cancel.getText().toString().trim();
                if ("取消".equals(content)) {
                    KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
                    ProductSearchMoreActivity.this.finish();
                } else if ("搜索".equals(content)) {
                    KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
                    search = et_search.getText().toString().trim();
                    listCurrentPage = 1;
                    getSearchData(search, listCurrentPage + "");
                } else {
                    KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
                    ProductSearchMoreActivity.this.finish();
                }
            }
        });
        //输入框的内容的监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed first, so input made only of spaces counts as empty and keeps the cancel
                // label.
                String content = editable.toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    iv_search_delete.setVisibility(View.VISIBLE);
                    tv_cancel.setText("搜索");
                } else {
                    iv_search_delete.setVisibility(View.GONE);
                    tv_cancel.setText("取消");
                }
            }
        });
        iv_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which sets the label back to
                // cancel.
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);

            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
                finish();
            }
        });
        //设置RecyclerView滑动监听
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the list, in either direction, hides the soft keyboard.
                KeyBoardUtils.closeKeybord(et_search, ProductSearchMoreActivity.this);
            }
        });
    }
}
