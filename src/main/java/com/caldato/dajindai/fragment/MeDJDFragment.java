/*
 * Builds the account tab: a header with the user's name, phone and round avatar, above a
 * three-column grid of menu entries that open other screens. bindMode fills the grid. When a token
 * is held, it also requests the profile from one of two backends, chosen by UserInfo.toggle. The
 * response callbacks update the header and the shared UserInfo fields, and they end the
 * pull-to-refresh. EventBus handlers on the main thread redraw the header or fetch the profile
 * again; screens that need an account open the login screen first while UserInfo.token is empty.
 */
package com.caldato.dajindai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldato.dajindai.adapter.MeLabelAdapter;
import com.caldato.dajindai.entity.LoginSuccessBean;
import com.caldato.dajindai.entity.MeLabelBean;
import com.caldato.dajindai.utils.LoginUtilsByNiuNiu;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ContactServiceActivity;
import com.caldato.jiedaijia.activity.DaJinDaiActivity;
import com.caldato.jiedaijia.activity.FeedBackActivity;
import com.caldato.jiedaijia.activity.FrequentlyQuestionActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.MyCircleRecordActivity;
import com.caldato.jiedaijia.activity.PersonalInfoActivity;
import com.caldato.jiedaijia.activity.ProductApplyRecordActivity;
import com.caldato.jiedaijia.activity.SettingActivity;
import com.caldato.jiedaijia.activity.SharedActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.SettingPwdEvent;
import com.caldato.jiedaijia.event.TokenEvent;
import com.caldato.jiedaijia.fragment.BaseFragment;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.UserInfoBean;
import com.caldato.jiedaijia.utils.GlideCircleTransform;
import com.caldato.jiedaijia.utils.NetUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeDJDFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_login;
    private ImageView iv_logo;
    private TextView tv_login;
    private TextView tv_phone;
    private RecyclerView recycler;

    private String token;
    private String nickName;
    private String userName;
    private String imageUrl;

    /**
     * Backing list for the grid adapter and for the click handler. bindMode clears and refills it,
     * so its contents always match the menu that was bound last.
     */
    private List<MeLabelBean> list = new ArrayList<>();

    /**
     * Each label pairs with the icon at the same index in icons. The click handler in bindMode
     * dispatches on these exact strings, so a label renamed here must also be renamed there.
     */
    private String[] labels = {"进度查询","我的圈言","个人信息","意见反馈","常见问题","申请记录","联系客服","分享","设置"};
    private int[] icons = {R.drawable.icon_me_dajindai, R.drawable.me_icon_my_circle_record,
            R.drawable.me_icon_personal_info, R.drawable.me_icon_feedback_new, R.drawable.me_icon_problem_new,
            R.drawable.me_icon_product_record, R.drawable.me_icon_service,
            R.drawable.me_icon_share_new, R.drawable.me_icon_set_new};

    private SmartRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_djd, container, false);
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // With three columns, the nine full entries form three rows, and the four short entries
        // form one full row plus one cell.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                bindMode();
                // The delayed finish ends the spinner after 5000 ms even if no response arrives. A
                // successful response ends it sooner through finishRefresh() in the request
                // callbacks.
                refreshLayout.finishRefresh(5000);
            }
        });
        // The first binding runs here, so the menu and the profile request start as soon as the
        // view is created.
        bindMode();
        initListener();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Name, avatar path and sex from the event are persisted under the private "userInfo"
        // preferences, besides being shown.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String phoneNum = event.getPhoneNum();
        String nickName = event.getNickName();
        String imageUrl = event.getImageUrl();
        String sex = event.getSex();

        // Header cases: with both values empty, the login prompt is shown and the phone line is
        // cleared. With a name, the name goes on the main line and the phone, or nothing, goes
        // below. With only a phone, the phone moves to the main line and the second line is
        // cleared.
        if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(phoneNum)){
            tv_login.setText("点击登录");
            tv_phone.setText("");
        }else{
            if (!TextUtils.isEmpty(nickName)){
                tv_login.setText(nickName);
                if(!TextUtils.isEmpty(phoneNum)){
                    tv_phone.setText(phoneNum);
                }else{
                    tv_phone.setText("");
                }
                // The name is only stored when it is non-empty, so an empty event never overwrites
                // a saved name.
                edit.putString("nickName",nickName);
            }else{
                if(!TextUtils.isEmpty(phoneNum)){
                    tv_login.setText(phoneNum);
                    tv_phone.setText("");
                }
            }
        }

        if (!TextUtils.isEmpty(imageUrl)){
            edit.putString("imageUrl",imageUrl);
            // Event avatars are always loaded from the app backend base, whatever the toggle, and
            // drawn through the circle transform.
            Glide.with(getActivity()).load("http://app-backend.example/creditWell/" + imageUrl).transform(new GlideCircleTransform(getActivity())).into(iv_logo);
        }else{
            // Without an avatar path, the default head image replaces any earlier picture.
            iv_logo.setImageDrawable(getResources().getDrawable(R.mipmap.icon_nor_head_big));
        }

        edit.putString("sex",sex);
        // commit writes synchronously on the main thread, so the values are on disk before the
        // handler returns.
        edit.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingPwd(SettingPwdEvent event){
        if (event != null){
            // With the toggle open, the partner profile is fetched without checking the token.
            // Otherwise the app profile is only fetched when a token exists.
            if ("open".equals(UserInfo.toggle)){
                getUserInfoByNiuNiu();
            }else{
                if (!TextUtils.isEmpty(UserInfo.token)){
                    getUserInfo();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkToken(TokenEvent event){
        if (event != null){
            // Only the main label is reset to the login prompt. The phone line and the avatar keep
            // what was shown before.
            tv_login.setText("点击登录");
        }
    }


    private void initListener() {
        tv_login.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
    }

    @Override
    public void bindMode() {
        // The short menu holds for this binding only, so the full one comes back once it no
        // longer applies.
        String[] labels = this.labels;
        int[] icons = this.icons;
        // The short four-entry menu is used when the toggle is open or when there is no network
        // connection.
        if ("open".equals(UserInfo.toggle) || !NetUtils.isConnected(getActivity())){
            labels = new String[]{"我的圈言","意见反馈","联系客服","设置"};
            icons = new int[]{R.drawable.me_icon_my_circle_record,
                    R.drawable.me_icon_feedback_new,  R.drawable.me_icon_service, R.drawable.me_icon_set_new};
        }


        // Clearing first keeps repeated bindings, such as each pull-to-refresh, from appending a
        // second copy of the entries.
        list.clear();
        // Reads icons by the same index, so the icons array must be at least as long as labels.
        for (int i = 0; i < labels.length; i++) {
            list.add(new MeLabelBean(labels[i], icons[i]));
        }

        if (list != null && list.size() > 0) {
            // When the fragment is detached, getActivity is null. The grid is then left as it was,
            // but the profile request below still runs.
            if (getActivity() != null) {
                MeLabelAdapter meLabelAdapter = new MeLabelAdapter(R.layout.me_label_layout, list, getActivity());
                recycler.setAdapter(meLabelAdapter);
                meLabelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Dispatching on the label rather than the position keeps one handler
                        // valid for both menus. For example, position 1 opens
                        // MyCircleRecordActivity in the full menu but FeedBackActivity in the
                        // short one.
                        String name = list.get(position).getName();
                        if ("进度查询".equals(name)) {
                            goToDaJinDai();
                        } else if ("我的圈言".equals(name)) {
                            goToMyCircleRecord();
                        } else if ("个人信息".equals(name)) {
                            goToPersonalInfo();
                        } else if ("意见反馈".equals(name)) {
                            goToFeedBack();
                        } else if ("常见问题".equals(name)) {
                            goToFrequentlyQuestion();
                        } else if ("申请记录".equals(name)) {
                            goToProductRecord();
                        } else if ("联系客服".equals(name)) {
                            goToContactService();
                        } else if ("分享".equals(name)) {
                            goToShared();
                        } else if ("设置".equals(name)) {
                            goToSetting();
                        }
                    }
                });
            }
        }

        // The toggle picks the backend: partner profile when open, the app's own user endpoint
        // otherwise. Both require a non-empty token here.
        if ("open".equals(UserInfo.toggle)){
            if (!TextUtils.isEmpty(UserInfo.token)){
                getUserInfoByNiuNiu();
            }
        }else{
            if (!TextUtils.isEmpty(UserInfo.token)) {
                getUserInfo();
            }
        }
    }

    private void getUserInfoByNiuNiu(){
        RequestInter requestInter = new RequestInter(getActivity());
        String url = "https://www.partner-service.example/creditUnion/consumeUser/getConsumeUser";
        requestInter.getData(url,false,null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                // The same response body is parsed twice, once as UserInfoBean to fill the header
                // and once as LoginSuccessBean to refresh the stored login data.
                refreshLayout.finishRefresh();
                parseUserInfoDataByNiuNiu(data);
                parseUserInfoDataByLoginByNiuNiu(data);
            }

            @Override
            public void parseErrorData(String errorData) {

            }
        });
    }

    private void parseUserInfoDataByLoginByNiuNiu(String data) {
        Gson gson = new Gson();
        LoginSuccessBean loginSuccessBean = gson.fromJson(data, LoginSuccessBean.class);
        boolean success = loginSuccessBean.isSuccess();
        String msg = loginSuccessBean.getMsg();
        // On success, the parsed data object goes to LoginUtilsByNiuNiu.refreshData. On failure,
        // the server's message is shown as a short toast.
        if (success){
            LoginSuccessBean.DataBean dataBean = loginSuccessBean.getData();
            LoginSuccessBean.DataBean.UserBean userBean = dataBean.getUser();
            String regionCodes = userBean.getRegionCodes();
            LoginSuccessBean.DataBean.UserBean.UserInformationBean userInformation = userBean.getUserInformation();
            LoginSuccessBean.DataBean.UserBean.UserInformationBean.UserInformationStateBean userInformationState = userInformation.getUserInformationState();

            LoginUtilsByNiuNiu.refreshData(getActivity(),dataBean);
        }else{
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseUserInfoDataByNiuNiu(String data){
        Gson gson = new Gson();
        UserInfoBean userInfoBean = gson.fromJson(data, UserInfoBean.class);
        if (userInfoBean.isSuccess()){
            UserInfoBean.DataBean dataBean = userInfoBean.getData();
            UserInfoBean.DataBean.UserBean userBean = dataBean.getUser();
            String phone = userBean.getPhone();
            String name = userBean.getName();
            String imgUrl = userBean.getImgUrl();

            // The shared UserInfo fields are overwritten even with empty values, so other screens
            // see exactly what this response held.
            UserInfo.nickName = name;
            UserInfo.headImageUrl = imgUrl;
            // An empty image path leaves the current avatar in place instead of resetting it to
            // the default.
            if (!TextUtils.isEmpty(imgUrl)){
                Glide.with(getActivity()).load("https://www.partner-service.example/creditUnion/" + imgUrl).transform(new GlideCircleTransform(getActivity())).into(iv_logo);
            }
            // Unlike parseUserInfoData, a missing name here leaves the main label unchanged and
            // writes the phone only to the second line.
            if (!TextUtils.isEmpty(name)){
                tv_login.setText(name);
            }else{
                if (!TextUtils.isEmpty(phone)){
                    tv_phone.setText(phone);
                }
            }
        }
    }

    private void getUserInfo(){
        RequestInter requestInter = new RequestInter(getActivity());
        String url = "https://app-backend.example/creditWell/user/getUser";
        requestInter.getData(url,false,null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                // Both success and error end the refresh at once, unlike the partner request,
                // whose error path leaves it to the delayed finish.
                refreshLayout.finishRefresh();
                parseUserInfoData(data);
            }

            @Override
            public void parseErrorData(String errorData) {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void parseUserInfoData(String data){
        Gson gson = new Gson();
        UserInfoBean userInfoBean = gson.fromJson(data, UserInfoBean.class);
        if (userInfoBean.isSuccess()){
            UserInfoBean.DataBean dataBean = userInfoBean.getData();
            UserInfoBean.DataBean.UserBean user = dataBean.getUser();
            String name = user.getName();
            boolean sex = user.isSex();
            String phone = user.getPhone();
            String imgUrl = user.getImgUrl();

            UserInfo.nickName =  name;
            UserInfo.headImageUrl = imgUrl;
            // With a name, the name goes on the main line and the phone below it. Without a name,
            // the phone takes the main line and the second line is hidden.
            if (!TextUtils.isEmpty(name)){
                tv_login.setText(name);

                if (!TextUtils.isEmpty(phone)){
                    tv_phone.setText(phone);
                }
            }else{
                if (!TextUtils.isEmpty(phone)){
                    tv_login.setText(phone);
                    // Nothing in this class makes the phone line visible again, so it stays hidden
                    // for the life of the view once this branch runs.
                    tv_phone.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(imgUrl)){
                // Avatar paths are relative, so the base address is chosen by the same toggle that
                // chose the endpoint.
                if ("open".equals(UserInfo.toggle)){
                    Glide.with(getActivity()).load("https://www.partner-service.example/creditUnion/" + imgUrl).transform(new GlideCircleTransform(getActivity())).into(iv_logo);
                }else{
                    Glide.with(getActivity()).load("http://app-backend.example/creditWell/" + imgUrl).transform(new GlideCircleTransform(getActivity())).into(iv_logo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The avatar and the main label behave the same: with no token they open login, otherwise
        // they open the profile editor.
        switch (v.getId()) {
            case R.id.iv_logo:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), UserInfoEditActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.tv_login:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), UserInfoEditActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到设置
     */
    private void goToSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Settings opens without a token check, as do sharing, common questions, feedback and
        // contact service.
        startActivity(intent);
    }

    /**
     * 跳转到分享
     */
    private void goToShared() {
        Intent intent = new Intent(getActivity(), SharedActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 常见问题
     */
    private void goToFrequentlyQuestion() {
        Intent intent = new Intent(getActivity(), FrequentlyQuestionActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到意见反馈
     */
    private void goToFeedBack() {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到联系客服
     */
    private void goToContactService() {
        Intent intent = new Intent(getActivity(), ContactServiceActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到进度查询，未登录时先去登录
     */
    private void goToDaJinDai() {
        // Without a token, the login screen opens and the early return keeps the progress screen
        // from starting as well.
        if (TextUtils.isEmpty(UserInfo.token)){
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), DaJinDaiActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到个人信息
     */
    private void goToPersonalInfo() {
        Intent intent;
        // Same token gate as the header clicks: personal info is only reachable after login.
        if (TextUtils.isEmpty(UserInfo.token)) {
            intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            intent = new Intent(getActivity(), PersonalInfoActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 跳转到我的圈言
     */
    private void goToMyCircleRecord() {
        Intent intent;
        // Circle records need an account, so an empty token sends the user to login instead.
        if (TextUtils.isEmpty(UserInfo.token)) {
            intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            intent = new Intent(getActivity(), MyCircleRecordActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 跳转到产品申请记录
     */
    private void goToProductRecord() {
        Intent intent;
        // Application records are gated the same way, opening login while no token is held.
        if (TextUtils.isEmpty(UserInfo.token)) {
            intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            intent = new Intent(getActivity(), ProductApplyRecordActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
