/*
 * Shows and edits a user's asset profile in five fields: credit card, house, car, past loan and
 * credit condition. When the view is created it requests the user's current information and fills
 * each field the server returns non-empty. Tapping a field opens a wheel option picker that writes
 * the chosen text into that field. Save reads all five texts back, requires each to be non-empty,
 * checks connectivity, then sends them with infoId; on success it shows a toast and posts a
 * SaveInfoEvent with page "3". infoId is set only from a received SaveInfoEvent.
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
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.SaveInfoEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.BigLoanResult;
import com.caldato.jiedaijia.javabean.PersonalInfoBean;
import com.caldato.jiedaijia.utils.NetUtils;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssetInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Loading spinner; the save request shows it on start, and both requests hide it when they
     * finish or fail.
     */
    private AVLoadingIndicatorView av_loading;
    /**
     * Snapshot of the house field, taken together with the other four snapshot fields by
     * checkInputInfo; saveAssetInformation sends these snapshots, so the check must run first.
     */
    private String house;
    private String car;
    private String successLoan;
    private String creditState;
    private TextView tv_credit_card;
    private TextView tv_house;
    private TextView tv_car;
    private TextView tv_success_loan;
    private TextView tv_credit_state;
    private Button btn_save;
    /**
     * Sent as the "id" parameter; assigned only in saveInfo(SaveInfoEvent), so it stays null until
     * such an event is delivered.
     */
    private String infoId;
    private String creditCard;
    /**
     * Load and save use separate request objects; interSave is replaced on every save.
     */
    private RequestInter interInfo;
    private RequestInter interSave;
    private PersonalInfoBean.DataBean.UserDetailBean userDetail;


    /**
     * Left empty; loading starts from onCreateView through initData instead.
     */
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
        // All views are looked up before initData and initListener run, since both use them.
        View view = inflater.inflate(R.layout.asset_info, container, false);
        tv_credit_card = (TextView) view.findViewById(R.id.tv_credit_card);
        tv_house = (TextView) view.findViewById(R.id.tv_house);
        tv_car = (TextView) view.findViewById(R.id.tv_car);
        tv_success_loan = (TextView) view.findViewById(R.id.tv_success_loan);
        tv_credit_state = (TextView) view.findViewById(R.id.tv_credit_state);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        av_loading = (AVLoadingIndicatorView) view.findViewById(R.id.av_loading);
        initData();
        initListener();

        return view;
    }

    private void initData() {

        interInfo = new RequestInter(getActivity());
        interInfo.getData("https://lending-app.example/creditWell/user/getInformation", false, null);
        // startLoading does nothing here, so the spinner is not shown for the initial load;
        // success and error both hide it.
        interInfo.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String json) {
                parseInterData(json);
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String json) {
                av_loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 解析网络请求的数据
     *
     * @param json
     */
    private void parseInterData(String json) {
        Gson gson = new Gson();
        // The data object is read before the success check; fields are filled only when success is
        // true.
        PersonalInfoBean personalInfoBean = gson.fromJson(json, PersonalInfoBean.class);
        boolean success = personalInfoBean.isSuccess();
        PersonalInfoBean.DataBean data = personalInfoBean.getData();
        if (success) {
            userDetail = data.getUserDetail();
            String creditCard = userDetail.getCreditCard();
            String house = userDetail.getHouse();
            String car = userDetail.getCar();
            String loanSuccess = userDetail.getLoanSuccess();
            String creditCondition = userDetail.getCreditCondition();

            // Each value is written only when non-empty, so an empty server value leaves that
            // view's layout text in place; for example house "" keeps tv_house unchanged.
            if (!TextUtils.isEmpty(creditCard))
                tv_credit_card.setText(creditCard);
            if (!TextUtils.isEmpty(house))
                tv_house.setText(house);
            if (!TextUtils.isEmpty(car))
                tv_car.setText(car);
            if (!TextUtils.isEmpty(loanSuccess))
                tv_success_loan.setText(loanSuccess);
            if (!TextUtils.isEmpty(creditCondition))
                tv_credit_state.setText(creditCondition);

        }
    }

    /**
     * All five fields and the save button route to the single onClick below.
     */
    private void initListener() {
        tv_credit_card.setOnClickListener(this);
        tv_house.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_success_loan.setOnClickListener(this);
        tv_credit_state.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each field case builds a new picker with a fixed option list, styles it through
        // setPicker and, on pick, writes the item text into its field; the index is ignored, so
        // the display string itself is what gets saved.
        switch (v.getId()) {
            case R.id.tv_credit_card:
                // Picking the second option gives index 1 and item "否"; tv_credit_card then shows
                // "否", which checkInputInfo later reads as creditCard.
                OptionPicker optionPicker = new OptionPicker(getActivity(), new String[]{"是", "否"});
                setPicker(optionPicker);
                optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_credit_card.setText(item);
                    }
                });
                optionPicker.show();
                break;
            case R.id.tv_house:
                OptionPicker optionPickerHouse = new OptionPicker(getActivity(), new String[]{"无房产", "商品住宅", "商铺", "办公楼", "厂房", "宅基地/自建房"});
                setPicker(optionPickerHouse);
                optionPickerHouse.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_house.setText(item);
                    }
                });
                optionPickerHouse.show();
                break;
            case R.id.tv_car:
                OptionPicker optionPickerCar = new OptionPicker(getActivity(), new String[]{"无车产", "有车产", "有车到已被抵押"});
                setPicker(optionPickerCar);
                optionPickerCar.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_car.setText(item);
                    }
                });
                optionPickerCar.show();
                break;
            case R.id.tv_success_loan:
                OptionPicker optionPickerSuccessLoan = new OptionPicker(getActivity(), new String[]{"是", "否"});
                setPicker(optionPickerSuccessLoan);
                optionPickerSuccessLoan.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_success_loan.setText(item);
                    }
                });
                optionPickerSuccessLoan.show();
                break;
            case R.id.tv_credit_state:
                OptionPicker optionPickerCreditState = new OptionPicker(getActivity(), new String[]{"无信用记录", "信用记录良好", "少量逾期", "信用较差"});
                setPicker(optionPickerCreditState);
                optionPickerCreditState.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_credit_state.setText(item);
                    }
                });
                optionPickerCreditState.show();
                break;
            case R.id.btn_save:
                saveInfo();
                break;
        }
    }

    /**
     * 保存资产信息
     */
    private void saveInfo() {
        // Nothing is sent unless every field passes checkInputInfo.
        if (checkInputInfo()) {
            saveAssetInformation();
        }
    }

    private void saveAssetInformation() {
        // Without a connection a toast is shown and no request is built.
        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络断开连接，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each key takes the snapshot from checkInputInfo; id comes from infoId and may be null.
        Map<String, String> params = new HashMap<>();
        params.put("id", infoId);
        params.put("creditCard", creditCard);
        params.put("house", house);
        params.put("car", car);
        params.put("loanSuccess", successLoan);
        params.put("creditCondition", creditState);

        interSave = new RequestInter(getActivity());
        interSave.getData("https://lending-app.example/creditWell/user/saveAssetInformation", true, params);
        interSave.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String json) {
                Gson gson = new Gson();
                // On success a toast is shown and a SaveInfoEvent carrying only page "3" is
                // posted; infoId and userDetail are left unset. The spinner is hidden whether or
                // not success is true.
                BigLoanResult bigLoanResult = gson.fromJson(json, BigLoanResult.class);
                boolean success = bigLoanResult.isSuccess();
                if (success) {
                    Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    SaveInfoEvent saveInfoEvent = new SaveInfoEvent();
                    saveInfoEvent.setPage("3");
                    EventBus.getDefault().post(saveInfoEvent);
                }
                av_loading.setVisibility(View.GONE);
            }

            @Override
            public void parseErrorData(String json) {
                av_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 检查资产信息输入的数据
     *
     * @return
     */
    private boolean checkInputInfo() {
        // The trimmed texts are stored into the fields before any check, so they are updated even
        // when the method returns false.
        creditCard = tv_credit_card.getText().toString().trim();
        house = tv_house.getText().toString().trim();
        car = tv_car.getText().toString().trim();
        successLoan = tv_success_loan.getText().toString().trim();
        creditState = tv_credit_state.getText().toString().trim();
        // Checks run in order credit card, house, car, loan, credit state, and only the first
        // empty one is reported; with house and car both empty, only the house toast appears.
        if (TextUtils.isEmpty(creditCard)) {
            Toast.makeText(getActivity(), "是否有信用卡不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(house)) {
            Toast.makeText(getActivity(), "是否有房产不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(car)) {
            Toast.makeText(getActivity(), "是否有车产不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(successLoan)) {
            Toast.makeText(getActivity(), "贷款记录不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(creditState)) {
            Toast.makeText(getActivity(), "信用情况不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Applies one shared style to every picker: top bar height 50 with a 1-high line, cancel and
     * submit text at 14, item text at 16 with selected and unselected colours, item width 240,
     * divider ratio 1.0 and a gray semi-transparent divider.
     */
    private void setPicker(OptionPicker picker) {
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.divider_gray));
        picker.setTopLineHeight(1);
        picker.setCancelTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setSubmitTextSize(14);
        picker.setTextColor(getResources().getColor(R.color.application_text_color_black), getResources().getColor(R.color.gray_line));
        picker.setItemWidth(240);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(getResources().getColor(R.color.gray));//线颜色
        config.setThick(0.5f);//线粗
        config.setAlpha(140);//线透明度
        picker.setDividerConfig(config);
        // Touching outside dismisses the picker; cycling is off, so the wheel stops at the first
        // and last options.
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(1.0f);
        // The wheel always opens on the first option, whatever the field currently shows.
        picker.setSelectedIndex(0);
        picker.setCycleDisable(true);
        picker.setTextSize(16);
    }


    /**
     * Runs on the main thread; replaces infoId with the event's value, including null. The page
     * value is read but does not change the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void saveInfo(SaveInfoEvent saveInfoEvent) {
        if (saveInfoEvent != null) {
            String page = saveInfoEvent.getPage();
            infoId = saveInfoEvent.getInfoId();
        }
    }
}
