/*
 * Deserialized response of the ad banner request, also placed directly into the circle list as a
 * row. The nested data holds one ad with its picture address, link and product id.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.CircleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 广告位接口 product/getBannerForAd 的返回，也作圈子列表里的广告条目
 */
public class AdBannerBean implements MultiItemEntity {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public int getItemType() {
        // Fixed view type, so every instance binds to the same banner layout whatever its data.
        return CircleAdapter.BANNER_TWO;
    }

    public static class DataBean {
        private AdBean ad;

        public AdBean getAd() {
            return ad;
        }

        public static class AdBean {
            private String pictureUrl;
            private String url;
            private String productId;

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getProductId() {
                return productId;
            }
        }
    }
}
