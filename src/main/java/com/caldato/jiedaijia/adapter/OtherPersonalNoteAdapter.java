/*
 * Binds each post in a user's post list into a row showing the last comment time, short text, like
 * and comment counts, group name and an image grid. The grid and the cover thumbnail are filled
 * from comma-separated relative image paths, each prefixed with the file host. Taps lead to four
 * places. The row and the comment area both open the post details, and the comment area also asks
 * for the keyboard. The group name opens the forum page, and the cover opens a full-screen preview
 * of the cover images.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.javabean.OtherPersonalNoteBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.ImagePreviewActivity;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherPersonalNoteAdapter extends BaseQuickAdapter<OtherPersonalNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    private Context context;

    public OtherPersonalNoteAdapter(@LayoutRes int layoutResId, @Nullable List<OtherPersonalNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OtherPersonalNoteBean.DataBean.PageDateBean.ListBean item) {

        String lastCommentTime = item.getLastCommentTime();

        String textContentShort = item.getTextContentShort();

        final String itemId = item.getId();


        helper.setText(R.id.tv_post_time, lastCommentTime);

        helper.setText(R.id.tv_content, textContentShort);

        helper.setText(R.id.tv_post_time, lastCommentTime);

        helper.setText(R.id.tv_zan_count, item.getThumbUp());

        helper.setText(R.id.tv_discuss_count, item.getCommentCount());

        // getGroup() must be non-null, since both this line and the group click handler
        // dereference it.
        helper.setText(R.id.tv_group_name, item.getGroup().getName());


        //图片显示
        String imgUrls = item.getImgUrls();

        //内容图片
        String contentImgUrls = item.getContentImgUrls();

        //封面
        final String coverImgUrl = item.getCoverImgUrl();

        //数据集合
        final ArrayList<ImageInfo> imageInfo = new ArrayList<>();


        // The grid takes its pictures from the first non-empty source: cover images, then imgUrls,
        // then content images. It is hidden only when all three are empty. A recycled row first
        // drops the previous post's cover from iv_admin.
        Glide.clear((ImageView) helper.getView(R.id.iv_admin));
        if (!TextUtils.isEmpty(coverImgUrl)) {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);

            // Example: a cover value of two paths separated by one comma splits into two entries.
            // This gives two ImageInfo objects whose thumbnail and big image URL are both the host
            // plus the path, and iv_admin shows the first path.
            String[] split = coverImgUrl.split(",");

            for (int i = 0; i < split.length; i++) {
                ImageInfo image = new ImageInfo();
                image.setThumbnailUrl("http://files.example/app/" + split[i]);
                image.setBigImageUrl("http://files.example/app/" + split[i]);/*大图的URL*/
                imageInfo.add(image);
            }

            ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));

            // Only this branch loads iv_admin. In the other branches it stays empty after the
            // Glide.clear above.
            Glide.with(context).load("http://files.example/app/" + split[0])
                    .transform(new GlideRoundTransform(context, 5))
                    .into((ImageView) helper.getView(R.id.iv_admin));

        }else if (!TextUtils.isEmpty(imgUrls)) {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);

            String[] split = imgUrls.split(",");


            for (int i = 0; i < split.length; i++) {

                ImageInfo image = new ImageInfo();
                image.setThumbnailUrl("http://files.example/app/" + split[i]);
                image.setBigImageUrl("http://files.example/app/" + split[i]);/*大图的URL*/
                imageInfo.add(image);

            }
            ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));

        } else if (TextUtils.isEmpty(contentImgUrls)) {
            // No new grid adapter is set here. The view is only hidden, so it keeps its old
            // content until another branch binds a new adapter.
            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);

            String[] split = contentImgUrls.split(",");

            for (int i = 0; i < split.length; i++) {

                ImageInfo image = new ImageInfo();
                image.setThumbnailUrl("http://files.example/app/" + split[i]);
                image.setBigImageUrl("http://files.example/app/" + split[i]);/*大图的URL*/
                imageInfo.add(image);

            }
            ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));

        }


        // The preview opens only when this row had a cover, and then imageInfo holds exactly the
        // cover images, shown from index 0. The size check keeps it from opening with an empty
        // list.
        helper.getView(R.id.iv_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(coverImgUrl)) {

                    if (imageInfo != null && imageInfo.size() > 0) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("IMAGE_INFO", imageInfo);
                        bundle.putInt("CURRENT_ITEM", 0);
                        intent.putExtras(bundle);
                        // context is cast to Activity right after the start so the transition
                        // animation can be turned off; this needs the adapter to be built with an
                        // Activity.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }

            }
        });


        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId", itemId);
                context.startActivity(intent);

            }
        });

        helper.getView(R.id.tv_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumDetailsActivity.class);
                // The forum page receives the group's id and name under the extras id and name.
                intent.putExtra("id",item.getGroup().getId());
                intent.putExtra("name",item.getGroup().getName());
                context.startActivity(intent);
            }
        });

        // Opens the same details screen as the row click with the same noteId, and only adds
        // openKeyboard=true.
        helper.getView(R.id.ll_discuss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteDetailsActivity.class);
                intent.putExtra("noteId", itemId);
                intent.putExtra("openKeyboard", true);
                context.startActivity(intent);
            }
        });


    }
}
