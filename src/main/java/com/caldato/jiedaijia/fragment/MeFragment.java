/*
 * Builds the user's profile page: it inflates the layout, looks up its views, and routes every
 * tappable entry to one click handler that dispatches by view id. When UserInfo.token is
 * non-empty, two GET requests run through RequestInter. Their JSON replies are parsed with Gson
 * and written into the header (name or phone, avatar, credit figure) and the counters (notes,
 * discussions, points, new-item badges, degree icon). Most click targets first send a user with no
 * token to LoginActivity. EventBus subscribers on the main thread reset the header on logout,
 * fetch again on login, and adjust the name line. The fields point and name are filled from
 * replies and read later by onClick and settingPwd.
 */
package com.caldato.jiedaijia.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.view.SuperTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BigLoanApplyOneActivity;
import com.caldato.jiedaijia.activity.ContactServiceActivity;
import com.caldato.jiedaijia.activity.CreditAssetsActivity;
import com.caldato.jiedaijia.activity.DaJinDaiActivity;
import com.caldato.jiedaijia.activity.FeedBackActivity;
import com.caldato.jiedaijia.activity.FrequentlyQuestionActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.MyCircleRecordActivity;
import com.caldato.jiedaijia.activity.MyDiscussActivity;
import com.caldato.jiedaijia.activity.MyNoteActivity;
import com.caldato.jiedaijia.activity.PersonalInfoActivity;
import com.caldato.jiedaijia.activity.PointsActivity;
import com.caldato.jiedaijia.activity.ProductApplyRecordActivity;
import com.caldato.jiedaijia.activity.SettingActivity;
import com.caldato.jiedaijia.activity.SharedActivity;
import com.caldato.jiedaijia.activity.UserInfoEditActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.SettingPwdEvent;
import com.caldato.jiedaijia.event.TokenEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.UserInfoBean;
import com.caldato.jiedaijia.javabean.UserInfoDegreeBean;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.BusinessCooperationDialog;
import com.caldato.jiedaijia.view.GoingWxDialog;
import com.caldato.jiedaijia.view.ViewColor;
import com.google.gson.Gson;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_login, ll_point;
    /**
     * Created at most once by addStatusBar; the null check there stops repeat calls from adding a
     * second spacer.
     */
    protected View mStatusBarView;
    private RelativeLayout toolBar, ll_note, ll_discuss;

    private SuperTextView tv_big_loan_apply, tv_product_record, tv_credit_assess,
            tv_my_circle_record, tv_personal_info,
            tv_dajindai, tv_contact_service, tv_feed_back, tv_go_wx,
            tv_frequently_questions, tv_business_cooperation,
            tv_share, tv_setting;
    private TextView tv_login, tv_note_count, tv_new_discuss_count, tv_new_post_count, tv_discuss_count, tv_point_count;
    private ImageView iv_logo, iv_degree;
    /**
     * The userPoint string from the degree reply; it stays null until that reply is parsed, and
     * onClick passes it to PointsActivity as the "point" extra.
     */
    private String point;
    /**
     * Container into which addStatusBar inserts the spacer at index 0; when it is null the spacer
     * is built but not attached.
     */
    private ViewGroup mView;

    /**
     * Every view lookup must come before bindMode and initListener, because both dereference these
     * fields and reply handlers triggered by bindMode write into them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.me_fragment, container, false);

        toolBar = (RelativeLayout) view.findViewById(R.id.rl_layout_toolbar);

        initStateBarView(true, toolBar);

        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        ll_note = (RelativeLayout) view.findViewById(R.id.ll_note);
        tv_note_count = (TextView) view.findViewById(R.id.tv_note_count);
        tv_new_post_count = (TextView) view.findViewById(R.id.tv_new_post_count);

        ll_discuss = (RelativeLayout) view.findViewById(R.id.ll_discuss);
        tv_discuss_count = (TextView) view.findViewById(R.id.tv_discuss_count);
        tv_new_discuss_count = (TextView) view.findViewById(R.id.tv_new_discuss_count);

        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        tv_point_count = (TextView) view.findViewById(R.id.tv_point_count);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        iv_degree = (ImageView) view.findViewById(R.id.iv_degree);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

        tv_big_loan_apply = (SuperTextView) view.findViewById(R.id.tv_big_loan_apply);
        tv_product_record = (SuperTextView) view.findViewById(R.id.tv_product_record);
        tv_credit_assess = (SuperTextView) view.findViewById(R.id.tv_credit_assess);
        tv_my_circle_record = (SuperTextView) view.findViewById(R.id.tv_my_circle_record);

        tv_personal_info = (SuperTextView) view.findViewById(R.id.tv_personal_info);
        tv_dajindai = (SuperTextView) view.findViewById(R.id.tv_dajindai);
        tv_contact_service = (SuperTextView) view.findViewById(R.id.tv_contact_service);
        tv_feed_back = (SuperTextView) view.findViewById(R.id.tv_feed_back);
        tv_go_wx = (SuperTextView) view.findViewById(R.id.tv_go_wx);
        tv_frequently_questions = (SuperTextView) view.findViewById(R.id.tv_frequently_questions);
        tv_business_cooperation = (SuperTextView) view.findViewById(R.id.tv_business_cooperation);
        tv_share = (SuperTextView) view.findViewById(R.id.tv_share);
        tv_setting = (SuperTextView) view.findViewById(R.id.tv_setting);

        bindMode();

        initListener();

        return view;
    }

    /**
     * Builds a spacer as wide as the display in pixels and as tall as the status bar reported by
     * ViewColor. Inserting it at index 0 places it above the container's other children.
     */
    private void addStatusBar() {
        if (mStatusBarView == null) {
            mStatusBarView = new View(getContext());
            int width = getResources().getDisplayMetrics().widthPixels;
            int statusBarHeight = ViewColor.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, statusBarHeight);
            mStatusBarView.setLayoutParams(lp);
            mStatusBarView.requestLayout();

            if (mView != null) {
                mView.addView(mStatusBarView, 0);
            }
        }
    }

    /**
     * All eighteen entries share this fragment's onClick, which dispatches on view id; a view
     * given this listener without a matching case does nothing when tapped.
     */
    private void initListener() {
        tv_login.setOnClickListener(this);
        iv_logo.setOnClickListener(this);

        ll_discuss.setOnClickListener(this);
        ll_note.setOnClickListener(this);
        ll_point.setOnClickListener(this);

        tv_big_loan_apply.setOnClickListener(this);
        tv_product_record.setOnClickListener(this);
        tv_credit_assess.setOnClickListener(this);
        tv_my_circle_record.setOnClickListener(this);
        tv_personal_info.setOnClickListener(this);
        tv_dajindai.setOnClickListener(this);
        tv_contact_service.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);
        tv_go_wx.setOnClickListener(this);
        tv_frequently_questions.setOnClickListener(this);
        tv_business_cooperation.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
    }

    /**
     * With an empty token nothing is requested and the layout's default texts stay. The two
     * requests are independent and each reply is handled on its own, so either part of the page
     * may fill in first.
     */
    @Override
    public void bindMode() {
        if (!TextUtils.isEmpty(UserInfo.token)) {
            getUserInfo();
            getUserInfoHaveDegree();
        }
    }

    private void getUserInfo() {
        // Each fetch builds a fresh RequestInter for the current activity. startLoading and
        // parseErrorData are empty, so an error reply leaves the views as they were.
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/user/getUser", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                // Logs the raw reply body at error level before the activity check, so it is
                // logged even when it is then dropped.
                KLog.e(result);
                //页面关闭后才到的回复: 已没有 activity 可供加载图片, 不再处理
                if (getActivity() != null) {
                    parseUserInfoData(result);
                }
            }

            @Override
            public void parseErrorData(String result) {

            }
        });
    }

    private void getUserInfoHaveDegree() {
        // Same request pattern as getUserInfo, but for the post and comment counts, points, degree
        // icon and new-item numbers.
        RequestInter requestInter = new RequestInter(getActivity());
        requestInter.getData("https://api.example/creditWell/community/getPostCommentCountMyself", false, null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String result) {
                KLog.e(result);
                if (getActivity() != null) {
                    parseUserDegreeInfoData(result);
                }
            }

            @Override
            public void parseErrorData(String result) {

            }
        });
    }

    /**
     * Gson maps the reply into UserInfoDegreeBean; when isSuccess is false nothing on screen
     * changes. On success the code reads data, user and userDegree without null checks, so a
     * successful reply is expected to carry all three.
     */
    private void parseUserDegreeInfoData(String result) {
        //讨论数量  //笔记数量 //成就 //积分
        UserInfoDegreeBean userInfoDegreeBean = new Gson().fromJson(result, UserInfoDegreeBean.class);
        if (userInfoDegreeBean.isSuccess()) {

            UserInfoDegreeBean.DataBean data = userInfoDegreeBean.getData();
            String commentCount = data.getCommentCount();
            String postCount = data.getPostCount();

            UserInfoDegreeBean.DataBean.UserBean user = data.getUser();

            // Kept in a field rather than a local so a later tap on the points row can hand this
            // value to PointsActivity.
            point = user.getuserPoint();

            String url = user.getUserDegree().getUrl();
            String postNewNoteNumber = user.getPostNewNoteNumber();
            String commentNewNoteNumber = user.getCommentNewNoteNumber();

            tv_note_count.setText(postCount);
            tv_discuss_count.setText(commentCount);
            tv_point_count.setText(point);
            // The degree icon is shown only when a relative url is sent; it is prefixed with the
            // server base and loaded by Glide. With an empty url the icon keeps its previous
            // visibility, which is GONE after a logout.
            if (!TextUtils.isEmpty(url)) {

                iv_degree.setVisibility(View.VISIBLE);

                String degreeUrl = "http://api.example/creditWell/" + url;
                Glide.with(getActivity())
                        .load(degreeUrl)
                        .into(iv_degree);
            }

            // Badge rule: empty, zero or negative hides the badge; 1 to 99 is shown as sent; above
            // 99 shows "99+". For example "5" shows 5, "100" shows 99+, and "0" hides it. Any
            // non-empty value must parse as an int, because Integer.parseInt is applied to it.
            if (!TextUtils.isEmpty(postNewNoteNumber) && Integer.parseInt(postNewNoteNumber) > 0) {
                if (Integer.parseInt(postNewNoteNumber) > 99) {
                    tv_new_post_count.setText("99+");
                } else {
                    tv_new_post_count.setText(postNewNoteNumber);
                }
                tv_new_post_count.setVisibility(View.VISIBLE);
            } else {
                tv_new_post_count.setVisibility(View.GONE);
            }

            // Same badge rule as for new posts, applied to the new-comment count and its badge.
            if (!TextUtils.isEmpty(commentNewNoteNumber) && Integer.parseInt(commentNewNoteNumber) > 0) {
                if (Integer.parseInt(commentNewNoteNumber) > 99) {
                    tv_new_discuss_count.setText("99+");
                } else {
                    tv_new_discuss_count.setText(commentNewNoteNumber);
                }
                tv_new_discuss_count.setVisibility(View.VISIBLE);
            } else {
                tv_new_discuss_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the user reply and fills the header. The name is also stored in the name field, which
     * settingPwd checks before it overwrites the header text.
     */
    private void parseUserInfoData(String result) {
        UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
        if (userInfoBean.isSuccess()) {
            UserInfoBean.DataBean.UserBean user = userInfoBean.getData().getUser();

            name = user.getName();
            String phone = user.getPhone();
            user.isSex();
            String imgUrl = user.getImgUrl();
            String evaluationValue = user.getEvaluationValue();//征信额度

            // A non-empty name is shown first and the phone is the fallback; when both are empty
            // the header text is left as it was.
            if (!TextUtils.isEmpty(name)) {
                tv_login.setText(name);
            } else if (!TextUtils.isEmpty(phone)) {
                tv_login.setText(phone);
            }

            // The avatar address is built from imgUrl even when that is empty. The placeholder and
            // error drawables cover the time before the load finishes and a failed load.
            String headImgUrl = "http://api.example/creditWell/" + imgUrl;
            // Glide center-crops the image and then rounds all four corners with radius 25 and
            // margin 0. Animation is turned off so the placeholder is swapped straight for the
            // result.
            Glide.with(getActivity())
                    .load(headImgUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_empty_user_circle_logo)
                    .error(R.drawable.icon_empty_user_circle_logo)
                    .bitmapTransform(
                            new CenterCrop(getActivity())
                            , new RoundedCornersTransformation(getActivity(), 25, 0,
                                    RoundedCornersTransformation.CornerType.ALL))
                    .into(iv_logo);

            // The credit figure becomes the right-hand text only when it parses to a value above
            // 0; otherwise the entry keeps whatever it showed before. A non-empty value must be an
            // integer string for parseInt.
            if (!TextUtils.isEmpty(evaluationValue)
                    && Integer.parseInt(evaluationValue) > 0) {
                tv_credit_assess.setRightString("征信额度" + evaluationValue);
            }


        }
    }

    /**
     * The activity is read once into a local, though many branches call getActivity() again. Ten
     * entries send a user with no token to LoginActivity: discussions, notes, points, login text,
     * avatar, product record, credit assessment, circle record, personal info and dajindai. The
     * other eight open without that check.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.ll_discuss:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyDiscussActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_note:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyNoteActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.ll_point:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, PointsActivity.class);
                    // If the degree reply has not been parsed yet, point is still null and the
                    // extra is sent as null.
                    intent.putExtra("point", point);
                    getActivity().startActivity(intent);
                }
                break;
            // The login text and the avatar behave the same: they open login when there is no
            // token and the profile editor when there is one.
            case R.id.tv_login:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, UserInfoEditActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.iv_logo:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, UserInfoEditActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            // This branch and several below use the fragment's own startActivity rather than the
            // activity's; both open the given screen.
            case R.id.tv_big_loan_apply:
                startActivity(new Intent(getActivity(), BigLoanApplyOneActivity.class));
                break;
            case R.id.tv_product_record:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, ProductApplyRecordActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_credit_assess:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, CreditAssetsActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_my_circle_record:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, MyCircleRecordActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.tv_personal_info:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(activity, PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.tv_dajindai:
                if (TextUtils.isEmpty(UserInfo.token)) {
                    intent = new Intent(activity, LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), DaJinDaiActivity.class));
                }
                break;
            case R.id.tv_contact_service:
                startActivity(new Intent(getActivity(), ContactServiceActivity.class));
                break;
            case R.id.tv_feed_back:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            // The dialog is shown first and its OK listener is attached afterwards. On OK it
            // closes, then checks with ContactServiceActivity.isWeixinAvilible whether the app is
            // installed. If so, it launches the app's LauncherUI component in a new task. If not,
            // it shows a short toast asking the user to install it.
            case R.id.tv_go_wx:
                final GoingWxDialog goingWxDialog = new GoingWxDialog(getActivity());
                goingWxDialog.show();
                goingWxDialog.setOnOkListener(new GoingWxDialog.OnOkListener() {
                    @Override
                    public void onOk() {
                        goingWxDialog.dismiss();
                        if (ContactServiceActivity.isWeixinAvilible(getActivity())) {
                            ComponentName cmp = new ComponentName("com.tencent.mm",
                                    "com.tencent.mm.ui.LauncherUI");
                            Intent intent = new Intent();
                            intent.setComponent(cmp);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "您还没有安装微信,请下载安装！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A tap outside the dialog closes it without running onOk, so no app is launched.
                goingWxDialog.setCanceledOnTouchOutside(true);
                break;
            case R.id.tv_frequently_questions:
                startActivity(new Intent(getActivity(), FrequentlyQuestionActivity.class));
                break;
            case R.id.tv_business_cooperation:
                // This dialog's OK button only dismisses it; tapping outside also closes it.
                final BusinessCooperationDialog businessCooperationDialog =
                        new BusinessCooperationDialog(getActivity());
                businessCooperationDialog.show();
                businessCooperationDialog.setOnOkListener(new BusinessCooperationDialog.OnOkListener() {
                    @Override
                    public void onOk() {
                        businessCooperationDialog.dismiss();
                    }
                });
                businessCooperationDialog.setCanceledOnTouchOutside(true);
                break;

            case R.id.tv_share:
                intent = new Intent(activity, SharedActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Set by parseUserInfoData. While it is non-empty, settingPwd leaves the header alone so a
     * known name is not replaced by a phone number.
     */
    private String name;

    /**
     * Runs on the main thread, so it can touch views directly. A logout event puts the header back
     * to its defaults: default head image, login prompt, all three counters at "0", and the badges
     * and degree icon hidden. Any other event fetches both parts of the profile again, but only if
     * a token is present by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event != null) {
            if (event.isOut()) {

                iv_logo.setImageResource(R.drawable.icon_nor_head_big);
                tv_login.setText("点击登录");
                iv_degree.setVisibility(View.GONE);

                tv_note_count.setText("0");
                tv_discuss_count.setText("0");
                tv_point_count.setText("0");

                tv_new_discuss_count.setVisibility(View.GONE);
                tv_new_post_count.setVisibility(View.GONE);

            } else {
                if (!TextUtils.isEmpty(UserInfo.token)) {

                    getUserInfo();
                    getUserInfoHaveDegree();
                }
            }
        }
    }

    /**
     * Shows the event's phone number on the name line, but only when no name has been loaded and
     * the number is non-empty. The phone number is logged first in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingPwd(SettingPwdEvent event) {
        if (event != null) {
            KLog.e(event.getPhoneNum());
            if (!TextUtils.isEmpty(name)) return;
            if (!TextUtils.isEmpty(event.getPhoneNum())) {
                tv_login.setText(event.getPhoneNum());
            }
        }
    }

    /**
     * Any non-null TokenEvent resets only the name line to the login prompt; counters, avatar and
     * badges keep their current contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkToken(TokenEvent event) {
        if (event != null) {
            tv_login.setText("点击登录");
        }
    }
}
