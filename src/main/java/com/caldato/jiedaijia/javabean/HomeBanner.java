/*
 * Maps a banner reply: a success flag, then data, then bannerList, where each entry has a picture
 * address, a product id and a link. Every getter returns its field as stored, with no check.
 * Callers must test isSuccess and a null data before they walk the list.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 轮播图接口 getBannerForIndexMobile / getBannerForCommunityMobile 的返回
 */
public class HomeBanner {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The getter hands back this list object itself, not a copy, so a caller's changes show
         * through here. It is null if the reply had no list.
         */
        private List<BannerListBean> bannerList;

        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public static class BannerListBean {
            private String pictureUrl;
            /**
             * Kept as a String next to url; nothing here says which of the two a tap should use.
             */
            private String productId;
            private String url;

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getProductId() {
                return productId;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
