/*
 * Searches only circles and notes, reusing the comprehensive search reply format and adapter. The
 * keyboard action and the right-hand button (while it shows the search label) call
 * getSearchResult. getSearchResult reads the trimmed box text into search, posts it through the
 * shared RequestInter field and routes the reply to parseSearchData. parseSearchData replaces the
 * product data with an empty ProductDataBean so the shared adapter gets a section without
 * products, then shows tv_empty or the adapter. The keyboard opens at the end of setListener, and
 * a DeleteNoteEvent delivered on the main thread runs the search again with the current box text.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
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
import com.caldato.jiedaijia.adapter.ComprehensiveSearchAdapter;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.ComprehensiveSearchBean;
import com.caldato.jiedaijia.javabean.NoteBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//圈子,笔记搜索界面
public class SearchNoteAndCircleActivity extends BaseActivity {

    private EditText et_search;
    private TextView tv_cancel,tv_empty;
    private ImageView iv_search_delete;
    private LinearLayout ll_back;
    /**
     * One RequestInter, created along with the activity, serves every search, and each search
     * installs a fresh listener on it.
     */
    private RequestInter inter = new RequestInter(this);
    private RecyclerView recycler;
    /**
     * Last term read from the box. It is passed to the adapter so the adapter gets the term the
     * results came from.
     */
    private String search;
    private AVLoadingIndicatorView av_loading;
    private int listCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_note_and_circle);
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
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    public void initData() {

    }

    //综合搜索数据
    public void getSearchResult() {
        // The term is read from the box on every call. A reload after a note is deleted therefore
        // uses whatever the box holds at that moment, and a blank box shows the empty-term toast
        // instead of sending a request.
        search = et_search.getText().toString().trim();
        if(TextUtils.isEmpty(search)){
            Toast.makeText(this, "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("search",search);
        inter.getData("https://api.example/creditWell/community/getPageSearchComprehensive",true,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                // The indicator is hidden before parsing, so it is cleared even when
                // parseSearchData throws.
                av_loading.setVisibility(View.GONE);
                try {
                    parseSearchData(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void parseErrorData(String result) {
                KLog.e(result);
                av_loading.setVisibility(View.GONE);
                Toast.makeText(SearchNoteAndCircleActivity.this, "请求出错啦！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * There is no try/catch here. Parse errors or a null data field are thrown to parseData, which
     * catches them and leaves the view as it was.
     */
    private void parseSearchData(String json) {
        Gson gson = new Gson();
        ComprehensiveSearchBean searchBean = gson.fromJson(json, ComprehensiveSearchBean.class);
        boolean success = searchBean.isSuccess();
        String msg = (String) searchBean.getMsg();
        if(success){
            ComprehensiveSearchBean.DataBean data = searchBean.getData();
            // Replaces whatever product data the server sent with an empty ProductDataBean, so
            // this screen never lists products.
            data.setProductData(new ComprehensiveSearchBean.DataBean.ProductDataBean());
            List<ComprehensiveSearchBean.DataBean> sectionList = new ArrayList<>();
            sectionList.add(data);

            ComprehensiveSearchBean.DataBean.GroupDataBean groupDataBean = data.getGroupData();
            ComprehensiveSearchBean.DataBean.PostDataBean postDataBean = data.getPostData();
            List<ComprehensiveSearchBean.DataBean.GroupDataBean.GroupBean> groupList = groupDataBean.getList();
            List<NoteBean> noteList = postDataBean.getList();
            // A null group or note list returns without changing the views. This screen does not
            // switch to the empty view in that case.
            if(groupList == null || noteList == null){
                return;
            }

            // The empty view is shown only when both lists are empty. For example, 0 groups and 3
            // notes still goes to the adapter.
            if(groupList.size() == 0 && noteList.size() == 0){
                tv_empty.setText("哎呀！东西太多了找不到~ \n您可以换个词搜索哦~");
                tv_empty.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            }else {
                tv_empty.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                ComprehensiveSearchAdapter searchAdapter = new ComprehensiveSearchAdapter(R.layout.comprehensive_search_item_layout, sectionList,this,search);
                recycler.setAdapter(searchAdapter);
            }
        }else {
            if(TextUtils.isEmpty(msg)){
                return;
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Here the keyboard is closed before the search starts.
                    KeyBoardUtils.closeKeybord(et_search, SearchNoteAndCircleActivity.this);
                    getSearchResult();
                }
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label comes from the text watcher below. Any label other than the search
                // label closes the screen.
                String cancelOrSearch = tv_cancel.getText().toString().trim();
                if("取消".equals(cancelOrSearch)){
                    KeyBoardUtils.closeKeybord(et_search, SearchNoteAndCircleActivity.this);
                    finish();
                }else if("搜索".equals(cancelOrSearch)){
                    KeyBoardUtils.closeKeybord(et_search, SearchNoteAndCircleActivity.this);
                    getSearchResult();
                }else{
                    KeyBoardUtils.closeKeybord(et_search, SearchNoteAndCircleActivity.this);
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
                // Clearing the text fires the watcher, which also resets the button to the cancel
                // label.
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(et_search, SearchNoteAndCircleActivity.this);
                finish();
            }
        });
        //搜索框一进来就获取焦点，唤起键盘
        KeyBoardUtils.openKeybord(et_search, this);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                KeyBoardUtils.closeKeybord(et_search,SearchNoteAndCircleActivity.this);
            }
        });
    }

    // Reloads the search results when a note has been deleted
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void deleteNote(DeleteNoteEvent event){
        // Resets the page counter to 1 before searching again.
        if (event != null) {
            listCurrentPage = 1;
            getSearchResult();
        }
    }
}
