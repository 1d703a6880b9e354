/*
 * Binds community posts to list rows and handles the actions a user can take on them. The
 * adapter's bind step shows the author, time, text, images, like count and first two comments. It
 * highlights a search term when one was given and wires the click handlers. Likes are updated on
 * screen first and then sent to the server. A tap on the discuss area opens a popup menu whose
 * options depend on whether the current user wrote the post and whether their role is "管理员". Those
 * options lead to the detail screen, muting, deleting a post or deleting all of a user's posts and
 * comments. Successful deletions post a DeleteNoteEvent on the default EventBus.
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
import android.view.LayoutInflater;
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
import com.caldato.jiedaijia.common.Constants;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.DisableSpeakBean;
import com.caldato.jiedaijia.utils.GlideCircleTransform;
import com.caldato.jiedaijia.utils.klog.KLog;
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

/**
 * Rows are built from the layout id passed to the constructor. Popup state and the last tapped
 * row's position and like state are held in fields shared across all rows, not per row.
 */
public class CircleAdapter extends BaseQuickAdapter<CircleNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    public static final int TYPE = 0;
    /**
     * Term to highlight in post text; null (first constructor) turns highlighting off.
     */
    private final String search;
    /**
     * Replaced by a new request object on every server call, so it only refers to the most recent
     * request.
     */
    private RequestInter inter;
    /**
     * Holder of the most recently bound row.
     */
    private BaseViewHolder preHelper;
    /**
     * Created once on the first menu tap and reused afterwards, together with ll_dismiss and
     * lv_select.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_dismiss;
    private ListView lv_select;
    /**
     * Menu labels for the popup, rebuilt on each showWindow call before selectType fills it.
     */
    private ArrayList<String> selects;
    /**
     * Used for inflating, image loading, toasts and starting activities; showWindow casts it to
     * Activity, so menus only work when an Activity is passed.
     */
    private Context context;
    /**
     * Overwritten with the author id of every row as it binds, so it holds the last bound row's
     * author.
     */
    private String createrId;
    /**
     * Read by startNoteDetailsActivity; both this and zanState are refreshed in the click handlers
     * before use.
     */
    private int itemPosition;
    private boolean zanState;


    /**
     * Plain list without search highlighting.
     */
    public CircleAdapter(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        search = null;

    }

    /**
     * Used for search results; text matching search gets colored in each row.
     */
    public CircleAdapter(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context, String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;

    }

    /**
     * Called for every row as it is bound or rebound on scroll; listeners are attached again each
     * time and capture this row's holder and bean.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final CircleNoteBean.DataBean.PageDateBean.ListBean item) {
        preHelper = helper;
        helper.setText(R.id.tv_name, item.getCreater().getName());
        helper.setText(R.id.tv_time, item.getLastCommentTime() + " 回复");



        createrId = item.getCreater().getId();

        // Shows or hides the content view first; the block below may then replace the plain text
        // with a highlighted version.
        if (!TextUtils.isEmpty(item.getTextContentShort())) {
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_content, item.getTextContentShort());
        } else {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
        }
        // Stores the row's current layout position on the bean so other code holding the bean can
        // find the row.
        item.setPosition(preHelper.getLayoutPosition());
        // highlight the searched text inside the content
        if ((item.getTextContentShort() != null) && (search != null && item.getTextContentShort().contains(search))) {
            // Only the first occurrence is colored. For "abcdef" with search "cd", index is 2,
            // before is "ab", the match is "cd" and after is "ef", so "cd" is wrapped in a colored
            // font tag.
            int index = item.getTextContentShort().indexOf(search);
            int searchLength = search.length();
            String before = item.getTextContentShort().substring(0, index);
            String after = item.getTextContentShort().substring(index + searchLength, item.getTextContentShort().length());
            helper.setText(R.id.tv_content, Html.fromHtml(before + "<font color=#02C1DE>" + item.getTextContentShort().substring(index, index + searchLength) + "</font>" + after));
        } else {
            if (!TextUtils.isEmpty(item.getTextContentShort())) {
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content, item.getTextContentShort());
            } else {
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
            }
        }

        item.getCreater().getRoles();

        // Counts are stored as strings on the bean and set as text directly.
        helper.setText(R.id.tv_zan_count, item.getThumbUp());
        helper.setText(R.id.tv_discuss_count, item.getCommentCount());

        // Final copies so the click handlers below use this row's values, not whatever was bound
        // last.
        final String noteId = item.getId();
        final List<CircleNoteBean.DataBean.PageDateBean.ListBean.CommentListBean> commentList = item.getCommentList();

        // The icon follows the bean's like flag, which the like handler keeps in sync with the
        // count.
        if (item.isZanState()) {
            ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
        } else {
            ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
        }

        // Avatar paths are relative and get the common base prefix; GlideCircleTransform crops
        // them round.
        Glide.with(context)
                .load(Constants.JIEDAIJIA_COMMON_PART_TEMP + item.getCreater().getImgUrl())
                .transform(new GlideCircleTransform(context))
                .into((ImageView) helper.getView(R.id.iv_user_logo));

        // Image paths come as one comma separated string. Each piece gets the base prefix and is
        // used as both thumbnail and full size image. With no images the grid is hidden.
        String imgUrls = item.getImgUrls();
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrls)) {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            String[] split = imgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(Constants.JIEDAIJIA_COMMON_PART_TEMP + split[i]);
                imageInfo.setBigImageUrl(Constants.JIEDAIJIA_COMMON_PART_TEMP + split[i]);
                list.add(imageInfo);
            }

            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(context, list);
            ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(adapter);
        } else {
            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
        }


        // Only the first two comments are previewed. With exactly one comment the second line is
        // hidden, and comments beyond two are not shown.
        if (commentList != null && commentList.size() > 0) {
            helper.getView(R.id.ll_bottom_discuss).setVisibility(View.VISIBLE);
            if (commentList.size() == 1) {
                helper.getView(R.id.ll_discuss2).setVisibility(View.GONE);
                helper.setText(R.id.tv_discuss_creater1, commentList.get(0).getCreater().getName() + ":");
                helper.setText(R.id.tv_content1, commentList.get(0).getTextContent());
            } else {
                helper.getView(R.id.ll_discuss2).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_discuss_creater1, commentList.get(0).getCreater().getName() + ":");
                helper.setText(R.id.tv_content1, commentList.get(0).getTextContent());
                helper.setText(R.id.tv_discuss_creater2, commentList.get(1).getCreater().getName() + ":");
                helper.setText(R.id.tv_content2, commentList.get(1).getTextContent());
            }
        } else {
            helper.getView(R.id.ll_bottom_discuss).setVisibility(View.GONE);
        }



        // Updates the screen at once and then tells the server. It does not wait for the reply,
        // and the reply is not handled.
        helper.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isZanState()) {
                    TextView tv_zanCount = helper.getView(R.id.tv_zan_count);
                    // The new count comes from the number currently displayed, not from the bean.
                    // For example, "5" becomes 6 on a like or 4 on an unlike.
                    int zanCount = Integer.parseInt(tv_zanCount.getText().toString()) + 1;
                    helper.setText(R.id.tv_zan_count, zanCount + "");
                    // The bean is updated too, so the count and icon stay correct when the row is
                    // rebound after scrolling.
                    item.setThumbUp(zanCount + "");
                    postZan(noteId);
                    item.setZanState(true);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                } else {
                    TextView tv_zanCount = helper.getView(R.id.tv_zan_count);
                    int zanCount = Integer.parseInt(tv_zanCount.getText().toString()) - 1;
                    helper.setText(R.id.tv_zan_count, zanCount + "");
                    item.setThumbUp(zanCount + "");
                    postCancelZan(noteId);
                    item.setZanState(false);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                }
            }
        });

        // Set at bind time; a later bind of another row overwrites them.
        itemPosition = helper.getPosition();
        zanState = item.isZanState();
        //点击帖子详情
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the fields hold the last bound row, so refresh them for the tapped one
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId", noteId);
                intent.putExtra("itemPosition",itemPosition);
                intent.putExtra("zanState",zanState);
                context.startActivity(intent);
            }
        });

        helper.getView(R.id.ll_discuss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "评论" reaches startNoteDetailsActivity, which reads both fields.
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                showWindow(helper.getView(R.id.ll_discuss), noteId, item.getCreater().getId());
            }
        });

    }

    /**
     * The popup is anchored below the tapped view. Its item handler maps the chosen label to an
     * action, using noteId and createrId from this tap.
     */
    private void showWindow(View view, final String noteId,
                            final String createrId) {
        // selects must exist before selectType runs, because selectType only clears and adds to
        // it.
        selects = new ArrayList<>();
        // The popup and its views are inflated on the first call only; later calls refill the
        // labels and reuse them.
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.note_discuss_delete_layout, null);
            ll_dismiss = (LinearLayout) contentView.findViewById(R.id.ll_dismiss);
            lv_select = (ListView) contentView.findViewById(R.id.lv_select);
            selectType(createrId);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selectType(createrId);
        }
        // A new LoanSortAdapter is set on each call so the list shows the labels chosen for this
        // post.
        LoanSortAdapter adapter = new LoanSortAdapter(context, selects);
        lv_select.setAdapter(adapter);
        // Focusable plus outside touchable lets a tap outside or the back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params =
                        ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
        // On older platform versions a PopupWindow needs a background to react to outside touches,
        // so an empty BitmapDrawable is given.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup is closed before the action runs. Labels are compared as the exact strings
        // that selectType adds.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                String select = selects.get(position);
                if (select.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (select.equals("禁言")) {
                    disableSpeakable(createrId);
                } else if (select.equals("删除")) {
                    deleteNote(noteId);
                } else if (select.equals("删除痕迹")) {
                    // Removing all of a user's posts and comments asks for confirmation first; the
                    // request is only sent from the dialog's OK handler.
                    final DeleteDialog dialog = new DeleteDialog(context);
                    dialog.setContent("确定要删除该用户的所有帖子和评论吗？");
                    dialog.setOnOkListener(new DeleteDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            deleteAllNoteAndDiscuss(createrId);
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
     * Fills selects from the author id and the global UserInfo. The author sees "评论" and "删除", or
     * all four options if an administrator. Others see only "评论", or all four if an administrator.
     */
    private void selectType(String createrId) {
        if (createrId != null) {
            if (createrId.equals(UserInfo.userId)) {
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
            } else {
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
        } else {
            // With no author id an administrator gets "评论" and "删除", and anyone else only "评论".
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
     * Sends the author id to the server. On success it toasts and posts a DeleteNoteEvent, as
     * parseInterData does for a single post.
     */
    private void deleteAllNoteAndDiscuss(String createrId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", createrId);
        // The listener is attached after getData is called, on the same request object.
        inter.getData("https://lending.example/creditWell/community/deleteSomeonesAllPostComment", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                DeleteBean deleteBean = new Gson().fromJson(json, DeleteBean.class);
                boolean success = deleteBean.isSuccess();
                // Decides by the parsed success flag only; the reply body is also logged.
                if (success) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();

                    EventBus.getDefault().post(deleteNoteEvent);

                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void parseErrorData(String json) {

            }
        });
    }

    /**
     * Mutes the post's author by id. Unlike the delete calls, a request error is reported with a
     * toast.
     */
    private void disableSpeakable(String createrId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", createrId);
        inter.getData("https://lending.example/creditWell/community/disableSpeakable", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                DisableSpeakBean disableSpeakBean = new Gson().fromJson(json, DisableSpeakBean.class);
                boolean success = disableSpeakBean.isSuccess();

                if (success) {
                    Toast.makeText(context, "禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void parseErrorData(String json) {
                Toast.makeText(context, "请求出错了！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same screen as a row tap, but with openKeyboard set so the detail page can start with
     * comment input. itemPosition and zanState come from the fields set in the discuss handler.
     */
    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(context, NoteDetailsActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("itemPosition",itemPosition);
        intent.putExtra("openKeyboard",true);
        intent.putExtra("zanState",zanState);
        context.startActivity(intent);
    }

    /**
     * Removes the like from the server for this post id; the reply and errors are ignored because
     * the screen was already updated.
     */
    private void postCancelZan(String postId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", postId);
        inter.getData("https://lending.example/creditWell/community/thumbDownPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {

            }

            @Override
            public void parseErrorData(String json) {

            }
        });
    }

    /**
     * Counterpart of postCancelZan for adding a like.
     */
    private void postZan(String postId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", postId);
        inter.getData("https://lending.example/creditWell/community/thumbUpPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {

            }

            @Override
            public void parseErrorData(String json) {

            }
        });
    }

    /**
     * Deletes one post by id; a successful reply is handled by parseInterData.
     */
    private void deleteNote(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", noteId);
        inter.getData("https://lending.example/creditWell/community/deletePost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                parseInterData(json);
            }

            @Override
            public void parseErrorData(String json) {

            }
        });
    }

    /**
     * Parses the reply as a DeleteBean. On success it toasts and posts a DeleteNoteEvent on the
     * default EventBus for any subscriber; otherwise it shows a failure toast.
     */
    private void parseInterData(String json) {
        DeleteBean deleteBean = new Gson().fromJson(json, DeleteBean.class);
        boolean success = deleteBean.isSuccess();
        deleteBean.getMsg();
        if (success) {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();

            EventBus.getDefault().post(deleteNoteEvent);

        } else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

}
