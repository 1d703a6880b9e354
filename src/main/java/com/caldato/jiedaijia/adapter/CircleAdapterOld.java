/*
 * Binds one forum post per list row: author name, last reply time, short text with the first match
 * of the search term coloured, an admin badge, like, comment and view counts, the avatar and an
 * image grid. Taps on the like area flip the like state at once and send a request; taps on the
 * comment area or the row open NoteDetailsActivity. The "more" button opens one shared PopupWindow
 * whose entries depend on the viewer's id and role. Each server call puts a new RequestInter in
 * the shared inter field; a successful delete posts a DeleteNoteEvent on the default EventBus.
 */
package com.caldato.jiedaijia.adapter;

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
import com.caldato.jiedaijia.utils.GlideRoundTransform;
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
 * Binds one forum post per row. The fields itemPosition, zanState and createrId hold values from
 * the row bound most recently; the click handlers set itemPosition and zanState from the tapped
 * row before reading them.
 */
public class CircleAdapterOld extends BaseQuickAdapter<CircleNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    /**
     * Used for Glide, intents and toasts, and cast to Activity in showWindow, so it must be an
     * Activity whenever the more menu is opened.
     */
    private Context context;
    /**
     * Stays null when the three-argument constructor is used, which sends every row down the
     * plain-text branch in convert.
     */
    private String search;
    /**
     * Holder of the row bound most recently; convert uses it only to read that row's layout
     * position.
     */
    private BaseViewHolder preHelper;
    public static final int TYPE = 0;
    /**
     * Created on the first showWindow call and reused after that, together with ll_dismiss and
     * lv_select found in its content view.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_dismiss;
    private ListView lv_select;
    /**
     * Replaced with a new list on every showWindow and filled by selectType; the menu's item-click
     * listener indexes into it by the tapped entry's position.
     */
    private ArrayList<String> selects;
    /**
     * Each request method overwrites this, so only the object for the latest request is still
     * referenced here.
     */
    private RequestInter inter;
    private String createrId;
    private int itemPosition;
    private boolean zanState;

    /**
     * Without a search term every post's text is shown as plain text.
     */
    public CircleAdapterOld(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * With a search term, a post whose short text contains it gets the first occurrence coloured.
     */
    public CircleAdapterOld(@LayoutRes int layoutResId,
                            @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data,
                            Context context,
                            String search) {
        super(layoutResId, data);
        this.context = context;
        this.search = search;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CircleNoteBean.DataBean.PageDateBean.ListBean item) {
        preHelper = helper;
        //用户昵称
        helper.setText(R.id.tv_name, item.getCreater().getName());
        //时间
        helper.setText(R.id.tv_time, item.getLastCommentTime() + "回复");
        createrId = item.getCreater().getId();
        // The layout position is stored on the item so the more button can pass it through
        // showWindow to deleteNote.
        item.setPosition(preHelper.getLayoutPosition());
        //帖子内容
        if (item.getTextContentShort() != null && search != null) {
            // Only the first match is coloured. For content "abcab" and search "ab": pos=0, end=2,
            // before="", match="ab", after="cab", so only the leading "ab" is wrapped in the font
            // tag.
            if (item.getTextContentShort().contains(search)) {
                int pos = item.getTextContentShort().indexOf(search);
                int count = search.length();
                int end = pos + count;
                String before = item.getTextContentShort().substring(0, pos);
                String match = item.getTextContentShort().substring(pos, end);
                String after = item.getTextContentShort().substring(end, item.getTextContentShort().length());
                // Html.fromHtml turns the font tag into a coloured span, so tv_content receives
                // styled text instead of a plain String.
                String html = before + "<font color=#02C1DE>" + match + "</font>" + after;
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content, Html.fromHtml(html));
            } else {
                // The term is set but absent: the text is shown plain, or hidden when it is the
                // empty string.
                if (!TextUtils.isEmpty(item.getTextContentShort())) {
                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_content, item.getTextContentShort());
                } else {
                    helper.getView(R.id.tv_content).setVisibility(View.GONE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(item.getTextContentShort())) {
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content, item.getTextContentShort());
            } else {
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
            }
        }
        String roles = item.getCreater().getRoles();
        // The badge shows when the role string contains "管理员" anywhere in it. This is looser than
        // selectType, which needs UserInfo.roles to equal that string exactly.
        if (TextUtils.isEmpty(roles)) {
            helper.getView(R.id.iv_manager).setVisibility(View.GONE);
        } else {
            if (roles.contains("管理员")) {
                helper.getView(R.id.iv_manager).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_manager).setVisibility(View.GONE);
            }
        }
        // An empty or null count leaves the TextView's current text as it is. A recycled row can
        // therefore still show the count from the post it was bound to before.
        if (!TextUtils.isEmpty(item.getThumbUp())) {
            helper.setText(R.id.tv_zan_count, item.getThumbUp());
        }
        if (!TextUtils.isEmpty(item.getCommentCount())) {
            helper.setText(R.id.tv_discuss_count, item.getCommentCount());
        }
        if (!TextUtils.isEmpty(item.getReadedCount())){
            helper.setText(R.id.tv_view_count,item.getReadedCount());
        }
        // Captured as final so the click listeners below can send this row's id.
        final String noteId = item.getId();
        item.getCommentList();

        // The like icon follows the state kept on the item. The like handler flips that state, so
        // the icon stays right when the row is bound again.
        if (item.isZanState()) {
            ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
        } else {
            ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
        }

        // The avatar URL is the fixed server prefix plus the creator's image path, loaded with
        // GlideRoundTransform(context, 5).
        Glide.with(context).load("http://forum.example/creditWell/" + item.getCreater().getImgUrl())
                .transform(new GlideRoundTransform(context, 5))
                .into((ImageView) helper.getView(R.id.iv_user_logo));
        String imgUrls = item.getImgUrls();
        ArrayList<ImageInfo> imgs = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrls)) {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
            // imgUrls is a comma-separated list of paths. For "a.jpg,b.jpg" two ImageInfo objects
            // are made, and each uses the same prefixed URL as both thumbnail and big image.
            String[] split = imgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl("http://forum.example/creditWell/" + split[i]);
                imageInfo.setBigImageUrl("http://forum.example/creditWell/" + split[i]);
                imgs.add(imageInfo);
            }
            NineGridView nineGridView = helper.getView(R.id.nine_grid_images);
            // A new NineGridViewClickAdapter is set on every bind, so a recycled grid never keeps
            // the previous post's images.
            nineGridView.setAdapter(new NineGridViewClickAdapter(context, imgs));
        } else {
            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
        }

        // The like toggle reads the count from the TextView, not from the item. With "7" shown and
        // no like yet, it writes "8" to the view and to item.thumbUp, calls postZan, and marks the
        // item liked. Undoing does the same with minus one. The screen changes before any reply
        // arrives, and neither request listener reads the reply.
        helper.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isZanState()) {
                    int count = Integer.parseInt(((TextView) helper.getView(R.id.tv_zan_count)).getText().toString()) + 1;
                    helper.setText(R.id.tv_zan_count, "" + count);
                    item.setThumbUp("" + count);
                    postZan(noteId);
                    item.setZanState(true);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                } else {
                    int count = Integer.parseInt(((TextView) helper.getView(R.id.tv_zan_count)).getText().toString()) - 1;
                    helper.setText(R.id.tv_zan_count, "" + count);
                    item.setThumbUp("" + count);
                    postCancelZan(noteId);
                    item.setZanState(false);
                    ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                }
            }
        });

        itemPosition = helper.getPosition();
        zanState = item.isZanState();
        // The comment area opens the details screen with the keyboard requested, through
        // startNoteDetailsActivity.
        helper.getView(R.id.ll_discuss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                startNoteDetailsActivity(noteId);
            }
        });
        // A tap on the whole row sends the same three extras but no "openKeyboard" extra.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId", noteId);
                intent.putExtra("itemPosition", itemPosition);
                intent.putExtra("zanState", zanState);
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.ll_more_or_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the creator id from this row's item rather than from the createrId field,
                // which belongs to the last bound row; the menu's "评论" reads the two fields.
                itemPosition = helper.getPosition();
                zanState = item.isZanState();
                // item.getPosition() is the layout position stored on the item in convert, which
                // deleteNote later receives.
                showWindow(helper.getView(R.id.iv_more_or_delete), noteId, item.getCreater().getId(), item.getPosition());
            }
        });
    }

    /**
     * Builds the popup on first use and rebuilds its entries through selectType on every call. It
     * then sets a fresh SortAdapter, makes the popup focusable and closable by an outside touch,
     * and shows it below v.
     */
    private void showWindow(View v, final String noteId, final String createrId, final int position) {
        selects = new ArrayList<>();
        if (popupWindow == null) {
            View view = View.inflate(context, R.layout.note_discuss_delete_layout, null);
            ll_dismiss = (LinearLayout) view.findViewById(R.id.ll_dismiss);
            lv_select = (ListView) view.findViewById(R.id.lv_select);
            selectType(createrId);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selectType(createrId);
        }
        // A new SortAdapter is made on every show, so the list always shows the entries selectType
        // just produced.
        SortAdapter sortAdapter = new SortAdapter(context, selects);
        lv_select.setAdapter(sortAdapter);
        // 获取popupwindow焦点
        popupWindow.setFocusable(true);
        // 设置popupwindow如果点击外面区域，便关闭。
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        // 设置背景，只有设置了背景之后，设置点击没有背景的区域，才可以dismiss弹框.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //弹出的位置
        popupWindow.showAsDropDown(v);

        // Both listeners are set again on every show, so they use the popupWindow field and this
        // call's arguments.
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Each show replaces this listener, so it uses this call's noteId, createrId and position.
        // The chosen entry is matched by its literal text after the popup is dismissed. "删除痕迹"
        // first asks for confirmation in a DeleteDialog, and deleteAllNoteAndDiscuss runs only on
        // OK.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                popupWindow.dismiss();
                String s = selects.get(index);
                if (s.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (s.equals("禁言")) {
                    disableSpeakable(createrId);
                } else if (s.equals("删除")) {
                    deleteNote(noteId, position);
                } else if (s.equals("删除痕迹")) {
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
     * Fills selects from the post creator's id and the viewer's role, where "admin" means
     * UserInfo.roles equals "管理员". Creator or not, an admin gets "评论", "禁言", "删除" and "删除痕迹". A
     * creator who is not an admin gets "评论" and "删除"; any other non-admin gets only "评论". With a
     * null id an admin gets "评论" and "删除".
     */
    private void selectType(String ueserId) {
        if (ueserId != null) {
            // Matches only when UserInfo.userId holds the same string as the post's creator id.
            if (ueserId.equals(UserInfo.userId)) {
                if ("管理员".equals(UserInfo.roles)) {//若果是帖子的发布用户，且是管理员
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                } else {//若果是帖子的发布用户，且为普通用户，直接按照顺序排
                    selects.clear();
                    selects.add("评论");
                    selects.add("删除");
                }
            } else {
                if ("管理员".equals(UserInfo.roles)) {//若果不是是帖子的发布用户，且是管理员
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                } else {//若果不是帖子的发布用户，且为普通用户，直接按照顺序排
                    selects.clear();
                    selects.add("评论");
                }
            }
        } else {
            if ("管理员".equals(UserInfo.roles)) {//若果没有显示ueserId，且是管理员
                selects.clear();
                selects.add("评论");
                selects.add("删除");
            } else {//若果没有显示ueserId，且为普通用户，直接按照顺序排
                selects.clear();
                selects.add("评论");
            }
        }
    }

    /**
     * Opens the details screen with the keyboard requested, and passes itemPosition and zanState
     * as the tapped row's click handler set them.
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
     * Sends the creator's id as "id". A success reply shows a toast and posts a DeleteNoteEvent.
     * An error reply produces no message, because parseErrorData is empty.
     */
    private void deleteAllNoteAndDiscuss(String ueserId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", ueserId);
        inter.getData("https://forum.example/creditWell/community/deleteSomeonesAllPostComment", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                Gson gson = new Gson();
                // The reply is parsed with Gson into DeleteBean, and only its success flag is
                // read.
                DeleteBean deleteBean = gson.fromJson(data, DeleteBean.class);
                if (deleteBean.isSuccess()) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();
                    EventBus.getDefault().post(deleteNoteEvent);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String data) {

            }
        });
    }

    /**
     * Sends the creator's id as "id" and shows one toast for each outcome: success, failure
     * reported by the server, or request error.
     */
    private void disableSpeakable(String ueserId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", ueserId);
        inter.getData("https://forum.example/creditWell/community/disableSpeakable", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                Gson gson = new Gson();
                DisableSpeakBean disableSpeakBean = gson.fromJson(data, DisableSpeakBean.class);
                if (disableSpeakBean.isSuccess()) {
                    Toast.makeText(context, "禁言成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "禁言失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String data) {
                Toast.makeText(context, "请求出错了！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The listener ignores every reply, so the count already lowered in the like handler stays
     * whatever the server answers.
     */
    private void postCancelZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://forum.example/creditWell/community/thumbDownPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {

            }

            @Override
            public void parseErrorData(String data) {

            }
        });
    }

    /**
     * The listener ignores every reply, so the count already raised in the like handler stays
     * whatever the server answers.
     */
    private void postZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://forum.example/creditWell/community/thumbUpPost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {

            }

            @Override
            public void parseErrorData(String data) {

            }
        });
    }

    /**
     * Sends the post id as "id" and hands a success reply to parseInterData. An error reply is
     * ignored.
     */
    private void deleteNote(String noteId, final int position) {
        inter = new RequestInter(context);
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        inter.getData("https://forum.example/creditWell/community/deletePost", false, map);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                parseInterData(data, position);
            }

            @Override
            public void parseErrorData(String data) {

            }
        });
    }

    /**
     * Parses the delete reply and shows a toast for the result. It changes none of the adapter's
     * data: on success it only posts a DeleteNoteEvent on the default EventBus.
     */
    private void parseInterData(String data, int position) {
        Gson gson = new Gson();
        DeleteBean deleteBean = gson.fromJson(data, DeleteBean.class);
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
