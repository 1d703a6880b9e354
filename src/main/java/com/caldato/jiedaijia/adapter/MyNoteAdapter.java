/*
 * Binds the user's own posts into a list showing content, time, circle name, like and comment
 * counts, and a new-comment badge worked out the same way as in MyDiscussAdapter. Tapping a row
 * opens the post detail with the post id and the raw new-comment count. The static delete helper
 * is shared with MyDiscussAdapter. It shows a confirmation dialog and, on OK, sends the id to the
 * given endpoint. When the response reports success, it posts the caller's event through EventBus
 * so the owning screen can reload.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.MyNoteBean;
import com.caldato.jiedaijia.view.DeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的帖子: 内容、时间、圈子、赞和评论数, 新评论数角标; 点击打开帖子, 删除后通知列表刷新
 */
public class MyNoteAdapter extends BaseQuickAdapter<MyNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    private Context context;

    public MyNoteAdapter(@LayoutRes int layoutResId, @Nullable List<MyNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyNoteBean.DataBean.PageDateBean.ListBean item) {
        helper.setText(R.id.tv_post_time, item.getCreateTime());
        helper.setText(R.id.tv_content, item.getTextContentShort());
        helper.setText(R.id.tv_group_name, item.getGroup().getName());
        helper.setText(R.id.tv_zan_count, item.getThumbUp());
        helper.setText(R.id.tv_discuss_count, item.getCommentCount());
        // Declared final so the click listener below can forward it to the detail screen.
        final String newNoteNumber = item.getNewNoteNumber();
        // The badge is visible only when the count parses to more than zero; null, empty and "0"
        // all hide it.
        boolean hasNew = !TextUtils.isEmpty(newNoteNumber) && Integer.parseInt(newNoteNumber) > 0;
        helper.setText(R.id.tv_new_count, newNoteNumber);
        helper.getView(R.id.tv_new_count).setVisibility(hasNew ? View.VISIBLE : View.GONE);

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId", item.getId());
                intent.putExtra("newNoteCount", newNoteNumber);
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the post-delete endpoint and a DeleteNoteEvent; MyDiscussAdapter calls
                // the same helper with its own endpoint and event.
                delete(context, "确定要删除该帖子吗？", "https://api.example/creditWell/community/deletePost", item.getId(), new DeleteNoteEvent());
            }
        });
    }

    /**
     * 确认后删除自己的帖子或评论 (url), 成功后发出 event 让列表刷新
     */
    static void delete(final Context context, String content, final String url, final String id, final Object event) {
        // A new dialog is built for each call, and nothing is sent until the user confirms.
        final DeleteDialog dialog = new DeleteDialog(context);
        dialog.setContent(content);
        dialog.setOnOkListener(new DeleteDialog.OnOkListener() {
            @Override
            public void onOk() {
                RequestInter inter = new RequestInter(context);
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                // The request carries the id as its only parameter.
                inter.getData(url, false, params);
                inter.setRequestListener(new RequestInter.RequestListener() {
                    @Override
                    public void startLoading() {

                    }

                    @Override
                    public void parseData(String json) {
                        // The whole response is parsed into a DeleteBean, and its success flag
                        // alone decides which toast appears and whether the event is posted.
                        DeleteBean deleteBean = new Gson().fromJson(json, DeleteBean.class);
                        if (deleteBean.isSuccess()) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            // Subscribers tell what was deleted by the event's type,
                            // DeleteNoteEvent or DeleteDiscussEvent.
                            EventBus.getDefault().post(event);
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void parseErrorData(String errorData) {

                    }
                });
                // The dialog closes right after the request starts, without waiting for the
                // response; the toast reports the result later.
                dialog.dismiss();
            }
        });
        // Tapping outside closes the dialog, which cancels without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
