/*
 * Edits and submits a personal-information form: name, phone, ID number, city, marital status and
 * education. onCreateView binds the views, starts a request whose reply pre-fills the fields, and
 * wires the click handlers. The city comes from CityPickerActivity once location permission is
 * granted; marital status and education come from wheel pickers styled by setPicker. On save,
 * checkInputInfo trims and validates the values into fields that savePersonalInformation then
 * posts with a city code; on success it broadcasts a SaveInfoEvent carrying the returned id.
 * cityName and cityCode are shared by the profile reply, the city-picker result and the save
 * request.
 */
package com.caldato.jiedaijia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.CityPickerActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.SaveInfoEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.BigLoanResult;
import com.caldato.jiedaijia.javabean.City;
import com.caldato.jiedaijia.javabean.PersonalInfoBean;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.utils.NetUtils;
import com.caldato.jiedaijia.utils.PhoneNumberUtil;
import com.caldato.jiedaijia.utils.ToastUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 大额贷款-个人信息
 */

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_name;
    private EditText et_phone_num;
    private EditText et_id_number;
    private TextView tv_live_city;
    private TextView tv_marriage_state;
    private TextView tv_educational_background;
    private Button btn_save;
    /**
     * Request code for the city picker; onActivityResult acts only on results carrying this code.
     */
    private int CITY_REQUEST_CODE = 0;
    /**
     * city, name, phoneNumber, idNumber, marriage and educational are filled by checkInputInfo and
     * read by savePersonalInformation, so validation has to run before saving.
     */
    private String city;
    private String money;
    private String name;
    private String phoneNumber;
    private String idNumber;
    /**
     * City name from the profile reply or from the last picker result. The save step compares it
     * with the shown city text.
     */
    private String cityName;
    private String marriage;
    private String educational;
    private RequestInter interInfo;
    private String token = UserInfo.token;
    private RequestInter interSave;
    private AVLoadingIndicatorView av_loading;
    private PersonalInfoBean.DataBean.UserDetailBean userDetail;
    /**
     * Set only from a city-picker result, at the same time as cityName.
     */
    private String cityCode;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_info,container, false);
        et_name = view.findViewById(R.id.et_name);
        et_phone_num = view.findViewById(R.id.et_phone_num);
        et_id_number = view.findViewById(R.id.et_id_number);
        tv_live_city = view.findViewById(R.id.tv_live_city);
        tv_marriage_state = view.findViewById(R.id.tv_marriage_state);
        tv_educational_background = view.findViewById(R.id.tv_educational_background);
        btn_save = view.findViewById(R.id.btn_save);
        av_loading = view.findViewById(R.id.av_loading);

        // The profile request starts before the listeners are attached and before the local city
        // is shown.
        initData();
        initListener();
        // Local city as a starting value. When parseInterData handles a non-empty profile city,
        // that city replaces whatever text is shown at that moment.
        if(!(TextUtils.isEmpty(UserInfo.city))){
            tv_live_city.setText(UserInfo.city);
        }
        return view;
    }



    /**
     * Fetches the stored profile with no parameters. startLoading is empty here, so the indicator
     * is only hidden, on reply or on error.
     */
    private void initData() {
        interInfo = new RequestInter(getActivity());
        interInfo.getData("https://app.example/creditWell/user/getInformation",false,null);
        interInfo.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String responseStr) {
                parseInterData(responseStr);
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String responseMsg) {
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    private void parseInterData(String responseStr) {
        Gson gson = new Gson();
        PersonalInfoBean personalInfoBean = gson.fromJson(responseStr, PersonalInfoBean.class);
        boolean success = personalInfoBean.isSuccess();
        PersonalInfoBean.DataBean data = personalInfoBean.getData();
        // Only a successful reply touches the views; data is read before the check but used only
        // inside it.
        if(success){
            userDetail = data.getUserDetail();
            String name = userDetail.getName();
            String phone = userDetail.getPhone();
            String personalId = userDetail.getPersonalId();
            // Kept in the field rather than a local because the save step compares it with the
            // shown city.
            cityName = userDetail.getCityName();
            String marriage = userDetail.getMarriage();

            String education = userDetail.getEducation();
            // Each view is set only when its value is non-empty, so an empty profile value keeps
            // the current text, such as the local city set in onCreateView.
            if(!TextUtils.isEmpty(name)){
                et_name.setText(name); }
            if(!TextUtils.isEmpty(phone)){
                et_phone_num.setText(phone); }
            if(!TextUtils.isEmpty(personalId)){
                et_id_number.setText(personalId); }
            if(!TextUtils.isEmpty(cityName)){
                tv_live_city.setText(cityName); }
            if(!TextUtils.isEmpty(marriage)){
                tv_marriage_state.setText(marriage); }
            if(!TextUtils.isEmpty(education)){
                tv_educational_background.setText(education);
            }

        }
    }

    private void initListener() {
        tv_live_city.setOnClickListener(this);
        tv_marriage_state.setOnClickListener(this);
        tv_educational_background.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_live_city://居住城市
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // RxPermissions emits true only when both location permissions are granted. Any
                // refusal shows the permission dialog instead of opening the picker.
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                    if(granted){
                        startActivityForResult(new Intent(getActivity(), CityPickerActivity.class), CITY_REQUEST_CODE);
                    }else{
                        DialogUtil.showPermissionDiaog(getContext(), "获取位置权限");
                    }
                });
                break;
            case R.id.tv_marriage_state://婚姻状况
                // The picked item's text is shown and later sent as the marriage value; the index
                // is not used.
                String[] marriage = new String[]{"未婚","已婚"};
                OptionPicker maritalStatus = new OptionPicker(getActivity(),marriage);
                setPicker(maritalStatus);
                maritalStatus.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_marriage_state.setText(item);
                    }
                });
                maritalStatus.show();
                break;
            case R.id.tv_educational_background://教育背景
                // Nine levels in ascending order; the text of the chosen one is what gets saved.
                String[] education = new String[]{"小学","初中","高中","中专","大专","本科","硕士","博士","博士后"};
                OptionPicker educationalBackground = new OptionPicker(getActivity(),education);
                setPicker(educationalBackground);
                educationalBackground.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_educational_background.setText(item);
                    }
                });
                educationalBackground.show();
                break;

            case R.id.btn_save://保存信息
                // Nothing is sent unless every check passes; each failure shows its own toast.
                boolean valid = checkInputInfo();
                KLog.e(valid);
                if(valid){
                    savePersonalInformation(); }

                break;
        }
    }


    /**
     * 检查输入信息
     */
    private boolean checkInputInfo() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        name = et_name.getText().toString().trim();
        phoneNumber = et_phone_num.getText().toString().trim();
        idNumber = et_id_number.getText().toString().trim();
        city = tv_live_city.getText().toString().trim();
        marriage = tv_marriage_state.getText().toString().trim();
        educational = tv_educational_background.getText().toString().trim();
        // Checks run in form order and stop at the first failure, so only one toast appears. Every
        // check after the name one also requires getActivity() to be non-null; with no activity
        // those checks are passed over and the method returns true.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getActivity(),"姓名不能为空");
            return false;
        }else if (TextUtils.isEmpty(phoneNumber) && getActivity() != null) {
            ToastUtils.showToast(getActivity(),"手机号码不能为空");
            return false;
        }else if (TextUtils.isEmpty(idNumber) && getActivity() != null) {
            ToastUtils.showToast(getActivity(),"身份证号码不能为空");
            return false;
        }else if (TextUtils.isEmpty(city) && getActivity() != null) {
            ToastUtils.showToast(getActivity(),"城市不能为空");
            return false;
        }else if (TextUtils.isEmpty(marriage) && getActivity() != null) {
            ToastUtils.showToast(getActivity(),"婚姻状况不能为空");
            return false;
        } else if (TextUtils.isEmpty(educational) && getActivity() != null) {
            ToastUtils.showToast(getActivity(),"教育背景不能为空");
            return false;
        } else if(!PhoneNumberUtil.checkPhoneNumber(phoneNumber) && getActivity() != null){
            ToastUtils.showToast(getActivity(),"输入的手机号码不规范");
            return false;
        } else if(idNumber.length() != 18 && getActivity() != null){
            ToastUtils.showToast(getActivity(),"身份证号码不正确");
            return false;
        }
        return true;
    }

    /**
     * 保存个人信息
     */
    private void savePersonalInformation() {
        // Connectivity is checked first, so an offline save makes no request and shows only the
        // toast.
        if(!NetUtils.isConnected(getActivity())){
            ToastUtils.showToast(getActivity(),"网络断开连接，请检查您的网络"); return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("amount",money);
        params.put("name",name);
        params.put("phone",phoneNumber);
        params.put("personalId",idNumber);
        //显示的是本地保存的城市 UserInfo.city (不是选出或资料里的) 时, 带上与它一起保存的城市码
        params.put("cityCode",TextUtils.equals(city, cityName) ? cityCode : UserInfo.cityCode);
        // Sends the shown text, which may be the local city, the profile city or the picked one.
        params.put("cityName",city);
        params.put("marriage",marriage);
        params.put("education",educational);
        interSave = new RequestInter(getActivity());
        interSave.getData("https://app.example/creditWell/user/savePersonalInformation",true,params);
        interSave.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                // Only this request shows the indicator while it runs; both outcomes hide it
                // again.
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String responseStr) {
                Gson gson = new Gson();
                BigLoanResult bigLoanResult = gson.fromJson(responseStr, BigLoanResult.class);
                boolean success = bigLoanResult.isSuccess();
                // On success the event carries page "1" and the server-returned id to any EventBus
                // subscriber. A reply with success false only hides the indicator.
                if(success){
                    BigLoanResult.DataBean data = bigLoanResult.getData();
                    String id_info = data.getId();
                    ToastUtils.showToast(getActivity(),"保存成功");
                    SaveInfoEvent saveInfoEvent = new SaveInfoEvent();
                    saveInfoEvent.setPage("1");
                    saveInfoEvent.setInfoId(id_info);
                    EventBus.getDefault().post(saveInfoEvent);
                }
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String responseMsg) {
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared styling for both option pickers: the wheel starts on the first option, does not wrap
     * past either end, and closes on a touch outside.
     */
    private void setPicker(OptionPicker picker){
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.divider_gray));
        picker.setTopLineHeight(1);
        picker.setCancelTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setSubmitTextSize(14);
        picker.setTextColor(getResources().getColor(R.color.application_text_color_black),getResources().getColor(R.color.gray_line));
        picker.setItemWidth(240);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(getResources().getColor(R.color.gray));
        config.setThick(0.5f);
        config.setAlpha(140);
        picker.setDividerConfig(config);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(1.0f);
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the city picker is handled; cancelling leaves the shown
        // city and code as they were.
        if(requestCode==CITY_REQUEST_CODE && resultCode==Activity.RESULT_OK){
            City  address = (City) data.getSerializableExtra("address");
            // Name and id are stored together, so at save time the shown city equals cityName and
            // the picked id is sent. The log line before the update prints the previous code.
            if(address!=null && !TextUtils.isEmpty(address.getName())){
                KLog.e("address.getName()---"+address.getName());
                KLog.e("cityCode---"+cityCode);
                tv_live_city.setText(address.getName());
                cityName = address.getName();
                cityCode = address.getId();
            }
        }


    }

    /**
     * Empty; this fragment loads its data through initData, called from onCreateView.
     */
    @Override
    public void bindMode() {

    }
}
