/*
 * Binds each NoteBean into a list row and wires the row's click actions to other screens and to
 * server requests. The row shows the author, rank badge, title, short text, counts, avatar and an
 * image grid. It picks between the common layout and an admin cover layout from the author's role
 * and the note's cover image. The "more" button opens one shared PopupWindow whose menu, built by
 * selectType, depends on whether the signed-in user in UserInfo wrote the note and whether that
 * user is an admin. Menu choices call RequestInter endpoints; a successful delete posts a
 * DeleteNoteEvent on EventBus, and a single-note delete also removes the row at the position
 * captured when the popup opened.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.DisableSpeakBean;
import com.caldato.jiedaijia.javabean.NoteBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.DeleteDialog;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.ImagePreviewActivity;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Custom RecyclerView.Adapter<BaseViewHolder>
 */

public class ComprehensiveNoteAdapter extends BaseQuickAdapter<NoteBean, BaseViewHolder> {
    /**
     * Used for Glide, for starting activities and, in showWindow and the image preview, cast to
     * Activity, so it must be an Activity there.
     */
    private Context context;
    private String search;
    private int count;
    /**
     * Popup views are inflated once, on the first showWindow call, and then reused for every row's
     * menu.
     */
    private PopupWindow popupWindow;
    /**
     * Menu labels shown in lv_select; the item click reads the label back by index, so this order
     * is the order on screen.
     */
    private ArrayList<String> selects;
    private ListView lv_select;
    private LinearLayout ll_dismiss;

    /**
     * search and count are only stored; convert and the menu code read neither of them.
     */
    public ComprehensiveNoteAdapter(@LayoutRes int layoutResId, @Nullable List<NoteBean> data, Context context, int count, String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
        this.count = count;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteBean item) {
        String roles = item.getCreater().getRoles();//获取权限
        String coverImgUrl = item.getCoverImgUrl();
        String degreeUrl = item.getCreater().getUserDegree().getUrl();
        String rankName = item.getCreater().getUserDegree().getRankName();
        // The rank badge appears only when the author's degree has a non-empty rank name.
        if (!TextUtils.isEmpty(rankName)) {
            helper.getView(R.id.iv_manager).setVisibility(View.VISIBLE);
            helper.setText(R.id.iv_manager, rankName);
        } else {
            helper.getView(R.id.iv_manager).setVisibility(View.GONE);
        }

        // Only an admin author ("管理员") with a cover image gets the admin layout; every other note
        // uses the common layout. The title block below then overrides the tv_common_title
        // visibility set here.
        if ("管理员".equals(roles)) {
            if (!TextUtils.isEmpty(coverImgUrl)) {
                helper.getView(R.id.ll_common).setVisibility(View.GONE);
                helper.getView(R.id.ll_admin).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_admin).setVisibility(View.GONE);
            }
        } else {
            helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_admin).setVisibility(View.GONE);
        }
        String title = item.getTitle();
        KLog.e("title---" + title + "|");
        // Both title views get the text because either layout may be the visible one.
        if (!TextUtils.isEmpty(title)) {
            helper.getView(R.id.tv_admin_title).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_admin_title, title);
            helper.setText(R.id.tv_common_title, title);
        } else {
            helper.getView(R.id.tv_admin_title).setVisibility(View.GONE);
            helper.getView(R.id.tv_common_title).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getCreater().getName());
        helper.setText(R.id.tv_time, item.getLastCommentTime() + "回复");
        final String createrId = item.getCreater().getId();
        // tv_admin_content is emptied when the short text is empty, and its visibility is never
        // changed here.
        if (!TextUtils.isEmpty(item.getTextContentShort())) {
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_content, item.getTextContentShort());
            helper.setText(R.id.tv_admin_content, item.getTextContentShort());
        } else {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.setText(R.id.tv_admin_content, "");
        }
        helper.setText(R.id.tv_zan_count, item.getThumbUp());
        helper.setText(R.id.tv_discuss_count, item.getCommentCount());
        String readedCount = item.getReadedCount();
        // Counts of 100000 or more collapse to a fixed label, e.g. "123456" gives "100000+", while
        // "99999" is shown as is; when the string is empty the view is left untouched.
        if (!TextUtils.isEmpty(readedCount)) {
            String viewCount = Integer.parseInt(readedCount) >= 100000 ? "100000+" : item.getReadedCount();
            helper.setText(R.id.tv_view_count, viewCount);
        }
        helper.setText(R.id.tv_group_name, item.getGroup().getName());
        final String noteId = item.getId();
        if (item.isZanState()) {
            helper.<ImageView>getView(R.id.iv_zan).setImageResource(R.drawable.icon_circle_zan_sel);
        } else {
            helper.<ImageView>getView(R.id.iv_zan).setImageResource(R.drawable.icon_circle_zan_nor);
        }
        // Image paths from the server are relative, so each is prefixed with the base address; a
        // failed avatar load shows the empty-user drawable.
        Glide.with(context).load("http://server.example/api/" + item.getCreater().getImgUrl())
                .error(R.drawable.icon_empty_user_circle_logo)
                .transform(new GlideRoundTransform(context, 5))
                .into((ImageView) helper.getView(R.id.iv_user_logo));
        String imgUrls = item.getImgUrls();
        String contentImgUrls = item.getContentImgUrls();
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // Only the first non-empty source is used, in this order: cover, then imgUrls, then
        // contentImgUrls. Each is a comma list, so "a.jpg,b.jpg" becomes two ImageInfo entries
        // whose thumbnail and large URLs are the same.
        if (!TextUtils.isEmpty(coverImgUrl)) {//显示多张图片
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            String[] split = coverImgUrl.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://server.example/api/" + split[i]);
                info.setBigImageUrl("http://server.example/api/" + split[i]);
                imageInfo.add(info);
            }
            NineGridView nineGridImages = helper.getView(R.id.nine_grid_images);
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
            nineGridImages.setAdapter(nineGridViewClickAdapter);
            // The first cover image also fills iv_admin, the single picture in the admin layout.
            Glide.with(context).load("http://server.example/api/" + split[0])
                    .transform(new GlideRoundTransform(context, 5))
                    .into((ImageView) helper.getView(R.id.iv_admin));
        } else if (!TextUtils.isEmpty(imgUrls)) {//显示多张图片
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            String[] split = imgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://server.example/api/" + split[i]);
                info.setBigImageUrl("http://server.example/api/" + split[i]);
                imageInfo.add(info);
            }
            NineGridView nine_grid_images = helper.getView(R.id.nine_grid_images);
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
            nine_grid_images.setAdapter(nineGridViewClickAdapter);
        } else if (!TextUtils.isEmpty(contentImgUrls)) {//显示多张图片
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            String[] split = contentImgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://server.example/api/" + split[i]);
                info.setBigImageUrl("http://server.example/api/" + split[i]);
                imageInfo.add(info);
            }
            NineGridView nine_grid_images = helper.getView(R.id.nine_grid_images);
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
            nine_grid_images.setAdapter(nineGridViewClickAdapter);
        } else {
            // With no image source the grid is hidden and imageInfo stays empty.
            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
        }
        // The preview opens only for notes with a cover, starting at index 0 of the cover list,
        // with the transition animation turned off.
        helper.getView(R.id.iv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片大图预览
                if (!TextUtils.isEmpty(coverImgUrl) && imageInfo != null && imageInfo.size() > 0) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", imageInfo);
                    bundle.putInt("CURRENT_ITEM", 0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        });
        //笔记详情
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    Intent intent = new Intent(context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    context.startActivity(intent);
                }
            }
        });
        helper.getView(R.id.iv_user_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到个人中心
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });
        // Opens the forum the note belongs to, passing both its id and its name.
        helper.getView(R.id.tv_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumDetailsActivity.class);
                intent.putExtra("id", item.getGroup().getId());
                intent.putExtra("name", item.getGroup().getName());
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });
        //显示权限
        helper.getView(R.id.ll_more_or_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(helper.getView(R.id.iv_more_or_delete), noteId, createrId, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Fills selects for this note's author, attaches a new SortAdapter to the shared list, shows
     * the popup below the anchor and dispatches the chosen label to one of the request methods.
     */
    private void showWindow(View view, final String noteId, final String createrId, final int position) {
        // A new list is made on every call, and the SortAdapter below is built on it, so the item
        // click always reads the labels of the current menu.
        selects = new ArrayList<>();
        if (popupWindow == null) {
            View inflate = View.inflate(context, R.layout.note_discuss_delete_layout, null);
            ll_dismiss = inflate.findViewById(R.id.ll_dismiss);
            lv_select = inflate.findViewById(R.id.lv_select);
            selectType(createrId);
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selectType(createrId);
        }
        SortAdapter sortAdapter = new SortAdapter(context, selects);
        lv_select.setAdapter(sortAdapter);
        // Focusable plus outside-touchable lets a tap outside close the popup; the background
        // drawable set below is what older Android versions need for that outside dismissal to
        // work.
        popupWindow.setFocusable(true);// 设置弹出窗体可点击
        popupWindow.setOutsideTouchable(true);// 点击窗体外部可消失

        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();

        ((Activity) context).getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //显示在view下方
        popupWindow.showAsDropDown(view);
        //点击消失
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The listener is set again on every call, so it captures this row's noteId, createrId and
        // position rather than those of an earlier row.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The popup closes before the action runs, so dialogs and new screens appear
                // without the menu over them.
                popupWindow.dismiss();
                String selectItem = selects.get(which);
                if (selectItem.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (selectItem.equals("禁言")) {
                    disableSpeakable(createrId);
                } else if (selectItem.equals("删除")) {
                    deleteNote(noteId, position);
                } else if (selectItem.equals("删除痕迹")) {
                    // Removing all of a user's posts and comments asks for confirmation first; the
                    // request runs only from the dialog's OK button.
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
     * Menu by case: the viewer's own note gives comment and delete, or for an admin also mute and
     * delete traces; someone else's note gives only comment to a non-admin and all four to an
     * admin; a null author gives comment, plus delete for an admin.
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
     * Same screen as a row tap, but it also asks the details screen to open the keyboard for a
     * reply.
     */
    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(context, NoteDetailsActivity.class);
        intent.putExtra("noteId", noteId);
        intent.putExtra("openKeyboard", true);
        context.startActivity(intent);
    }

    /**
     * Sends the author's id; on success it toasts and posts a DeleteNoteEvent but does not change
     * this adapter's own list. The request listener is registered after getData is called.
     */
    private void deleteAllNoteAndDiscuss(String createrId) {
        RequestInter requestInter = new RequestInter(context);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", createrId);
        requestInter.getData("https://server.example/api/community/deleteSomeonesAllPostComment", false, paramsMap);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String resultJson) {
                KLog.e(resultJson);
                // The reply is parsed as a DeleteBean and only its success flag is checked.
                DeleteBean deleteBean = new Gson().fromJson(resultJson, DeleteBean.class);
                boolean success = deleteBean.isSuccess();
                if (success) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();
                    EventBus.getDefault().post(deleteNoteEvent);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void parseErrorData(String errorData) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Asks the server to mute the author by id and toasts either the result or a generic request
     * error.
     */
    private void disableSpeakable(String createrId) {
        RequestInter requestInter = new RequestInter(context);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", createrId);
        requestInter.getData("https://server.example/api/community/disableSpeakable", false, paramsMap);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String resultJson) {
                KLog.e(resultJson);
                DisableSpeakBean disableSpeakBean = new Gson().fromJson(resultJson, DisableSpeakBean.class);
                boolean success = disableSpeakBean.isSuccess();
                if (success) {
                    Toast.makeText(context, "禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void parseErrorData(String errorData) {
                Toast.makeText(context, "请求出错了！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Deletes one note by id; position is the row index captured when the menu was opened and is
     * used only once the server reports success.
     */
    private void deleteNote(String noteId, final int position) {
        RequestInter requestInter = new RequestInter(context);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", noteId);
        requestInter.getData("https://server.example/api/community/deletePost", false, paramsMap);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String resultJson) {
                parseInterData(resultJson, position);
            }

            @Override
            public void parseErrorData(String errorData) {

            }

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * On success it toasts, posts a DeleteNoteEvent and calls remove(position) to drop the row
     * from the adapter's data; on failure the list is left as it was.
     */
    private void parseInterData(String resultJson, int position) {
        DeleteBean deleteBean = new Gson().fromJson(resultJson, DeleteBean.class);
        boolean success = deleteBean.isSuccess();
        String msg = deleteBean.getMsg();
        if (success){
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();
            EventBus.getDefault().post(deleteNoteEvent);
            remove(position);
        }else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
