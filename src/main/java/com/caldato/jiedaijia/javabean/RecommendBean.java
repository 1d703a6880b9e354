/*
 * Maps a home recommendation reply: success, then data, then recommendList. Each entry is a
 * multi-type list item with a name, a picture, a link and a login requirement. The list can go
 * straight into a multi-type adapter, because every entry reports HomeAdapter.PRODUCT_TYPE as its
 * item type.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.HomeAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页推荐接口 product/getRecommendNewVersion 的返回
 */
public class RecommendBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecommendListBean> recommendList;

        public List<RecommendListBean> getRecommendList() {
            return recommendList;
        }

        /**
         * Implements MultiItemEntity so that entries can join a mixed adapter list without
         * wrapping.
         */
        public static class RecommendListBean implements MultiItemEntity {
            private String name;
            private String pictureUrl;
            private String url;
            /**
             * A primitive boolean, so a missing value reads as false; a caller gating the url on
             * login must test it before opening the link.
             */
            private boolean needLogin;

            public String getName() {
                return name;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getUrl() {
                return url;
            }

            public boolean isNeedLogin() {
                return needLogin;
            }

            @Override
            public int getItemType() {
                // A constant shared by every entry; the item type never depends on the entry's
                // data.
                return HomeAdapter.PRODUCT_TYPE;
            }
        }
    }
}
