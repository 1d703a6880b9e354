/*
 * Binds each row of a RecyclerView list through BaseQuickAdapter, which calls convert once per
 * item with a reused view holder and the item bean. An item that carries an ad banner shows only a
 * clickable ad image. Any other item is drawn as a post card with author, title, text, counters,
 * avatar and a nine-grid of images. Every visibility is set in both directions on each bind,
 * because holders are recycled across items. The stored context loads images through Glide and
 * starts every activity that the click listeners open; each listener captures values from the item
 * being bound.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.ImagePreviewActivity;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Each item is a ListBean from CircleNoteBean; BaseViewHolder supplies the view lookups and
 * setText calls used below.
 */
public class TestAdapter extends BaseQuickAdapter<CircleNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {
    /**
     * Shared by all binds and listeners; the cover-image preview casts it to Activity, so it must
     * be one for that click to work.
     */
    private Context context;

    public TestAdapter(Context context) {
        // Inflates the same row layout for every item and starts with no data, so rows appear only
        // after items are given to the base adapter.
        super(R.layout.circle_note_one_full_screen_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CircleNoteBean.DataBean.PageDateBean.ListBean bean) {
        // A non-null banner decides the row type; the ad branch and the post branch each hide the
        // other's views.
        AdBannerBean adBannerBean = bean.getAdBannerBean();  //广告
        if (adBannerBean != null) {
            //是广告
            helper.getView(R.id.ll_item).setVisibility(View.GONE);
            helper.getView(R.id.iv_ad).setVisibility(View.VISIBLE);
            // Reads the ad through getData().getAd() with no null check, so a banner must always
            // carry both.
            AdBannerBean.DataBean.AdBean ad = adBannerBean.getData().getAd();
            final String pictureUrl = ad.getPictureUrl();
            final String url = ad.getUrl();
            final String productId = ad.getProductId();
            // The picture path is relative and is joined to the fixed server prefix; an empty path
            // leaves whatever the reused ImageView last held.
            if (!TextUtils.isEmpty(pictureUrl))
                Glide.with(context).load("http://api.example/creditWell/" + pictureUrl).into((ImageView) helper.getView(R.id.iv_ad));

            helper.getView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product id wins over a web url: with productId "12" and any url, the
                    // product detail screen opens; with no product id but a url, the web screen
                    // opens; with neither, the click does nothing.
                    if (!TextUtils.isEmpty(productId) && context != null) {
                        Intent intent = new Intent(context, LoanProductDetailActivity.class);
                        intent.putExtra("productId", productId);
                        TestAdapter.this.context.startActivity(intent);
                    } else if (!TextUtils.isEmpty(url) && context != null) {
                        Intent intent = new Intent(context, BannerWebActivity.class);
                        intent.putExtra("url", url);
                        TestAdapter.this.context.startActivity(intent);
                    }
                }
            });

        } else {
            // The post branch reverses the ad branch's visibility for the same reason of holder
            // reuse.
            helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_ad).setVisibility(View.GONE);
            String roles = bean.getCreater().getRoles();   //角色名称
            String coverImgUrl = bean.getCoverImgUrl();    //封面大图

            //用户等级图标
            String degreeUrl = bean.getCreater().getUserDegree().getUrl();
            // The badge text comes from the rank name but is shown only when the degree icon url
            // is non-empty.
            if (!TextUtils.isEmpty(degreeUrl)) {
                helper.getView(R.id.iv_manager).setVisibility(View.VISIBLE);
                helper.setText(R.id.iv_manager, bean.getCreater().getUserDegree().getRankName());
            } else
                helper.getView(R.id.iv_manager).setVisibility(View.GONE);

            // Only an admin post that has a cover image uses the admin layout; an admin post
            // without a cover, or any other role, uses the common layout.
            if ("管理员".equals(roles)) {
                if (!TextUtils.isEmpty(coverImgUrl)) {
                    helper.getView(R.id.ll_common).setVisibility(View.GONE);
                    helper.getView(R.id.ll_admin).setVisibility(View.VISIBLE);
                } else {
                    // This visibility is set again by the title check below, which hides the title
                    // when it is empty.
                    helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_admin).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.ll_common).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_admin).setVisibility(View.GONE);
            }
            //标题
            String title = bean.getTitle();
            KLog.e("title----" + title);
            // The title goes into both layouts' title views, since which layout is visible was
            // decided above.
            if (!TextUtils.isEmpty(title)) {
                helper.getView(R.id.tv_admin_title).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_admin_title, title);
                helper.setText(R.id.tv_common_title, title);
            } else {
                helper.getView(R.id.tv_admin_title).setVisibility(View.GONE);
                helper.getView(R.id.tv_common_title).setVisibility(View.GONE);
            }
            // 用户名称
            helper.setText(R.id.tv_name, bean.getCreater().getName());
            // The last comment time is shown as it comes from the bean, followed by the reply
            // label.
            helper.setText(R.id.tv_time, bean.getLastCommentTime() + "回复");   //时间

            final String createrId = bean.getCreater().getId(); //创建者的id

            //内容
            if (!TextUtils.isEmpty(bean.getTextContentShort())) {
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content, bean.getTextContentShort());
                helper.setText(R.id.tv_admin_content, bean.getTextContentShort());
            } else {
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_group_name, bean.getGroup().getName());  //话题
            helper.setText(R.id.tv_zan_count, bean.getThumbUp());  //赞的数目
            helper.setText(R.id.tv_discuss_count, bean.getCommentCount()); //评论的数目
            //浏览的数目
            String readedCount = bean.getReadedCount();
            if (!TextUtils.isEmpty(readedCount)) {
                // Large counts are capped in the label: "250000" shows "100000+", while "4200"
                // shows unchanged; an empty count leaves the previous text in place.
                helper.setText(R.id.tv_view_count, (Integer.parseInt(readedCount) >= 100000) ? "100000+" : bean.getReadedCount());
            }

            // Captured so the three note-detail listeners below open this item's note.
            final String noteId = bean.getId();  //笔记的id
            //赞的状态
            if (bean.isZanState())
                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
            else
                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
            //头像url
            Glide.with(context).load("http://api.example/creditWell/" + bean.getCreater().getImgUrl())
                    .placeholder(R.drawable.icon_loading_user_logo)  //占位的图片
                    .error(R.drawable.icon_empty_user_circle_logo)   //加载失败的图片
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into((ImageView) helper.getView(R.id.iv_user_logo));   //图片
            //普通图片
            String imgUrls = bean.getImgUrls();   //图片地址
            //内容图片
            String contentImgUrls = bean.getContentImgUrls();

            // Built fresh on each bind and filled from only one source, in this order: cover
            // images, then plain images, then content images. Each source is a comma-separated
            // list of relative paths, so "a.jpg,b.jpg" gives two entries, each using the same
            // prefixed url as both thumbnail and full image.
            final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (!TextUtils.isEmpty(coverImgUrl)) {
                helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                String[] coverImgUrls = coverImgUrl.split(",");
                for (int j = 0; j < coverImgUrls.length; j++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("http://api.example/creditWell/" + coverImgUrls[j]);   //原地址
                    info.setBigImageUrl("http://api.example/creditWell/" + coverImgUrls[j]);
                    imageInfo.add(info);
                }
                NineGridView nineGridView = helper.getView(R.id.nine_grid_images);
                nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));

                // The admin layout's large picture is always the first cover path, with rounded
                // corners of radius 5.
                Glide.with(context).load("http://api.example/creditWell/" + coverImgUrls[0]).transform(new GlideRoundTransform(context, 5)).into((ImageView) helper.getView(R.id.iv_admin));

            } else {
                // Plain images are used only when there is no cover; content images are used only
                // when both are empty, and the grid is hidden when all three are.
                if (!TextUtils.isEmpty(imgUrls)) {
                    helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                    String[] split = imgUrls.split(",");
                    for (int i = 0; i < split.length; i++) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl("http://api.example/creditWell/" + split[i]);
                        info.setBigImageUrl("http://api.example/creditWell/" + split[i]);
                        imageInfo.add(info);
                    }
                    NineGridView nineGridView = helper.getView(R.id.nine_grid_images);
                    nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
                } else {
                    if (TextUtils.isEmpty(contentImgUrls)) {
                        helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);

                        String[] split = contentImgUrls.split(",");
                        for (int i = 0; i < split.length; i++) {
                            ImageInfo info = new ImageInfo();
                            info.setThumbnailUrl("http://api.example/creditWell/" + split[i]);
                            info.setBigImageUrl("http://api.example/creditWell/" + split[i]);
                            imageInfo.add(info);
                        }
                        NineGridView nineGridView = helper.getView(R.id.nine_grid_images);
                        nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
                    }
                }
            }

            // Opens the full-screen preview at the first image, and only when this item has a
            // cover, so the list then holds the cover images. The cast in the transition call
            // needs the context to be an Activity.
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
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                }
            });

            //点击事件
            helper.getView(R.id.ll_common).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TestAdapter.this.context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    TestAdapter.this.context.startActivity(intent);
                }
            });

            helper.getView(R.id.ll_admin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TestAdapter.this.context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    TestAdapter.this.context.startActivity(intent);
                }
            });

            helper.getView(R.id.ll_bottom_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TestAdapter.this.context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    TestAdapter.this.context.startActivity(intent);
                }
            });

            // The avatar and the name row both open the creator's profile, passing the creator id
            // captured above.
            helper.getView(R.id.iv_user_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                    intent.putExtra("userId", createrId);
                    context.startActivity(intent);
                }
            });

            helper.getView(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                    intent.putExtra("userId", createrId);
                    context.startActivity(intent);
                }
            });
        }
    }

}
