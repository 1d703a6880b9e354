/*
 * Binds each comment a user wrote into a list row. The comment supplies its short text, while the
 * post it belongs to supplies the last comment time, its own short text, creator name, avatar and
 * creation time. Clicking the row opens that post's details, and clicking either the avatar or the
 * nickname opens the post creator's personal centre. The context passed in serves both the image
 * loads and every activity start.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.javabean.OtherPersonalDiscussBean;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OtherPersonalDiscussAdapter extends BaseQuickAdapter<OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean,BaseViewHolder> {


    /**
     * Held for Glide loads and for starting activities from the click handlers created in convert.
     */
    private Context context;

    public OtherPersonalDiscussAdapter(@LayoutRes int layoutResId, @Nullable List<OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean item) {

        // The row mixes two levels of data: the comment (item) gives its own text and post id, and
        // the post it belongs to gives the creator, the times and the post text. getPost() and
        // getCreater() must both be non-null, or binding the row fails.
        OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean.PostBean post = item.getPost();
        final String lastCommentTime = post.getLastCommentTime();
        final String textContentShort = item.getTextContentShort();

        String textContentShortPost = post.getTextContentShort();

        // Captured as final so the row listener can read it. The listener is replaced on every
        // bind, so a recycled row opens the post of the item it shows now.
        final String postId = item.getPostId();

        OtherPersonalDiscussBean.DataBean.PageDateBean.ListBean.PostBean.CreaterBeanX creater = post.getCreater();

        String name = creater.getName();

        String imgUrl = creater.getImgUrl();

        final String createrId = creater.getId();
        
        String createTime = post.getCreateTime();

        helper.setText(R.id.tv_post_time,lastCommentTime);
        helper.setText(R.id.tv_discuss,textContentShort);

        helper.setText(R.id.tv_nick_name,name);
        helper.setText(R.id.tv_creat_time,createTime);


        helper.setText(R.id.tv_note_content,textContentShortPost);


        // The relative image path is joined to the file host. When the path is empty, the avatar
        // load is skipped and the default avatar shown.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load("http://files.example/app/"+imgUrl)
                    .bitmapTransform(new CenterCrop( context), new RoundedCornersTransformation( context, 5, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into((ImageView) helper.getView(R.id.iv_user_logo));
        } else {
            // Clearing cancels any load still aimed at this recycled view, so an earlier row's
            // avatar cannot arrive after the placeholder set next.
            Glide.clear((ImageView) helper.getView(R.id.iv_user_logo));
            helper.setImageResource(R.id.iv_user_logo, R.drawable.icon_empty_user_circle_logo);
        }



        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId",postId);
                context.startActivity(intent);
            }
        });
        // Avatar and nickname share one target: both open the creator's personal centre, passing
        // createrId under the extra name userId.
        helper. getView(R.id. iv_user_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId",createrId);
                context.startActivity(intent);
            }
        });
        helper. getView(R.id.tv_nick_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId",createrId);
                context.startActivity(intent);
            }
        });

    }
}
