/*
 * Deserialized broadcast response. The data block holds a list of entries, each with display text,
 * a product id and a short product record that exposes only the product name. Any level the
 * response omits reads as null from its getter, so each step of the chain needs a check before the
 * next.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 首页广播接口 product/getBroadcast 的返回
 */
public class BroadcastData {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BroadcastListBean> broadcastList;

        public List<BroadcastListBean> getBroadcastList() {
            return broadcastList;
        }

        public static class BroadcastListBean {
            private String content;
            private String productId;
            private CreditProductShortBean creditProductShort;

            public String getContent() {
                return content;
            }

            public String getProductId() {
                return productId;
            }

            public CreditProductShortBean getCreditProductShort() {
                return creditProductShort;
            }

            public static class CreditProductShortBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
