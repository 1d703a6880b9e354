/*
 * Binds community-post rows and handles taps on them. convert fills in the name, reply time, text
 * (with the first search match coloured when a search term is given), like count and icon, avatar,
 * a nine-grid of images and up to two comment previews. Tapping a row opens NoteDetailsActivity.
 * Tapping the like area flips the like state on screen and sends a like or unlike request. Tapping
 * the discuss area opens a shared PopupWindow whose menu is built by selectType from the current
 * user's id and role, and its entries lead to comment, mute, delete-post or delete-all requests.
 * Successful deletions post a DeleteNoteEvent on EventBus.
 */
package com.caldato.dajindai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.DisableSpeakBean;
import com.caldato.jiedaijia.utils.GlideCircleTransform;
import com.caldato.jiedaijia.view.DeleteDialog;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CircleNiuNiuAdapter extends BaseQuickAdapter<CircleNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    /**
     * Overwritten on every convert call, so it holds the creator id of the most recently bound
     * row, not of any particular row.
     */
    private String createrId;
    /**
     * Each request method replaces this with a new RequestInter, so only the latest request's
     * object is kept here.
     */
    private RequestInter inter;
    /**
     * ll_dismiss, lv_select and popupWindow are created together on the first showWindow call and
     * reused by every later call.
     */
    private LinearLayout ll_dismiss;
    private ListView lv_select;
    private PopupWindow popupWindow;
    /**
     * Menu labels for the popup, rebuilt by selectType on each showWindow call; onItemClick picks
     * the action by comparing these exact strings.
     */
    private ArrayList<String> selects;
    private Context context;
    /**
     * Null when the three-argument constructor is used, which turns off highlighting in convert.
     */
    private String search;
    /**
     * The holder most recently passed to convert.
     */
    private BaseViewHolder preHelper;
    /**
     * Shared by all rows. The row and discuss click handlers set itemPosition and zanState from
     * their own row, so startNoteDetailsActivity sends the tapped row's position and like state.
     */
    private int itemPosition;
    private boolean zanState;
    public final static int TYPE = 0;

    /**
     * Leaves search null, so rows show their text without highlighting.
     */
    public CircleNiuNiuAdapter(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * A non-null search makes convert colour the first occurrence of this text in each row's short
     * content.
     */
    public CircleNiuNiuAdapter(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context,String search) {
        super(layoutResId, data);
        this.context = context;
        this.search =search;
    }

    /**
     * Called by the base adapter for each row it binds. A holder may have shown another row
     * before, so every optional view is set to either visible or gone here.
     */
    @Override
    protected void convert(BaseViewHolder helper, CircleNoteBean.DataBean.PageDateBean.ListBean item) {
        preHelper = helper;
        helper.setText(R.id.tv_name, item.getCreater().getName());
        helper.setText(R.id.tv_time, item.getLastCommentTime()+" 回复");
        createrId = item.getCreater().getId();
        if (!TextUtils.isEmpty(item.getTextContentShort())){
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_content,item.getTextContentShort());
        }else {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
        }
        // Stores the row's current layout position on the bean itself.
        item.setPosition(preHelper.getLayoutPosition());
        // With a search term, only the first match is coloured. Each of the three pieces is
        // HTML-encoded so markup in the content shows as text. Example: content "abcab" and search
        // "ab" give index=0, before "", match "ab", after "cab".
        if (item.getTextContentShort()!=null){
            // Without a search term, or when the term does not occur, the text is shown plain, and
            // it is hidden when empty.
            if (search!=null){
                if (item.getTextContentShort().contains(search)){
                    // highlight the first match of the search text
                    int index = item.getTextContentShort().indexOf(search);
                    int searchLength = search.length();
                    String before = item.getTextContentShort().substring(0,index);
                    String match = item.getTextContentShort().substring(index,index+searchLength);
                    String after = item.getTextContentShort().substring(index+searchLength,item.getTextContentShort().length());
                    helper.setText(R.id.tv_content, Html.fromHtml(TextUtils.htmlEncode(before)+"<font color=#02C1DE>"+TextUtils.htmlEncode(match)+"</font>"+TextUtils.htmlEncode(after)));
                }else {
                    if (!TextUtils.isEmpty(item.getTextContentShort())){
                        helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_content,item.getTextContentShort());
                    }else {
                        helper.getView(R.id.tv_content).setVisibility(View.GONE);
                    }
                }
            }else {
                if (!TextUtils.isEmpty(item.getTextContentShort())){
                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_content,item.getTextContentShort());
                }else {
                    helper.getView(R.id.tv_content).setVisibility(View.GONE);
                }
            }
        }else {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
        }
        item.getCreater().getRoles();
        // The like and comment counts are strings on the bean and are shown as they are.
        helper.setText(R.id.tv_zan_count, item.getThumbUp());
        helper.setText(R.id.tv_discuss_count,item.getCommentCount());

        String noteId = item.getId();
        List<CircleNoteBean.DataBean.PageDateBean.ListBean.CommentListBean> commentList = item.getCommentList();
        // The icon follows the bean's zanState, which the like handler below updates, so a rebound
        // row keeps the toggled state.
        if (item.isZanState()) {
            helper.setImageResource(R.id.iv_zan, R.drawable.icon_circle_zan_sel);
        } else {
            helper.setImageResource(R.id.iv_zan, R.drawable.icon_circle_zan_nor);
        }
        // The creator's imgUrl is appended to a fixed base path, and GlideCircleTransform crops
        // the image to a circle.
        Glide.with(context).load("https://www.credit-union-host.example/creditUnion/" + item.getCreater().getImgUrl()).transform(new GlideCircleTransform(context)).into((ImageView) helper.getView(R.id.iv_user_logo));
        String imgUrls = item.getImgUrls();
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrls)) {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            // imgUrls holds comma-separated relative paths, and each one becomes one ImageInfo
            // whose thumbnail and full-size URLs are the same. For example, "a.jpg,b.jpg" gives
            // two entries, while "a.jpg," gives one, because String.split drops trailing empty
            // strings.
            String[] urls = imgUrls.split(",");
            for (int i = 0; i < urls.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("https://www.credit-union-host.example/creditUnion/" + urls[i]);
                info.setBigImageUrl("https://www.credit-union-host.example/creditUnion/" + urls[i]);
                imageInfo.add(info);
            }
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(context, imageInfo);
            NineGridView nineGridImages = helper.getView(R.id.nine_grid_images);
            nineGridImages.setAdapter(adapter);
        } else {
            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
        }
        // At most two comments are previewed. With one comment the second row is hidden; with two
        // or more, only indices 0 and 1 are shown.
        if (commentList != null && commentList.size() > 0) {
            helper.getView(R.id.ll_bottom_discuss).setVisibility(View.VISIBLE);
            if (commentList.size() == 1) {
                helper.getView(R.id.ll_discuss2).setVisibility(View.GONE);
                helper.setText(R.id.tv_discuss_creater1, commentList.get(0).getCreater().getName()+ ":");
                helper.setText(R.id.tv_content1, commentList.get(0).getTextContent());
            }else{
                helper.getView(R.id.ll_discuss2).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_discuss_creater1, commentList.get(0).getCreater().getName()+ ":");
                helper.setText(R.id.tv_content1, commentList.get(0).getTextContent());
                helper.setText(R.id.tv_discuss_creater2, commentList.get(1).getCreater().getName() + ":");
                helper.setText(R.id.tv_content2, commentList.get(1).getTextContent());
            }
        } else {
            helper.getView(R.id.ll_bottom_discuss).setVisibility(View.GONE);
        }
        helper.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the TextView, changed by one and written to both the
                // view and the bean before the request is sent, and no response is awaited.
                // Example: a row that is not liked and shows "5" goes to "6", calls postZan and
                // sets zanState true; a second tap returns it to "5" and calls postCancelZan. The
                // shown text must parse as an integer, or parseInt throws.
                if (!item.isZanState()) {
                    int zanCount = Integer.parseInt(((TextView) helper.getView(R.id.tv_zan_count)).getText().toString());
                    zanCount++;
                    helper.setText(R.id.tv_zan_count, zanCount + "");
                    item.setThumbUp(zanCount+"");
                    postZan(noteId);
                    item.setZanState(true);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                } else {
                    int zanCount = Integer.parseInt(((TextView) helper.getView(R.id.tv_zan_count)).getText().toString());
                    zanCount--;
                    helper.setText(R.id.tv_zan_count, zanCount + "");
                    item.setThumbUp(zanCount+"");
                    postCancelZan(noteId);
                    item.setZanState(false);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                }
            }
        });
        // These values come from the row bound last; the click handlers below set them again
        // before they are used.
        itemPosition = helper.getPosition();
        zanState = item.isZanState();
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the fields hold the last bound row, so refresh them for the clicked one
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                // Opens the details screen for this note without the openKeyboard extra that the
                // comment menu entry adds.
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId",noteId);
                intent.putExtra("itemPosition",itemPosition);
                intent.putExtra("zanState",zanState);
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.ll_discuss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                // Passes the note creator's id, which selectType compares with the signed-in
                // user's id to build the menu.
                showWindow(helper.getView(R.id.ll_discuss),noteId,item.getCreater().getId());
            }
        });
    }

    /**
     * One PopupWindow is reused across rows. The first call inflates the content and creates the
     * window, and later calls only rebuild the menu. A fresh selects list and LoanSortAdapter are
     * set on every call, and the dismiss and item listeners are set again so they capture this
     * call's noteId and uid.
     */
    private void showWindow(View ll_discuss, final String noteId, final String uid) {
        // A new list is made on each call, so the list held by the previous adapter is left as it
        // was.
        selects = new ArrayList<>();
        if (popupWindow == null) {
            View contentView = View.inflate(context, R.layout.note_discuss_delete_layout, null);
            ll_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_dismiss);
            lv_select = (ListView) contentView.findViewById(R.id.lv_select);
            selectType(uid);
            //新建一个PopupWindow
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            selectType(uid);
        }
        LoanSortAdapter adapter = new LoanSortAdapter(context, selects);
        lv_select.setAdapter(adapter);
        //设置PopupWindow显示效果
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The cast requires context to be an Activity. Here and in the dismiss listener, the
        // window's attributes are read and set back as they are.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        //需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the popup just below the tapped discuss area.
        popupWindow.showAsDropDown(ll_discuss);
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // position indexes selects, the list this adapter shows, so the labels compared
                // below must match the ones added in selectType.
                String select = selects.get(position);
                // "评论" opens the details screen with the keyboard, "禁言" mutes the creator and "删除"
                // deletes the note. "删除痕迹" first asks for confirmation in a dialog, then deletes
                // all of the creator's posts and comments.
                if (select.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (select.equals("禁言")) {
                    disableSpeakable(uid);
                } else if (select.equals("删除")){
                    deleteNote(noteId);
                }else if (select.equals("删除痕迹")){
                    final DeleteDialog dialog = new DeleteDialog(context);
                    dialog.setContent("确定要删除该用户的所有帖子和评论吗？");
                    // Only the OK button sends the request, and the dialog closes after sending
                    // it.
                    dialog.setOnOkListener(new DeleteDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            deleteAllNoteAndDiscuss(uid);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Fills selects from the note creator's id and the current user's UserInfo fields. On the
     * user's own note, a non-admin gets "评论" and "删除", and a user whose UserInfo.roles is "管理员"
     * gets all four entries. On someone else's note, a non-admin gets only "评论" and an admin gets
     * all four. With a null uid, everyone gets "评论", and an admin also gets "删除". The comparisons
     * are written so that a null UserInfo.roles counts as non-admin and a null UserInfo.userId
     * never matches.
     */
    private void selectType(String uid) {
        if (uid!=null){
            if (uid.equals(UserInfo.userId)){
                if (!"管理员".equals(UserInfo.roles)) {
                    selects.clear();
                    selects.add("评论");
                    selects.add("删除");
                } else {
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                }
            }else {
                if (!"管理员".equals(UserInfo.roles)) {
                    selects.clear();
                    selects.add("评论");
                } else {
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                }
            }
        }else {
            if (!"管理员".equals(UserInfo.roles)) {
                selects.clear();
                selects.add("评论");
            } else {
                selects.clear();
                selects.add("评论");
                selects.add("删除");
            }
        }
    }

    /**
     * showWindow passes the note creator's user id here. On success a DeleteNoteEvent is posted so
     * subscribers can reload.
     */
    private void deleteAllNoteAndDiscuss(String uid) {
        // The creator's id is sent under the key "id", and the listener is attached after getData
        // is called.
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", uid);
        inter.getData("https://www.credit-union-host.example/creditUnion/community/deleteSomeonesAllPostComment", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                // On failure a toast is shown. parseErrorData is empty, so a request error shows
                // no message here.
                DeleteBean bean = new Gson().fromJson(data, DeleteBean.class);
                if (bean.isSuccess()) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    DeleteNoteEvent event = new DeleteNoteEvent();
                    EventBus.getDefault().post(event);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String data) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Mutes the given user with a request keyed "id". Success, failure and request error each show
     * a toast, and no event is posted.
     */
    private void disableSpeakable(String uid) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", uid);
        inter.getData("https://www.credit-union-host.example/creditUnion/community/disableSpeakable", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                DisableSpeakBean bean = new Gson().fromJson(data, DisableSpeakBean.class);
                if (bean.isSuccess()) {
                    Toast.makeText(context, "禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String data) {
                Toast.makeText(context, "请求出错了！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Reached from the popup's "评论" entry. itemPosition and zanState were set by the discuss click
     * that opened the popup, so they belong to that row. The openKeyboard extra set to true is the
     * one extra that the plain row tap does not send.
     */
    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(context, NoteDetailsActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemPosition", itemPosition);
        intent.putExtra("openKeyboard", true);
        intent.putExtra("zanState", zanState);
        context.startActivity(intent);
    }

    /**
     * Response bodies and errors are ignored, because the like handler has already changed the
     * count and icon.
     */
    private void postCancelZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://credit-well-host.example/creditWell/community/thumbDownPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
            }

            @Override
            public void parseErrorData(String data) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Works like postCancelZan but for liking, with the note id sent under "id".
     */
    private void postZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://credit-well-host.example/creditWell/community/thumbUpPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
            }

            @Override
            public void parseErrorData(String data) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Deletes one note by its id and hands the response to parseInterData.
     */
    private void deleteNote(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://www.credit-union-host.example/creditUnion/community/deletePost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                parseInterData(data);
            }

            @Override
            public void parseErrorData(String data) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Handles the deletePost response. Gson maps the body onto DeleteBean; the success flag leads
     * to a toast and a DeleteNoteEvent post, and otherwise a failure toast is shown.
     */
    private void parseInterData(String data) {
        DeleteBean bean = new Gson().fromJson(data, DeleteBean.class);
        boolean success = bean.isSuccess();
        bean.getMsg();
        if (success) {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            DeleteNoteEvent event = new DeleteNoteEvent();
            EventBus.getDefault().post(event);
        } else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
