/*
 * Binds the home screen's list rows and picks one of four layouts from each item's type: an image
 * banner, a recommended entry, a scrolling notice line and a loan product card. convert casts each
 * item to the bean class for its type, fills the row's views and attaches click handlers. The
 * handlers either start an activity through the stored Context or post a ChangePageEvent on the
 * default EventBus. A recommended entry's click goes through goToSelect, which reads pattern, type
 * and param from the entry URL's query and routes on them. Entries that need login send the user
 * to LoginActivity while UserInfo.token is empty.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.LoanProductDetailActivity;
import com.caldato.jiedaijia.activity.LoanWebActivity;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.activity.RecentNoteActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.ChangePageEvent;
import com.caldato.jiedaijia.javabean.BroadCastBean;
import com.caldato.jiedaijia.javabean.BroadcastData;
import com.caldato.jiedaijia.javabean.CircleBannerBean;
import com.caldato.jiedaijia.javabean.ProductListContent;
import com.caldato.jiedaijia.javabean.RecommendBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.UrlUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.AutoScrollTextView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页recyclerview适配器
 *
 * @see BaseMultiItemQuickAdapter
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Context used for every Glide load and every startActivity call in the click handlers below.
     */
    private Context context;
    /**
     * 条目类型
     */
    public static final int HOME_TYPE = 1;
    /**
     * convert casts each item by these values, so an item's getItemType must return the constant
     * that matches its bean class, as registered with a layout in the constructor.
     */
    public static final int PRODUCT_TYPE = 2;
    public static final int AUTO_TEXT = 3;
    public static final int HOME_LIST = 4;

    /**
     * Registers the four type-to-layout pairs the base adapter inflates rows from; convert has a
     * case for exactly these four values.
     */
    public HomeAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(HOME_TYPE, R.layout.home_banner);
        addItemType(PRODUCT_TYPE, R.layout.home_top_tips);
        addItemType(AUTO_TEXT, R.layout.home_auto_scroll_text);
        addItemType(HOME_LIST, R.layout.home_list_content);
    }

    /**
     * Called for each row as it is bound. Any type other than the four constants matches no case
     * and leaves the row as it is. Each case sets its listeners again, so a recycled row gets the
     * handlers of the item now bound to it.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case HOME_TYPE:

                // The three lists are read by the same index: a banner click takes the id and
                // title at the clicked position, so they must line up with bannerUrlList.
                CircleBannerBean circleBannerBean = (CircleBannerBean) item;
                List<String> bannerUrlList = circleBannerBean.getBannerUrlList();
                final List<String> bannerUrlTitles = circleBannerBean.getBannerUrlTitles();
                final List<String> bannerBeanId = circleBannerBean.getId();
                BGABanner bgaBanner = helper.getView(R.id.home_banner);

                // Each banner page view is cast to ImageView. Its model is one element of
                // bannerUrlList, loaded without animation, center-cropped and rounded by
                // GlideRoundTransform with 6.
                bgaBanner.setAdapter(new BGABanner.Adapter() {
                    @Override
                    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                        ImageView imageView = (ImageView) view;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        Glide.with(context)
                                .load(model)
                                .dontAnimate()
                                .transform(new CenterCrop(context), new GlideRoundTransform(context, 6))
                                .into(imageView);
                    }
                });

                // Only the image models are passed; the second argument is null.
                bgaBanner.setData(bannerUrlList, null);
                // A click prefers the product id. A non-empty id at the clicked index opens
                // LoanProductDetailActivity, for example id "12" opens the detail screen even when
                // a URL is also present. Otherwise a non-empty entry of bannerUrlTitles opens in
                // BannerWebActivity as "url". With both empty, or with no context, nothing
                // happens.
                bgaBanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        String productId = bannerBeanId.get(position);
                        String url = bannerUrlTitles.get(position);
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
                break;
            // Recommended entry: the name goes into tv_tips and the picture path is appended to a
            // fixed base address before Glide loads it.
            case PRODUCT_TYPE:
                final RecommendBean.DataBean.RecommendListBean recommendBean = (RecommendBean.DataBean.RecommendListBean) item;
                helper.setText(R.id.tv_tips, recommendBean.getName());
                Glide.with(context).load("http://loan-api.example/creditWell/" + recommendBean.getPictureUrl()).into((ImageView) helper.getView(R.id.iv_tips));

                // The URL and the login flag are captured as finals, so the listener keeps this
                // item's values until the row is bound again.
                final String url = recommendBean.getUrl();
                final boolean needLogin = recommendBean.isNeedLogin();
                // Parses the query only for the log line; goToSelect parses the same URL again
                // when the row is clicked.
                KLog.e("urlRequest---" + UrlUtils.URLRequest(url));
                helper.getView(R.id.ll_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The token is checked at click time, not at bind time. If login is
                        // required and UserInfo.token is empty, LoginActivity opens and the entry
                        // itself is not routed.
                        if (needLogin) {
                            if (TextUtils.isEmpty(UserInfo.token)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            } else {
                                goToSelect(url);
                            }
                        } else {
                            goToSelect(url);
                        }

                    }
                });


                break;
            case AUTO_TEXT:
                // content supplies the strings that scroll. broadcastList supplies the product
                // ids, matched by the index the scroll view reports on click.
                BroadCastBean broadCastBean = (BroadCastBean) item;
                List<String> content = broadCastBean.getContent();
                final List<BroadcastData.DataBean.BroadcastListBean> broadcastList = broadCastBean.getBroadcastList();

                // With null or empty content the notice view is neither filled nor started.
                if (content != null && content.size() > 0) {
                    AutoScrollTextView viewTotal = helper.getView(R.id.tv_notice);
                    viewTotal.setTextList(content);
                    viewTotal.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(context, LoanProductDetailActivity.class);
                            // The id is turned into a String with + "", the form in which every
                            // path in this adapter passes "productId".
                            intent.putExtra("productId", broadcastList.get(position).getProductId() + "");
                            context.startActivity(intent);

                        }
                    });
                    // Scrolling starts only after the text list and the click listener are set.
                    viewTotal.startAutoScroll();

                }

                break;
            case HOME_LIST:

                final ProductListContent.DataBean.PageDateBean.ListBean bean = (ProductListContent.DataBean.PageDateBean.ListBean) item;
                // Only a card whose listCurrentPage is 1 shows the rl_hot header. Every other card
                // hides it explicitly, because the row may be a recycled one that showed it.
                if (bean.getListCurrentPage() == 1) {
                    helper.getView(R.id.rl_hot).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.rl_hot).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_name, bean.getName());
                String tags = bean.getTags();
                // tags must not be null. Up to three comma-separated tags fill the three tag views
                // in order. For example, "fast,high" shows the first two and hides the third. A
                // count above three shows the first three.
                String[] split = tags.split(",");
                if (split != null) {
                    if (split.length == 0) {
                        helper.getView(R.id.tv_number_speed).setVisibility(View.GONE);
                        helper.getView(R.id.tv_number_hight).setVisibility(View.GONE);
                        helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);
                    } else if (split.length == 1) {
                        helper.setText(R.id.tv_number_speed, split[0]);
                        helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number_hight).setVisibility(View.GONE);
                        helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);

                    } else if (split.length == 2) {
                        helper.setText(R.id.tv_number_speed, split[0]);
                        helper.setText(R.id.tv_number_hight, split[1]);
                        helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number_hight).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_interest_down).setVisibility(View.GONE);

                    } else if (split.length >= 3) {
                        helper.setText(R.id.tv_number_speed, split[0]);
                        helper.setText(R.id.tv_number_hight, split[1]);
                        helper.setText(R.id.tv_interest_down, split[2]);
                        helper.getView(R.id.tv_number_speed).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number_hight).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_interest_down).setVisibility(View.VISIBLE);

                    }


                }


                helper.setText(R.id.tv_number_speed, split[0]);
                if(split.length>1){
                    helper.setText(R.id.tv_number_hight, split[1]);
                }

                // Builds rate, percent sign, slash and unit. For example, rate 0.05 and unit "day"
                // give "0.05%/day".
                helper.setText(R.id.tv_percent, bean.getLoanRate()+"%"+ "/" + bean.getLoanRateUnit());

                final ImageView iv_logo = helper.getView(R.id.iv_logo);
                // Without a logo URL the ImageView drops the image of its previous binding.
                if (!TextUtils.isEmpty(bean.getLogoUrl())) {
                    Glide.with(context).load("http://loan-api.example/creditWell/" + bean.getLogoUrl())
                            .transform(new CenterCrop(context), new GlideRoundTransform(context, 7))
                            .into(iv_logo);
                } else {
                    Glide.clear(iv_logo);
                }
                // A non-empty mark makes iv_hot visible, and "hot" or "new" choose its drawable.
                // An empty or null mark hides the view.
                String mark = bean.getMark();
                if(!TextUtils.isEmpty(mark)){
                    helper.getView(R.id.iv_hot).setVisibility(View.VISIBLE);
                    if("hot".equals(mark)){
                        ((ImageView)helper.getView(R.id.iv_hot)).setImageResource(R.drawable.loan_product_hot);

                    }else if("new".equals(mark)){
                        ((ImageView)helper.getView(R.id.iv_hot)).setImageResource(R.drawable.loan_product_new);

                    }
                }else{
                    helper.getView(R.id.iv_hot).setVisibility(View.GONE);

                }


                // TextUtils.equals compares the two limits as text. For example, "5000" and "5000"
                // give "5000元", while "500" and "5000" give "500-5000元".
                if (TextUtils.equals(bean.getLoanLimitLow(), bean.getLoanLimitHigh())) {
                    helper.setText(R.id.tv_percent_money, "" + bean.getLoanLimitHigh() + "元");

                } else {
                    helper.setText(R.id.tv_percent_money, bean.getLoanLimitLow() + "-" + bean.getLoanLimitHigh() + "元");

                }
                // Tapping the card opens the detail screen with this item's name and its id as a
                // String.
                helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoanProductDetailActivity.class);
                        intent.putExtra("productName", bean.getName());
                        intent.putExtra("productId", bean.getId() + "");
                        context.startActivity(intent);
                    }
                });
                // "More" only posts a ChangePageEvent with page 1; switching the page is left to
                // the event's subscribers.
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangePageEvent event = new ChangePageEvent();
                        event.setPage(1);
                        EventBus.getDefault().post(event);
                    }
                });
                break;
        }
    }

    /**
     * Routes a recommended entry's URL. UrlUtils.URLRequest returns a key-to-value map of the
     * URL's parameters. Only the keys pattern, type and param are kept, each only when its value
     * is non-empty. The pattern "native" picks an in-app target from type. Any other pattern,
     * including a missing one, opens the whole URL in LoanWebActivity with a single space as the
     * product name.
     */
    private void goToSelect(String url) {
        Map<String, String> map = UrlUtils.URLRequest(url);
        String pattern = null;
        String type = null;
        String param = null;


        // Other keys are ignored. A key whose value is empty leaves its variable null, the same as
        // if the key were absent.
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if ("pattern".equals(key)) {
                if (!TextUtils.isEmpty(map.get(key)) && map.get(key) != null) {
                    pattern = map.get(key);
                }

            }
            if ("type".equals(key)) {
                if (!TextUtils.isEmpty(map.get(key)) && map.get(key) != null) {
                    type = map.get(key);
                }
            }
            if ("param".equals(key)) {
                if (!TextUtils.isEmpty(map.get(key)) && map.get(key) != null) {
                    param = map.get(key);
                }
            }

        }

        KLog.e("pattern--" + pattern);
        KLog.e("type--" + type);
        KLog.e("param--" + param);


        String name = null;
        int id = 0;
        try {
            // param is read as JSON for id and name. If it is absent or not valid JSON the error is
            // printed and id stays 0 and name null. Absent keys give 0 and an empty string.
            JSONObject jsonObject = new JSONObject(param);
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // Native types: "property" posts page 1, stores param's name in UserInfo.type and sends it
        // as the event's tips; "product" opens the detail screen for param's id; "community" posts
        // page 2; "postallnew" opens RecentNoteActivity. Any other type does nothing. For example,
        // type "product" with param {"id":7,"name":"a"} gives productId "7", and an unparsable
        // param gives "0".
        if ("native".equals(pattern)) {

            if ("property".equals(type)) {
                ChangePageEvent event = new ChangePageEvent();
                event.setPage(1);
                UserInfo.type = name;
                event.setTips(UserInfo.type);
                EventBus.getDefault().post(event);
            } else if ("product".equals(type)) {
                Intent intent = new Intent(context, LoanProductDetailActivity.class);
                intent.putExtra("productId", id + "");
                context.startActivity(intent);
            } else if ("community".equals(type)) {
                ChangePageEvent event2 = new ChangePageEvent();
                event2.setPage(2);
                EventBus.getDefault().post(event2);
            } else if ("postallnew".equals(type)) {
                Intent intent = new Intent(context, RecentNoteActivity.class);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, LoanWebActivity.class);
            intent.putExtra("applyUrl", url);
            intent.putExtra("productName", " ");
            context.startActivity(intent);
        }


    }
}
