/*
 * Deserialized splash ad response: a success flag, plus a data block holding a list of ad entries.
 * Each entry exposes only its content string, and a missing level reads as null from its getter.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 启动页广告接口 product/getAdsUrl 的返回
 */
public class AdvertPage {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AdsUrlBean> adsUrl;

        public List<AdsUrlBean> getAdsUrl() {
            return adsUrl;
        }

        public static class AdsUrlBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
