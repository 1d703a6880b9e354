/*
 * Lists loan products page by page from a server endpoint, filtered by amount range, loan type,
 * sort order and region. The user changes those filters through a two-tab drop-down menu and a
 * sort popup. onCreate finds the views, then initData reads the region code and the stored type
 * names, builds the menu and requests the first page, and setListener wires the clicks. Every
 * filter pick, refresh, load-more, sort choice and bus event ends in getPageDate, which uses the
 * shared fields money, type and listCurrentPage and the sort label. parsePageData then either
 * replaces the list for page 1 or appends later pages. getProperty fetches fresh type names but
 * only stores them, so they shape the menu the next time the screen is created.
 */
package com.caldato.dajindai.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.caldato.dajindai.adapter.ClassifyAdapter;
import com.caldato.dajindai.view.DropDownMenu.DropDownMenu;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BaseActivity;
import com.caldato.jiedaijia.adapter.LoanFragmentListAdapter;
import com.caldato.jiedaijia.adapter.LoanSortAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.ChangePageEvent;
import com.caldato.jiedaijia.event.LocationEvent;
import com.caldato.jiedaijia.javabean.LoanSelectBean;
import com.caldato.jiedaijia.javabean.LoanTypeBean;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoanProductActivity extends BaseActivity implements View.OnClickListener {

    private DropDownMenu dropDownMenu;
    /**
     * Tab labels for the menu; headers[1] also serves as the type value sent whenever the type
     * position is 0.
     */
    private String headers[] = {"金额不限", "类型不限"};
    /**
     * Type names in grid order, so a grid position indexes straight into this array; initDropMenu
     * fills it from the stored names or from typesDefault.
     */
    private String[] types;
    private String[] typesDefault = {"类型不限", "热门贷款", "小额极速", "息费低", "额度高", "新品专区", "芝麻分贷", "运营商授信", "工薪贷", "信用卡授信", "不查征信", "社保公积金贷"};
    /**
     * Amount labels in grid order; getPageDate matches these exact strings to build limitLow and
     * limitHigh, so a label changed here must also change there.
     */
    private String[] range = {"金额不限", "2000元以下", "2000-10000元", "10000-20000元", "20000-50000元", "50000元以上"};
    /**
     * Selected grid positions for the two tabs; 0 in either means no filter for that tab.
     */
    private int selectPositionMoney = 0;
    private int selectPositionType = 0;
    private List<View> popupViews = new ArrayList<>();
    private ClassifyAdapter moneyRange;
    private ClassifyAdapter loanType;
    /**
     * Current filter labels reused by refresh, load-more, sort picks and location changes;
     * initDropMenu sets them before any of those can fire.
     */
    private String money;
    private String type;
    /**
     * Intent extra, used once in initDropMenu to preselect the first type whose name contains it.
     */
    private String tipName;
    private SmartRefreshLayout refreshLayout;
    private ListView lv_content;
    private AVLoadingIndicatorView av_loading;
    /**
     * Page the list shows; parsePageData reads this field, not the page string that was sent, to
     * decide between replacing and appending rows.
     */
    private int listCurrentPage = 1;
    private LoanFragmentListAdapter loanAdapter;
    private boolean isRefresh = false;
    /**
     * Read from the "userInfo" preferences, empty string when absent; refreshLocation replaces it.
     */
    private String regionCode;
    private ListView lv_sort;
    private LinearLayout ll_back;
    private TextView mTvTitle;
    private TextView tv_sort;
    private PopupWindow popupWindow;
    private ArrayList<LoanSelectBean> sorts;
    private LinearLayout ll_dismiss;
    private List<LoanTypeBean.DataBean.PropertyListBean> propertyList;
    /**
     * Hidden content view handed to dropDownMenu.setDropDownMenu alongside the two grid panels.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initDropMenu and the first request use
        // tv_sort, dropDownMenu and the list found there.
        setContentView(R.layout.activity_loan_product);

        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        initStateBarView(false, findViewById(R.id.rl_layout_toolbar));
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        lv_content = (ListView) findViewById(R.id.lv_content);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down refresh goes back to page 1, so parsePageData builds a new adapter
                // instead of appending.
                listCurrentPage = 1;
                isRefresh = true;
                getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more advances the page before requesting it; after page 2 has loaded, the
                // request sends "3".
                listCurrentPage = listCurrentPage + 1;
                getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
            }
        });

        processTitle();
    }

    private void processTitle() {
        ll_back.setVisibility(View.VISIBLE);
        tv_sort.setVisibility(View.VISIBLE);
        mTvTitle.setText("贷款");
        mTvTitle.setTextColor(Color.WHITE);
        tv_sort.setTextColor(Color.WHITE);
    }

    @Override
    public void initData() {
        tipName = getIntent().getStringExtra("tipName");

        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        regionCode = sp.getString("regionCode", "");

        SharedPreferences saveType = getSharedPreferences("saveType", Context.MODE_PRIVATE);
        // Stored by saveTypes as one comma-joined string; empty on first run, which makes
        // translate fall back to typesDefault.
        String savedTypes = saveType.getString("saveType", "");
        initDropMenu(translate(savedTypes));

        // Started after the menu is built, so the names it stores are only used when the screen is
        // created again.
        getProperty();

    }

    private String[] translate(String savedTypes) {
        String[] split;
        // With stored text "A,B," the split gives ["A","B"], because String.split drops trailing
        // empty strings, so the trailing comma from saveTypes leaves no blank entry.
        if (TextUtils.isEmpty(savedTypes)) {
            split = typesDefault;
        } else {
            split = savedTypes.split(",");
        }
        return split;
    }

    @Override
    public void setListener() {
        tv_sort.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }


    //获取贷款产品列表
    private void getPageDate(String listCurrentPage, String money, String type, String sortName) {
        // Turns the labels into form params. An amount label such as "2000-10000元" gives
        // limitLow=2000 and limitHigh=10000; "2000元以下" sets only limitHigh, "50000元以上" only
        // limitLow, and "金额不限" adds neither. A sort label outside the five known ones sends no
        // sortName. The type label goes out unchanged as propertyName, so "类型不限" itself is sent
        // when no type is chosen. The parameter listCurrentPage shadows the field of the same
        // name.
        Logger.e("listCurrentPage----" + listCurrentPage + "------money----" + money + "----type----" + type + "----sort----" + sortName);
        Map<String, String> map = new HashMap<>();

        if (!"金额不限".equals(money)) {
            if ("2000元以下".equals(money)) {
                map.put("limitHigh","2000");
            } else if ("2000-10000元".equals(money)) {
                map.put("limitLow","2000");
                map.put("limitHigh","10000");
            } else if ("10000-20000元".equals(money)) {
                map.put("limitLow","10000");
                map.put("limitHigh","20000");
            } else if ("20000-50000元".equals(money)) {
                map.put("limitLow","20000");
                map.put("limitHigh","50000");
            } else if ("50000元以上".equals(money)) {
                map.put("limitLow","50000");
            }
        }

        if ("默认排序".equals(sortName)) {
            map.put("sortName", "rank");
        } else if ("贷款成功率".equals(sortName)) {
            map.put("sortName", "successRatio");
        } else if ("贷款速度".equals(sortName)) {
            map.put("sortName", "loanAllSpeed");
        } else if ("贷款利率".equals(sortName)) {
            map.put("sortName", "loanAllRate");
        } else if ("贷款额度".equals(sortName)) {
            map.put("sortName", "loanLimitHigh");
        }
        map.put("propertyName", type);
        map.put("regionCode", regionCode);
        map.put("listCurrentPage", listCurrentPage);

        // Both requests carry UserInfo.token as the authorization header and share one cache key;
        // tag(this) groups them under this activity.
        OkGo.<String>post("https://loan.example/creditWell/product/getPageDate")
                .tag(this)
                .isMultipart(true)
                .cacheKey("cacheKey")
                .headers("authorization", UserInfo.token)
                .cacheMode(CacheMode.DEFAULT)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Logger.e(json);
                        // Hides the spinner and ends both the refresh and load-more states
                        // whichever gesture started the request.
                        av_loading.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // An expired token is detected by a text match on the raw body before
                        // parsing; the list stays as it was and LoginUtils.outOfLogin takes over.
                        if (json.contains("令牌失效")) {
                            Toast.makeText(LoanProductActivity.this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(LoanProductActivity.this);
                            return;
                        }

                        parsePageData(json);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The list is left unchanged, but the same cleanup as on success runs so
                        // the refresh header does not keep spinning.
                        Toast.makeText(LoanProductActivity.this, "请求出错了，请重新试试", Toast.LENGTH_SHORT).show();
                        av_loading.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }


    private void parsePageData(String json) {
        // Rows are only read when the response reports success; otherwise nothing on screen
        // changes.
        ProductListContent productListContent = new Gson().fromJson(json, ProductListContent.class);
        boolean success = productListContent.isSuccess();
        ProductListContent.DataBean data = productListContent.getData();
        if (success) {
            ProductListContent.DataBean.PageDateBean pageDate = data.getPageDate();
            List<ProductListContent.DataBean.PageDateBean.ListBean> list = pageDate.getList();
            pageDate.getExtra();

            // Page 1 with rows replaces the adapter, and later pages append to it, so a later page
            // needs loanAdapter created by an earlier page-1 response.
            if (list.size() > 0) {
                lv_content.setVisibility(View.VISIBLE);
                if (listCurrentPage == 1) {
                    loanAdapter = new LoanFragmentListAdapter(LoanProductActivity.this, list);
                    lv_content.setAdapter(loanAdapter);
                } else {
                    loanAdapter.addData(list);
                    loanAdapter.notifyDataSetChanged();
                }
            } else {
                String toastStr;
                // An empty page 1 hides the list and reports that the filter has no data; an empty
                // later page only reports that there are no more rows.
                if (listCurrentPage == 1) {
                    lv_content.setVisibility(View.GONE);
                    toastStr = "暂无该分类数据";

                } else {
                    toastStr = "没有更多数据了";
                }
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
                refreshLayout.finishLoadmore();
            }
        }
    }

    //获取筛选的贷款类别
    private void getProperty() {
        // Sends only the token header, with no form params; on error, only a 404 produces a toast
        // and other failures stay silent.
        OkGo.<String>post("https://loan.example/creditWell/product/getProperty")
                .tag(this)
                .cacheKey("cacheKey")
                .headers("authorization", UserInfo.token)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Logger.e(json);
                        // Same expired-token check as the product list, done before any parsing.
                        if (json.contains("令牌失效")) {
                            Toast.makeText(LoanProductActivity.this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(LoanProductActivity.this);
                            return;
                        }

                        parsePropertyData(json);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        int code = response.code();
                        if (code == 404) {
                            Toast.makeText(LoanProductActivity.this, "哎呀~与服务器断开连接了，程序员小哥正在修理", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //解析贷款类别
    private void parsePropertyData(String json) {
        // Copies each property name, in server order, into an array and stores it through
        // saveTypes; a failed response or a null or empty list leaves the stored names untouched.
        LoanTypeBean loanTypeBean = new Gson().fromJson(json, LoanTypeBean.class);
        boolean success = loanTypeBean.isSuccess();
        LoanTypeBean.DataBean data = loanTypeBean.getData();
        if (success) {
            propertyList = data.getPropertyList();
            if (propertyList != null && propertyList.size() > 0) {
                String[] types = new String[propertyList.size()];
                for (int i = 0; i < propertyList.size(); i++) {
                    LoanTypeBean.DataBean.PropertyListBean propertyListBean = propertyList.get(i);
                    String name = propertyListBean.getName();
                    types[i] = name;
                }
                saveTypes(types);
            }
        }
    }

    private void saveTypes(String[] types) {
        try {
            // Appends a comma after each name, so ["A","B"] becomes "A,B,", which translate splits
            // back into the same two names.
            String str = "";
            for (int i = 0; i < types.length; i++) {
                str = str + types[i] + ",";
            }
            SharedPreferences saveType = getSharedPreferences("saveType", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = saveType.edit();
            edit.putString("saveType", str);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initDropMenu(String[] types) {
        this.types = types;
        // Both tabs inflate the same grid layout; the amount grid lists range and the type grid
        // lists this.types.
        final View moneyView = View.inflate(this, R.layout.all_type_layout, null);
        GridView gv_money = ButterKnife.findById(moneyView, R.id.gv_all_type);

        moneyRange = new ClassifyAdapter(LoanProductActivity.this, Arrays.asList(range));
        gv_money.setAdapter(moneyRange);

        final View typeView = View.inflate(this, R.layout.all_type_layout, null);
        GridView gv_type = ButterKnife.findById(typeView, R.id.gv_all_type);
        loanType = new ClassifyAdapter(LoanProductActivity.this, Arrays.asList(this.types));

        gv_type.setAdapter(loanType);

        // The order must match headers: index 0 is the amount panel, index 1 the type panel.
        popupViews.add(moneyView);
        popupViews.add(typeView);


        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an amount keeps the current type, resets to page 1 and reloads;
                // tv_sort's text supplies the sort.
                moneyRange.setCheckItem(position);
                selectPositionMoney = position;
                dropDownMenu.setTabText(selectPositionMoney == 0 ? range[0] : range[selectPositionMoney]);
                dropDownMenu.closeMenu();

                money = selectPositionMoney == 0 ? range[0] : range[selectPositionMoney];
                type = selectPositionType == 0 ? headers[1] : LoanProductActivity.this.types[selectPositionType];
                listCurrentPage = 1;
                getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
            }
        });
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works like the amount grid but for type; position 0 maps to headers[1] whatever
                // types[0] holds.
                loanType.setCheckItem(position);
                selectPositionType = position;
                loanType.setCheckItem(selectPositionType);
                dropDownMenu.setTabText(selectPositionType == 0 ? headers[1] : LoanProductActivity.this.types[selectPositionType]);
                dropDownMenu.closeMenu();

                money = selectPositionMoney == 0 ? range[0] : range[selectPositionMoney];
                type = selectPositionType == 0 ? headers[1] : LoanProductActivity.this.types[selectPositionType];
                listCurrentPage = 1;
                getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
            }
        });

        textView = new TextView(this);
        textView.setVisibility(View.GONE);
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, textView);

        // Seeds the filter fields from the current positions, both 0 at this point, so money is
        // range[0] and type is headers[1] before any request.
        money = selectPositionMoney == 0 ? range[0] : range[selectPositionMoney];
        type = selectPositionType == 0 ? headers[1] : types[selectPositionType];

        // The first type whose name contains tipName is preselected, and amount and sort go back to
        // their defaults. Without tipName, or with one that names no type, the list loads with every
        // filter at its default.
        if (!TextUtils.isEmpty(tipName)) {
            for (int i = 0; i < types.length; i++) {
                if (types[i].contains(tipName)) {
                    moneyRange.setCheckItem(0);
                    selectPositionType = i;
                    loanType.setCheckItem(selectPositionType);
                    dropDownMenu.setTabText(selectPositionType == 0 ? headers[1] : types[selectPositionType]);
                    type = selectPositionType == 0 ? headers[1] : types[selectPositionType];
                    tv_sort.setText("默认排序");
                    listCurrentPage = 1;
                    getPageDate(listCurrentPage + "", "金额不限", type, "默认排序");
                    return;
                }
            }
        }
        // The literal labels passed here equal range[0] and headers[1], matching the fields seeded
        // above.
        getPageDate("1", "金额不限", "类型不限", "默认排序");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sort:
                // Closes the drop-down first so the sort popup never opens over an open filter
                // panel.
                if (dropDownMenu != null) {
                    dropDownMenu.closeMenu();
                }
                showWindow(view);
                break;
        }
    }

    private void showWindow(View view) {
        // The popup, its list and the sorts items are built once and reused on later taps; "默认排序"
        // starts checked.
        if (popupWindow == null) {
            View popupView = View.inflate(this, R.layout.loan_sort_popupwindow, null);
            ll_dismiss = (LinearLayout) popupView.findViewById(R.id.ll_dismiss);
            lv_sort = (ListView) popupView.findViewById(R.id.lv_sort);
            sorts = new ArrayList<>();
            sorts.add(new LoanSelectBean("默认排序", R.drawable.icon_loan_select_default, true));
            sorts.add(new LoanSelectBean("贷款成功率", R.drawable.icon_loan_select_success, false));
            sorts.add(new LoanSelectBean("贷款速度", R.drawable.icon_loan_select_speed, false));
            sorts.add(new LoanSelectBean("贷款利率", R.drawable.icon_loan_select_rate, false));
            sorts.add(new LoanSelectBean("贷款额度", R.drawable.icon_loan_select_money, false));
            LoanSortAdapter loanSortAdapter = new LoanSortAdapter(LoanProductActivity.this, sorts);
            lv_sort.setAdapter(loanSortAdapter);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().setAttributes(lp);
            }
        });

        // 设置背景可以实现外部点击关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
        //ListView设置条目点击监听
        lv_sort.setOnItemClickListener((parent, itemView, position, id) -> {
            // The label is updated first because getPageDate takes the sort from tv_sort's text;
            // amount and type stay the same and the list reloads from page 1.
            tv_sort.setText(sorts.get(position).getSort());
            popupWindow.dismiss();
            listCurrentPage = 1;
            getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
            //设置点击的条目的状态
            for (int i = 0; i < sorts.size(); i++) {
                // Exactly one item ends up checked, and a new adapter is set so the marks are
                // redrawn.
                if (i == position) {
                    sorts.get(i).setCheck(true);
                } else {
                    sorts.get(i).setCheck(false);
                }
            }
            //数据更新
            LoanSortAdapter loanSortAdapter = new LoanSortAdapter(mContext, sorts);
            lv_sort.setAdapter(loanSortAdapter);
        });

        //点击空白区域关闭PopupWindow
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_dismiss is the blank part of the popup layout below the list, so tapping it
                // closes the popup.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread and ignores a null event. A non-empty tip selects, in turn, every
     * type whose name contains it, resetting amount and sort to their defaults and requesting page
     * 1 each time. The loop does not stop at the first match, so with several matches the last one
     * stays selected and one request is sent per match. An empty tip resets every filter and the
     * sort, then loads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectLoanTips(ChangePageEvent changePageEvent) {
        if (changePageEvent != null) {
            String tips = changePageEvent.getTips();
            if (!TextUtils.isEmpty(tips)) {
                for (int i = 0; i < types.length; i++) {
                    if (types[i].contains(tips)) {
                        moneyRange.setCheckItem(0);
                        // Resetting selectPositionMoney and money here keeps later refreshes and
                        // menu picks consistent with the unlimited amount being requested.
                        selectPositionMoney = 0;
                        money = range[0];
                        selectPositionType = i;
                        loanType.setCheckItem(selectPositionType);
                        dropDownMenu.setTabText(selectPositionType == 0 ? headers[1] : types[selectPositionType]);
                        type = selectPositionType == 0 ? headers[1] : types[selectPositionType];
                        tv_sort.setText("默认排序");
                        listCurrentPage = 1;
                        getPageDate(listCurrentPage + "", "金额不限", type, "默认排序");
                    }
                }
            } else {
                // Both grids, both positions, the filter fields, the type tab label and the sort
                // label all return to their defaults before page 1 is requested.
                moneyRange.setCheckItem(0);
                loanType.setCheckItem(0);
                selectPositionMoney = 0;
                selectPositionType = 0;
                money = range[0];
                type = headers[1];
                dropDownMenu.setTabText(headers[1]);
                tv_sort.setText("默认排序");
                listCurrentPage = 1;
                getPageDate(listCurrentPage + "", "金额不限", "类型不限", "默认排序");
            }
        }
    }


    /**
     * A new city code replaces regionCode, and the list restarts at page 1 with the amount, type and
     * sort that the menu shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocation(LocationEvent locationEvent) {
        if (locationEvent != null) {
            // Only the region changes; money, type and the sort label keep whatever the last menu
            // pick or event left.
            regionCode = locationEvent.getCityCode();
            listCurrentPage = 1;
            getPageDate(listCurrentPage + "", money, type, tv_sort.getText().toString());
        }
    }
}
