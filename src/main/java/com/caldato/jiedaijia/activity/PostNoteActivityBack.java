/*
 * Lets the signed-in user compose a community post of text plus up to four images and upload it as
 * a multipart form. Picked images go into selImageList, which the grid adapter also displays;
 * picker results append to it and DeleteImageEvent removes from it. On send, getImagePath
 * compresses each picked image into a new file and sendPost uploads the text and those files. The
 * isPost flag spans the whole request, so taps made while an upload is in flight are ignored. A
 * successful response broadcasts PostNoteSuccessEvent and closes the screen, and a "令牌失效" reply
 * logs the user out.
 */
package com.caldato.jiedaijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ImagePickerAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteImageEvent;
import com.caldato.jiedaijia.event.ForumSelectEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.javabean.SendNoteBean;
import com.caldato.jiedaijia.utils.GlideImageLoader;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.PictureUtil;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.SelectPhotoDialog;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reacts to the back button, the forum label and the "发送" (send) label, and receives
 * image-deletion and forum-choice events from EventBus on the main thread.
 */
public class PostNoteActivityBack extends BaseActivity implements View.OnClickListener {
    private LinearLayout mIvBack;//返回键
    private TextView mTvMore;//更多
    private TextView mTvTitle;

    private ImageView iv_user_logo;
    private TextView tv_nick_name;
    private TextView tv_time;
    private EditText et_input_content;//输入内容
    private TextView tv_forum;
    private AVLoadingIndicatorView av_loading;

    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;

    private ImagePickerAdapter adapter;
    private ImagePicker imagePicker;
    private RecyclerView rv_images;

    /**
     * This is the same list instance handed to the adapter in initView, so changes made here are
     * what the grid shows once adapter.setImages is called.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Caps the total picked images. The picker limit is recomputed as this minus the current count
     * before each pick, so with 1 image already chosen at most 3 more can be added.
     */
    private int maxImgCount = 4;               //允许选择图片最大数
    private String forumName;//当前选择的论坛名
    /**
     * -1 means no forum chosen yet; onClick only passes the position on to the forum screen when
     * it is above -1.
     */
    private int forumPosition=-1;//当前选择的论坛位置
    /**
     * Set at the start of sendPost and cleared in both onSuccess and onError, so a second send tap
     * during an upload does nothing.
     */
    private boolean isPost=false;//是否正在发布数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_note);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // Starting limit only; each pick resets it to the remaining free slots.
        imagePicker.setSelectLimit(4);
        imagePicker.setCrop(false);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_forum=findViewById(R.id.tv_forum);
        iv_user_logo = findViewById(R.id.iv_user_logo);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_time = findViewById(R.id.tv_time);
        et_input_content = findViewById(R.id.et_input_content);
        av_loading=findViewById(R.id.av_loading);
        rv_images=findViewById(R.id.rv_images);
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter reports the add-image tile as IMAGE_ITEM_ADD, and only that position
                // opens the photo dialog; taps on existing images do nothing here.
                switch (position) {
                    case IMAGE_ITEM_ADD:

                        //首先隐藏软键盘
                        KeyBoardUtils.closeKeybord(et_input_content,PostNoteActivityBack.this);
                        final SelectPhotoDialog dialog=new SelectPhotoDialog(PostNoteActivityBack.this);
                        dialog.setOnTackListener(new SelectPhotoDialog.OnTackPictureListener() {
                            @Override
                            public void onTack() {
                                // Both dialog choices open the same grid screen for
                                // REQUEST_CODE_SELECT; the camera choice differs only by the TAKE
                                // extra, and results come back through onActivityResult.
                                dialog.dismiss();
                                //按照选择的图片数量再进行加载
                                imagePicker.setSelectLimit(maxImgCount-selImageList.size());
                                Intent intent = new Intent(PostNoteActivityBack.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }
                        });
                        dialog.setOnAblumListener(new SelectPhotoDialog.OnAblumPictureListener() {
                            @Override
                            public void onAblum() {
                                dialog.dismiss();
                                //按照选择的图片数量再进行加载
                                imagePicker.setSelectLimit(maxImgCount-selImageList.size());
                                Intent intent = new Intent(PostNoteActivityBack.this, ImageGridActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                            }
                        });
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);//设置点击空白处隐藏



                        break;
                    default:
                        break;
                }
            }
        });
        // Four columns, matching maxImgCount, so all picked images plus the add tile fit in the
        // grid.
        rv_images.setLayoutManager(new GridLayoutManager(this, 4));
        rv_images.setHasFixedSize(true);
        rv_images.setAdapter(adapter);

        mTvTitle.setText("详情");
        mTvMore.setText("发送");
        mTvMore.setTextColor(getResources().getColor(R.color.color_app_theme));
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(UserInfo.headImageUrl)) {
            // The stored avatar value is a path relative to the service base URL, drawn with
            // rounded corners of radius 5.
            Glide.with(this).load("http://app.example/service/" + UserInfo.headImageUrl).transform(new GlideRoundTransform(this, 5)).into(iv_user_logo);
        }
        if (!TextUtils.isEmpty(UserInfo.nickName)) {
            tv_nick_name.setText(UserInfo.nickName);
        }
        getTime();

    }

    /**
     * 获取当前时间
     */
    private void getTime() {
        Calendar cal = Calendar.getInstance();
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        String day = String.valueOf(cal.get(Calendar.DATE));
        String hour;
        // AM_PM 0 means morning, where HOUR (0-11) is used directly; afternoon adds 12, so 3 PM
        // becomes 15. Fields are not zero-padded, and the shown text stops at minutes.
        if (cal.get(Calendar.AM_PM) == 0) {
            // "上午"
            hour = String.valueOf(cal.get(Calendar.HOUR));
        } else {
            // "下午"
            hour = String.valueOf(cal.get(Calendar.HOUR) + 12);
        }
        String minute = String.valueOf(cal.get(Calendar.MINUTE));
        String second = String.valueOf(cal.get(Calendar.SECOND));
        String time = year + "-" + month + "-" + day + " " + hour + ":" + minute+"";
        tv_time.setText(time);
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        tv_forum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                KeyBoardUtils.closeKeybord(et_input_content,this);
                finish();
                break;
            case R.id.tv_forum:
                KeyBoardUtils.closeKeybord(et_input_content,this);
                // The current forum name and position go to ForumSelectActivity as extras; its
                // choice comes back through forumSelect rather than as an activity result.
                Intent intent=new Intent(this,ForumSelectActivity.class);
                if(!TextUtils.isEmpty(forumName)){
                  intent.putExtra("forumName",forumName);
                }
                if(forumPosition>-1){
                    intent.putExtra("forumPosition",forumPosition);
                }
                startActivity(intent);
                break;
            case R.id.tv_more:
                String content = et_input_content.getText().toString().trim();
                // Called before the isPost check, so every send tap compresses all picked images
                // again even if an upload is already running.
                ArrayList<File> imagePaths = getImagePath();
                // Either text or images is enough. Text with no images still sends, since the null
                // image list is only checked when the text is empty, and an empty text with no
                // images shows the "请输入要发送的内容" (please enter content) toast.
                if (!TextUtils.isEmpty(content)) {
                    if(!isPost){
                       // The post goes to UserInfo.circleId; the forum chosen on this screen only
                       // changes the label and the extras sent back to the forum screen.
                       sendPost(UserInfo.circleId,content,imagePaths);
                    }
                } else {
                    if (imagePaths == null) {
                        Toast.makeText(this, "请输入要发送的内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!isPost){
                        sendPost(UserInfo.circleId,content,imagePaths);
                    }
                }
                break;
        }
    }

    /**
     * 发送帖子
     */
    private void sendPost(String groupId,String textContent, ArrayList<File> imagePaths) {
        isPost=true;
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("textContent", textContent);
        // The request is tagged with this activity, sent with the user token in the authorization
        // header, and carries the text fields as form params and each compressed file under the
        // imgAttachs key.
        PostRequest<String> request = OkGo.<String>post("https://app.example/service/community/sendPost")
                .tag(this)
                .isMultipart(true)//强制使用multipart/form-data表单上传
                .headers("authorization", UserInfo.token)
                .cacheKey("cacheKey")
                .params(params)
                .addFileParams("imgAttachs", imagePaths)
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                av_loading.setVisibility(View.GONE);
                String body = response.body();
                KLog.e(body);
                isPost=false;
                // Expired sessions are detected by this text in the raw body before any JSON
                // parsing; the user is logged out and the screen closes without calling parseData.
                if(body.contains("令牌失效")){
                    Toast.makeText(PostNoteActivityBack.this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                    LoginUtils.outOfLogin(PostNoteActivityBack.this);
                    finish();
                    return;
                }
                parseData(body);
            }

            @Override
            public void onError(Response<String> response) {
                // Only the flag and the loader are reset here, so the user stays on the screen and
                // can tap send again.
                super.onError(response);
                KLog.e(response.body());
                av_loading.setVisibility(View.GONE);
                isPost=false;
            }
        });
    }

    /**
     * 解析返回数据
     */
    private void parseData(String response) {
        Gson gson=new Gson();
        SendNoteBean bean = gson.fromJson(response, SendNoteBean.class);
        String msg = bean.getMsg();
        // On success the keyboard is closed and PostNoteSuccessEvent is broadcast before finish()
        // so listeners can react. On failure the server's msg is shown and the screen stays open
        // for another try.
        if(bean.isSuccess()) {
            Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
            KeyBoardUtils.closeKeybord(et_input_content,this);
            //通知发送成功
            PostNoteSuccessEvent event=new PostNoteSuccessEvent();
            EventBus.getDefault().post(event);
            finish();
        }else{
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("resultCode--" + resultCode);
        // The keyboard is reopened on every return, including when the user cancels the picker.
        KeyBoardUtils.openKeybord(et_input_content, this);
        // Picked items are appended to the existing list rather than replacing it, which is why
        // the picker limit is cut to the remaining slots before each launch.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {

            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                if (selImageList == null) {
                    selImageList = (ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                } else {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    selImageList.addAll(images);
                }
                if (selImageList == null) return;
                adapter.setImages(selImageList);
            }
        }else if(resultCode==1005){
            if (data != null && requestCode == 1003) {
                if (selImageList == null) {
                    selImageList = (ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                } else {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>)data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    selImageList.addAll(images);
                }
                if (selImageList == null) return;
                adapter.setImages(selImageList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImage(DeleteImageEvent event){
        if(event!=null){
            int position = event.getPosition();
            KLog.e("position----"+position);
            KLog.e(position);
            // Removes the item at the event's position; if the position is out of range, nothing
            // is removed and the grid is just refreshed.
            for(int i=0;i<selImageList.size();i++){
                if(i==position){
                    selImageList.remove(i);
                }
            }
            adapter.setImages(selImageList);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forumSelect(ForumSelectEvent event){
        // Stores the choice so the next tap on the forum label can hand it back to
        // ForumSelectActivity.
        if(event!=null){
            forumPosition = event.getPosition();
            forumName = event.getName();
            KLog.e("forumPosition--"+forumPosition);
            KLog.e("forumName--"+forumName);
            tv_forum.setText(forumName);
        }
    }


    /**
     * 获取图片的路径
     */
    public ArrayList<File> getImagePath() {
        // Returns null rather than an empty list when nothing is picked; onClick relies on that
        // null to tell an image-less post apart.
        ArrayList<File> arrayList = new ArrayList<>();
        if (selImageList != null && selImageList.size() > 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                String path = selImageList.get(i).path;
                File f = new File(path);
                // Each compressed copy is written next to its source by appending the suffix to
                // the full path, e.g. a.jpg becomes a.jpgcompressPic.jpg.
                String outPutPath = path + "compressPic.jpg";
                KLog.e("文件大小："+f.length());
                int quality =85;
                // Larger source files get lower JPEG quality. For example a 2,500,000-byte file
                // exceeds 2,000,000 and gets 65, while anything of 500,000 bytes or less keeps 85.
                if(f.length()>5000000){
                        quality=50;
                }else if(f.length()>4000000){
                    quality=55;
                }else if(f.length()>3000000){
                    quality=60;
                }else if(f.length()>2000000){
                    quality=65;
                }else if(f.length()>1000000){
                    quality=70;
                }else if(f.length()>500000){
                    quality=80;
                }

               // The path PictureUtil returns, not outPutPath, is what gets uploaded.
               String savePath= PictureUtil.compressImage(path,outPutPath,quality);
                arrayList.add(new File(savePath));
            }
        }else{
            arrayList=null;
        }
        return arrayList;
    }

}
