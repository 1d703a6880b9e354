/*
 * Loads the signed-in user's profile from the server and fills the nickname field, the sex label
 * and a rounded avatar, then lets the user edit the name, pick a sex from a two-item wheel and
 * replace the avatar. Avatar replacement runs through a storage permission request, the
 * image-select dialog, onActivityResult, a UCrop crop into a fresh JPEG, and an upload whose
 * returned path replaces imgUrl. Saving posts name, sex and imgUrl. On success it writes them to
 * the "userInfo" preferences and the static UserInfo fields, posts a LoginEvent and closes the
 * screen. The isLoad flag blocks repeat submits from the first save until a failure clears it.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.UpLoadFileBean;
import com.caldato.jiedaijia.javabean.UserInfoBean;
import com.caldato.jiedaijia.utils.DeleteFileUtil;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.Helper;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.CustomImageSelectDialog;
import com.caldato.jiedaijia.view.ucrop.UCrop;
import com.caldato.jiedaijia.view.ucrop.UCropFileUtils;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private LinearLayout ll_user_info_edit;
    private RelativeLayout rl_head;
    private ImageView iv_head_image;
    private ImageView iv_add;
    private EditText et_nick_name;
    private RelativeLayout ll_sex;
    private TextView tv_sex;
    private Button btn_finish;
    /**
     * Local path of the latest cropped image; it feeds the preview and upload and is deleted after
     * a successful upload.
     */
    private String imagePath;
    /**
     * Crop destination, recreated by iniFileDir before every crop so each crop writes a new file.
     */
    private File pictureFile;
    /**
     * Server-side avatar path from getUser, replaced by the upload response. saveUserAdditional
     * sends whichever value it holds at save time.
     */
    private String imgUrl;
    /**
     * True while a save request is outstanding; onClick ignores the finish button while it is set.
     */
    private boolean isLoad=false;
    private AVLoadingIndicatorView av_loading;

    /**
     * initView must run first because initData's callbacks and setListener both use the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        initView();
        initData();
        setListener();
    }

    /**
     * Binds every view field and configures the shared title bar: a fixed title and the right-hand
     * action hidden.
     */
    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        ll_user_info_edit = (LinearLayout) findViewById(R.id.ll_user_info_edit);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_head_image = (ImageView) findViewById(R.id.iv_head_image);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        ll_sex = (RelativeLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        av_loading= (AVLoadingIndicatorView) findViewById(R.id.av_loading);

        mTvTitle.setText("完善资料");
        mTvMore.setVisibility(View.GONE);
    }

    /**
     * Loading the profile is the only startup data step; the fields are filled when the response
     * arrives.
     */
    @Override
    public void initData() {
        getUserInfo();


    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Requests the profile with no parameter map. The spinner shows on start and hides after
        // parsing, or after an error toast.
        final RequestInter requestInter=new RequestInter(this);
        requestInter.getData("https://loanapp.example/creditWell/user/getUser",false,null);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String json) {
                parseUserInfoData(json);
                av_loading.setVisibility(View.GONE);

            }

            @Override
            public void parseErrorData(String error) {
                av_loading.setVisibility(View.GONE);
                Toast.makeText(UserInfoEditActivity.this, "请求出错了，请过一会儿试试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the getUser response with Gson and changes the UI only when success is true; an
     * unsuccessful response leaves the screen as it was, with no message.
     */
    private void parseUserInfoData(String json) {
        Gson gson=new Gson();
        UserInfoBean userInfoBean=gson.fromJson(json,UserInfoBean.class);
        boolean success = userInfoBean.isSuccess();
        if(success){
            UserInfoBean.DataBean data = userInfoBean.getData();
            //业务数据
            UserInfoBean.DataBean.UserBean user = data.getUser();
            String name = user.getName();
            boolean sex = user.isSex();
            imgUrl = user.getImgUrl();
            KLog.e("imgUrl----"+imgUrl);
            // An empty name leaves the field untouched; otherwise the cursor is moved to the end
            // of the loaded text.
            if(!TextUtils.isEmpty(name)){
                et_nick_name.setText(name);
                et_nick_name.setSelection(name.length());
            }
            // The server sends sex as a boolean: true shows 男 and false shows 女.
            if(sex){
                tv_sex.setText("男");
            }else{
                tv_sex.setText("女");
            }



            //加载圆角图片

            if(!isFinishing()){

                Glide.with(this)
                        .load("http://loanapp.example/creditWell/"+imgUrl)
                        .placeholder(R.drawable.icon_loading_user_logo)
                        .error(R.drawable.icon_empty_user_circle_logo)
                        .bitmapTransform(new CenterCrop(this), new RoundedCornersTransformation(this,25,0, RoundedCornersTransformation.CornerType.ALL))
                        .into(iv_head_image);
            }

            // With no avatar on the server, the add marker is hidden.
            if(TextUtils.isEmpty(imgUrl)){
                iv_add.setVisibility(View.GONE);
            }

        }
    }



    /**
     * Every clickable area routes to onClick. The nickname watcher also reacts to the setText in
     * parseUserInfoData, so a loaded name enables the button.
     */
    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_user_info_edit.setOnClickListener(this);
        btn_finish.setOnClickListener(this);

        et_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before testing, so a name of only spaces such as "   " disables the button
                // and shows the gray background.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    btn_finish.setEnabled(true);
                    btn_finish.setBackgroundResource(R.drawable.button_bg);
                } else {
                    btn_finish.setEnabled(false);
                    btn_finish.setBackgroundResource(R.drawable.button_bg_gray);
                }
            }
        });

    }

    /**
     * Dispatches on view id: submit, back, sex picker, tapping blank space to hide the keyboard,
     * and avatar selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // Repeats the empty-name check because the button state set by the watcher is not
                // the only guard.
                String name = et_nick_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(UserInfoEditActivity.this, "您还没有设置昵称哦~", Toast.LENGTH_SHORT).show();
                    return;
                }
                //防止反复提交
                if(isLoad){
                    return;
                }
                //保存用户信息
                saveUserAdditional();

                break;
            // Closes the keyboard before finishing so it does not stay open over the previous
            // screen.
            case R.id.ll_back:
                KeyBoardUtils.closeKeybord(et_nick_name, this);
                finish();
                break;
            case R.id.ll_sex:
                // The picked string is copied into tv_sex, and saveUserAdditional later converts
                // it by checking for 男.
                OptionPicker picker = new OptionPicker(this, new String[]{
                        "男", "女"
                });
                setPicker(picker);

                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        tv_sex.setText(item);
                    }
                });
                picker.show();
                break;
            case R.id.ll_user_info_edit:
                KeyBoardUtils.closeKeybord(et_nick_name, this);
                break;
            // Storage permissions are requested first because the crop output goes to public
            // external storage. Only when both are granted does the image dialog open, and its
            // camera, pick and crop results come back through onActivityResult.
            case R.id.rl_head:

                getRxPermissions()
                        // 文件读写权限申请
                        .request("android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(granted -> {
                            if (granted) {
                                CustomImageSelectDialog customImageSelectDialog = new CustomImageSelectDialog(UserInfoEditActivity.this);
                                customImageSelectDialog.show();
                            } else {
                                // Denial shows the app's permission explanation dialog instead of
                                // the selector.
                                DialogUtil.showPermissionDiaog(this,"文件读写权限");
                            }
                        });

                break;
            default:
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserAdditional() {
        // Set before the request so taps during the network call are ignored. It is cleared only
        // on a request error or an unsuccessful response, since success finishes the activity.
        isLoad=true;
        //发送创建请求
        String name = et_nick_name.getText().toString().trim();
        String sexString = tv_sex.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        String sex;
        // Any label containing 男 maps to "man"; everything else, including an empty label, maps to
        // "woman".
        if (sexString.contains("男")) {
            sex = "man";
        } else {
            sex = "woman";
        }
        map.put("sex", sex);
        // If an avatar upload is still in flight, this sends the previous imgUrl, because the
        // field changes only when the upload response arrives.
        map.put("imgUrl", imgUrl);
        RequestInter requestInter = new RequestInter(this);
        requestInter.getData("https://loanapp.example/creditWell/user/saveUserAdditional", true, map);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                av_loading.setVisibility(View.GONE);
                parseUpLoadData(json);
            }

            @Override
            public void parseErrorData(String error) {
                av_loading.setVisibility(View.GONE);
                isLoad=false;
            }
        });
    }

    /**
     * Handles the save response, which uses the same UserInfoBean shape as getUser, and applies
     * the server's returned values rather than the ones typed.
     */
    private void parseUpLoadData(String json) {
        Gson gson = new Gson();
        UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
        boolean success = userInfoBean.isSuccess();
        if (success) {
            UserInfoBean.DataBean data = userInfoBean.getData();
            //业务数据
            UserInfoBean.DataBean.UserBean user = data.getUser();
            String name = user.getName();
            // This local value shadows the imgUrl field, so the field is not updated here.
            String imgUrl = user.getImgUrl();
            boolean sex = user.isSex();
            //存储到UserInfo
            SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
            String sexString;
            if (sex) {
                sexString = "男";
                UserInfo.sex = "男";
            } else {
                sexString = "女";
                UserInfo.sex = "女";
            }
            edit.putString("sex", sexString);
            edit.putString("nickName", name);
            edit.putString("headImageUrl", imgUrl);
            edit.commit();
            UserInfo.nickName = name;
            UserInfo.headImageUrl = imgUrl;
            //通知其他页面
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setNickName(name);
            loginEvent.setImageUrl(imgUrl);
            loginEvent.setSex(sexString);
            // Other screens subscribed to LoginEvent update name, avatar and sex from this event;
            // isOut stays at its default, so noLogin treats it as a refresh.
            EventBus.getDefault().post(loginEvent);
            //关闭键盘
            KeyBoardUtils.closeKeybord(et_nick_name,this);
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();

            finish();
        } else {
            // Clears the guard so the user can retry after reading the server's message.
            isLoad=false;
            String msg = userInfoBean.getMsg();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK results continue; a cancelled camera, picker or crop does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            /*拍照*/
            case UCrop.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera result carries no data, so the photo is located by rebuilding the
                    // Uri of the "icon" file from UCropFileUtils.
                    Uri imageUri= Helper.getUriFromFile(UserInfoEditActivity.this,UCropFileUtils.getInstence().iniFileDirTakePhoto("icon"));
                    startCropActivity(imageUri);
                }
                break;
            /*选择图片*/
            case UCrop.REQUEST_PICK:
                //外部的图片
                if (resultCode == RESULT_OK) {
                    // The gallery result Uri is passed to the cropper as is.
                    Uri sourceUri=data.getData();
                    startCropActivity(sourceUri);
                }
                break;
            /*裁剪图片*/
            case UCrop.REQUEST_CROP:
                // ucrop裁剪返回
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                }
                break;
        }

    }

    /**
     * Creates a new destination file and starts UCrop from the source Uri into it. Any exception
     * is printed and the crop is not started.
     */
    private void startCropActivity(@NonNull Uri uri) {

        try {
            /*初始化パス*/
            iniFileDir();

            final UCrop uCrop = UCrop.of(uri, Helper.getUriFromFile(UserInfoEditActivity.this,pictureFile));

            advancedConfig(uCrop).start(UserInfoEditActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops are saved as JPEG at quality 80, with UCrop's bottom controls left visible.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

        options.setCompressionQuality(80);

        options.setHideBottomControls(false);

        return uCrop.withOptions(options);
    }

    /**
     * Turns the crop output Uri into a file path, previews it and uploads it. Exceptions are
     * printed and nothing else happens.
     */
    private void handleCropResult(Intent data) {
        try {
            Uri resultUri = UCrop.getOutput(data);

            String uriToFilePath;
            // On Android N and above the Uri is resolved to a path directly. Older versions copy
            // the output into the "temp" file and use that file's path.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                uriToFilePath = Helper.getFilePathFromURI(this, resultUri);
            }else{
                File compressPicFile= UCropFileUtils.getInstence().iniFileDirTakePhoto("temp");
                UCropFileUtils.getInstence().copyFileToDownloads(resultUri,compressPicFile);
                uriToFilePath =UCropFileUtils.getInstence().getpath("temp");
            }
            imagePath = uriToFilePath;
            KLog.i("imagePath----" + imagePath);

            // An empty path means no image could be resolved, so the user sees a failure toast and
            // nothing is uploaded.
            if (!TextUtils.isEmpty(imagePath)) {
                //用Glide加载圆角
                File file= new File(imagePath);
                // The local preview uses corner radius 20, while the server avatar in
                // parseUserInfoData uses 25 with CenterCrop.
                Glide.with(this)
                        .load(file)
                        .transform(new GlideRoundTransform(this,20))
                        .into(iv_head_image);

                //上传头像
                upLoadHeadImg(file);

            } else {
                Toast.makeText(UserInfoEditActivity.this, "选择图片失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void upLoadHeadImg(File file) {
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        RequestInter requestInter = new RequestInter(this);
        requestInter.uploadFilesData("https://loanapp.example/creditWell/system/uploadFiles", true, files);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                Gson gson = new Gson();
                UpLoadFileBean upLoadFileBean = gson.fromJson(json, UpLoadFileBean.class);
                boolean success = upLoadFileBean.isSuccess();
                String msg = upLoadFileBean.getMsg();
                // On success, the returned fileUrls string becomes imgUrl for the next save and
                // the local crop file is deleted. On failure the server message is toasted and
                // imgUrl keeps its previous value.
                if (success) {
                    UpLoadFileBean.DataBean data = upLoadFileBean.getData();
                    String fileUrls = data.getFileUrls();
                    imgUrl = fileUrls;

                    //删除
                    if (!TextUtils.isEmpty(imagePath)) {
                        DeleteFileUtil.delete(imagePath);
                    }
                } else {
                    Toast.makeText(UserInfoEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String error) {
                // Request errors are only logged, so the user gets no message and imgUrl is
                // unchanged.
                KLog.e(error);
            }
        });
    }

    /**
     * 初始化显示/存储
     */
    private void iniFileDir() {
        File published = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!published.exists()) {
            published.mkdirs();
        }
        pictureFile = new File(published.getAbsoluteFile() + "/" + System.currentTimeMillis() + ".jpg");

    }

    /**
     * @param picker 设置选择器
     */

    private void setPicker(OptionPicker picker) {
        picker.setTopHeight(50);
        picker.setTopLineColor(getResources().getColor(R.color.gray_line));
        picker.setTopLineHeight(1);
        picker.setCancelTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setCancelTextSize(14);
        picker.setSubmitTextColor(getResources().getColor(R.color.application_text_color_black));
        picker.setSubmitTextSize(14);
        picker.setTextColor(getResources().getColor(R.color.application_text_color_black), getResources().getColor(R.color.gray_line));
        //设置宽高
        picker.setItemWidth(240);
        //分割线
        WheelView.DividerConfig line = new WheelView.DividerConfig();
        line.setColor(getResources().getColor(R.color.gray));
        line.setThick(0.5f);
        line.setAlpha(140);
        picker.setDividerConfig(line);

        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(1.0f);
        //初始化选中索引
        picker.setSelectedIndex(0);


        //表示禁止滚动到头的时候，继续滚至另一头；
        //false表示允许滚动到头继续滚至另一头
        picker.setCycleDisable(true);
        // setSelectedIndex(0) makes the wheel open on 男 every time, whatever tv_sex currently
        // shows.
        picker.setTextSize(16);
    }

    /**
     * 登陆通知
     * @param loginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noLogin(LoginEvent loginEvent) {
        // ThreadMode.MAIN delivers this on the UI thread, which getUserInfo's view updates need.
        // Null or logout events are ignored, and any other LoginEvent reloads the profile from the
        // server.
        if (loginEvent == null||loginEvent.isOut()) {
            return;
        }
        getUserInfo();

    }

}
