/*
 * Lets the user write a forum post in a rich text editor that mixes text blocks and images, choose
 * a target group, and send the post. Picked photos are compressed on a background thread and
 * inserted into the editor. On send, onClick reads the editor's blocks. If the post has images, it
 * uploads them first and builds an HTML body whose img tags use the returned file names in editor
 * order, then passes the body to sendPost. parseInterData handles the reply, deleting the local
 * image files and leaving the screen on success. The shared isPost flag blocks overlapping sends,
 * and EventBus subscribers update the chosen group and reset the sending state.
 */
package com.caldato.jiedaijia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.ImagePickerAdapter;
import com.caldato.jiedaijia.event.DeleteImageEvent;
import com.caldato.jiedaijia.event.ForumSelectEvent;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.PostNoteSuccessEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.SendNoteBean;
import com.caldato.jiedaijia.javabean.UpLoadFileBean;
import com.caldato.jiedaijia.utils.CompressImageUtils;
import com.caldato.jiedaijia.utils.DeleteFileUtil;
import com.caldato.jiedaijia.utils.DialogUtil;
import com.caldato.jiedaijia.utils.GlideImageLoader;
import com.caldato.jiedaijia.utils.KeyBoardUtils;
import com.caldato.jiedaijia.utils.ScreenUtils;
import com.caldato.jiedaijia.utils.ToastPointUtils;
import com.caldato.jiedaijia.utils.ToastUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.xrichtext.RichTextEditor;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PostNoteActivity extends BaseActivity implements View.OnClickListener{

    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    private String groupId, groupIdTemp;
    private String groupName;
    private String from;
    private TextView tv_forum;
    private AVLoadingIndicatorView av_loading;
    private RichTextEditor et_input_content;
    private EditText et_close;
    private boolean isPost = false;
    private RecyclerView rv_images;
    private ArrayList<ImageItem> selImageList;
    private ImagePicker imagePicker;
    private ImagePickerAdapter adapter;
    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private ImageView iv_img;
    /**
     * The same limit of 4 is given to the ImagePicker singleton in onCreate and, as the photo
     * count, to PhotoPicker when the image button is tapped.
     */
    private int maxImgCount = 4;//允许选择图片最大数

    private ProgressDialog insertDialog;
    private Subscription subsInsert;
    /**
     * groupIdTemp keeps the group id exactly as it came in the intent, possibly null. groupId may
     * later be defaulted or replaced by a forum selection, and parseInterData compares the two to
     * decide where to go after posting.
     */
    private String input;
    /**
     * -1 means no forum has been picked on this screen yet; only a value above -1 is forwarded to
     * ForumSelectActivity.
     */
    private int forumPosition = -1;

    /**
     * Set only when an image upload succeeds. It is also sent as contentImgUrls by sendPost, so in
     * the text-only path it carries whatever the field already holds, which is null if no upload
     * has succeeded in this activity.
     */
    private String fileUrls;

    /**
     * Local paths of the images found in the editor at the last send tap. It is cleared at the
     * start of each tap, and after a successful post these files are deleted.
     */
    private List<String> imageList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_note);
        // The picker singleton is configured before initView so its loader, limit and crop setting
        // are in place before any view can open it.
        imagePicker= ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setCrop(false);
        // initView must run before initData, because initData writes the group name into tv_forum,
        // which initView looks up.
        initView();
        initData();
        setListener();

    }

    @Override
    public void initView() {
        mTvTitle = ((TextView) findViewById(R.id.tv_title));
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        tv_forum = (TextView) findViewById(R.id.tv_forum);
        av_loading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        et_input_content = (RichTextEditor) findViewById(R.id.et_input_content);
        et_close = (EditText) findViewById(R.id.et_close);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        insertDialog = new ProgressDialog(this);
        // Shown while insertImagesSync compresses the chosen photos. Touches outside the dialog do
        // not dismiss it, so the editor cannot be edited mid-insert.
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);
        mTvTitle.setText("详情");
        mTvMore.setText("发表");
        mTvMore.setTextColor(getResources().getColor(R.color.color_app_theme));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        // Read a second time into groupIdTemp so the incoming value survives the default of 1000
        // applied below and any later forum selection.
        groupIdTemp = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        from = intent.getStringExtra("from");

        if (!TextUtils.isEmpty(groupName)) {
            tv_forum.setText(groupName);
        } else {
            groupName = "贷款综合讨论";
            tv_forum.setText(groupName);
        }

        KLog.e("groupId----"+groupId);
        // Without an incoming group, posts go to group 1000. groupIdTemp stays null in that case,
        // so after a successful post the equality check in parseInterData fails and the details
        // screen is opened.
        if(TextUtils.isEmpty(groupId)){
            groupId = "1000";
        }
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        tv_forum.setOnClickListener(this);
        iv_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                // All three permissions must be granted for granted to be true. The picker result
                // then returns through onActivityResult with PhotoPicker.REQUEST_CODE.
                getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        // The editor is made visible before picking so that insertImagesSync can
                        // measure its width when the images come back.
                        et_input_content.setVisibility(View.VISIBLE);
                        KeyBoardUtils.closeKeybord(et_close, this);
                        PhotoPicker.builder()
                                .setPhotoCount(maxImgCount)
                                .setShowCamera(true) // 是否显示拍照

                                .setShowGif(true)
                                .setPreviewEnabled(true)
                                .start(this, PhotoPicker.REQUEST_CODE);
                    } else {
                        DialogUtil.showPermissionDiaog(PostNoteActivity.this, "文件读写、相机权限");
                    }
                });
                break;
            case R.id.ll_back:
                KeyBoardUtils.closeKeybord(et_close, this);
                finish();
                break;

            case R.id.tv_forum:
                KeyBoardUtils.closeKeybord(et_close, this);
                // The activity is started without a result. The chosen forum instead comes back
                // through a ForumSelectEvent handled in forumSelect.
                Intent intent = new Intent(PostNoteActivity.this, ForumSelectActivity.class);
                if (!TextUtils.isEmpty(groupName))
                {
                    intent.putExtra("forumName",groupName);
                }

                if (forumPosition > -1)
                {
                    intent.putExtra("forumPosition",forumPosition);
                }
                startActivity(intent);
                break;

            case R.id.tv_more:


                // Guards against a second tap while a send is in progress. isPost is set when the
                // upload or sendPost starts and cleared on request error, on server failure, on
                // success and on any LoginEvent.
                if(isPost){
                    Toast.makeText(this, "帖子正在发送中...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cleared on every tap so that images from an earlier attempt, which may since
                // have been removed from the editor, are not uploaded or deleted.
                imageList.clear();
                KLog.e("groupId----"+groupId);
                StringBuffer str = new StringBuffer();
                StringBuffer strContent = new StringBuffer();
                // buffer and str are the same object; every body starts with this prefix, followed
                // by the encoded blocks.
                StringBuffer buffer = str.append("<p><pre>");
                List<RichTextEditor.EditData> editList = et_input_content.buildEditData();
                // This pass only checks for real text. Blocks are trimmed and joined, so a post
                // whose text blocks hold only whitespace is rejected like one with images alone.
                for (RichTextEditor.EditData itemData : editList) {
                    if (!TextUtils.isEmpty(itemData.inputStr)) {
                        KLog.e("itemData.inputStr--"+itemData.inputStr+"|");
                        strContent.append(itemData.inputStr.trim());
                    }
                }

                if (TextUtils.isEmpty(strContent.toString()))
                {
                    ToastUtils.showToast(this,"只有图片不能发帖");
                    return;
                }


                // Image paths are collected in editor order. The upload's returned names are later
                // matched to image blocks by that same order.
                for (RichTextEditor.EditData itemData : editList) {
                    if (itemData.imagePath != null) {
                        KLog.e("itemData.imagePath---"+itemData.imagePath);
                        imageList.add(itemData.imagePath);
                    }
                }

                if (imageList != null && imageList.size()>0)
                {
                    ArrayList<File> files = getImageFiles();

                    if (files != null && files.size() > 0)
                    {
                        // The flag is raised before the upload request, so a second tap during the
                        // upload is already blocked. It is cleared in parseErrorData or on an
                        // unsuccessful upload reply.
                        isPost = true;
                        RequestInter inter = new RequestInter(this);
                        String url = "https://forum.example/creditWell/system/uploadFiles";
                        inter.uploadFilesData(url,false,files);
                        inter.setRequestListener(new RequestInter.RequestListener() {
                            @Override
                            public void startLoading() {

                            }

                            @Override
                            public void parseData(String s) {
                                KLog.e(s);
                                UpLoadFileBean upLoadFileBean = new Gson().fromJson(s, UpLoadFileBean.class);
                                // Index into the comma-split upload result. It advances once per
                                // image block as the body is built.
                                int i = 0;
                                boolean success = upLoadFileBean.isSuccess();
                                String msg = upLoadFileBean.getMsg();
                                if (success) {
                                    UpLoadFileBean.DataBean data = upLoadFileBean.getData();

                                    fileUrls = data.getFileUrls();


                                    KLog.e("fileUrls--"+fileUrls);
                                    // Several uploaded files come back as one comma-joined string.
                                    // For example, "a.jpg,b.jpg" splits into two names: the first
                                    // image block in the editor gets a.jpg (i goes 0 to 1) and the
                                    // second gets b.jpg.
                                    if (!TextUtils.isEmpty(fileUrls) && fileUrls.contains(","))
                                    {
                                        String[] split = fileUrls.split(",");

                                        for (RichTextEditor.EditData itemData : editList) {
                                            if (itemData.inputStr != null) {
                                                // Text is HTML-encoded, so characters like < or & in
                                                // user input become entities and cannot form tags.
                                                // The br tags added later are inserted after
                                                // encoding, so they stay markup.
                                                buffer.append(TextUtils.htmlEncode(itemData.inputStr));
                                            } else if (itemData.imagePath != null) {

                                                buffer.append("<br>" + "<img src=\"").append(TextUtils.htmlEncode("http://forum.example/creditWell/"+split[i])).append("\"/>").append("<br><br>");
                                                i ++;
                                            }
                                        }
                                    }else if (!TextUtils.isEmpty(fileUrls))
                                    {
                                        for (RichTextEditor.EditData itemData : editList) {
                                            if (itemData.inputStr != null) {
                                                buffer.append(TextUtils.htmlEncode(itemData.inputStr));
                                            } else if (itemData.imagePath != null) {

                                                buffer.append("<br>" + "<img src=\"").append(TextUtils.htmlEncode("http://forum.example/creditWell/"+fileUrls)).append("\"/>").append("<br><br>");
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(buffer)) {
                                        KLog.e("content.toString()----"+buffer.toString());

                                        // Line breaks are turned into br tags after encoding. \r
                                        // is replaced first, so a \r\n pair becomes two br tags.
                                        String replace = buffer.toString().replace("\r", "<br>").replace("\n", "<br>");

                                        KLog.e("replace---" + replace);
                                        sendPost(groupId, replace);
                                    }

                                } else {
                                    isPost = false;
                                    Toast.makeText(PostNoteActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void parseErrorData(String s) {
                                KLog.e(s);
                                isPost = false;

                            }
                        });


                    }

                }else{
                    // Text-only path: image blocks are ignored, and only non-null text blocks are
                    // encoded into the body.
                    for (RichTextEditor.EditData itemData : editList) {
                        if (itemData.inputStr != null) {
                            buffer.append(TextUtils.htmlEncode(itemData.inputStr));
                        }
                    }
                    if (!TextUtils.isEmpty(buffer.toString()))
                    {
                            String replace = buffer.toString().replace("\r", "<br>").replace("\n", "<br>");

                            sendPost(groupId,replace);
                    }

                }


                break;
        }
    }

    private void sendPost(final String groupId,final String textContent)
    {

        // The flag is raised before the request goes out (already during an image upload), so a
        // repeated tap is blocked from this point on.
        isPost = true;


        RequestInter inter = new RequestInter(PostNoteActivity.this);

        // The form carries the target group, the HTML body and the uploaded file names (fileUrls),
        // which come from the upload reply when the post has images.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("textContent", textContent);

        KLog.e("groupId---"+groupId);
        KLog.e("textContent---"+textContent);

        map.put("contentImgUrls", fileUrls);
        KLog.e("fileUrls--"+fileUrls);
        String url = "https://forum.example/creditWell/community/sendPost";
        // Unlike the image upload, this request drives the loading indicator through startLoading.
        // The indicator is hidden again in both parseData and parseErrorData.
        inter.getData(url, true,map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                av_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void parseData(String s) {
                KLog.e(s);
                av_loading.setVisibility(View.GONE);
                parseInterData(s);
            }

            @Override
            public void parseErrorData(String s) {
                av_loading.setVisibility(View.GONE);
                isPost = false;
                Toast.makeText(PostNoteActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseInterData(String s) {
        // On success the local image files are deleted. These are the paths that insertImagesSync
        // obtained from CompressImageUtils.getImagePath and the editor held.
        SendNoteBean sendNoteBean = new Gson().fromJson(s, SendNoteBean.class);
        String msg = sendNoteBean.getMsg();
        if (sendNoteBean.isSuccess()) {
            if (imageList.size() > 0)
            {
                for (int i = 0; i<imageList.size();i++)
                {
                    DeleteFileUtil.delete(imageList.get(i));
                }
            }

            KeyBoardUtils.closeKeybord(et_close, this);
            ToastPointUtils.getToastPoint().ToastShow(PostNoteActivity.this,null,"+5");
            // A LoginEvent with out set to false is posted alongside PostNoteSuccessEvent. If this
            // activity is subscribed, noLogin receives it too and hides the loader and clears
            // isPost.
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setOut(false);
            EventBus.getDefault().post(loginEvent);
            PostNoteSuccessEvent event = new PostNoteSuccessEvent();
            EventBus.getDefault().post(event);
            isPost = false;
            // When opened from a forum and the group is unchanged, the screen just closes back to
            // that forum. Otherwise the details screen of the group actually posted to is opened
            // before finishing.
            if ("forum".equals(from))
            {
                if (groupId.equals(groupIdTemp))
                {
                    finish();
                }else{
                    Intent intent = new Intent(PostNoteActivity.this,ForumDetailsActivity.class);
                    intent.putExtra("id",groupId);
                    intent.putExtra("name",groupName);
                    startActivity(intent);
                    finish();
                }


            }else{

                Intent intent = new Intent(PostNoteActivity.this,ForumDetailsActivity.class);
                intent.putExtra("id",groupId);
                intent.putExtra("name",groupName);
                startActivity(intent);
                finish();

            }

        } else {
            // On a failed reply the collected image list is dropped. The next tap rebuilds it from
            // the editor and uploads again.
            imageList.clear();

            isPost = false;
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("resultCode--"+resultCode);
        // A cancelled pick or a missing result intent ends here. Only PhotoPicker.REQUEST_CODE
        // results lead to inserting images.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                break;
            case PhotoPicker.REQUEST_CODE:
                //选择图片返回
                insertImagesSync(data);
                break;
            default:
                break;
        }
    }

    /**
     * Compresses each selected photo to a File with CompressImageUtils.getImageFile and uploads
     * the batch in one request. On a successful reply it reads the uploaded file URL from the
     * returned data, and on a failed reply it shows the server message.
     */
    private void uploadFile(Intent data) {
        ArrayList<File> files = new ArrayList<>();
        ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        for (String imagePath:stringArrayListExtra)
        {
            KLog.e(imagePath);
            File file = CompressImageUtils.getImageFile(imagePath);

            files.add(file);
        }
        if (files != null && files.size() >= 1) {

            for (int i = 0;i<files.size();i++)
            {
                KLog.e(files.get(i).getName());
                KLog.e(files.get(i).getPath());
            }

            RequestInter inter = new RequestInter(this);
            String url = "https://upload.example/creditUnion/system/uploadFiles";
            inter.uploadFilesData(url,true,files);
            inter.setRequestListener(new RequestInter.RequestListener() {
                @Override
                public void startLoading() {

                }

                @Override
                public void parseData(String s) {
                    KLog.e(s);
                    UpLoadFileBean upLoadFileBean = new Gson().fromJson(s, UpLoadFileBean.class);
                    boolean success = upLoadFileBean.isSuccess();
                    String msg = upLoadFileBean.getMsg();
                    if (success)
                    {
                        UpLoadFileBean.DataBean data = upLoadFileBean.getData();
                        data.getFileUrl();


                    }else{
                        Toast.makeText(PostNoteActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void parseErrorData(String s) {
                    KLog.e(s);
                }
            });
        } else {
            Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在后台压缩所选图片，然后插入编辑器
     */
    private void insertImagesSync(final Intent data) {
        // The dialog is shown on the main thread before the background work starts. It is
        // dismissed in onCompleted or onError.
        insertDialog.show();
        subsInsert = Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            // The editor is measured with unspecified specs so that
                            // getMeasuredWidth has a value when onNext inserts each image.
                            et_input_content.measure(0, 0);
                            ScreenUtils.getScreenWidth(PostNoteActivity.this);
                            ScreenUtils.getScreenHeight(PostNoteActivity.this);

                            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                            if (stringArrayListExtra != null && stringArrayListExtra.size() >= 1) {
                                for (String imagePath:stringArrayListExtra)
                                {
                                    KLog.e("imagePath---"+imagePath);
                                    // Each selected photo is compressed on the io thread, and the
                                    // resulting path is emitted in selection order. A failure on
                                    // any photo goes to onError, and later photos are not
                                    // processed.
                                    subscriber.onNext(CompressImageUtils.getImagePath(imagePath));
                                }
                                subscriber.onCompleted();
                            }else{
                                Toast.makeText(PostNoteActivity.this, "添加图片失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                        insertDialog.dismiss();
                        // After all images are inserted, a text block holding a single space is
                        // added at the end so the user can keep typing below the images.
                        et_input_content.addEditTextAtIndex(et_input_content.getLastIndex(), " ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        insertDialog.dismiss();
                        String message = e.getMessage();
                        // A missing message, or one containing "null", is reported as the image
                        // not existing. Any other message is appended to the generic failure
                        // toast.
                        if (message == null || message.contains("null")) {
                            Toast.makeText(PostNoteActivity.this, "图片插入失败，图片不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PostNoteActivity.this, "图片插入失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        KLog.e("e.getMessage()--" + e.getMessage());
                    }

                    @Override
                    public void onNext(String path) {
                        // Each image is scaled to the editor's measured width and inserted in the
                        // order the paths arrive.
                        et_input_content.insertImage(path,et_input_content.getMeasuredWidth());
                    }
                });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImage(DeleteImageEvent deleteImageEvent)
    {
        if (deleteImageEvent != null)
        {
            int position = deleteImageEvent.getPosition();
            KLog.e("position----"+position);
            KLog.e(position);
            // The loop removes at most one item, the one at the event's position. A position
            // outside the list removes nothing, and the adapter is refreshed either way.
            for (int i = 0; i<selImageList.size();i++)
            {
                if (i == position)
                {
                    selImageList.remove(i);
                }
            }
            adapter.setImages(selImageList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forumSelect(ForumSelectEvent forumSelectEvent)
    {
        if (forumSelectEvent != null)
        {
            // The selected position is stored so the next visit to ForumSelectActivity can show
            // it. The new groupId is the one sendPost will use.
            forumPosition = forumSelectEvent.getPosition();
            groupName = forumSelectEvent.getName();
            groupId = forumSelectEvent.getGroupId();

            KLog.e("forumPosition--"+forumPosition);
            KLog.e("forumName--"+groupName);
            KLog.e("groupId--"+groupId);
            tv_forum.setText(groupName);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noLogin(LoginEvent loginEvent)
    {
        if (loginEvent != null)
        {
            // Any LoginEvent, including the one this screen posts after a successful send, ends
            // the sending state so the send button works again.
            av_loading.setVisibility(View.GONE);
            isPost = false;
        }
    }
    /**
     * Turns the collected image paths into File objects, skipping empty paths. It returns null
     * rather than an empty list when imageList is empty, so callers check for both.
     */
    public ArrayList<File> getImageFiles() {

        ArrayList<File> files = new ArrayList<>();
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (!TextUtils.isEmpty(imageList.get(i))) {
                    files.add(new File(imageList.get(i)));
                }

            }
        } else {
            files = null;
        }
        return files;
    }


}
