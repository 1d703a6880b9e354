/*
 * Binds community post rows, and any advertising rows mixed into the same list, for a
 * quick-adapter list, and turns taps into navigation, popup menus and server calls. convert either
 * fills an ad row or a post row: author, rank badge, title, excerpt, images, counts and like
 * state. Taps on a post open the details screen, the author's profile, the forum or an image
 * preview. The "more" control opens a popup whose entries depend on the signed-in user's id and
 * role. Its delete, mute and like actions each send a request through a fresh RequestInter, and
 * deletions post a DeleteNoteEvent on EventBus.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.caldato.jiedaijia.javabean.DeleteBean;
import com.caldato.jiedaijia.javabean.DisableSpeakBean;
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Every list element is a post bean. An element whose AdBannerBean is non-null is shown as a
 * full-width ad image instead of a post.
 */
public class CircleNoteAdapter extends BaseQuickAdapter<CircleNoteBean.DataBean.PageDateBean.ListBean, BaseViewHolder> {

    /**
     * Used for Glide loads, toasts and starting activities. The popup, image preview and
     * window-attribute code cast it to Activity, so it must be an Activity for those paths.
     */
    private Context context;
    /**
     * Holds the most recently created request helper; each server call below replaces it with a
     * new instance.
     */
    private RequestInter inter;
    /**
     * Created on the first showWindow call and reused afterwards, together with the two views
     * found in its layout below.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_dismiss;
    private ListView lv_select;
    /**
     * Labels of the popup entries currently shown; selectType fills it and the item-click listener
     * looks up the tapped label here by position.
     */
    private ArrayList<String> selects;

    /**
     * The layout id and initial data go to BaseQuickAdapter; the context is kept for all later
     * view work.
     */
    public CircleNoteAdapter(@LayoutRes int layoutResId, @Nullable List<CircleNoteBean.DataBean.PageDateBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Every view's visibility is set explicitly in each branch because rows are recycled: a view
     * hidden for an ad row must be shown again when the same holder is bound to a post.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final CircleNoteBean.DataBean.PageDateBean.ListBean item) {

        // The ad branch reads data and ad without null checks, so an ad bean is expected to carry
        // both.
        AdBannerBean adBannerBean = item.getAdBannerBean();
        if (adBannerBean != null) {
            helper.getView(R.id.ll_item).setVisibility(View.GONE);
            helper.getView(R.id.iv_ad).setVisibility(View.VISIBLE);
            AdBannerBean.DataBean data = adBannerBean.getData();
            AdBannerBean.DataBean.AdBean ad = data.getAd();
            String pictureUrl = ad.getPictureUrl();
            final String url = ad.getUrl();
            final String productId = ad.getProductId();
            // Picture paths from the server are relative and are joined to the fixed server
            // prefix; with an empty path nothing is loaded, and the view keeps whatever image it
            // already shows.
            if (!TextUtils.isEmpty(pictureUrl)) {
                Glide.with(context).load("http://api.example/creditWell/" + pictureUrl).into((ImageView) helper.getView(R.id.iv_ad));
            }
            helper.getView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A product id takes precedence over a web link: an ad with productId "7" and
                    // any url opens the loan product screen, and the url is used only when the
                    // product id is empty.
                    if (!TextUtils.isEmpty(productId) && context != null) {
                        Intent intent = new Intent(context, LoanProductDetailActivity.class);
                        intent.putExtra("productId", productId);
                        context.startActivity(intent);
                    } else if (!TextUtils.isEmpty(url) && context != null) {
                        Intent intent = new Intent(context, BannerWebActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            helper.getView(R.id.ll_item).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_ad).setVisibility(View.GONE);
            CircleNoteBean.DataBean.PageDateBean.ListBean.CreaterBean creater = item.getCreater();
            final CircleNoteBean.DataBean.PageDateBean.ListBean.GroupBean group = item.getGroup();
            // An empty default keeps the role comparison below false when the post has no creator.
            String roles = "";
            if (null != creater) {
                roles = creater.getRoles();
            }
            final String coverImgUrl = item.getCoverImgUrl();

            String rankName = null;
            if (null != creater) {
                creater.getUserDegree().getUrl();
                // The rank name drives the badge: a non-empty name is shown as its text, otherwise
                // the badge is hidden.
                rankName = creater.getUserDegree().getRankName();

            }
            if (!TextUtils.isEmpty(rankName)) {
                helper.getView(R.id.iv_manager).setVisibility(View.VISIBLE);
                helper.setText(R.id.iv_manager, rankName);
            } else {
                helper.getView(R.id.iv_manager).setVisibility(View.GONE);
            }

            // Only a post by a user whose role is "管理员" that also has a cover image uses the admin
            // layout (ll_admin). All other posts use the common layout, so the cover-image branch
            // below only fills iv_admin visibly for those admin posts.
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

            // The title is written into both layouts so it is correct whichever one is visible; an
            // empty title hides both title views.
            String title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                helper.getView(R.id.tv_admin_title).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_admin_title, title);
                helper.setText(R.id.tv_common_title, title);
            } else {
                helper.getView(R.id.tv_admin_title).setVisibility(View.GONE);
                helper.getView(R.id.tv_common_title).setVisibility(View.GONE);
            }
            if (null != creater) {
                helper.setText(R.id.tv_name, creater.getName());
            }
            // The last-comment time is shown with a fixed suffix appended to the server's value.
            helper.setText(R.id.tv_time, item.getLastCommentTime() + "回复");
            String createrId;
            if (creater != null) {
                createrId = creater.getId();
            } else {
                createrId = null;
            }
            // The short text goes to both layouts; the admin text view is cleared rather than
            // hidden when the text is empty.
            if (!TextUtils.isEmpty(item.getTextContentShort())) {
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_content, item.getTextContentShort());
                helper.setText(R.id.tv_admin_content, item.getTextContentShort());
            } else {
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
                helper.setText(R.id.tv_admin_content, "");
            }
            if (null != group) {
                helper.setText(R.id.tv_group_name, group.getName());
            }
            // Counts arrive as strings and are shown as is; the like handler later parses this
            // text back into a number.
            helper.setText(R.id.tv_zan_count, item.getThumbUp());
            helper.setText(R.id.tv_discuss_count, item.getCommentCount());
            String readedCount = item.getReadedCount();
            // readedCount must hold a decimal integer. Values of 100000 or more are capped for
            // display: "123456" becomes "100000+", while "99999" is shown unchanged.
            if (!TextUtils.isEmpty(readedCount)) {
                int viewCount = Integer.parseInt(readedCount);
                if (viewCount >= 100000) {
                    readedCount = "100000+";
                } else {
                    readedCount = item.getReadedCount();
                }
                helper.setText(R.id.tv_view_count, readedCount);
            }
            final String noteId = item.getId();
            //赞的状态
            boolean zanState = item.isZanState();
            // The like icon reflects the stored state; the like handler flips the same flag so a
            // rebind shows the updated icon.
            if (zanState) {
                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
            } else {
                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
            }
            if (null != creater) {
                // The avatar is center-cropped and then rounded with radius 10 and margin 0 on all
                // corners. The placeholder shows while loading and the error drawable if the load
                // fails.
                Glide.with(context).load("http://api.example/creditWell/" + creater.getImgUrl())
                        .placeholder(R.drawable.icon_loading_user_logo)
                        .error(R.drawable.icon_empty_user_circle_logo)
                        .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                        .into((ImageView) helper.getView(R.id.iv_user_logo));
            }

            // Image sources are tried in order: cover images, then imgUrls, then contentImgUrls.
            // Only the first non-empty one fills the grid; if all three are empty the grid is
            // hidden.
            String imgUrls = item.getImgUrls();
            String contentImgUrls = item.getContentImgUrls();
            final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (!TextUtils.isEmpty(coverImgUrl)) {
                helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                // The field is a comma-separated list of relative paths: "a.jpg,b.jpg" yields two
                // ImageInfo entries, each using the same prefixed URL for thumbnail and full
                // image.
                String[] coverImgUrls = coverImgUrl.split(",");
                for (int i = 0; i < coverImgUrls.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("http://api.example/creditWell/" + coverImgUrls[i]);
                    info.setBigImageUrl("http://api.example/creditWell/" + coverImgUrls[i]);
                    imageInfo.add(info);
                }
                ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));
                // The admin layout's single preview image is always the first cover path, with
                // corners rounded by 5.
                Glide.with(context).load("http://api.example/creditWell/" + coverImgUrls[0]).transform(new GlideRoundTransform(context, 5)).into((ImageView) helper.getView(R.id.iv_admin));
            } else if (!TextUtils.isEmpty(imgUrls)) {
                helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                String[] imglUrlArray = imgUrls.split(",");
                for (int i = 0; i < imglUrlArray.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("http://api.example/creditWell/" + imglUrlArray[i]);
                    info.setBigImageUrl("http://api.example/creditWell/" + imglUrlArray[i]);
                    imageInfo.add(info);
                }
                ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));
            } else if (!TextUtils.isEmpty(contentImgUrls)) {
                helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                String[] imglUrlArray = contentImgUrls.split(",");
                for (int i = 0; i < imglUrlArray.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl("http://api.example/creditWell/" + imglUrlArray[i]);
                    info.setBigImageUrl("http://api.example/creditWell/" + imglUrlArray[i]);
                    imageInfo.add(info);
                }
                ((NineGridView) helper.getView(R.id.nine_grid_images)).setAdapter(new NineGridViewClickAdapter(context, imageInfo));
            } else {
                helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
            }

            // The admin preview opens the full-screen viewer on the first image, and only for
            // cover images. Passing 0, 0 to overridePendingTransition suppresses the activity
            // transition animation.
            helper.getView(R.id.iv_admin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(coverImgUrl) && null != imageInfo && imageInfo.size() > 0) {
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

            // The common card, the admin card and the bottom bar all open the post details screen
            // without asking for the keyboard.
            helper.getView(R.id.ll_common).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    context.startActivity(intent);
                }
            });

            helper.getView(R.id.ll_admin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    context.startActivity(intent);

                }
            });

            helper.getView(R.id.ll_bottom_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteDetailsActivity.class);
                    intent.putExtra("noteId", noteId);
                    context.startActivity(intent);
                }
            });
            // A final copy of the creator id lets the click listeners below capture it; it may be
            // null when the post has no creator.
            final String finalCreaterId = createrId;
            helper.getView(R.id.iv_user_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                    intent.putExtra("userId", finalCreaterId);
                    context.startActivity(intent);
                }
            });
            helper.getView(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                    intent.putExtra("userId", finalCreaterId);
                    context.startActivity(intent);
                }
            });

            helper.getView(R.id.ll_more_or_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up when the menu is tapped rather than when the row
                    // was bound, so it still matches the item if rows above it were removed.
                    // deleteNote later passes it to remove.
                    showWindow(helper.getView(R.id.iv_more_or_delete), noteId, finalCreaterId, getData().indexOf(item));
                }
            });

            helper.getView(R.id.tv_group_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The forum screen receives the group's id and name; with no group the tap
                    // does nothing.
                    if (group != null) {
                        Intent intent = new Intent(context, ForumDetailsActivity.class);
                        intent.putExtra("id", group.getId());
                        if (null != group) {
                            intent.putExtra("name", group.getName());
                        }
                        context.startActivity(intent);
                    }
                }
            });

            //赞
            helper.getView(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //赞的状态
                    boolean zanState = item.isZanState();
                    // The like toggle updates the view first and sends the request afterwards,
                    // without waiting for a reply. The count is parsed from the displayed text, so
                    // "12" becomes "13" on like or "11" on unlike. It is written to both the text
                    // view and the bean so a rebind keeps it.
                    if (!zanState) {//如果是未赞的状态，变成赞的状态
                        TextView tv_zan_count = helper.getView(R.id.tv_zan_count);
                        String text = tv_zan_count.getText().toString();
                        int count = Integer.parseInt(text);
                        count++;
                        helper.setText(R.id.tv_zan_count, count + "");
                        item.setThumbUp(count + "");
                        postZan(noteId);
                        item.setZanState(true);
                        ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                    } else {//如果赞的状态，变成未赞的状态
                        TextView tv_zan_count = helper.getView(R.id.tv_zan_count);
                        String text = tv_zan_count.getText().toString();
                        int count = Integer.parseInt(text);
                        count--;
                        helper.setText(R.id.tv_zan_count, count + "");
                        item.setThumbUp(count + "");
                        postCancelZan(noteId);
                        item.setZanState(false);
                        ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                    }

                }
            });

            //评论
            helper.getView(R.id.ll_discuss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the card taps above, this path asks the details screen to open the
                    // keyboard for writing a comment.
                    startNoteDetailsActivity(noteId);
                }
            });
        }

    }

    /**
     * Builds the menu entries for this post, attaches a new SortAdapter to the shared list view
     * and shows the popup under the "more" icon. The popup layout is inflated only once; its
     * listeners are replaced on every call, so they always hold the current post's ids and
     * position.
     */
    private void showWindow(View view, final String noteId, final String createrId, final int position) {
        // A fresh list replaces the previous one before selectType fills it, so the item listener
        // set below reads only this call's entries.
        selects = new ArrayList<>();
        if (popupWindow == null) {
            View pop = View.inflate(context, R.layout.note_discuss_delete_layout, null);
            ll_dismiss = (LinearLayout) pop.findViewById(R.id.ll_dismiss);
            lv_select = (ListView) pop.findViewById(R.id.lv_select);
            selectType(createrId);
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selectType(createrId);
        }
        SortAdapter adapter = new SortAdapter(context, selects);
        lv_select.setAdapter(adapter);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, dismiss
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(layoutParams);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(layoutParams);
            }
        });
        // A background drawable is set so that the focusable and outside-touch settings above can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored directly below the "more" icon of the tapped row.
        popupWindow.showAsDropDown(view);

        //点击外部去除popwindows
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int which, long id) {
                // The popup is closed before the action runs, and the action is chosen by
                // comparing the tapped label with the exact strings that selectType adds. Renaming
                // a label in one place without the other leaves that entry doing nothing.
                popupWindow.dismiss();
                String select = selects.get(which);
                if (select.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (select.equals("禁言")) {
                    disableSpeakable(createrId);
                } else if (select.equals("删除")) {
                    deleteNote(noteId, position);
                } else if (select.equals("删除痕迹")) {
                    // Removing all of a user's posts and comments needs confirmation; the request
                    // is sent only from the OK callback, which then closes the dialog.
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
     * Picks the menu entries from the post's creator id and the signed-in UserInfo. Any user with
     * the role "管理员" sees all four entries on posts with a known creator. A non-admin author of
     * the post sees comment and delete, and other non-admins see only comment. When the creator id
     * is null, admins get comment and delete and everyone else gets comment only, because mute and
     * trace deletion both need the creator id.
     */
    private void selectType(String createrId) {
        if (createrId != null) {//如果有id就有创建者
            if (createrId.equals(UserInfo.userId)) {//自己的帖子
                if (!"管理员".equals(UserInfo.roles)) {//如果不是管理员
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
            } else {//不是自己的帖子
                if (!"管理员".equals(UserInfo.roles)) {//如果不是管理员
                    selects.clear();
                    selects.add("评论");
                } else {//如果是管理员，可以对帖子进行操作
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                }
            }
        } else {//如果不能获取创建者的id不能删除痕迹，禁言
            if (!"管理员".equals(UserInfo.roles)) {//如果不是管理员
                selects.clear();
                selects.add("评论");
            } else {//如果是管理员，可以删除帖子
                selects.clear();
                selects.add("评论");
                selects.add("删除");
            }
        }

    }

    //打开帖子评论界面
    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(context, NoteDetailsActivity.class);
        intent.putExtra("noteId", noteId);
        // The openKeyboard extra is what distinguishes this path from the plain card taps, which
        // open the same screen without it.
        intent.putExtra("openKeyboard", true);
        context.startActivity(intent);
    }

    /**
     * Sends the creator id to the server to delete all of that user's posts and comments. A
     * success reply shows a toast and posts a DeleteNoteEvent but removes nothing from this
     * adapter, so listeners of that event must refresh the list. A failure reply shows a failure
     * toast, and an error response shows nothing.
     */
    private void deleteAllNoteAndDiscuss(String createrId) {
        inter = new RequestInter(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", createrId);
        inter.getData("https://api.example/creditWell/community/deleteSomeonesAllPostComment", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String data) {
                KLog.e(data);
                Gson gson = new Gson();
                // The reply is parsed with Gson into DeleteBean and only its success flag is used.
                DeleteBean deleteBean = gson.fromJson(data, DeleteBean.class);
                boolean success = deleteBean.isSuccess();
                if (success) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    //删除之后更新列表
                    DeleteNoteEvent event = new DeleteNoteEvent();
                    EventBus.getDefault().post(event);
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void parseErrorData(String errorData) {

            }
        });
    }

    //禁言
    private void disableSpeakable(String createrId) {
        // Sends the creator id to the mute endpoint and reports the result with a toast. Here an
        // error response also shows a toast, unlike the delete paths.
        inter = new RequestInter(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", createrId);
        inter.getData("https://api.example/creditWell/community/disableSpeakable", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                KLog.e(json);
                Gson gson = new Gson();
                DisableSpeakBean disableSpeakBean = gson.fromJson(json, DisableSpeakBean.class);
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
        });
    }

    /**
     * Tells the server the like was withdrawn; all callbacks are empty, so the optimistic count
     * and icon change made by the like handler stays even if the request fails.
     */
    private void postCancelZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);
        inter.getData("https://api.example/creditWell/community/thumbDownPost", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {

            }

            @Override
            public void parseErrorData(String errorData) {

            }
        });
    }

    /**
     * Counterpart of postCancelZan for adding a like; the reply is likewise ignored and the local
     * state is not rolled back on error.
     */
    private void postZan(String noteId) {
        inter = new RequestInter(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);
        inter.getData("https://api.example/creditWell/community/thumbUpPost", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {

            }

            @Override
            public void parseErrorData(String errorData) {

            }
        });
    }

    /**
     * Sends the delete request for one post; on a successful reply parseInterData removes the row
     * at the position captured when the menu was tapped.
     */
    private void deleteNote(String noteId, final int position) {
        inter = new RequestInter(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);
        inter.getData("https://api.example/creditWell/community/deletePost", false, params);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {

            }

            @Override
            public void parseData(String json) {
                parseInterData(json, position);
            }

            @Override
            public void parseErrorData(String errorData) {

            }
        });
    }

    /**
     * On success it shows a toast, posts DeleteNoteEvent for other screens, and removes the row at
     * position from this adapter's data. The position must still index the same item when the
     * reply arrives. A failure reply leaves the list unchanged and shows a failure toast.
     */
    private void parseInterData(String json, int position) {
        KLog.e("position--" + position);
        Gson gson = new Gson();
        DeleteBean deleteBean = gson.fromJson(json, DeleteBean.class);
        boolean success = deleteBean.isSuccess();
        deleteBean.getMsg();
        if (success) {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            //删除之后更新列表
            DeleteNoteEvent event = new DeleteNoteEvent();
            EventBus.getDefault().post(event);
            // The row is removed locally as well as announced, so this list updates without
            // waiting for a reload.
            remove(position);
        } else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
