/*
 * Binds the user's own comments into a BaseQuickAdapter list: each row shows the comment text, its
 * time, the short text of the post it belongs to, and a badge counting new replies. Tapping the
 * row opens the post detail screen for this comment. Tapping delete hands off to
 * MyNoteAdapter.delete with the comment-delete endpoint and a DeleteDiscussEvent, and that event
 * is posted when the delete succeeds.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.event.DeleteDiscussEvent;
import com.caldato.jiedaijia.javabean.MyDiscussBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的评论: 评论、时间和所评的帖子, 新回复数角标; 点击打开帖子, 删除 (同 MyNoteAdapter) 后通知列表刷新
 */
public class MyDiscussAdapter extends BaseQuickAdapter<MyDiscussBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    /**
     * Used to start the detail activity and passed on as the context for the delete dialog and
     * request.
     */
    private Context context;

    public MyDiscussAdapter(@LayoutRes int layoutResId, @Nullable List<MyDiscussBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyDiscussBean.DataBean.PageDateBean.ListBean item) {
        helper.setText(R.id.tv_post_time, item.getCreateTime());
        helper.setText(R.id.tv_discuss, item.getTextContentShort());
        helper.setText(R.id.tv_note_content, item.getPost().getTextContentShort());
        String newNoteNumber = item.getNewNoteNumber();
        // The badge shows only for a positive number: null or "" hides it, "0" hides it, and "4"
        // shows "4". A non-numeric string makes parseInt throw.
        boolean hasNew = !TextUtils.isEmpty(newNoteNumber) && Integer.parseInt(newNoteNumber) > 0;
        helper.setText(R.id.tv_new_count, newNoteNumber);
        helper.getView(R.id.tv_new_count).setVisibility(hasNew ? View.VISIBLE : View.GONE);

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                // The detail screen receives the post id as noteId and this comment's own id as
                // discussId.
                intent.putExtra("noteId", item.getPostId());
                intent.putExtra("discussId", item.getId());
                context.startActivity(intent);
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyNoteAdapter.delete(context, "确定要删除该评论吗？", "https://api.example/creditWell/community/deleteComment", item.getId(), new DeleteDiscussEvent());
            }
        });
    }
}
