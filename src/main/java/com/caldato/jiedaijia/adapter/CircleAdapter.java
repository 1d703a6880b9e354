/*
 * Binds a mixed community feed into a RecyclerView, where each entity's item type picks one of
 * four layouts registered in the constructor: an image banner, a strip of forum shortcuts, a
 * single ad image, or a post card. convert fills the chosen layout. Taps open detail, web, forum,
 * profile or image-preview screens through the stored context. Tab switches and deletions are
 * announced on the default EventBus. A per-post options popup is created on first use and reused
 * for every row after that; its menu is rebuilt on each opening from the post author's id and the
 * current user's id and role held in UserInfo. Menu actions and like taps call server endpoints
 * through RequestInter, with responses parsed by Gson; a successful single-post delete also
 * removes the row at the position captured when the menu was opened.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.ForumAllActivity;
import com.caldato.jiedaijia.activity.ForumDetailsActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.NoteDetailsActivity;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DeleteNoteEvent;
import com.caldato.jiedaijia.event.HotAndRecommendEvent;
import com.caldato.jiedaijia.inter.RequestInter;
import com.caldato.jiedaijia.javabean.AdBannerBean;
import com.caldato.jiedaijia.javabean.CircleBannerBean;
import com.caldato.jiedaijia.javabean.CircleFindBean;
import com.caldato.jiedaijia.javabean.CircleFindListBean;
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
 * Multi-type adapter from the BaseRecyclerViewAdapterHelper library. Every entity in the data list
 * must report one of the four type constants below, and its class must match the cast that convert
 * performs for that type.
 */
public class CircleAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Item-type keys. The constructor maps each key to a layout, and convert switches on them. An
     * entity reporting any other value matches no case, so its row is left unbound.
     */
    public static final int BANNER_ONE = 1;
    public static final int FIND = 2;
    public static final int BANNER_TWO = 3;
    public static final int NOTE_LIST = 4;
    /**
     * Used for Glide loads, view inflation, Toasts and starting activities. The popup and the
     * image preview cast it to Activity, so on those paths it must actually be an Activity.
     */
    private Context context;
    /**
     * Looked up from the popup's content view only when the popup is first created; every later
     * showWindow call reuses the same views.
     */
    private LinearLayout ll_dismiss;
    private ListView lv_select;
    /**
     * Created lazily on the first showWindow call and then shared by every post row for the life
     * of the adapter.
     */
    private PopupWindow popupWindow;
    /**
     * Menu labels for the popup. showWindow assigns a new list on each opening, and the item-click
     * listener reads this field, so a click always resolves against the labels of the most recent
     * opening.
     */
    private ArrayList<String> selects;

    /**
     * Hands the entity list to the base adapter, keeps the context for all later binding and
     * clicks, and registers one layout per item type.
     */
    public CircleAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        this.context = context;

        addItemType(BANNER_ONE, R.layout.circle_banner);
        addItemType(FIND, R.layout.circle_find_layout);
        addItemType(BANNER_TWO, R.layout.circle_banner_ad_layout);
        addItemType(NOTE_LIST, R.layout.circle_note_one_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the entity to the bean class tied to its type constant; a mismatched
        // entity would fail here with ClassCastException.
        switch (item.getItemType()) {
            case BANNER_ONE:
                // The banner bean carries three parallel lists (image URLs, titles, ids) that are
                // read by the same banner page index.
                final CircleBannerBean circleBannerBean = (CircleBannerBean) item;
                final List<String> bannerUrlList = circleBannerBean.getBannerUrlList();
                final List<String> bannerUrlTitles = circleBannerBean.getBannerUrlTitles();
                final List<String> bannerBeanId = circleBannerBean.getId();
                BGABanner bgaBanner = helper.getView(R.id.home_banner);
                // Each page view is cast to ImageView, and the page's model, an entry of
                // bannerUrlList, is loaded into it as the image source.
                bgaBanner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                        Glide.with(context).load(model).into((ImageView) itemView);
                    }
                });
                // setData pairs each image URL with the title at the same index.
                bgaBanner.setData(bannerUrlList, bannerUrlTitles);
                bgaBanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        // Chooses the destination for a banner tap. A non-empty product id wins
                        // and opens the product detail screen; otherwise a non-empty URL opens the
                        // web screen; if both are empty, nothing happens. Example: id "" with url
                        // set gives BannerWebActivity with extra "url". The id list must be at
                        // least as long as the URL list.
                        String id = bannerBeanId.get(position);
                        String url = bannerUrlList.get(position);

                        if (!TextUtils.isEmpty(id) && context != null) {
                            Intent intent = new Intent(context, LoanProductDetailActivity.class);
                            intent.putExtra("productId", id);
                            context.startActivity(intent);
                        } else if (!TextUtils.isEmpty(url) && context != null) {
                            Intent intent = new Intent(context, BannerWebActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case FIND:
                // Forum shortcuts: the size of the discovery list decides between a fixed
                // four-slot row and a horizontally scrolling strip.
                CircleFindListBean circleFindListBean = (CircleFindListBean) item;
                List<CircleFindBean.DataBean.DiscoveryListBean> finds = circleFindListBean.getFinds();
                LinearLayout ll_item = helper.getView(R.id.ll_item);
                // Clears the scroll-strip children added by an earlier bind of this recycled
                // holder; without this, rebinding would append duplicates.
                ll_item.removeAllViews();
                // More than four forums shows the scroll container hs_forum and hides ll_forum;
                // one to four does the reverse. Example: 5 finds shows hs_forum, 3 finds shows
                // ll_forum.
                if (finds != null && finds.size() > 0) {
                    if (finds.size() > 4) {
                        helper.getView(R.id.hs_forum).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_forum).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.hs_forum).setVisibility(View.GONE);
                        helper.getView(R.id.ll_forum).setVisibility(View.VISIBLE);
                    }
                }

                if (finds != null && finds.size() > 0) {
                    // Fixed-slot path: forum index i fills slot i + 1 of the layout. Slot views
                    // are looked up on every iteration, but only the branch matching i writes to
                    // them.
                    if (finds.size() < 5) {
                        for (int i = 0; i < finds.size(); i++) {
                            LinearLayout circle_1 = helper.getView(R.id.ll_circle_1);
                            ImageView iv_circle_logo_1 = helper.getView(R.id.iv_circle_logo_1);
                            TextView tv_title_1 = helper.getView(R.id.tv_title_1);
                            TextView tv_update_count_1 = helper.getView(R.id.tv_update_count_1);

                            LinearLayout circle_2 = helper.getView(R.id.ll_circle_2);
                            ImageView iv_circle_logo_2 = helper.getView(R.id.iv_circle_logo_2);
                            TextView tv_title_2 = helper.getView(R.id.tv_title_2);
                            TextView tv_update_count_2 = helper.getView(R.id.tv_update_count_2);

                            LinearLayout circle_3 = helper.getView(R.id.ll_circle_3);
                            ImageView iv_circle_logo_3 = helper.getView(R.id.iv_circle_logo_3);
                            TextView tv_title_3 = helper.getView(R.id.tv_title_3);
                            TextView tv_update_count_3 = helper.getView(R.id.tv_update_count_3);

                            LinearLayout circle_4 = helper.getView(R.id.ll_circle_4);
                            ImageView iv_circle_logo_4 = helper.getView(R.id.iv_circle_logo_4);
                            TextView tv_title_4 = helper.getView(R.id.tv_title_4);
                            TextView tv_update_count_4 = helper.getView(R.id.tv_update_count_4);

                            // Every slot branch follows the same steps. The logo URL is the fixed
                            // base plus the relative logoUrl, drawn center-cropped with rounded
                            // corners of radius 5 and margin 0. The title is set, the weekly post
                            // count gets the "更新" suffix, and a tap opens ForumDetailsActivity
                            // with the captured id and name.
                            if (i == 0) {
                                String logoUrl = finds.get(i).getLogoUrl();
                                final String id = finds.get(i).getId();
                                final String name = finds.get(i).getName();
                                String weekNewPostCount = finds.get(i).getWeekNewPostCount();
                                Glide.with(context).load("http://api.example/creditWell/" + logoUrl).bitmapTransform(new CenterCrop(context),
                                        new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_circle_logo_1);
                                tv_title_1.setText(name);
                                tv_update_count_1.setText(weekNewPostCount + "更新");

                                circle_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, ForumDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        context.startActivity(intent);
                                    }
                                });
                            } else if (i == 1) {
                                // Second slot, filled the same way as the first. Its visibility is
                                // not set here; the first two slots rely on the layout's own
                                // visibility.
                                String logoUrl = finds.get(i).getLogoUrl();
                                final String id = finds.get(i).getId();
                                final String name = finds.get(i).getName();
                                String weekNewPostCount = finds.get(i).getWeekNewPostCount();
                                Glide.with(context).load("http://api.example/creditWell/" + logoUrl).bitmapTransform(new CenterCrop(context),
                                        new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_circle_logo_2);
                                tv_title_2.setText(name);
                                tv_update_count_2.setText(weekNewPostCount + "更新");

                                circle_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, ForumDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        context.startActivity(intent);
                                    }
                                });
                            } else if (i == 2) {
                                // Slot 3 is made visible only when a third forum exists; with
                                // fewer forums its visibility is left as the layout or an earlier
                                // bind set it.
                                circle_3.setVisibility(View.VISIBLE);

                                String logoUrl = finds.get(i).getLogoUrl();
                                final String id = finds.get(i).getId();
                                final String name = finds.get(i).getName();
                                String weekNewPostCount = finds.get(i).getWeekNewPostCount();
                                Glide.with(context).load("http://api.example/creditWell/" + logoUrl).bitmapTransform(new CenterCrop(context),
                                        new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_circle_logo_3);
                                tv_title_3.setText(name);
                                tv_update_count_3.setText(weekNewPostCount + "更新");

                                circle_3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, ForumDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        context.startActivity(intent);
                                    }
                                });
                            } else if (i == 3) {
                                // Slot 4 follows the same rule: it is shown only when a fourth
                                // forum is present.
                                circle_4.setVisibility(View.VISIBLE);

                                String logoUrl = finds.get(i).getLogoUrl();
                                final String id = finds.get(i).getId();
                                final String name = finds.get(i).getName();
                                String weekNewPostCount = finds.get(i).getWeekNewPostCount();
                                Glide.with(context).load("http://api.example/creditWell/" + logoUrl).bitmapTransform(new CenterCrop(context),
                                        new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_circle_logo_4);
                                tv_title_4.setText(name);
                                tv_update_count_4.setText(weekNewPostCount + "更新");

                                circle_4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, ForumDetailsActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("name", name);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        // Scroll path: one circle_find_item_layout is inflated per forum and
                        // appended to ll_item, which was emptied above. Each view gets its own
                        // listener that captures that forum's id and name.
                        for (int i = 0; i < finds.size(); i++) {
                            View view = View.inflate(context, R.layout.circle_find_item_layout, null);

                            TextView tv_update_count = view.findViewById(R.id.tv_update_count);
                            tv_update_count.setText(finds.get(i).getWeekNewPostCount() + "更新");

                            TextView tv_title = view.findViewById(R.id.tv_title);
                            tv_title.setText(finds.get(i).getName());
                            String logoUrl = finds.get(i).getLogoUrl();

                            ImageView iv_circle_logo = view.findViewById(R.id.iv_circle_logo);
                            // Uses the same logo treatment as the fixed slots: base URL plus
                            // relative path, center-cropped with radius-5 corners.
                            Glide.with(context).load("http://api.example/creditWell/" + logoUrl).bitmapTransform(new CenterCrop(context),
                                    new RoundedCornersTransformation(context, 5, 0, RoundedCornersTransformation.CornerType.ALL)).into(iv_circle_logo);

                            ll_item.addView(view);
                            // The id and name are copied into final locals so the anonymous
                            // listener can capture the values of this iteration.
                            final String id = finds.get(i).getId();
                            final String name = finds.get(i).getName();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ForumDetailsActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("name", name);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    // A null or empty forum list hides the fixed row. The visibility of hs_forum
                    // is not touched in this case.
                    helper.getView(R.id.ll_forum).setVisibility(View.GONE);
                }

                // The "more" link is wired on every bind, whatever the list size, and opens the
                // full forum list.
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ForumAllActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case BANNER_TWO:
                ImageView iv_ad = helper.getView(R.id.iv_ad);
                // The single ad row checks, in turn, the bean, its data, the ad and a non-empty
                // picture URL. A failure at any level hides the image, as the else branches below
                // show.
                AdBannerBean adBannerBean = (AdBannerBean) item;
                if (adBannerBean != null) {
                    AdBannerBean.DataBean data = adBannerBean.getData();
                    if (data != null) {
                        AdBannerBean.DataBean.AdBean ad = data.getAd();
                        if (ad != null) {
                            String pictureUrl = ad.getPictureUrl();
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                // The ad image is the base URL plus the relative picture path,
                                // drawn center-cropped with no corner rounding.
                                Glide.with(context).load("http://api.example/creditWell/" + pictureUrl).bitmapTransform(new CenterCrop(context)).into(iv_ad);

                                final String url = ad.getUrl();
                                final String productId = ad.getProductId();

                                iv_ad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Uses the same priority as the top banner: a product id
                                        // opens the product detail screen, otherwise a URL opens
                                        // the web screen, otherwise the tap does nothing.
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
                                // Hidden because the picture URL is empty; the click listener is
                                // not set in this case.
                                iv_ad.setVisibility(View.GONE);
                            }
                        } else {
                            iv_ad.setVisibility(View.GONE);
                        }
                    } else {
                        iv_ad.setVisibility(View.GONE);
                    }
                } else {
                    iv_ad.setVisibility(View.GONE);
                }
                break;
            case NOTE_LIST:
                // Post rows. One entity type covers both ordinary posts and ads interleaved in the
                // post list, and the presence of an AdBannerBean tells them apart.
                final CircleNoteBean.DataBean.PageDateBean.ListBean entity = (CircleNoteBean.DataBean.PageDateBean.ListBean) item;
                int listCurrentPage = entity.getListCurrentPage();
                boolean hot = entity.isHot();

                // The ll_label strip is shown only on entities whose listCurrentPage is 1 and
                // hidden on all others.
                if (listCurrentPage == 1) {
                    helper.getView(R.id.ll_label).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_label).setVisibility(View.GONE);
                }

                // The hot flag selects which of the two tab markers is shown. INVISIBLE rather
                // than GONE keeps both markers' space reserved, so the tabs do not shift when the
                // selection changes.
                if (hot) {
                    helper.getView(R.id.v_hot).setVisibility(View.VISIBLE);
                    helper.getView(R.id.v_recommend).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.v_hot).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.v_recommend).setVisibility(View.VISIBLE);
                }

                // An entity carrying an AdBannerBean is drawn as an ad: the post body ll_item is
                // hidden and iv_ad is shown. Otherwise the reverse applies. Both branches set both
                // views because holders are recycled between the two kinds.
                AdBannerBean bean = entity.getAdBannerBean();

                if (bean != null) {
                    helper.getView(R.id.ll_item).setVisibility(View.GONE);
                    helper.getView(R.id.iv_ad).setVisibility(View.VISIBLE);

                    // Expects getData() to be non-null whenever the entity carries an ad bean.
                    AdBannerBean.DataBean.AdBean ad = bean.getData().getAd();
                    final String pictureUrl = ad.getPictureUrl();
                    final String url = ad.getUrl();
                    final String productId = ad.getProductId();

                    if (!TextUtils.isEmpty(pictureUrl)) {
                        // The image is loaded only when the picture URL is non-empty. The click
                        // listener below is attached either way and uses the same
                        // product-id-then-URL priority.
                        Glide.with(context).load("http://api.example/creditWell/" + pictureUrl).into((ImageView) helper.getView(R.id.iv_ad));
                    }

                    helper.getView(R.id.iv_ad).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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

                    // The creator's role and the cover image together decide which of the two card
                    // layouts the post uses.
                    String roles = entity.getCreater().getRoles();
                    String coverImgUrl = entity.getCoverImgUrl();

                    // Rank badge: shown with the rank name when that name is non-empty, hidden
                    // when it is empty. If the creator has no degree object, the badge's
                    // visibility is left unchanged.
                    if (entity.getCreater().getUserDegree() != null) {
                        entity.getCreater().getUserDegree().getUrl();
                        String levelName = entity.getCreater().getUserDegree().getRankName();
                        if (!TextUtils.isEmpty(levelName)) {
                            helper.getView(R.id.iv_manager).setVisibility(View.VISIBLE);
                            helper.setText(R.id.iv_manager, levelName);
                        } else {
                            helper.getView(R.id.iv_manager).setVisibility(View.GONE);
                        }
                    }

                    // A creator whose role equals "管理员" and who has a non-empty cover image gets
                    // the ll_admin card; everyone else, including that role without a cover, gets
                    // ll_common. Example: role "管理员" with coverImgUrl "" falls through to the
                    // common card.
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

                    // The title is written to both cards, since only one of them is visible. An
                    // empty title hides both title views, overriding the visibility that the
                    // common-card branch set just above.
                    String title = entity.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        helper.getView(R.id.tv_admin_title).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_common_title).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_admin_title, title);
                        helper.setText(R.id.tv_common_title, title);
                    } else {
                        helper.getView(R.id.tv_admin_title).setVisibility(View.GONE);
                        helper.getView(R.id.tv_common_title).setVisibility(View.GONE);
                    }
                    helper.setText(R.id.tv_name, entity.getCreater().getName());
                    // The last comment time is shown with the "回复" suffix.
                    helper.setText(R.id.tv_time, entity.getLastCommentTime() + "回复");
                    // The creator id is captured here for the avatar and name taps and for the
                    // options menu.
                    String userId = entity.getCreater().getId();

                    // Non-empty short text goes to both cards. When it is empty, the common card's
                    // text view is hidden, while the admin card's text is cleared instead of
                    // hidden.
                    if (!TextUtils.isEmpty(entity.getTextContentShort())) {
                        helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_content, entity.getTextContentShort());
                        helper.setText(R.id.tv_admin_content, entity.getTextContentShort());
                    } else {
                        helper.getView(R.id.tv_content).setVisibility(View.GONE);
                        helper.setText(R.id.tv_admin_content, "");
                    }

                    // thumbUp and commentCount are held as strings; the like handler below reads
                    // the count back from this text view.
                    helper.setText(R.id.tv_zan_count, entity.getThumbUp());
                    helper.setText(R.id.tv_discuss_count, entity.getCommentCount());

                    String readedCount = entity.getReadedCount();
                    if (!TextUtils.isEmpty(readedCount)) {
                        // Read counts of 100000 or more are capped at the text "100000+". Example:
                        // "123456" shows "100000+", "99999" shows as is. An empty count leaves the
                        // view's previous text.
                        if (Integer.parseInt(readedCount) >= 100000) {
                            helper.setText(R.id.tv_view_count, "100000+");
                        } else {
                            helper.setText(R.id.tv_view_count, entity.getReadedCount());
                        }
                    }
                    helper.setText(R.id.tv_group_name, entity.getGroup().getName());

                    // The post id is captured once and used by every detail, menu and like action
                    // bound below.
                    final String noteId = entity.getId();
                    entity.getCommentList();

                    // The like icon is set from the entity's stored state on every bind, so a
                    // recycled row shows the current post's state and not the previous one.
                    if (entity.isZanState()) {
                        ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                    } else {
                        ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                    }

                    // The avatar shows a placeholder while loading and a fallback icon on error,
                    // drawn center-cropped with radius-10 rounded corners.
                    Glide.with(context).load("http://api.example/creditWell/" + entity.getCreater().getImgUrl()).placeholder(R.drawable.icon_loading_user_logo).error(R.drawable.icon_empty_user_circle_logo)
                            .bitmapTransform(new CenterCrop(context),
                            new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                            .into((ImageView) helper.getView(R.id.iv_user_logo));

                    String imgUrls = entity.getImgUrls();
                    String contentImgUrls = entity.getContentImgUrls();

                    // Collects the images for the nine-grid. The source is the first non-empty of
                    // coverImgUrl, imgUrls and contentImgUrls, each a comma-separated list of
                    // relative paths. Example: "a.jpg,b.jpg" yields two ImageInfo entries, each
                    // with the base URL prefixed and the same URL used for thumbnail and full
                    // image.
                    final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    if (!TextUtils.isEmpty(coverImgUrl)) {
                        helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                        // A string without commas splits into a single entry, so one cover image
                        // still gives a one-item grid.
                        String[] urls = coverImgUrl.split(",");
                        for (int i = 0; i < urls.length; i++) {
                            ImageInfo image = new ImageInfo();
                            image.setThumbnailUrl("http://api.example/creditWell/" + urls[i]);
                            image.setBigImageUrl("http://api.example/creditWell/" + urls[i]);
                            imageInfo.add(image);
                        }
                        NineGridView nineGridImages = helper.getView(R.id.nine_grid_images);
                        NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
                        nineGridImages.setAdapter(nineGridViewClickAdapter);

                        // The first cover image is also drawn on iv_admin, the admin card's image,
                        // with GlideRoundTransform radius 5.
                        Glide.with(context).load("http://api.example/creditWell/" + urls[0]).transform(new GlideRoundTransform(context, 5))
                                .into((ImageView) helper.getView(R.id.iv_admin));
                    } else {
                        // Without a cover, imgUrls is used next, and contentImgUrls only when
                        // imgUrls is empty.
                        if (!TextUtils.isEmpty(imgUrls)) {
                            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                            String[] imgUrl = imgUrls.split(",");
                            for (int i = 0; i < imgUrl.length; i++) {
                                ImageInfo image = new ImageInfo();
                                image.setThumbnailUrl("http://api.example/creditWell/" + imgUrl[i]);
                                image.setBigImageUrl("http://api.example/creditWell/" + imgUrl[i]);
                                imageInfo.add(image);
                            }
                            NineGridView nineGridImages = helper.getView(R.id.nine_grid_images);
                            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
                            nineGridImages.setAdapter(nineGridViewClickAdapter);
                        } else if (!TextUtils.isEmpty(contentImgUrls)) {
                            helper.getView(R.id.nine_grid_images).setVisibility(View.VISIBLE);
                            String[] split = contentImgUrls.split(",");
                            for (int i = 0; i < split.length; i++) {
                                ImageInfo image = new ImageInfo();
                                image.setThumbnailUrl("http://api.example/creditWell/" + split[i]);
                                image.setBigImageUrl("http://api.example/creditWell/" + split[i]);
                                imageInfo.add(image);
                            }
                            NineGridView nineGridImages = helper.getView(R.id.nine_grid_images);
                            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(context, imageInfo);
                            nineGridImages.setAdapter(nineGridViewClickAdapter);
                        } else {
                            // No image source at all hides the grid.
                            helper.getView(R.id.nine_grid_images).setVisibility(View.GONE);
                        }
                    }

                    // Tapping the admin image opens the preview at index 0 with the whole image
                    // list under "IMAGE_INFO". This happens only when a cover exists and the list
                    // is non-empty. overridePendingTransition(0, 0) removes the activity switch
                    // animation and needs an Activity context.
                    helper.getView(R.id.iv_admin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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

                    // The three body areas open post details with only the post id. Unlike
                    // startNoteDetailsActivity, they do not set the openKeyboard extra.
                    helper.getView(R.id.ll_common).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, NoteDetailsActivity.class);
                            intent.putExtra("noteId", noteId);
                            context.startActivity(intent);
                        }
                    });

                    helper.getView(R.id.ll_admin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, NoteDetailsActivity.class);
                            intent.putExtra("noteId", noteId);
                            context.startActivity(intent);
                        }
                    });

                    helper.getView(R.id.ll_bottom_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, NoteDetailsActivity.class);
                            intent.putExtra("noteId", noteId);
                            context.startActivity(intent);
                        }
                    });

                    // The avatar and the name row both open the creator's profile using the
                    // captured creator id.
                    helper.getView(R.id.iv_user_logo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                            intent.putExtra("userId", userId);
                            context.startActivity(intent);
                        }
                    });
                    helper.getView(R.id.ll_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                            intent.putExtra("userId", userId);
                            context.startActivity(intent);
                        }
                    });
                    // Opens the options popup anchored under the more icon. getAdapterPosition is
                    // read at tap time, so the position passed on for deletion is the row's
                    // current one, not the one it had when bound.
                    helper.getView(R.id.ll_more_or_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View view = helper.getView(R.id.iv_more_or_delete);
                            showWindow(view, noteId, userId, helper.getAdapterPosition());
                        }
                    });

                    // The tab taps update the markers right away and post a HotAndRecommendEvent
                    // typed "recommend" or "hot". The row itself reloads nothing; that is left to
                    // whatever subscribes to the event.
                    helper.getView(R.id.ll_recommend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            helper.getView(R.id.v_recommend).setVisibility(View.VISIBLE);
                            helper.getView(R.id.v_hot).setVisibility(View.INVISIBLE);

                            HotAndRecommendEvent hotAndRecommendEvent = new HotAndRecommendEvent();
                            hotAndRecommendEvent.setType("recommend");
                            EventBus.getDefault().post(hotAndRecommendEvent);
                        }
                    });
                    helper.getView(R.id.ll_hot).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            helper.getView(R.id.v_hot).setVisibility(View.VISIBLE);
                            helper.getView(R.id.v_recommend).setVisibility(View.INVISIBLE);

                            HotAndRecommendEvent hotAndRecommendEvent = new HotAndRecommendEvent();
                            hotAndRecommendEvent.setType("hot");
                            EventBus.getDefault().post(hotAndRecommendEvent);
                        }
                    });

                    // The group id and name are read from the entity when tapped and passed to the
                    // forum detail screen.
                    helper.getView(R.id.tv_group_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ForumDetailsActivity.class);
                            intent.putExtra("id", entity.getGroup().getId());
                            intent.putExtra("name", entity.getGroup().getName());
                            context.startActivity(intent);
                        }
                    });

                    // Liking is optimistic. The current count is parsed from the displayed text,
                    // incremented or decremented, written to both the view and the entity, and
                    // then the request is sent and the state flipped. Example: "12" on an unliked
                    // post becomes "13", thumbUp becomes "13" and zanState becomes true. Both
                    // request listeners are empty, so the UI does not depend on the server's
                    // reply.
                    View view = helper.getView(R.id.ll_zan);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!entity.isZanState()) {
                                TextView tv_zan_count = helper.getView(R.id.tv_zan_count);
                                String count = tv_zan_count.getText().toString();
                                int i = Integer.parseInt(count);
                                i++;
                                helper.setText(R.id.tv_zan_count, i + "");
                                entity.setThumbUp(i + "");
                                postZan(noteId);
                                entity.setZanState(true);
                                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_sel);
                            } else {
                                TextView tv_zan_count = helper.getView(R.id.tv_zan_count);
                                String count = tv_zan_count.getText().toString();
                                int i = Integer.parseInt(count);
                                i--;
                                helper.setText(R.id.tv_zan_count, i + "");
                                entity.setThumbUp(i + "");
                                postCancelZan(noteId);
                                entity.setZanState(false);
                                ((ImageView) helper.getView(R.id.iv_zan)).setImageResource(R.drawable.icon_circle_zan_nor);
                            }
                        }
                    });
                    // The comment area opens post details with the keyboard flag set, through
                    // startNoteDetailsActivity.
                    view = helper.getView(R.id.ll_discuss);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startNoteDetailsActivity(noteId);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows the per-post options menu below the anchor view. The popup is built once; the labels,
     * adapter and click listener are refreshed on every call, so each opening acts on the post it
     * was opened for.
     */
    private void showWindow(View view, final String noteId, final String userId, final int position) {
        // A fresh list is assigned before selectType fills it. The SortAdapter created below
        // receives this same list.
        selects = new ArrayList<>();
        // On the first call the content view is inflated, its views are looked up, and a
        // full-width, wrap-height popup is created. Later calls only rebuild the labels.
        if (popupWindow == null) {
            View contentView = View.inflate(context, R.layout.note_discuss_delete_layout, null);
            ll_dismiss = contentView.findViewById(R.id.ll_dismiss);
            lv_select = contentView.findViewById(R.id.lv_select);
            selectType(userId);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selectType(userId);
        }

        // A new SortAdapter is set on every call, so the list shows the labels just computed.
        SortAdapter sortAdapter = new SortAdapter(context, selects);
        lv_select.setAdapter(sortAdapter);

        // Focusable plus outside-touchable, together with the background drawable set below, let a
        // tap outside the popup or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
        ((Activity) context).getWindow().setAttributes(attributes);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup drops down directly below the anchor view.
        popupWindow.showAsDropDown(view);

        // ll_dismiss, part of the popup's own content view, also closes the popup when tapped.
        ll_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Replaced on every call so that it captures this post's noteId, userId and position. The
        // popup is dismissed first, and then the chosen label is compared with the literals that
        // selectType adds.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                popupWindow.dismiss();
                // Labels are matched by exact string equality, so they must stay identical to
                // those added in selectType; an unmatched label does nothing.
                String content = selects.get(which);

                if (content.equals("评论")) {
                    startNoteDetailsActivity(noteId);
                } else if (content.equals("禁言")) {
                    disableSpeakable(userId);
                } else if (content.equals("删除")) {
                    deleteNote(noteId, position);
                } else if (content.equals("删除痕迹")) {
                    // The last label asks for confirmation in a DeleteDialog before deleting all
                    // of the user's posts and comments. The dialog closes after the request is
                    // sent and can also be dismissed by tapping outside it.
                    final DeleteDialog dialog = new DeleteDialog(context);
                    dialog.setContent("确定要删除该用户的所有帖子和评论吗？");
                    dialog.setOnOkListener(new DeleteDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            deleteAllNoteAndDiscuss(userId);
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
     * Builds the menu from two tests: whether the author id equals UserInfo.userId, and whether
     * UserInfo.roles equals "管理员". Own post with that role gives 评论, 禁言, 删除, 删除痕迹. Own post
     * without it gives 评论, 删除. Another user's post with the role gives all four; without it, only
     * 评论. A null author id gives 评论 and 删除 with the role, otherwise 评论 alone.
     */
    private void selectType(String userId) {
        if (userId != null) {
            if (userId.equals(UserInfo.userId)) {
                if ("管理员".equals(UserInfo.roles)) {
                    // Each branch clears the list before adding, so no labels are duplicated even
                    // if the list is filled again.
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                } else {
                    selects.clear();
                    selects.add("评论");
                    selects.add("删除");
                }
            } else {
                if ("管理员".equals(UserInfo.roles)) {
                    selects.clear();
                    selects.add("评论");
                    selects.add("禁言");
                    selects.add("删除");
                    selects.add("删除痕迹");
                } else {
                    selects.clear();
                    selects.add("评论");
                }
            }
        } else {
            if ("管理员".equals(UserInfo.roles)) {
                selects.clear();
                selects.add("评论");
                selects.add("删除");
            } else {
                selects.clear();
                selects.add("评论");
            }
        }

    }

    /**
     * Opens post details with openKeyboard set to true; the menu's comment option and the comment
     * area use this path.
     */
    private void startNoteDetailsActivity(String noteId) {
        Intent intent = new Intent(context, NoteDetailsActivity.class);//帖子详情
        intent.putExtra("noteId", noteId);
        intent.putExtra("openKeyboard", true);
        context.startActivity(intent);
    }

    /**
     * Sends the user id as "id" to the endpoint that deletes all of that user's posts and
     * comments. The response is handled in parseData and request errors are ignored.
     */
    private void deleteAllNoteAndDiscuss(String userId) {
        RequestInter requestInter = new RequestInter(context);
        Map<String, String> params = new HashMap();
        params.put("id", userId);
        requestInter.getData("https://api.example/creditWell/community/deleteSomeonesAllPostComment", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                KLog.e(data);

                // Success shows a toast and posts a DeleteNoteEvent but removes no row here, since
                // the deletion can span many posts. Failure only shows a toast.
                boolean success = new Gson().fromJson(data, DeleteBean.class).isSuccess();

                if (success) {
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

            @Override
            public void startLoading() {

            }
        });
    }

    /**
     * Sends the user id as "id" to the mute endpoint. The success flag from DisableSpeakBean
     * chooses the toast, and a request error shows a generic toast.
     */
    private void disableSpeakable(String userId) {
        RequestInter requestInter = new RequestInter(context);
        Map<String, String> params = new HashMap();
        params.put("id", userId);
        requestInter.getData("https://api.example/creditWell/community/disableSpeakable", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                KLog.e(data);
                boolean success = new Gson().fromJson(data, DisableSpeakBean.class).isSuccess();
                if (success) {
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
     * Unlike request for the post id. The listener is empty, so the optimistic count change made
     * in the like handler stands whatever the outcome.
     */
    private void postCancelZan(String noteId) {
        RequestInter requestInter = new RequestInter(context);

        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);

        requestInter.getData("https://api.example/creditWell/community/thumbDownPost", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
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
     * Like request for the post id, sent in the same fire-and-forget way as the unlike request
     * above.
     */
    private void postZan(String noteId) {
        RequestInter requestInter = new RequestInter(context);

        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);

        requestInter.getData("https://api.example/creditWell/community/thumbUpPost", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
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
     * Sends the delete request for the post. The position captured when the menu opened is passed
     * through to parseInterData, which removes the row on success.
     */
    private void deleteNote(String noteId, final int position) {
        RequestInter requestInter = new RequestInter(context);

        Map<String, String> params = new HashMap<>();
        params.put("id", noteId);

        requestInter.getData("https://api.example/creditWell/community/deletePost", false, params);
        requestInter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void parseData(String data) {
                // The raw response body is parsed together with the row position that this request
                // is for.
                parseInterData(data, position);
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
     * Parses the delete response with Gson into DeleteBean and branches on its success flag.
     */
    private void parseInterData(String data, int position) {
        DeleteBean deleteBean = new Gson().fromJson(data, DeleteBean.class);
        boolean success = deleteBean.isSuccess();
        deleteBean.getMsg();

        // On success, a toast is shown, a DeleteNoteEvent is posted, and the row is removed. On
        // failure, only a toast is shown.
        if (success) {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

            DeleteNoteEvent deleteNoteEvent = new DeleteNoteEvent();
            EventBus.getDefault().post(deleteNoteEvent);
            // remove drops the entity at this index from the adapter's data and notifies the list.
            // Example: position 5 removes the sixth entity. The index is the one read when the
            // menu was opened.
            remove(position);
        } else {
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
