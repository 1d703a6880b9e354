/*
 * Shows a form of four choice fields (work identity, time in current job, housing provident fund,
 * social insurance), loads their saved values on creation and sends them back when the user saves.
 * Each field is a text view that opens a wheel picker, and the picked string becomes the view's
 * text. On save, checkInputInfo copies the four texts into fields, and only then does
 * saveIdentityInformation read them into the request map. The record id arrives through a
 * delivered SaveInfoEvent. After a successful save, a new SaveInfoEvent carrying that id and page
 * "2" is posted on the default EventBus.
 */
package com.caldato.jiedaijia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.SaveInfoEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.BigLoanResult;
import com.caldato.jiedaijia.javabean.PersonalInfoBean;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.ToastUtils;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdentityInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request that fetches the stored details; created once per view creation in initData.
     */
    private RequestInter interInfo;
    private TextView tv_profession;
    private TextView tv_work_time;
    private TextView tv_public_funds;
    private TextView tv_society_insurance;
    private Button btn_save;
    /**
     * Filled by checkInputInfo from the trimmed view texts and read by saveIdentityInformation, so
     * validation must run before a request is built.
     */
    private String profession;
    private String workTime;
    private String publicFunds;
    private String societyInsurance;
    /**
     * A fresh request object is made on every save, so each save has its own listener.
     */
    private RequestInter interSave;
    /**
     * Stays null until saveInfo(SaveInfoEvent) receives an event; it is sent as "id" and copied
     * into the event posted after a successful save.
     */
    private String infoId;
    private PersonalInfoBean.DataBean.UserDetailBean userDetail;
    private AVLoadingIndicatorView av_loading;

    @Override
    public void bindMode() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.indentity_info,container,false);

        tv_profession = (TextView) view.findViewById(R.id.tv_profession);
        tv_work_time = (TextView) view.findViewById(R.id.tv_work_time);
        tv_public_funds = (TextView) view.findViewById(R.id.tv_public_funds);
        tv_society_insurance = (TextView) view.findViewById(R.id.tv_society_insurance);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);

        // Runs after every view is found, because the request callbacks and the click listeners
        // write into those views.
        initData();
        initListener();
        return view;
    }

    private void initData() {

        //实例化网络请求
        interInfo = new RequestInter(getActivity());
        interInfo.getData("https://app.example/creditWell/user/getInformation", false, null);

        // startLoading is empty, so this request never shows the indicator; both outcomes hide it.
        interInfo.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }
            @Override
            public void parseData(String data) {
                parseInterData(data);
                av_loading.setVisibility(View.GONE);
            }
            @Override
            public void parseErrorData(String data) {
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    private void parseInterData(String data) {
        Gson gson = new Gson();
        // The response is parsed with Gson into PersonalInfoBean, and its success flag decides
        // whether any view is updated.
        PersonalInfoBean personalInfoBean = gson.fromJson(data,PersonalInfoBean.class);
        boolean success = personalInfoBean.isSuccess();
        PersonalInfoBean.DataBean dataBean = personalInfoBean.getData();
        if (success) {
            userDetail = dataBean.getUserDetail();
            String work = userDetail.getWork();
            String workTime = userDetail.getWorkTime();
            String publicReserveFunds = userDetail.getPublicReserveFunds();
            String socialSecurity = userDetail.getSocialSecurity();
            // An empty or null value leaves the view's current text in place, so only stored
            // values overwrite it.
            if (!TextUtils.isEmpty(work)) {
                tv_profession.setText(work);
            }
            if (!TextUtils.isEmpty(workTime)) {
                tv_work_time.setText(workTime);
            }
            if (!TextUtils.isEmpty(publicReserveFunds)) {
                tv_public_funds.setText(publicReserveFunds);
            }
            if (!TextUtils.isEmpty(socialSecurity)) {
                tv_society_insurance.setText(socialSecurity);
            }
        }
    }

    private void initListener() {
        tv_profession.setOnClickListener(this);
        tv_work_time.setOnClickListener(this);
        tv_public_funds.setOnClickListener(this);
        tv_society_insurance.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each field's picker writes the chosen item straight into that field's text, and that
        // exact string is later validated and sent.
        switch (v.getId()) {
            case R.id.tv_profession:
                // A new picker is built on every tap, so it always opens at index 0 rather than at
                // the current value.
                final OptionPicker picker = new OptionPicker(getActivity(), new String[]{
                        "上班族", "个体户", "企业主", "自由职业"
                });
                setPicker(picker);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_profession.setText(item);
                    }
                });
                picker.show();
                break;

            case R.id.tv_work_time:
                // Example: picking "4-7年" (index 4) sets tv_work_time to "4-7年", which
                // checkInputInfo copies into workTime and the save sends as "workTime".
                final OptionPicker pickerWorkTime = new OptionPicker(getActivity(), new String[]{
                        "不足3个月", "3-5个月", "6-12个月", "1-3年", "4-7年", "7年以上"
                });
                setPicker(pickerWorkTime);
                pickerWorkTime.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_work_time.setText(item);
                    }
                });
                pickerWorkTime.show();
                break;

            case R.id.tv_public_funds:
                // The provident fund and social insurance pickers both offer the same two options,
                // so either field can only hold one of those two strings.
                final OptionPicker pickerPublicFunds = new OptionPicker(getActivity(), new String[]{
                        "是", "否"
                });
                setPicker(pickerPublicFunds);
                pickerPublicFunds.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_public_funds.setText(item);
                    }
                });
                pickerPublicFunds.show();
                break;

            case R.id.tv_society_insurance:
                final OptionPicker pickerSocietyInsurance = new OptionPicker(getActivity(), new String[]{
                        "是", "否"
                });
                setPicker(pickerSocietyInsurance);
                pickerSocietyInsurance.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_society_insurance.setText(item);
                    }
                });
                pickerSocietyInsurance.show();
                break;
            case R.id.btn_save:
                saveInfo();
                break;
        }
    }

    private void saveInfo() {
        // checkInputInfo both validates and fills the four fields that saveIdentityInformation
        // reads, so it has to come first.
        if (checkInputInfo()) {
            saveIdentityInformation();
        }
    }

    /**
     * 保存身份信息
     */
    private void saveIdentityInformation() {
        // When offline, a toast is shown and no request starts, so the indicator stays as it was.
        if (!NetUtils.isConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), "网络断开连接，请检查您的网络");
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // infoId may still be null here; HashMap accepts null values.
        paramsMap.put("id", infoId);//序列ID
        paramsMap.put("work", profession);//职业身份
        paramsMap.put("workTime", workTime);//当前工作时间
        paramsMap.put("publicReserveFunds", publicFunds);//公积金
        paramsMap.put("socialSecurity", societyInsurance);//社保

        interSave = new RequestInter(getActivity());
        interSave.getData("https://app.example/creditWell/user/saveIdentityInformation", true, paramsMap);

        interSave.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                // Unlike the initial load, this request shows the indicator while it runs.
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String data) {

                Gson gson = new Gson();
                BigLoanResult bigLoanResult = gson.fromJson(data, BigLoanResult.class);
                boolean success = bigLoanResult.isSuccess();
                // If the server reports failure, no message is shown and only the indicator is
                // hidden.
                if (success) {
                    ToastUtils.showToast(getActivity(), "保存成功");
                    SaveInfoEvent saveInfoEvent = new SaveInfoEvent();
                    saveInfoEvent.setPage("2");
                    saveInfoEvent.setInfoId(infoId);
                    // Other subscribers receive page "2" and the same infoId that was just saved.
                    EventBus.getDefault().post(saveInfoEvent);

                }
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String data) {
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fields are checked in screen order, and the method stops at the first empty one, so only one
     * toast appears per attempt. Text made only of whitespace is trimmed to "" and counts as
     * empty.
     */
    private boolean checkInputInfo() {
        profession = tv_profession.getText().toString().trim();
        workTime = tv_work_time.getText().toString().trim();
        publicFunds = tv_public_funds.getText().toString().trim();
        societyInsurance = tv_society_insurance.getText().toString().trim();
        if (TextUtils.isEmpty(profession)) {
            ToastUtils.showToast(getActivity(), "职业身份不能为空");
            return false;
        }
        if (TextUtils.isEmpty(workTime)) {
            ToastUtils.showToast(getActivity(), "当前工作时间不能为空");
            return false;
        }
        if (TextUtils.isEmpty(publicFunds)) {
            ToastUtils.showToast(getActivity(), "公积金不能为空");
            return false;
        }
        if (TextUtils.isEmpty(societyInsurance)) {
            ToastUtils.showToast(getActivity(), "社保不能为空");
            return false;
        }
        return true;
    }

    /**
     * Applies one shared style to every picker: a 50-unit top bar with a 1-unit line, 14-size
     * button text, 16-size items and a 0.5-thick divider at alpha 140.
     */
    private void setPicker(final OptionPicker picker) {
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.divider_gray));
        picker.setTopLineHeight(1);
        picker.setCancelTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setSubmitTextSize(14);
        picker.setTextColor(getResources().getColor(R.color.application_text_color_black), getResources().getColor(R.color.gray_line));
        picker.setItemWidth(240);
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setColor(getResources().getColor(R.color.gray));
        dividerConfig.setThick(0.5f);
        dividerConfig.setAlpha(140);
        picker.setDividerConfig(dividerConfig);
        // Touching outside the picker dismisses it without calling the pick listener, so the field
        // keeps its earlier text.
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(1);
        picker.setSelectedIndex(0);
        // Wrapping is turned off, so scrolling stops at the first and last options.
        picker.setCycleDisable(true);
        picker.setTextSize(16);
    }

    /**
     * Delivered on the main thread. Only the event's infoId is kept, and the next save sends it as
     * "id".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveInfo(SaveInfoEvent event) {
        if (event != null) {
            event.getPage();
            infoId = event.getInfoId();
        }

    }

}
