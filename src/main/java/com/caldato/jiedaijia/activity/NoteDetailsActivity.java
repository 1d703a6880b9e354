/*
 * Shows one post in detail. The post body, images, author, forum card, likers line, ad and related
 * posts sit in a list header above a paged, threaded comment list, and each part is filled by its
 * own asynchronous request started from initData. Parsed replies write shared fields such as
 * noteId, thumbUp, createrId, groupId and fileUrls, which later clicks read. fatherCommentId and
 * isOneDiscuss decide whether a send comments on the post or replies to a comment. An image goes
 * from the picker through cropping to upload, and the returned URL is attached to the next send.
 * Changes are posted over EventBus so other screens can refresh their rows.
 */
package com.caldato.jiedaijia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.NoteDiscussNewAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.CommonEvent;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.event.DiscussEvent;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.DisableSpeakBean;
import com.caldato.jiedaijia.javabean.FormatLouCeng;
import com.caldato.jiedaijia.javabean.GailouBean;
import com.caldato.jiedaijia.javabean.LouCengBean;
import com.caldato.jiedaijia.javabean.NoteDetailsBean;
import com.caldato.jiedaijia.javabean.NoteDiscussBean;
import com.caldato.jiedaijia.javabean.NoteThumbUpBean;
import com.caldato.jiedaijia.javabean.RecommendNoteBean;
import com.caldato.jiedaijia.javabean.SendCommentBean;
import com.caldato.jiedaijia.javabean.SubLouCengOne;
import com.caldato.jiedaijia.javabean.SubLouCengTwo;
import com.caldato.jiedaijia.javabean.UpLoadFileBean;
import com.caldato.jiedaijia.javabean.ZanUserImgBean;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.Helper;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.PhoneNumberUtil;
import com.caldato.jiedaijia.utils.SoftKeyBoardListener;
import com.caldato.jiedaijia.utils.ToastPointUtils;
import com.caldato.jiedaijia.utils.UrlUtils;
import com.caldato.jiedaijia.utils.UserInfoUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.CustomImageSelectDialog;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;
import com.caldato.jiedaijia.view.SetNickNameDialog;
import com.caldato.jiedaijia.view.ucrop.UCrop;
import com.caldato.jiedaijia.view.ucrop.UCropFileUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_user_logo, iv_zan, iv_discuss,iv_select_img,iv_discuss_img,iv_delete,iv_forum_logo,iv_manager,
    iv_zan_head,iv_ad;
    private TextView tv_nick_name, tv_time, tv_zan_count, tv_view_count, tv_discuss_count, tv_note_title,tv_select_count,
    tv_forum_name,tv_new_count,tv_history_count,tv_desc,tv_zan_middle,tv_user_nick;
    private LinearLayout ll_zan, ll_discuss, ll_empty,ll_name,ll_select_img,ll_forum,ll_recommend_note,
    ll_recommend;

    private EditText et_send_content;
    private ListView lv_discuss;
    private TextView mTvTitle, mTvMore;
    private LinearLayout mIvBack;
    private NineGridView nine_grid_images;
    private Button btn_send;
    private TextView text;
    private boolean isZan = false;//判断是否点赞
    private String noteId;//帖子id
    /**
     * Empty means the next send comments on the post itself. discussAndDiscuss sets it to a
     * comment id for a reply, and a touch on the list or a tap on ll_discuss resets it.
     */
    private String fatherCommentId = "";//评论帖子的id或者评论的id
    private String createrId;//发帖人id
    /**
     * Raw like count from the post details. addClickPart reads it to build the likers suffix, so
     * the details must be parsed before the likers line is built.
     */
    private String thumbUp;//点赞人数
    private String groupName,groupId;//论坛名称和论坛id
    private SmartRefreshLayout refreshLayout;
    private AVLoadingIndicatorView av_loading;
    private RelativeLayout rl_select_img;
    /**
     * Becomes true when the server reports the user already liked the post; the like click then
     * only shows a toast instead of sending again.
     */
    private boolean thumbUpStatus;//点赞状态
    /**
     * Index of this post in the screen that opened it, 0 when the extra is missing; it travels as
     * arg1 in CommonEvent so that screen can update the matching row.
     */
    private int itemPosition;//帖子在列表中的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_details);
        // Views are bound first because initData's callbacks and setListener both write to the
        // fields set here.
        initView();
        initData();
        setListener();
    }

    /**
     * One-based comment page. It is reset to 1 on refresh, after a top-level send and after a
     * deletion, and raised on load-more. Page 1 builds a new adapter, and later pages append to
     * it.
     */
    private int listCurrentPage = 1;//评论翻页

    @Override
    public void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mIvBack = findViewById(R.id.ll_back);
        mTvMore = findViewById(R.id.tv_more);
        lv_discuss = findViewById(R.id.lv_discuss);
        et_send_content = findViewById(R.id.et_send_content);
        rl_select_img = findViewById(R.id.rl_select_img);
        iv_select_img = findViewById(R.id.iv_select_img);
        tv_select_count = findViewById(R.id.tv_select_count);
        iv_discuss_img = findViewById(R.id.iv_discuss_img);
        iv_delete = findViewById(R.id.iv_delete);
        ll_select_img = findViewById(R.id.ll_select_img);
        btn_send = findViewById(R.id.btn_send);
        iv_zan = findViewById(R.id.iv_zan);
        refreshLayout = findViewById(R.id.refreshLayout);
        av_loading = findViewById(R.id.av_loading);
        // The post content lives in a separate header layout added to the ListView, so it scrolls
        // together with the comments.
        View view = View.inflate(this, R.layout.note_details_content_title, null);
        tv_note_title=view.findViewById(R.id.tv_note_title);
        iv_user_logo = view.findViewById(R.id.iv_user_logo);
        ll_name = view.findViewById(R.id.ll_name);

        tv_nick_name = view.findViewById(R.id.tv_nick_name);
        iv_manager = view.findViewById(R.id.iv_manager);
        tv_time = view.findViewById(R.id.tv_time);
        ll_zan = view.findViewById(R.id.ll_zan);
        ll_discuss = view.findViewById(R.id.ll_discuss);
        // The header has its own view with id iv_zan; looking it up through the header view keeps
        // it apart from the bottom-bar iv_zan found on the activity.
        iv_zan_head = view.findViewById(R.id.iv_zan);
        iv_discuss = view.findViewById(R.id.iv_discuss);
        tv_zan_count = view.findViewById(R.id.tv_zan_count);
        tv_view_count = view.findViewById(R.id.tv_view_count);
        tv_discuss_count = view.findViewById(R.id.tv_discuss_count);
        text = view.findViewById(R.id.text);
        nine_grid_images = view.findViewById(R.id.nine_grid_images);
        ll_empty = view.findViewById(R.id.ll_empty);
        ll_forum = view.findViewById(R.id.ll_forum);
        iv_forum_logo = view.findViewById(R.id.iv_forum_logo);
        tv_forum_name = view.findViewById(R.id.tv_forum_name);
        tv_new_count = view.findViewById(R.id.tv_new_count);
        tv_history_count = view.findViewById(R.id.tv_history_count);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_zan_middle = view.findViewById(R.id.tv_zan_middle);
        tv_user_nick = view.findViewById(R.id.tv_user_nick);
        ll_recommend = view.findViewById(R.id.ll_recommend);
        ll_recommend_note = view.findViewById(R.id.ll_recommend_note);
        iv_ad = view.findViewById(R.id.iv_ad);
        // The cache directory must exist before parseNoteData calls RichText.from; onDestroy
        // releases RichText for this activity.
        RichText.initCacheDir(this);// 初始化缓存文件夹
        RichText.debugMode = true;// 调试模式，测试阶段打开，可以看到LOG
        // The header is added here, before parseDiscussData sets any adapter on the list.
        lv_discuss.addHeaderView(view);
        mTvTitle.setText("详情");
        mTvMore.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
               // Pull-to-refresh reruns all of initData after the page reset: details, page 1 of
               // comments, status refreshes, ads, related posts and the keyboard extra.
               listCurrentPage = 1;
               initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; getDiscussData's error path lowers it
                // again so the same page is asked for next time.
                listCurrentPage++;
                getDiscussData(""+listCurrentPage);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // noteId drives every post request. When it is empty no post, comment or like-status
        // request is made, but the keyboard, user info, ad and related-post steps still run.
        noteId = intent.getStringExtra("noteId");
        String newNoteCount = intent.getStringExtra("newNoteCount");
        String discussId = intent.getStringExtra("discussId");
        itemPosition = intent.getIntExtra("itemPosition",0);
        boolean openKeyboard = intent.getBooleanExtra("openKeyboard",false);
        if (!TextUtils.isEmpty(noteId)) {
            getNoteDetails(noteId);
            getDiscussData(""+listCurrentPage);
            if(!TextUtils.isEmpty(newNoteCount)){
                // newNoteCount must be a decimal integer string; only a positive count asks the
                // server to refresh the post's new-count status.
                if(Integer.parseInt(newNoteCount)>0){
                    refreshNoteStatus(noteId);
                }
            }
            if(!TextUtils.isEmpty(discussId)){
                // A discussId extra asks the server to refresh the new-count status of that
                // comment as well.
                refreshNewDiscussStatus(discussId);
            }
            //已登录时查询点赞状态
            if(!TextUtils.isEmpty(UserInfo.token)){
                getUserThumbStatus(noteId);
            }
        }
        // Lets the caller open this screen ready to type: the input takes focus and the soft
        // keyboard opens.
        if(openKeyboard){
            et_send_content.setFocusable(true);
            et_send_content.setFocusableInTouchMode(true);
            et_send_content.requestFocus();
            KeyBoardUtils.openKeybord(et_send_content, this);
        }
        // User info is reloaded on every initData so the send checks on token, nickname and head
        // image see current values.
        UserInfoUtils.initUserInfo(this);
        getNoteDetailsAdBanners();
        getRecommendNote();
    }

    /**
     *  帖子点赞状态
     * @param noteId
     */
    private void getUserThumbStatus(String noteId) {
        // Only called when a token exists. The reply goes to parseThumbUpData, and errors are only
        // logged.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        requestInter.getData("https://app.example/creditWell/community/hasThumbUpCheck", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseThumbUpData(data);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    private void parseThumbUpData(String data) {
        NoteThumbUpBean bean = new Gson().fromJson(data, NoteThumbUpBean.class);
        NoteThumbUpBean.DataBean dataBean = bean.getData();
        boolean success = bean.isSuccess();
        // On success the liked state is applied; an unliked reply leaves the default styling in
        // place, so this never switches the UI back.
        if(success){
            thumbUpStatus = dataBean.isThumbUp();
            if(thumbUpStatus){
                //已点赞
                iv_zan.setImageResource(R.drawable.icon_zan_note);
                iv_zan_head.setImageResource(R.drawable.icon_circle_zan_sel);
                tv_zan_middle.setBackgroundResource(R.drawable.textview_red_solid_bg);
                tv_zan_middle.setTextColor(Color.WHITE);
                Drawable drawable_left = getResources().getDrawable(R.drawable.icon_zan_white);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size here or the icon would not draw.
                drawable_left.setBounds(0,0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
                tv_zan_middle.setCompoundDrawables(drawable_left,null,null,null);
            }
        }
    }

    /**
     * 刷新评论状态
     * @param id
     */
    private void refreshNewDiscussStatus(String id) {
        // The reply body is not read. On success a LoginEvent with out set to false is posted;
        // onLoginEvent here reloads user info, and other subscribers can refresh their lists.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestInter.getData("https://app.example/creditWell/community/refreshCommentNewNoteNumber", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                LoginEvent event = new LoginEvent();
                event.setOut(false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    /**
     * 刷新帖子状态
     * @param id
     */
    private void refreshNoteStatus(String id) {
        // Same pattern as refreshNewDiscussStatus, but for the post id: the body is ignored and a
        // LoginEvent with out=false is posted on success.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestInter.getData("https://app.example/creditWell/community/refreshPostNewNoteNumber", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                LoginEvent event = new LoginEvent();
                event.setOut(false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    /**
     * 推荐
     */
    private void getRecommendNote() {
        // Asks for posts related to noteId; parseRecommedNoteData builds one row for each.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("postId", noteId);
        requestInter.getData("https://app.example/creditWell/community/getPostListRelated", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseRecommedNoteData(data);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    private void parseRecommedNoteData(String data) {
        RecommendNoteBean recommendNoteBean = new Gson().fromJson(data, RecommendNoteBean.class);
        boolean success = recommendNoteBean.isSuccess();
        if(success){
            RecommendNoteBean.DataBean dataBean = recommendNoteBean.getData();
            List<RecommendNoteBean.DataBean.PostListRelatedBean>  postListRelatedBeans = dataBean.getPostListRelated();
            // A non-empty list replaces all existing rows; an empty list or an unsuccessful reply
            // hides the whole recommendation section instead.
            if(postListRelatedBeans!=null && postListRelatedBeans.size()>0){
                ll_recommend_note.removeAllViews();
                for (int i = 0; i < postListRelatedBeans.size(); i++) {
                    View recommend_items = View.inflate(NoteDetailsActivity.this, R.layout.recommend_note_item_layout, null);
                    TextView tv_recommend = recommend_items.findViewById(R.id.tv_recommend);
                    RecommendNoteBean.DataBean.PostListRelatedBean postListRelatedBean = postListRelatedBeans.get(i);
                    String id = postListRelatedBean.getId();
                    String title = postListRelatedBean.getTitle();
                    String textContentShort = postListRelatedBean.getTextContentShort();
                    // The row text is set only when the short content is present; otherwise the
                    // row keeps the layout's default text.
                    if (!TextUtils.isEmpty(textContentShort)) {
                        tv_recommend.setText("【推荐】"+textContentShort);
                    }
                    tv_recommend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row opens a new detail screen for its own id on top of this
                            // one; id is captured per row.
                            Intent intent = new Intent(NoteDetailsActivity.this, NoteDetailsActivity.class);
                            intent.putExtra("noteId", id);
                            startActivity(intent);
                        }
                    });
                    ll_recommend_note.addView(recommend_items);
                }
            }else {
                ll_recommend.setVisibility(View.GONE);
            }
        }else {
            ll_recommend.setVisibility(View.GONE);
        }
    }

    /**
     * 获取点赞头像
     */
    private void getZanUserImgData() {
        // Called after the post details are parsed and again after a like succeeds, so the likers
        // line reflects the current list.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("postId", noteId);
        requestInter.getData("https://app.example/creditWell/community/getPostLatestthumbUpUserList", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseUserImgData(data);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    private void parseUserImgData(String data) {
        ZanUserImgBean bean = new Gson().fromJson(data, ZanUserImgBean.class);
        boolean success = bean.isSuccess();
        if(success){
            ZanUserImgBean.DataBean dataBean = bean.getData();
            List<ZanUserImgBean.DataBean.UserListBean>  userListBeans= dataBean.getUserList();
            // An empty or missing user list hides the likers line.
            if(userListBeans!=null && userListBeans.size()>0){
                tv_user_nick.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < userListBeans.size(); i++) {
                    // The length is checked before each append, so appending stops once the text
                    // reaches 110 characters, and the last entry may push it past that.
                    if(stringBuilder.toString().length()<110) {
                        String name = userListBeans.get(i).getName();
                        String phone = userListBeans.get(i).getPhone();
                        // The name is preferred; without one the phone number masked by
                        // PhoneNumberUtil is used, and a user with neither adds nothing.
                        if (!TextUtils.isEmpty(name)) {
                            stringBuilder.append(name + ";");
                        } else {
                            if(!TextUtils.isEmpty(phone)){
                                String hidePhoneNum = PhoneNumberUtil.getHidePhoneNum(phone);
                                stringBuilder.append(hidePhoneNum + ";");
                            }
                        }
                    }
                }
                SpannableStringBuilder spannableStringBuilder = addClickPart(stringBuilder.toString(),userListBeans);
                tv_user_nick.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod is what routes taps on the text to the ClickableSpans.
                tv_user_nick.setMovementMethod(LinkMovementMethod.getInstance());
            }else {
                tv_user_nick.setVisibility(View.GONE);
            }
        }
    }

    private SpannableStringBuilder addClickPart(String content,final List<ZanUserImgBean.DataBean.UserListBean> userListBeans) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        // Splits the joined text back into display names; String.split drops the trailing empty
        // piece left by the final ';'.
        String[] split = content.split(";");
        if(split.length>0){
            for (int i = 0; i < split.length; i++) {
                String nickName = split[i];
                // The span starts at the first occurrence of the name in the text.
                int nickNameStart = content.indexOf(nickName);
                final int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The span at position i opens the profile of the user at index i of the
                        // server list.
                        String id = userListBeans.get(finalI).getId();
                        if(!TextUtils.isEmpty(id)){
                            Intent intent = new Intent(NoteDetailsActivity.this, OtherPersonalCenterActivity.class);
                            intent.putExtra("userId",id);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Names are drawn in a fixed color without the default link underline.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#02c1de"));
                    }
                };
                // The span covers the name plus its trailing ';'. For "Li;Wang;", "Wang" starts at
                // 3 and its span runs from 3 to 8.
                spannableStringBuilder.setSpan(clickableSpan,nickNameStart,nickName.length()+nickNameStart+1, 0);
            }
        }

        // Past 80 characters the list is treated as cut short: the final ';' is dropped and the
        // total from thumbUp is appended, e.g. "A;B等5人觉得很赞".
        if(spannableStringBuilder.toString().length()>80){
            // SpannableStringBuilder.subSequence returns a new SpannableStringBuilder that keeps
            // the spans, so the cast holds and the click targets survive the trim.
            spannableStringBuilder = (SpannableStringBuilder) spannableStringBuilder.subSequence(0,spannableStringBuilder.length()-1);
            spannableStringBuilder.append("等"+thumbUp+"人觉得很赞");
        }else {
            if(TextUtils.isEmpty(thumbUp)){
                spannableStringBuilder = (SpannableStringBuilder) spannableStringBuilder.subSequence(0, spannableStringBuilder.length()-1);
                spannableStringBuilder.append("觉得很赞");
            }else {
                // When the like count does not exceed the users returned, everyone is already
                // listed. With thumbUp "2" and two users, "A;B;" becomes "A;B觉得很赞"; with "5" it
                // becomes "A;B等5人觉得很赞".
                if(Integer.parseInt(thumbUp)<=userListBeans.size()){
                    spannableStringBuilder = (SpannableStringBuilder) spannableStringBuilder.subSequence(0, spannableStringBuilder.length()-1);
                    spannableStringBuilder.append("觉得很赞");
                }else {
                    spannableStringBuilder = (SpannableStringBuilder) spannableStringBuilder.subSequence(0, spannableStringBuilder.length()-1);
                    spannableStringBuilder.append("等" + thumbUp + "人觉得很赞");
                }
            }
        }
        return spannableStringBuilder;
    }

    /**
     * 获取广告
     */
    private void getNoteDetailsAdBanners() {
        // The ad is chosen by the fixed screen and location parameters, not by the post.
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("screen", "mobile");
        map.put("location", "community");
        requestInter.getData("https://app.example/creditWell/product/getBannerForAd", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseAdBannerData(data);
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    private void parseAdBannerData(String data) {
        AdBannerBean bean = new Gson().fromJson(data, AdBannerBean.class);
        boolean success = bean.isSuccess();
        if(success){
            AdBannerBean.DataBean dataBean = bean.getData();
            AdBannerBean.DataBean.AdBean adBean = dataBean.getAd();
            String pictureUrl = adBean.getPictureUrl();
            String url = adBean.getUrl();
            final String productId = adBean.getProductId();
            // An empty picture URL hides the ad slot; otherwise the image is loaded and made
            // clickable.
            if(!TextUtils.isEmpty(pictureUrl)){
                // Glide is not started for an activity that is already finishing, since the reply
                // can arrive after the user has left.
                if(!isFinishing()){
                    Glide.with(NoteDetailsActivity.this)
                            .load("http://app.example/creditWell/" + pictureUrl)
                            .transform(new CenterCrop(NoteDetailsActivity.this), new GlideRoundTransform(NoteDetailsActivity.this, 3))
                            .into(iv_ad);
                }

                iv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A product id wins: the product detail opens. Otherwise a link opens in
                        // the web screen, and with neither the tap does nothing.
                        if(!TextUtils.isEmpty(productId)){
                            Intent intent = new Intent(NoteDetailsActivity.this, LoanProductDetailActivity.class);
                            intent.putExtra("productId", productId);
                            startActivity(intent);
                        }else if(!TextUtils.isEmpty(url)){
                            Intent intent = new Intent(NoteDetailsActivity.this, BannerWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                });
            }else {
                iv_ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener() {
        // Every click target routes to onClick, which switches on the view id.
        mIvBack.setOnClickListener(this);
        iv_user_logo.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_zan.setOnClickListener(this);
        ll_discuss.setOnClickListener(this);
        tv_zan_middle.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_select_img.setOnClickListener(this);
        iv_discuss_img.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_zan.setOnClickListener(this);
        ll_forum.setOnClickListener(this);

        /**
         * 点击隐藏输入框
         */
        lv_discuss.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list returns the input to commenting on the post: the reply
                // hint and target are cleared, and focus moves to the list, which also hides the
                // picker panel through the focus listener below.
                et_send_content.setHint("说点什么吧");
                fatherCommentId = "";
                lv_discuss.setFocusable(true);
                lv_discuss.setFocusableInTouchMode(true);
                lv_discuss.requestFocus();
                KeyBoardUtils.closeKeybord(et_send_content, NoteDetailsActivity.this);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        /**
         * 输入框失去焦点时隐藏选图区域
         */
        et_send_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the image picker panel, so it never stays open detached from
                // the input.
                if(!hasFocus){
                    ll_select_img.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 软键盘监听
         */
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The like button gives way to the image button while typing.
                iv_zan.setVisibility(View.GONE);
                // A top-level comment may carry an image: the picker button is enabled, and the
                // count badge shows whenever an uploaded URL is waiting in fileUrls.
                if(isOneDiscuss){
                    iv_select_img.setImageResource(R.drawable.icon_select_img);
                    iv_select_img.setVisibility(View.VISIBLE);
                    rl_select_img.setVisibility(View.VISIBLE);
                    iv_select_img.setEnabled(true);//开启
                    if(!TextUtils.isEmpty(fileUrls)){
                        tv_select_count.setVisibility(View.VISIBLE);
                    }else {
                        tv_select_count.setVisibility(View.GONE);
                    }
                    ll_select_img.setVisibility(View.GONE);
                }else {
                    // A reply cannot carry an image, so any pending upload is dropped, its preview
                    // reset, and the picker button shown in its disabled style.
                    ll_select_img.setVisibility(View.GONE);
                    fileUrls = "";
                    iv_discuss_img.setImageResource(R.drawable.icon_discuss_select_img);
                    iv_delete.setVisibility(View.GONE);

                    iv_select_img.setImageResource(R.drawable.icon_un_select_img);
                    iv_select_img.setVisibility(View.VISIBLE);
                    rl_select_img.setVisibility(View.VISIBLE);
                    tv_select_count.setVisibility(View.GONE);
                    iv_select_img.setEnabled(false);//禁用
                }
            }

            @Override
            public void keyBoardHide(int height) {
                iv_select_img.setVisibility(View.GONE);
                rl_select_img.setVisibility(View.GONE);
                // The like button returns only if the picker panel is not open; iv_select_img
                // closes the keyboard while opening that panel.
                iv_zan.setVisibility(ll_select_img.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                // Reply mode lasts until the keyboard hides, so the next keyboard opening offers
                // images again, while fatherCommentId stays until reset elsewhere.
                isOneDiscuss = true;
            }
        });
    }

    /**
     * The parameter shadows the listCurrentPage field, which is why the error path names the field
     * through NoteDetailsActivity.this.
     */
    private void getDiscussData(String listCurrentPage) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("postId", noteId);
        map.put("listCurrentPage", listCurrentPage);
        requestInter.getData("https://app.example/creditWell/community/getPageCommentForIteration", true, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseDiscussData(data);

                // The loading indicator and both refresh states are ended whichever of them
                // started the request, so finishing one that is not active is expected.
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void parseErrorData(String error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (NoteDetailsActivity.this.listCurrentPage > 1) {
                    NoteDetailsActivity.this.listCurrentPage -= 1;
                }
                av_loading.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }
    private NoteDiscussNewAdapter discussAdapter;
    private void parseDiscussData(String data) {
        // The same reply is parsed twice: NoteDiscussBean gives the success flag and GailouBean
        // gives the comment tree.
        NoteDiscussBean bean = new Gson().fromJson(data, NoteDiscussBean.class);
        boolean success = bean.isSuccess();
        if (success) {
            List<FormatLouCeng> formatLouCengs = new ArrayList<>();
            GailouBean gailouBean = new Gson().fromJson(data, GailouBean.class);
            GailouBean.DataBean dataBean = gailouBean.getData();
            List<LouCengBean> resultList = dataBean.getPageDate().getList();
            // The empty-state view is decided only on page 1; an empty later page keeps the list
            // as it is.
            if(listCurrentPage == 1){
                if(resultList==null||resultList.size()==0){
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                }
            }
            LouCengBean louCengBean = null;
            FormatLouCeng formatLouCeng = null;
            SubLouCengOne subLouCengOne = null;
            SubLouCengTwo subLouCengTwo = null;
            // The flat list is rebuilt into a tree by classNumber in server order: 0 starts a
            // floor, 1 joins the latest floor and above 1 joins the latest level-1 entry. [A0, B1,
            // C2, D1, E0] gives A{B{C}, D} and E{}.
            for (int i = 0; resultList != null && i < resultList.size(); i++) {
                louCengBean = resultList.get(i);
                int classNumber = louCengBean.getClassNumber();
                if (classNumber == 0) {
                    formatLouCeng = new FormatLouCeng();
                    formatLouCeng.setSublous(new ArrayList<>());
                    formatLouCeng.setGailouBean(louCengBean);
                    formatLouCengs.add(formatLouCeng);
                }
                if (classNumber == 1) {
                    subLouCengOne = new SubLouCengOne();
                    subLouCengOne.setGailouBean(louCengBean);
                    subLouCengOne.setSubLouCengs(new ArrayList<>());
                    formatLouCeng.getSublous().add(subLouCengOne);
                }
                if (classNumber > 1) {
                    subLouCengTwo = new SubLouCengTwo();
                    subLouCengTwo.setGailouBean(louCengBean);
                    subLouCengTwo.setSubLouCengs(new ArrayList<>());
                    subLouCengOne.getSubLouCengs().add(subLouCengTwo);
                }

            }
            KLog.e("formatLouCengs---" + formatLouCengs.size());
            for (int i = 0; i < formatLouCengs.size(); i++) {
                FormatLouCeng formatLouCeng1 = formatLouCengs.get(i);
                formatLouCeng1.getGailouBean();
            }
            Logger.e(""+formatLouCengs);
            // Page 1 replaces the adapter with a new one; later pages append to the existing
            // adapter, which page 1 must have created.
            if (listCurrentPage == 1) {
                discussAdapter = new NoteDiscussNewAdapter(this, formatLouCengs);
                lv_discuss.setAdapter(discussAdapter);
            }else {
                discussAdapter.addData(formatLouCengs);
            }
            // A later page with no entries means the end was reached; a short toast reports it.
            if((resultList==null||resultList.size()==0)&&listCurrentPage>1){
                Toast.makeText(NoteDetailsActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getNoteDetails(String noteId) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        // parseNoteData fills the header and then starts the likers request.
        requestInter.getData("https://app.example/creditWell/community/getPostNewVersion", true, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parseNoteData(data);
            }

            @Override
            public void parseErrorData(String error) {
            }
        });
    }

    private void parseNoteData(String data) {
        NoteDetailsBean noteDetailsBean = new Gson().fromJson(data, NoteDetailsBean.class);
        boolean success = noteDetailsBean.isSuccess();
        if (success) {
            NoteDetailsBean.DataBean dataBean = noteDetailsBean.getData();
            NoteDetailsBean.DataBean.ItemBean itemBean = dataBean.getItem();
            NoteDetailsBean.DataBean.ItemBean.CreaterBean createrBean = itemBean.getCreater();
            String creatername = createrBean.getName();
            String createrheadImageUrl = createrBean.getImgUrl();//用户头像
            // createrId and groupId/groupName are kept for the author and forum clicks in onClick.
            createrId = createrBean.getId();
            String title = itemBean.getTitle();
            String createTime = itemBean.getCreateTime();
            String textContent = itemBean.getTextContent();
            // Stored before getZanUserImgData runs at the end of this method, because addClickPart
            // needs it.
            thumbUp = itemBean.getThumbUp();
            String readedCount = itemBean.getReadedCount();
            String commentCount = itemBean.getCommentCount();
            String imgUrls = itemBean.getImgUrls();
            NoteDetailsBean.DataBean.ItemBean.GroupBean groupBean = itemBean.getGroup();
            groupName = groupBean.getName();
            String weekNewPostCount = groupBean.getWeekNewPostCount();
            String historyPostCount = groupBean.getHistoryPostCount();
            String desc = groupBean.getDesc();
            String logoUrl = groupBean.getLogoUrl();
            groupId = groupBean.getId();//论坛id
            tv_forum_name.setText(groupName);
            // Week and history counts get their prefix only when present; otherwise the layout's
            // default text stays.
            if(!TextUtils.isEmpty(weekNewPostCount)){tv_new_count.setText("最新："+weekNewPostCount);}
            if(!TextUtils.isEmpty(historyPostCount)){tv_history_count.setText("历史："+historyPostCount);}
            tv_desc.setText(desc);
            if(!isFinishing()){
                Glide.with(this).load("http://app.example/creditWell/" + logoUrl)
                        .transform(new CenterCrop(this), new GlideRoundTransform(this, 3))
                        .into(iv_forum_logo);
            }
            if(!TextUtils.isEmpty(creatername)){tv_nick_name.setText(creatername);}
            if (!TextUtils.isEmpty(title)) {
                tv_note_title.setVisibility(View.VISIBLE);
                tv_note_title.setText(title);
            }else {
                tv_note_title.setVisibility(View.GONE);
            }
            String roles = itemBean.getCreater().getRoles();
            NoteDetailsBean.DataBean.ItemBean.CreaterBean.UserDegreeBean userDegreeBean = itemBean.getCreater().getUserDegree();
            String degreeUrl = userDegreeBean.getUrl();
            // The degree badge is hidden without a URL and shown once its image starts loading.
            if(TextUtils.isEmpty(degreeUrl)){
                iv_manager.setVisibility(View.GONE);
            }else {
                if(!isFinishing()){
                    Glide.with(this).load("http://app.example/creditWell/"+degreeUrl).into(iv_manager);
                    iv_manager.setVisibility(View.VISIBLE);
                }
            }

            // The author avatar loads only when a URL exists and the activity is still alive.
            if(!TextUtils.isEmpty(createrheadImageUrl)&&!isFinishing()){
                Glide.with(this)
                        .load("http://app.example/creditWell/" + createrheadImageUrl)
                        .transform(new GlideRoundTransform(this, 5))
                        .into(iv_user_logo);
            }
            if(!TextUtils.isEmpty(createTime)){tv_time.setText(createTime);}
            // RichText renders the body into the header TextView, with tag repair, animated GIFs
            // and no image borders.
            if (!TextUtils.isEmpty(textContent)) {
                RichText.from(textContent)
                        .autoFix(true) // 是否自动修复（true：如果标签未闭合，会自动修复）
                        .autoPlay(true) // gif图片是否自动播放
                        .showBorder(false) // 是否显示边框
                        .borderSize(0) // 边框大小
                        .urlClick(new OnUrlClickListener() {



                            @Override
                            public boolean urlClicked(String url) {
                                if (url.startsWith("code://")) {
                                    Toast.makeText(NoteDetailsActivity.this, url.replaceFirst("code://", ""), Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                                return false;
                            }
                        })
                        .imageClick(new OnImageClickListener() {

                            @Override
                            public void imageClicked(List<String> imageUrls, int position) {
                                KLog.e("imageUrls---" + imageUrls);
                            }
                        })
                        .urlClick(new OnUrlClickListener() {
                            @Override
                            public boolean urlClicked(String url) {
                                // Reads the link's query parameters and opens product detail for
                                // an "id" parameter; it returns true, so the click is consumed
                                // even when no id is found.
                                Map<String, String> urlRequest = UrlUtils.URLRequest(url);
                                KLog.e("urlRequest---" + urlRequest);
                                Set<String> strings = urlRequest.keySet();
                                String productId = null;
                                for (String key : strings) {
                                    KLog.e("urlRequest.get(key)---" + urlRequest.get(key));
                                    if ("id".equals(key)) {
                                        productId = urlRequest.get(key);
                                    }
                                }
                                if (!TextUtils.isEmpty(productId)) {
                                    Intent intent = new Intent(NoteDetailsActivity.this, LoanProductDetailActivity.class);
                                    intent.putExtra("productId", productId);
                                    startActivity(intent);
                                }
                                return true;
                            }
                        })
                        .into(text);
            }
            if(!TextUtils.isEmpty(thumbUp)){
                tv_zan_count.setText(thumbUp);
                tv_zan_middle.setText("赞");
            }
            if(!TextUtils.isEmpty(commentCount)){tv_discuss_count.setText(commentCount);}
            if(!TextUtils.isEmpty(readedCount)){
                // Views are capped for display: 123456 shows as "100000+", while 99999 shows as
                // is.
                if(Integer.parseInt(readedCount)>=100000){
                    tv_view_count.setText("100000+");
                }else {
                    tv_view_count.setText(readedCount);
                }
            }
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            //设置照片墙
            if(!TextUtils.isEmpty(imgUrls)){
                nine_grid_images.setVisibility(View.VISIBLE);
                String[] split = imgUrls.split(",");
                for (int i = 0; i < split.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("http://app.example/creditWell/"+split[i]);
                    info.setBigImageUrl("http://app.example/creditWell/"+split[i]);
                    imageInfo.add(info);
                }
                NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(this, imageInfo);
                nine_grid_images.setAdapter(nineGridViewClickAdapter);
            }
            /**
             * 获取点赞的头像
             */
            getZanUserImgData();
        }
    }

    /**
     * True while a sendComment request is pending; it clears on reply or error, and a send tapped
     * meanwhile does nothing.
     */
    private boolean isLoad = false;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                // The keyboard is closed before finishing so it does not stay up over the previous
                // screen.
                KeyBoardUtils.closeKeybord(et_send_content, NoteDetailsActivity.this);
                finish();
                break;
            case R.id.ll_forum:
                intent = new Intent(this,ForumDetailsActivity.class);
                intent.putExtra("id",groupId);
                intent.putExtra("name", groupName);
                startActivity(intent);
                break;
            case R.id.ll_name:
            case R.id.iv_user_logo:
                intent = new Intent(this, OtherPersonalCenterActivity.class);
                intent.putExtra("userId",createrId);
                startActivity(intent);
                break;
            case R.id.iv_zan://点赞
            case R.id.tv_zan_middle:
            case R.id.ll_zan://点赞
                // Without a token the login screen opens. With one, an earlier like only shows a
                // toast.
                if(!TextUtils.isEmpty(UserInfo.token)){
                    if(thumbUpStatus){
                        Toast.makeText(NoteDetailsActivity.this,"您已经点过赞啦",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The liked state is shown before the request, and all three like triggers are
                    // disabled so only one like request can be sent.
                    iv_zan.setImageResource(R.drawable.icon_zan_note);
                    iv_zan_head.setImageResource(R.drawable.icon_circle_zan_sel);
                    tv_zan_middle.setBackgroundResource(R.drawable.textview_red_solid_bg);
                    tv_zan_middle.setTextColor(Color.WHITE);
                    Drawable drawable_left = getResources().getDrawable(R.drawable.icon_zan_white);
                    drawable_left.setBounds(0,0, drawable_left.getMinimumWidth(), drawable_left.getMinimumHeight());
                    tv_zan_middle.setCompoundDrawables(drawable_left,null,null,null);
                    ll_zan.setEnabled(false);
                    tv_zan_middle.setEnabled(false);
                    iv_zan.setEnabled(false);
                    postZan();
                }else {
                    intent = new Intent(NoteDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_send://发送按钮
                // A send needs a token, a nickname and a head image, checked in that order; a
                // missing profile field opens a dialog leading to UserInfoEditActivity and aborts
                // the send.
                if(TextUtils.isEmpty(UserInfo.token)){//未登录
                    intent = new Intent(NoteDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if(TextUtils.isEmpty(UserInfo.nickName)){//用户未设置昵称
                    final SetNickNameDialog dialog = new SetNickNameDialog(this);
                    dialog.setOnOkListener(new SetNickNameDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            Intent intent1 = new Intent(NoteDetailsActivity.this, UserInfoEditActivity.class);
                            startActivity(intent1);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    return;
                }
                if(TextUtils.isEmpty(UserInfo.headImageUrl)){//用户未设置头像
                    final SetNickNameDialog dialog = new SetNickNameDialog(this);
                    dialog.setOnOkListener(new SetNickNameDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            Intent intent1 = new Intent(NoteDetailsActivity.this, UserInfoEditActivity.class);
                            startActivity(intent1);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    return;
                }
                // The reply target and uploaded image URL are read from the fields as they stand
                // at the moment of the tap.
                sendComment(noteId, fatherCommentId, et_send_content.getText().toString(),fileUrls);
                break;
            case R.id.iv_select_img://选择照片
                // The picker panel opens as the keyboard closes; keyBoardHide then keeps the like
                // button hidden because the panel is visible.
                ll_select_img.setVisibility(View.VISIBLE);
                KeyBoardUtils.closeKeybord(et_send_content, NoteDetailsActivity.this);
                break;
            case R.id.iv_discuss_img:
                // Storage read and write permissions are asked first; the picker dialog opens only
                // when they are granted, and the cropped result returns through onActivityResult.
                getRxPermissions()
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                new CustomImageSelectDialog(this).show();
                            } else {
                                DialogUtil.showPermissionDiaog(NoteDetailsActivity.this, "文件读写权限");
                            }
                        });
                break;
            case R.id.iv_delete:
                // Dropping the image clears the uploaded URL as well as the preview, so the next
                // send carries no image.
                fileUrls = "";
                iv_discuss_img.setImageResource(R.drawable.icon_discuss_select_img);
                iv_delete.setVisibility(View.GONE);
                break;
            case R.id.ll_discuss://评论帖子
                et_send_content.setHint("说点什么吧");
                et_send_content.setFocusable(true);
                et_send_content.setFocusableInTouchMode(true);
                et_send_content.requestFocus();
                // Tapping the comment icon always targets the post itself, whatever reply was set
                // before.
                fatherCommentId = "";
                KeyBoardUtils.openKeybord(et_send_content, this);
                break;
        }
    }

    /**
     * 发表评论
     *
     * @param id
     * @param fatherCommentId
     * @param content
     * @param fileUrls
     */
    private void sendComment(String id, String fatherCommentId, String content,String fileUrls) {
        // Text is required; an image alone is not sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(NoteDetailsActivity.this, "评论的内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isLoad) {
            isLoad = true;
            RequestInter requestInter = new RequestInter(NoteDetailsActivity.this);
            Map<String, String> map = new HashMap<>();
            map.put("postId", id);
            map.put("fatherCommentId", fatherCommentId);
            map.put("textContent", content);
            // imgUrls is sent only once an upload has returned its URL.
            if(!TextUtils.isEmpty(fileUrls)){
                map.put("imgUrls", fileUrls);
            }
            requestInter.getData("https://app.example/creditWell/community/sendComment", true, map);
            requestInter.setRequestListener(new RequestInter.RequestListener() {
                @Override
                public void startLoading() {
                    av_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void parseData(String data) {
                    // Any reply from the server resets the input area and clears the pending
                    // image. The field is named through NoteDetailsActivity.this because the
                    // fileUrls parameter shadows it.
                    av_loading.setVisibility(View.GONE);
                    KeyBoardUtils.closeKeybord(et_send_content, NoteDetailsActivity.this);
                    ll_select_img.setVisibility(View.GONE);
                    NoteDetailsActivity.this.fileUrls = "";
                    iv_discuss_img.setImageResource(R.drawable.icon_discuss_select_img);
                    iv_delete.setVisibility(View.GONE);
                    isLoad = false;
                    SendCommentBean commentBean = new Gson().fromJson(data, SendCommentBean.class);
                    String msg = commentBean.getMsg();
                    // Success is judged by the word "true" appearing in the raw reply; otherwise
                    // the server message is shown.
                    if (data.contains("true")) {
                        ToastPointUtils.getToastPoint().ToastShow(NoteDetailsActivity.this,null,"+3");
                        /**
                         * 刷新列表
                         */
                        LoginEvent event = new LoginEvent();
                        event.setOut(false);
                        EventBus.getDefault().post(event);
                        et_send_content.setText("");
                        KeyBoardUtils.closeKeybord(et_send_content,NoteDetailsActivity.this);
                        // fatherCommentId here is the parameter, the target at send time. A reply
                        // reloads only that comment's floor; a top-level comment reloads page 1.
                        if (!TextUtils.isEmpty(fatherCommentId)) {
                            //评论评论
                            getCommentsPartial(fatherCommentId);
                        } else {
                            listCurrentPage = 1;
                            getDiscussData(""+listCurrentPage);
                        }
                        /**
                         * 刷新帖子列表的状态
                         */
                        Message message = Message.obtain();
                        // The what field carries the ll_discuss id as the event kind, arg1 the
                        // list position and arg2 the new comment count; a count showing "7" posts
                        // 8 and then displays 8.
                        message.what = R.id.ll_discuss;
                        message.arg1 = itemPosition;
                        message.arg2 = Integer.parseInt(tv_discuss_count.getText().toString())+1;
                        CommonEvent commonEvent = new CommonEvent(message);
                        EventBus.getDefault().post(commonEvent);

                        et_send_content.setText("");
                        // The count is read back from the TextView, so its text must be a plain
                        // integer.
                        int discussCount = Integer.parseInt(tv_discuss_count.getText().toString());
                        discussCount++;
                        tv_discuss_count.setText(""+discussCount);
                    } else {
                        Toast.makeText(NoteDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void parseErrorData(String error) {
                    // On error only the in-flight flag is cleared; the typed text and pending
                    // image stay for another try.
                    isLoad = false;
                }
            });
        }
    }

    /**
     * 刷新评论列表
     * @param id
     */
    private void getCommentsPartial(String id) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("commentId", id);
        // Fetches one comment's thread for parsePartialData, which patches the list in place.
        requestInter.getData("https://app.example/creditWell/community/getCommentsPartial", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                parsePartialData(data);
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    private void parsePartialData(String data) {
            List<FormatLouCeng> formatLouCengs = new ArrayList<>();
            GailouBean gailouBean = new Gson().fromJson(data, GailouBean.class);
            GailouBean.DataBean dataBean = gailouBean.getData();
            List<LouCengBean> resultList = dataBean.getPageDate().getList();
            LouCengBean louCengBean = null;
            FormatLouCeng formatLouCeng = null;
            SubLouCengOne subLouCengOne = null;
            SubLouCengTwo subLouCengTwo = null;
            // The tree is built the same way as in parseDiscussData, by classNumber.
            for (int i = 0; i < resultList.size(); i++) {
                louCengBean = resultList.get(i);
                int classNumber = louCengBean.getClassNumber();
                if (classNumber == 0) {
                    formatLouCeng = new FormatLouCeng();
                    formatLouCeng.setSublous(new ArrayList<>());
                    formatLouCeng.setGailouBean(louCengBean);
                    formatLouCengs.add(formatLouCeng);
                }
                if (classNumber == 1) {
                    subLouCengOne = new SubLouCengOne();
                    subLouCengOne.setGailouBean(louCengBean);
                    subLouCengOne.setSubLouCengs(new ArrayList<>());
                    formatLouCeng.getSublous().add(subLouCengOne);
                }
                if (classNumber > 1) {
                    subLouCengTwo = new SubLouCengTwo();
                    subLouCengTwo.setGailouBean(louCengBean);
                    subLouCengTwo.setSubLouCengs(new ArrayList<>());
                    subLouCengOne.getSubLouCengs().add(subLouCengTwo);
                }

            }
            //重建的楼层替换列表中的同一楼层
            for (int i = 0; i < discussAdapter.getCount(); i++) {
                FormatLouCeng formatLouCeng1 = (FormatLouCeng) discussAdapter.getItem(i);
                if (formatLouCeng1.getGailouBean().getId().equals(formatLouCeng.getGailouBean().getId())) {
                    formatLouCeng1.setGailouBean(formatLouCeng.getGailouBean());
                    formatLouCeng1.setSublous(formatLouCeng.getSublous());
                }
            }
            discussAdapter.notifyDataSetChanged();
    }

    /**
     * 取消点赞
     */
    private void postCancelZan() {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        // Sends the unlike for noteId. On success a CommonEvent of kind ll_zan is posted with the
        // like count currently displayed.
        requestInter.getData("https://app.example/creditWell/community/thumbDownPost", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                Toast.makeText(NoteDetailsActivity.this, "您取消了赞", Toast.LENGTH_SHORT).show();
                /**
                 * 刷新赞的列表
                 */
                Message message = Message.obtain();
                message.what = R.id.ll_zan;
                message.arg1 = itemPosition;
                // The count text must parse as an integer.
                message.arg2 = Integer.parseInt(tv_zan_count.getText().toString());
                CommonEvent commonEvent = new CommonEvent(message);
                EventBus.getDefault().post(commonEvent);
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    private void postZan() {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        // The like button was already styled and disabled in onClick; this request only confirms
        // the like with the server.
        requestInter.getData("https://app.example/creditWell/community/thumbUpPost", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                Toast.makeText(NoteDetailsActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();

                /**
                 * 刷新点赞者的头像
                 */
                getZanUserImgData();

                Message message = Message.obtain();
                message.what = R.id.ll_zan;
                message.arg1 = itemPosition;
                // The count comes from tv_zan_count, which this method does not change, so the
                // event carries the number shown before the like.
                message.arg2 = Integer.parseInt(tv_zan_count.getText().toString());
                CommonEvent commonEvent = new CommonEvent(message);
                EventBus.getDefault().post(commonEvent);
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    /**
     * 禁言
     */
    private void disableSpeakable(String id) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Sends the speaking ban for the given id and reports the server's success flag in a
        // toast; request errors get a generic toast.
        requestInter.getData("https://app.example/creditWell/community/disableSpeakable", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                DisableSpeakBean disableSpeakBean = new Gson().fromJson(data, DisableSpeakBean.class);
                boolean success = disableSpeakBean.isSuccess();
                if (success) {
                    Toast.makeText(NoteDetailsActivity.this, "禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NoteDetailsActivity.this, "禁言失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String error) {
                Toast.makeText(NoteDetailsActivity.this, "请求出错了！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除评论
     * @param id
     */
    private void deleteDiscuss(String id) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        requestInter.getData("https://app.example/creditWell/community/deleteComment", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                // An expired-token reply is detected by its raw text before JSON parsing; the user
                // is logged out and nothing else happens.
                if(data.contains("令牌失效")){
                    Toast.makeText(NoteDetailsActivity.this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                    LoginUtils.outOfLogin(NoteDetailsActivity.this);
                    return;
                }
                DeleteBean deleteBean = new Gson().fromJson(data, DeleteBean.class);
                boolean success = deleteBean.isSuccess();
                String msg = deleteBean.getMsg();
                if (success) {
                    Toast.makeText(NoteDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // After a successful delete, the comment list reloads from page 1.
                    listCurrentPage=1;
                    getDiscussData(""+listCurrentPage);
                } else {
                    Toast.makeText(NoteDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }
    /**
     * 删除评论和帖子
     * @param id
     */
    private void deleteAllNoteAndDiscuss(String id) {
        RequestInter requestInter = new RequestInter(this);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Deletes all posts and comments for the given id; on success a DeleteNoteEvent lets list
        // screens drop them, and this screen closes.
        requestInter.getData("https://app.example/creditWell/community/deleteSomeonesAllPostComment", false, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                DeleteBean deleteBean = new Gson().fromJson(data, DeleteBean.class);
                boolean success = deleteBean.isSuccess();
                if (success) {
                    Toast.makeText(NoteDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    DeleteNoteEvent event = new DeleteNoteEvent();
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    Toast.makeText(NoteDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri resultUri;
        // Request codes come from UCrop. A picked image or photo goes to cropping, and a
        // successful crop goes to upload; cancelled results and other codes do nothing.
        switch (requestCode) {
            case UCrop.REQUEST_CROP://裁剪结果
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                }
                return;
            case UCrop.REQUEST_PICK://相册选图
                if (resultCode == RESULT_OK) {
                    resultUri = data.getData();
                    // 调用裁剪
                    startCropActivity(resultUri);
                }
                return;
            case UCrop.REQUEST_CAMERA://拍照
                if (resultCode == RESULT_OK) {
                    // The camera result is read from the file UCropFileUtils prepares under the
                    // name "icon", not from the returned Intent.
                    resultUri = Helper.getUriFromFile(this, UCropFileUtils.getInstence().iniFileDirTakePhoto("icon"));
                    // 调用裁剪
                    startCropActivity(resultUri);
                }
                return;
        }
    }

    /**
     * 裁剪
     */
    private void startCropActivity(@NonNull Uri uri) {
        try {
            // A fresh output file is prepared for each crop. Any exception is printed and
            // swallowed, so no crop screen opens.
            iniFileDir();
            UCrop uCrop = UCrop.of(uri, Helper.getUriFromFile(this, pictureFile));
            uCrop = advancedConfig(uCrop);
            uCrop.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UCrop 裁剪配置
     * @param uCrop
     * @return
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // Crops are saved as JPEG at quality 80, with the bottom controls shown.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(80);
        //是否隐藏底部工具控件
        options.setHideBottomControls(false);
        return uCrop.withOptions(options);
    }

    /**
     * 裁剪结果
     * @param result
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = null;
        try {
            resultUri = UCrop.getOutput(result);
            String imagePath = "";
            // From API 24 the output URI is resolved to a path through Helper; on older releases
            // it is copied under the name "temp" and that copy's path is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容AndroidN
                imagePath = Helper.getFilePathFromURI(this, resultUri);
            } else {
                UCropFileUtils.getInstence().copyFileToDownloads(resultUri, UCropFileUtils.getInstence().iniFileDirTakePhoto("temp"));
                imagePath = UCropFileUtils.getInstence().getpath("temp");
            }
            KLog.e("imagePath----" + imagePath);
            File file = new File(imagePath);
            // The preview and delete button appear before the upload finishes, so a send made
            // before the upload returns carries no image.
            Glide.with(this).load(file).into(iv_discuss_img);
            iv_delete.setVisibility(View.VISIBLE);
            //对裁剪好的图片进行上传
            if (file != null) {
                submitImage(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploaded image URL(s) for the next send. Null or empty means none; it is cleared by delete,
     * by reply-mode keyboard opening and after each send reply.
     */
    private String fileUrls;
    /**
     * 上传图片文件
     * @param file 图片文件
     */
    private void submitImage(File file) {
        //上传图片
        ArrayList<File> files = new ArrayList<>();
        // The upload sends a one-file list; on success fileUrls takes the server's returned URLs,
        // and on failure the server message is shown if present.
        files.add(file);
        RequestInter requestInter = new RequestInter(this);
        requestInter.uploadFilesData("https://app.example/creditWell/system/uploadFiles", false, files);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                UpLoadFileBean bean = new Gson().fromJson(data, UpLoadFileBean.class);
                boolean success = bean.isSuccess();
                String msg = bean.getMsg();
                if (success) {
                    UpLoadFileBean.DataBean dataBean = bean.getData();
                    fileUrls = dataBean.getFileUrls();
                    KLog.e("fileUrls--" + fileUrls);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(NoteDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void parseErrorData(String error) {
                KLog.e(error);
            }
        });
    }

    private File pictureFile;
    private void iniFileDir() {
        // The public Pictures directory is created if missing, and each crop gets a new file named
        // by the current time in milliseconds.
        File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!externalStoragePublicDirectory.exists()) {
            externalStoragePublicDirectory.mkdirs();
        }
        pictureFile = new File(externalStoragePublicDirectory.getAbsoluteFile() + "/" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the RichText setup in initView and the rendering in parseNoteData, releasing
        // RichText's work for this activity.
        RichText.clear(this);
    }

    /**
     *  是否为直接评论帖子；回复评论时为false，此时禁用选图
     */
    private boolean isOneDiscuss = true;
    /**
     * Runs on the main thread, so it can touch views. It switches to reply mode: the target
     * comment id is stored, the hint names the user and the keyboard opens; keyBoardShow then
     * disables the image picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void discussAndDiscuss(DiscussEvent event){
        if(event!=null){
            fatherCommentId=event.getId();
            String name = event.getName();
            String creatorId = event.getCreaterId();
            isOneDiscuss = false;
            et_send_content.setHint("回复：@" + name);
            et_send_content.setFocusable(true);
            et_send_content.setFocusableInTouchMode(true);
            et_send_content.requestFocus();
            KeyBoardUtils.openKeybord(et_send_content, this);
        }
    }

    /**
     * Any LoginEvent, including the ones this screen posts after refreshes and sends, reloads user
     * info so the send checks see current values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (event != null) {
            UserInfoUtils.initUserInfo(this);
        }
    }
}
