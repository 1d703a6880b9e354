/*
 * Shows a paged list of loan products fetched from a remote service, filtered by amount range,
 * product type and sort order, or by a keyword search. The paths that change the list are
 * pull-to-refresh, the sort popup, the search box, the fragment becoming visible, and EventBus
 * events for location changes and type selections. Each of them resets the filter fields and
 * listCurrentPage, then calls getPageDate or searchProduct. Both send a request through
 * RequestInter and pass a successful response to parsePageData, which replaces the list on page 1
 * and appends on later pages. seletMap holds the current amount (key "0") and type (key "1")
 * selections and travels to LoanTypeSelectActivity, which reports changes back through
 * SelectEvent.
 */
package com.caldato.jiedaijia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.LoanTypeSelectActivity;
import com.caldato.jiedaijia.adapter.LoanListAdapter;
import com.caldato.jiedaijia.adapter.LoanSortAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.ChangePageEvent;
import com.caldato.jiedaijia.event.LocationEvent;
import com.caldato.jiedaijia.event.SelectEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.LoanSelectBean;
import com.caldato.jiedaijia.javabean.LoanTypeBean;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.javabean.TypeInter;
import com.caldato.jiedaijia.javabean.TypeItemBean;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.SoftKeyBoardListener;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoanFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private LinearLayout ll_back;
    private View toolBar;
    private TextView tv_sort;
    private TextView tv_loan_select;
    private ListView lv_sort;
    private RecyclerView lv_content;
    private PopupWindow popupWindow;
    private ArrayList<LoanSelectBean> sorts;
    private String[] headers = {"金额不限", "类型不限"};
    /**
     * Filled by parsePropertyData with the property names from the server, in the order the server
     * lists them.
     */
    private String[] types;
    private String[] typesDefault = {"类型不限", "热门贷款", "小额极速", "息费低", "额度高", "新品专区", "芝麻分贷", "运营商授信", "工薪贷", "信用卡授信", "不查征信", "社保公积金贷"};
    /**
     * Amount filter labels; getPageDate turns these exact strings into limitLow/limitHigh, so any
     * label edited here must also be changed there.
     */
    private String[] range = {"金额不限", "2000元以下", "2000-10000元", "10000-20000元", "20000-50000元", "50000元以上"};
    private List<View> popupViews = new ArrayList<>();
    private LoanListAdapter loanAdapter;
    private LinearLayout ll_empty;
    /**
     * One-based page of the product list. parsePageData treats 1 as "replace the list" and any
     * larger value as "append". Load-more raises it before sending, and a failed page request
     * lowers it again.
     */
    private int listCurrentPage = 1;
    private AVLoadingIndicatorView av_loading;
    /**
     * money, type and sort hold display labels rather than request values; getPageDate is the only
     * place they are turned into request parameters.
     */
    private String type = "类型不限";
    private String money = "金额不限";
    private boolean isRefresh = false;
    private SmartRefreshLayout refreshLayout;
    private List<LoanTypeBean.DataBean.PropertyListBean> propertyList;
    private LinearLayout ll_dismiss;
    private String sort = "默认排序";
    /**
     * Key "0" holds the amount selections and key "1" the type selections, each as a set of
     * TypeInter. The map is serialized to the selection screen and replaced wholesale by
     * selectLoanType.
     */
    private Map<String, HashSet<TypeInter>> seletMap = new HashMap<>();
    private EditText et_search;
    private ImageView iv_search_delete;
    /**
     * A non-empty value means the list shows keyword results, so load-more calls searchProduct
     * instead of getPageDate.
     */
    private String searchName;
    /**
     * True while the soft keyboard is up. afterTextChanged only reloads the default list when the
     * field is emptied while typing, so the many setText("") calls made while the keyboard is down
     * send no extra request.
     */
    private boolean isInputSearch = false;
    /**
     * Gates the loading indicator for page-1 requests; onHiddenChanged clears it so that returning
     * to this screen reloads without the indicator.
     */
    private boolean needLoading = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.loan_fragment, container, false);
        toolBar = contentView.findViewById(R.id.title_bar);
        initStateBarView(true,toolBar);
        ll_back = contentView.findViewById(R.id.ll_back);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        tv_sort = contentView.findViewById(R.id.tv_sort);
        et_search = contentView.findViewById(R.id.et_search);
        iv_search_delete = contentView.findViewById(R.id.iv_search_delete);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        tv_loan_select = contentView.findViewById(R.id.tv_loan_select);
        lv_content = contentView.findViewById(R.id.lv_content);
        ll_empty = contentView.findViewById(R.id.ll_empty);
        av_loading = contentView.findViewById(R.id.av_loading);
        // The RecyclerView shows no rows until it has a layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        lv_content.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing UserInfo.type stops onHiddenChanged from applying that type again the
                // next time the fragment is shown.
                UserInfo.type = "";
                listCurrentPage = 1;
                isRefresh = true;
                money = "金额不限";
                type = "类型不限";
                sort = "默认排序";
                // Dropping the popup makes showWindow build a fresh one, so the sort list's check
                // mark returns to its first entry.
                popupWindow = null;
                // setText("") also runs afterTextChanged, which clears searchName so that later
                // load-more calls use getPageDate.
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);
                initSelect(true);
                getPageDate(listCurrentPage + "", money, type, sort);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page counter moves forward before the request is sent, so parsePageData sees
                // a value other than 1 and appends. After a keyword search the next page of its
                // results is loaded.
                listCurrentPage = listCurrentPage + 1;
                if (TextUtils.isEmpty(searchName)) {
                    getPageDate(listCurrentPage + "", money, type, sort);
                } else {
                    searchProduct(searchName, listCurrentPage + "");
                }
            }
        });
        initData();
        initListener();
        return contentView;
    }

    /**
     * Loads page 1 with the default amount and sort. When another screen has left a type in
     * UserInfo.type, that type is used; otherwise the default type is used. It then requests the
     * property names.
     */
    private void initData() {
        initSelect(false);
        String page = "";
        type = "类型不限";
        if(!TextUtils.isEmpty(UserInfo.type)){
            page = listCurrentPage + "";
            type = UserInfo.type;
        }else{
            page = listCurrentPage + "";
        }
        // Both branches above set page to the same value; only type differs between them.
        getPageDate(page, "金额不限", type, "默认排序");
        getProperty();
    }

    /**
     * Rebuilds entries "0" and "1" of seletMap with one selected item each. When isfresh is true
     * the type is always the default label; otherwise UserInfo.type is used if it is non-empty.
     * Example: initSelect(false) with UserInfo.type "工薪贷" yields {"0": [金额不限], "1": [工薪贷]}.
     */
    private void initSelect(boolean isfresh) {
        HashSet<TypeInter> hashSet0 = new HashSet<>();
        TypeItemBean t0 = new TypeItemBean();
        t0.setItemType(0);
        t0.setSelected(true);
        t0.setContent("金额不限");
        hashSet0.add(t0);

        HashSet<TypeInter> hashSet1 = new HashSet<>();
        TypeItemBean t1 = new TypeItemBean();
        t1.setItemType(1);
        String content = isfresh ? "类型不限" : !TextUtils.isEmpty(UserInfo.type) ? UserInfo.type : "类型不限";
        t1.setContent(content);
        t1.setSelected(true);
        hashSet1.add(t1);

        Map<String, HashSet<TypeInter>> hashMap = new HashMap<>();
        hashMap.put("0", hashSet0);
        hashMap.put("1", hashSet1);

        // putAll overwrites only keys "0" and "1", so any other key already in seletMap stays.
        seletMap.putAll(hashMap);
    }

    /**
     * Requests the product property names. Its startLoading callback is empty, so this request
     * never shows av_loading.
     */
    private void getProperty() {
        String url = "https://api.example/creditWell/product/getProperty";
        RequestInter inter = new RequestInter(getActivity());
        inter.getData(url, false, null);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String response) {
                parsePropertyData(response);
            }

            @Override
            public void parseErrorData(String response) {
                // On failure the indicator and both refresh animations are stopped, because this
                // request can be the last one to finish during initData.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Copies each property name into types in list order and stores them. An unsuccessful response
     * or an empty list leaves types and the stored value as they were.
     */
    private void parsePropertyData(String response) {
        Gson gson = new Gson();
        LoanTypeBean loanTypeBean = gson.fromJson(response, LoanTypeBean.class);
        boolean success = loanTypeBean.isSuccess();
        LoanTypeBean.DataBean data = loanTypeBean.getData();
        if (success) {
            propertyList = data.getPropertyList();

            if (propertyList != null && propertyList.size() > 0) {
                types = new String[propertyList.size()];
                for (int i = 0; i < propertyList.size(); i++) {
                    String name = propertyList.get(i).getName();
                    types[i] = name;
                }
                saveTypes(types);
            }
        }
    }

    /**
     * Joins the names with a comma after each one, so ["A", "B"] is stored as "A,B,". The value
     * goes to the preferences file "saveType" under the key "saveType". commit writes it
     * synchronously.
     */
    private void saveTypes(String[] types) {
        try {
            String saveStr = "";
            for (int i = 0;i < types.length; i++){
                saveStr = saveStr + types[i] + ",";
            }
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("saveType", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("saveType", saveStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the display labels to request parameters. For example "2000-10000元" gives limitLow=2000
     * and limitHigh=10000. The open-ended labels set only one bound, "金额不限" sends both bounds as
     * empty strings, and any other string, such as "" from selectLoanType, sends neither.
     */
    private void getPageDate(String listCurrentPage, String moneyc, String typec, String sort) {
        KLog.e("listCurrentPage----" + listCurrentPage + "------money----" + moneyc + "----type----" + typec + "----sort----" + sort);
        Map<String, String> params = new HashMap<>();
        String sortName = "";
        String moneyl = "";
        String moneyh = "";
        if ("金额不限".equals(moneyc)) {
            params.put("limitLow",moneyl);
            params.put("limitHigh", moneyh);
        }else if ("2000元以下".equals(moneyc)) {
            params.put("limitHigh", "2000");
        }else if ("2000-10000元".equals(moneyc)) {
            params.put("limitLow", "2000");
            params.put("limitHigh", "10000");
        }else if ("10000-20000元".equals(moneyc)) {
            params.put("limitLow", "10000");
            params.put("limitHigh", "20000");
        }else if ("20000-50000元".equals(moneyc)) {
            params.put("limitLow", "20000");
            params.put("limitHigh", "50000");
        }else if ("50000元以上".equals(moneyc)) {
            params.put("limitLow", "50000");
        }

        // Example: "贷款速度" becomes sortName=loanAllSpeed. A sort label not listed here sends no
        // sortName at all.
        if ("默认排序".equals(sort)) {
            sortName = "rank";
            params.put("sortName",sortName);
        }else if ("贷款成功率".equals(sort)) {
            sortName = "successRatio";
            params.put("sortName",sortName);
        }else if ("贷款速度".equals(sort)) {
            sortName = "loanAllSpeed";
            params.put("sortName",sortName);
        }else if ("贷款利率".equals(sort)) {
            sortName = "loanAllRate";
            params.put("sortName",sortName);
        }else if ("贷款额度".equals(sort)) {
            sortName = "loanLimitHigh";
            params.put("sortName",sortName);
        }
        // The type label is sent as it is, so even the default "类型不限" reaches the server as
        // propertyName.
        params.put("propertyName", typec);
        // UserInfo.regionCode is read when the request is built, so each call uses whatever region
        // is current at that moment.
        params.put("regionCode", UserInfo.regionCode);
        params.put("listCurrentPage", listCurrentPage);
        RequestInter inter = new RequestInter(getActivity());
        String url = "https://api.example/creditWell/product/getPageDate";
        inter.getData(url, true, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                // Only first-page requests show the full-screen indicator; later pages rely on the
                // refresh layout's footer.
                if (listCurrentPage.equals("1") && needLoading) {
                    av_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void parseData(String response) {
                KLog.e(response);
                parsePageData(response);
                av_loading.setVisibility(View.GONE);
                // Both animations are finished because this single callback serves refresh,
                // load-more and plain reloads alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String response) {
                // The parameter listCurrentPage shadows the field, so LoanFragment.this is needed
                // to reach the counter. Example: load-more moves the counter from 2 to 3; if page
                // 3 fails it goes back to 2, and the next pull asks for 3 again.
                if (!listCurrentPage.equals("1")) {
                    // 加载失败的页下次上拉时再请求
                    LoanFragment.this.listCurrentPage--;
                }
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });

    }

    /**
     * Decides between replace and append from the listCurrentPage field, not from the page that
     * was sent, so every caller sets the field before requesting. An unsuccessful response changes
     * nothing on screen.
     */
    private void parsePageData(String response) {
        Gson gson = new Gson();
        ProductListContent productListContent = gson.fromJson(response, ProductListContent.class);
        boolean success = productListContent.isSuccess();
        ProductListContent.DataBean dataBean = productListContent.getData();
        if (success) {
            ProductListContent.DataBean.PageDateBean pageDate = dataBean.getPageDate();
            List<ProductListContent.DataBean.PageDateBean.ListBean> list = pageDate.getList();
            pageDate.getExtra();
            if (list != null && list.size() > 0) {
                lv_content.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                // A new adapter on page 1 discards whatever rows were shown before, such as
                // earlier search results.
                if (listCurrentPage == 1) {
                    loanAdapter = new LoanListAdapter(R.layout.home_list_content, list, getActivity());
                    lv_content.setAdapter(loanAdapter);
                } else {
                    loanAdapter.addData(list);
                    loanAdapter.notifyDataSetChanged();
                    KLog.e(list.size());
                }
            } else {
                // An empty first page swaps the list for the empty view; an empty later page keeps
                // the rows already loaded and shows a toast instead.
                if (listCurrentPage == 1) {
                    lv_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(getActivity(),"没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                // The footer is stopped here as well, so an empty page from searchProduct also
                // ends the load-more animation.
                refreshLayout.finishLoadmore();
            }
        }
    }


    private void initListener() {
        tv_sort.setOnClickListener(this);
        tv_loan_select.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning false lets the
                // editor continue its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so a query of only spaces is sent as "" and leaves
                    // searchName empty, which sends later load-more calls to getPageDate.
                    searchName = et_search.getText().toString().trim();
                    listCurrentPage = 1;
                    searchProduct(searchName, listCurrentPage + "");
                    // 清空筛选条件
                    initSelect(true);
                    // As in onRefresh, dropping the popup resets the sort check mark.
                    popupWindow = null;
                    needLoading = true;
                    et_search.setFocusable(true);
                    KeyBoardUtils.closeKeybord(et_search, getActivity());
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, which hides the delete icon and ends
                // keyword mode.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    searchName = "";
                    iv_search_delete.setVisibility(View.GONE);
                    if (isInputSearch) {
                        popupWindow = null;
                        listCurrentPage = 1;
                        money = "金额不限";
                        type = "类型不限";
                        sort = "默认排序";
                        getPageDate(listCurrentPage + "", money, type, sort);
                    }
                } else {
                    iv_search_delete.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clears the keyword and reloads page 1 with default amount, type and sort; popupWindow is
        // also dropped so the sort marks reset.
        iv_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);
                popupWindow = null;
                listCurrentPage = 1;
                money = "金额不限";
                type = "类型不限";
                sort = "默认排序";
                getPageDate(listCurrentPage + "", money, type, sort);
            }
        });

        //搜索键盘弹起和收起的监听
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isInputSearch = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isInputSearch = false;
            }
        });

        // Any scroll of the product list closes the keyboard, which in turn sets isInputSearch to
        // false through the listener above.
        lv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                KeyBoardUtils.closeKeybord(et_search, getActivity());
            }
        });
    }

    /**
     * Sends only the keyword, region, page and a fixed page size of 10; amount, type and sort are
     * not part of a search. Its startLoading is empty, so searches never show av_loading. The
     * response goes through parsePageData just like a filtered page.
     */
    private void searchProduct(String searchName, String listCurrentPage) {
        RequestInter inter = new RequestInter(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("search", searchName);
        params.put("regionCode", UserInfo.regionCode);
        params.put("listCurrentPage", listCurrentPage);
        params.put("listEachPageSize", "10");
        String url = "https://api.example/creditWell/product/getPageProductSearch";
        inter.getData(url, true, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String response) {
                KLog.e(response);
                parsePageData(response);
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String response) {
                KLog.e(response);
                if (!listCurrentPage.equals("1")) {
                    // As in getPageDate, a failed later page lowers the counter so the same page
                    // is requested again on the next pull.
                    LoanFragment.this.listCurrentPage--;
                }
                refreshLayout.finishLoadmore();
            }
        });

    }

    @Override
    public void bindMode() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                KeyBoardUtils.closeKeybord(et_search, getActivity());
                showWindow(tv_sort);
                break;
            case R.id.tv_loan_select:
                KeyBoardUtils.closeKeybord(et_search, getActivity());
                Intent intent = new Intent(getActivity(), LoanTypeSelectActivity.class);
                Bundle bundle = new Bundle();
                // The map is cast because the field is typed as Map. It is a HashMap, and every
                // set and item stored in it must also be serializable for putSerializable to
                // succeed.
                bundle.putSerializable("seletMap", (Serializable) seletMap);
                KLog.e(seletMap);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                // The second argument 0 means the current screen has no exit animation.
                getActivity().overridePendingTransition(R.anim.in_left_output, 0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocation(LocationEvent locationEvent){
        if(locationEvent != null){
            listCurrentPage = 1;
            money = "金额不限";
            type = "类型不限";
            sort = "默认排序";
            getPageDate(listCurrentPage + "", money, type, sort);
        }
    }

    /**
     * The popup is built once and reused until one of the reset paths sets popupWindow to null.
     * sorts keeps the check state between showings.
     */
    private void showWindow(View view) {
        if (popupWindow == null) {
            View popupwindowdefalut = View.inflate(getActivity(), R.layout.loan_sort_popupwindow, null);
            ll_dismiss = popupwindowdefalut.findViewById(R.id.ll_dismiss);
            lv_sort = popupwindowdefalut.findViewById(R.id.lv_sort);
            sorts = new ArrayList<>();
            sorts.add(new LoanSelectBean("默认排序", R.drawable.icon_loan_select_default, true));
            sorts.add(new LoanSelectBean("贷款成功率", R.drawable.icon_loan_select_success, false));
            sorts.add(new LoanSelectBean("贷款速度", R.drawable.icon_loan_select_speed, false));
            sorts.add(new LoanSelectBean("贷款利率", R.drawable.icon_loan_select_rate, false));
            sorts.add(new LoanSelectBean("贷款额度", R.drawable.icon_loan_select_money, false));
            LoanSortAdapter sortAdapter = new LoanSortAdapter(getActivity(), sorts);
            lv_sort.setAdapter(sortAdapter);
            popupWindow = new PopupWindow(popupwindowdefalut, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        getActivity().getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // A background drawable is set so that setOutsideTouchable above takes effect on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);

        //设置listView点击事件的监听器
        lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The label taken from the bean is mapped by getPageDate, so "贷款利率" is sent as
                // sortName=loanAllRate.
                sort = sorts.get(position).getSort();
                popupWindow.dismiss();
                listCurrentPage = 1;
                // The current money and type are kept, so a new sort applies on top of the active
                // filters.
                getPageDate(listCurrentPage + "", money, type, sort);
                needLoading = true;
                //清除关键字
                et_search.setText("");
                iv_search_delete.setVisibility(View.GONE);
                // Exactly one entry ends up checked, the one at the clicked position.
                for (int i = 0; i < sorts.size(); i++) {
                    if (i == position) {
                        sorts.get(i).setCheck(true);
                    } else {
                        sorts.get(i).setCheck(false);
                    }
                }
                // A new adapter is set so the list redraws with the updated check marks.
                LoanSortAdapter sortAdapter = new LoanSortAdapter(getActivity(), sorts);
                lv_sort.setAdapter(sortAdapter);
            }
        });

        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {  //fragment显示后执行
            et_search.setText("");
            iv_search_delete.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(UserInfo.type)) {
                listCurrentPage = 1;
                money = "金额不限";
                type = UserInfo.type;
                sort = "默认排序";
                getPageDate(listCurrentPage + "", money, type, sort);
            }else{

                if(listCurrentPage > 1){
                    return;
                }
                // Suppresses the indicator for this reload only; the other reload paths set
                // needLoading back to true.
                needLoading = false;
                listCurrentPage = 1;
                money = "金额不限";
                type = "类型不限";
                sort = "默认排序";
                getPageDate(listCurrentPage + "", money, type, sort);
            }
        } else { //fragment隐藏后执行
            // Clearing the type and resetting seletMap on hide means the next show takes the
            // default branch unless another screen sets UserInfo.type in the meantime.
            UserInfo.type = "";
            type = "";
            initSelect(true);
        }
    }

    /**
     * Replaces the whole filter map with the one from the selection screen. Each set is walked and
     * the last entry wins, so a set with several entries yields whichever comes last in HashSet
     * order. A missing or empty set gives "", which makes getPageDate send no amount limits or an
     * empty propertyName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectLoanType(SelectEvent selectEvent) {
        if (selectEvent != null) {
            //每次请求清除关键字
            et_search.setText("");
            iv_search_delete.setVisibility(View.GONE);
            Map<String, HashSet<TypeInter>> sSeletMap = selectEvent.getSeletMap();
            KLog.e("sSeletMap---" + sSeletMap);
            if (sSeletMap != null) {
                // Clearing before putAll drops any key that the event's map does not contain.
                seletMap.clear();
                seletMap.putAll(sSeletMap);
                HashSet<TypeInter> h0 = seletMap.get("0");
                List<TypeInter> list0 = new ArrayList<>();
                if (h0 != null) {
                    list0.addAll(h0);
                    if (list0 != null && list0.size() > 0) {
                        for (int i = 0; i < list0.size(); i++) {
                            String t0 = list0.get(i).getContent();
                            KLog.e("money--" + t0);
                            money = t0;
                        }
                    } else {
                        money = "";
                    }
                } else {
                    money = "";
                }

                HashSet<TypeInter> h1 = seletMap.get("1");
                List<TypeInter> list1 = new ArrayList<>();
                if (h1 != null) {
                    list1.addAll(h1);
                    if (list1 != null && list1.size() > 0) {
                        for (int i = 0; i < list1.size(); i++) {
                            String t1 = list1.get(i).getContent();
                            KLog.e("type--" + t1);
                            type = t1;
                        }
                    } else {
                        type = "";
                    }
                } else {
                    type = "";
                }
                // The sort is kept from the previous state, while the page goes back to 1 so the
                // response replaces the list.
                listCurrentPage = 1;
                getPageDate(listCurrentPage + "", money, type, sort);
                needLoading = true;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectLoanTips(ChangePageEvent changePageEvent){
        if(changePageEvent != null){
            int page = changePageEvent.getPage();
            if(page == 1){
                String tips = changePageEvent.getTips();
                if(!TextUtils.isEmpty(tips)){

                    seletMap.clear();
                    HashSet<TypeInter> hashSet1 = new HashSet<>();
                    TypeItemBean t1 = new TypeItemBean();
                    t1.setItemType(1);
                    t1.setContent(tips);
                    t1.setSelected(true);
                    hashSet1.add(t1);

                    HashSet<TypeInter> hashSet0 = new HashSet<>();
                    TypeItemBean t0 = new TypeItemBean();
                    t0.setItemType(0);
                    t0.setContent("金额不限");
                    t0.setSelected(true);
                    hashSet0.add(t0);

                    Map<String, HashSet<TypeInter>> hashMap = new HashMap<>();
                    hashMap.put("0", hashSet0);
                    hashMap.put("1", hashSet1);

                    seletMap.putAll(hashMap);

                    KLog.e("tips--"+tips);
                    KLog.e("seletMap--"+seletMap);

                }
            }
        }
    }

}
