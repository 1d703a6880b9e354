/*
 * Runs a comprehensive search screen. On creation it fetches recommended terms, turns each into a
 * tappable chip in lw_name and opens the keyboard on the search box. A search can start from a
 * chip tap, the keyboard search action, the right-hand button while it shows the search label, or
 * pull-to-refresh; each path leaves the term in searchName and calls comprehensiveSearch.
 * comprehensiveSearch posts the term and hands the reply to parseInterData, which shows either
 * tv_empty or a ComprehensiveSearchAdapter built over one DataBean, and hides the recommendation
 * area in both cases. A text watcher keeps the right-hand button's label and the clear icon in
 * step with whether the box holds non-blank text.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ComprehensiveSearchAdapter;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.javabean.NoteBean;
import com.caldato.jiedaijia.javabean.SearchRecommendBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.LineWrapLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//综合搜索
public class SearchActivity extends BaseActivity {
    private RelativeLayout toolBar;
    private EditText et_search;
    private TextView tv_cancel;
    private RelativeLayout rl_recently_hot;
    private LineWrapLayout lw_name;
    private TextView tv_empty;
    private ImageView iv_search_delete;
    private AVLoadingIndicatorView av_loading;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler;
    /**
     * Term of the latest search. Pull-to-refresh reads it to repeat that search, and
     * parseInterData passes it to the adapter. It stays null until the first search is started.
     */
    private String searchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
        // initView must run before the other two calls, because setListener and the reply handlers
        // use the views it looks up.
        setListener();
    }

    @Override
    public void initView() {
        toolBar = (RelativeLayout) findViewById(R.id.rl_layout_toolbar);
        initStateBarView(false,toolBar);

        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rl_recently_hot = (RelativeLayout) findViewById(R.id.rl_recently_hot);
        lw_name = (LineWrapLayout) findViewById(R.id.lw_name);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Results arrive as one block, so only pull-to-refresh is offered, and it re-runs the last
        // search.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With no term searched yet, no request will be made and nothing else would end
                // the refresh, so the spinner is stopped here.
                if(TextUtils.isEmpty(searchName)){
                    refreshLayout.finishRefresh();
                    return;
                }
                comprehensiveSearch(searchName);
            }
        });

    }

    @Override
    public void initData() {
        RequestInter inter = new RequestInter(this);
        inter.getData("https://api.example/creditWell/product/getSearchRecommend",false,null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String result) {
                parseSearchRecommendData(result);
            }

            @Override
            public void parseErrorData(String result) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Builds the chips from the recommendation reply. A reply with success false returns before
     * the keyboard is opened. A malformed reply, or a null data field on success, throws, and the
     * catch below prints it, which also skips opening the keyboard.
     */
    private void parseSearchRecommendData(String json) {
        try {
            Gson gson = new Gson();
            SearchRecommendBean recommendBean = gson.fromJson(json, SearchRecommendBean.class);
            boolean success = recommendBean.isSuccess();
            SearchRecommendBean.DataBean data = recommendBean.getData();
            if(!success){
                return;
            }

            List<SearchRecommendBean.DataBean.SearchRecommendListBean> searchList = data.getSearchRecommendList();
            List<String> names = new ArrayList<>();
            // A null or empty list adds no chips, but the keyboard is still opened.
            if(searchList != null && searchList.size() > 0){
                for(int i = 0;i < searchList.size();i ++){
                    names.add(searchList.get(i).getName());
                }
            }
            for (final String name : names) {
                ViewGroup.MarginLayoutParams linePrams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView txtView = new TextView(this);
                txtView.setText(name);
                txtView.setSingleLine();
                txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                // Caps each chip below the screen width so a long name is shortened in the middle
                // instead of overflowing. If getScreenWidth() returns 1080, the cap is 1020. The
                // padding on the next lines is in pixels.
                txtView.setMaxWidth(getScreenWidth() - 60);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                txtView.setPadding(20, 15, 20, 15);
                txtView.setTextColor(getResources().getColor(R.color.text_view_gray));
                txtView.setBackgroundResource(R.drawable.product_history_bg);
                txtView.setLayoutParams(linePrams);
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyBoardUtils.closeKeybord(et_search, SearchActivity.this);
                        // The chip sets searchName but does not change the box text, so a later
                        // pull-to-refresh repeats the chip's term.
                        searchName = name;
                        comprehensiveSearch(name);
                    }
                });
                lw_name.addView(txtView);
            }
            //搜索框一进来就获取焦点，唤起键盘
            KeyBoardUtils.openKeybord(et_search, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //综合搜索
    private void comprehensiveSearch(String name) {
        // Refresh already filters out an empty term, so this guard catches the keyboard action and
        // the button being used with a blank box. No request is made in that case.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestInter inter = new RequestInter(this);
        Map<String,String> map = new HashMap<>();
        map.put("search",name);
        // The term is sent under the key "search".
        inter.getData("https://api.example/creditWell/product/searchComprehensive",true,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                parseInterData(result);
                // parseInterData catches its own exceptions, so these lines still run after a bad
                // reply and the spinner and loading indicator are always cleared.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String result) {
                // A failed request clears the same indicators but leaves the earlier results and
                // shows no message.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies a search reply to the screen. When success is false, the server message is toasted
     * if it is non-empty, and otherwise the reply is ignored. Any exception, such as a null data,
     * productData, groupData or postData, is caught and leaves the views as they were.
     */
    private void parseInterData(String json) {
        try {
            Gson gson = new Gson();
            ComprehensiveSearchBean searchBean = gson.fromJson(json, ComprehensiveSearchBean.class);
            boolean success = searchBean.isSuccess();
            String msg = (String) searchBean.getMsg();
            if(!success){
                if(TextUtils.isEmpty(msg)){
                    return;
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            ComprehensiveSearchBean.DataBean data = searchBean.getData();
            // The adapter takes a list of sections. Here it always holds exactly one DataBean that
            // carries products, groups and posts together.
            List<ComprehensiveSearchBean.DataBean> sectionList = new ArrayList<>();
            sectionList.add(data);

            ComprehensiveSearchBean.DataBean.ProductDataBean productDataBean = data.getProductData();
            ComprehensiveSearchBean.DataBean.GroupDataBean groupDataBean = data.getGroupData();
            ComprehensiveSearchBean.DataBean.PostDataBean postDataBean = data.getPostData();
            List<ComprehensiveSearchBean.DataBean.ProductDataBean.ProductBean> productList = productDataBean.getList();
            List<ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean> groupList = groupDataBean.getList();
            List<NoteBean> noteList = postDataBean.getList();
            // A null list in any of the three counts as no results and adds a toast. Three empty
            // lists show the empty view without a toast. Any non-empty list shows the adapter; for
            // example, 0 products, 2 groups and 0 notes goes to the adapter.
            if(productList == null || groupList == null || noteList == null){
                tv_empty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                rl_recently_hot.setVisibility(View.GONE);
                lw_name.setVisibility(View.GONE);
                Toast.makeText(this, "未搜索到相关内容", Toast.LENGTH_SHORT).show();
            }else {
                if(productList.size() == 0 && groupList.size() == 0 && noteList.size() == 0){
                    tv_empty.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                    rl_recently_hot.setVisibility(View.GONE);
                    lw_name.setVisibility(View.GONE);
                }else {
                    tv_empty.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                    rl_recently_hot.setVisibility(View.GONE);
                    lw_name.setVisibility(View.GONE);
                    // A new adapter replaces the previous one on every successful search. It
                    // receives searchName, the term that started this search.
                    ComprehensiveSearchAdapter searchAdapter = new ComprehensiveSearchAdapter(R.layout.comprehensive_search_item_layout, sectionList,this,searchName);
                    recycler.setAdapter(searchAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false lets the
                // editor continue its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchName = et_search.getText().toString().trim();
                    comprehensiveSearch(searchName);
                    et_search.setFocusable(true);
                    KeyBoardUtils.closeKeybord(et_search,SearchActivity.this);
                }
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label is written by the text watcher below. The search label means
                // the box holds text, so the button searches. Any other label, including whatever
                // the layout shows before the first edit, closes the screen.
                String cancel = tv_cancel.getText().toString().trim();
                if("取消".equals(cancel)){
                    KeyBoardUtils.closeKeybord(et_search, SearchActivity.this);
                    finish();
                }else if("搜索".equals(cancel)){
                    searchName = et_search.getText().toString().trim();
                    comprehensiveSearch(searchName);
                    KeyBoardUtils.closeKeybord(et_search, SearchActivity.this);
                }else {
                    KeyBoardUtils.closeKeybord(et_search, SearchActivity.this);
                    finish();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty, which matches the trim
                // applied when a search reads the box.
                if(!TextUtils.isEmpty(editable.toString().trim())){
                    iv_search_delete.setVisibility(View.VISIBLE);
                    tv_cancel.setText("搜索");
                }else {
                    iv_search_delete.setVisibility(View.GONE);
                    tv_cancel.setText("取消");
                }
            }
        });
        iv_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher above, which resets the button to the
                // cancel label.
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll of the results hides the keyboard.
                KeyBoardUtils.closeKeybord(et_search,SearchActivity.this);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
