/*
 * Maps a paged news-list reply: success and msg at the top, then data, then pageDate, then list,
 * where each row has a title, an image, a link and a creation time. Getters only return fields. A
 * caller reaching a row must guard each level against null, since any level may be absent.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 资讯列表接口 info/getPageInfo 的返回
 */
public class InformationListBean {
    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The intermediate page object; its only field is the row list, so no page number or total
         * is kept.
         */
        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public static class PageDateBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String title;
                private String imgUrl;
                private String url;
                /**
                 * Kept as raw text; any formatting or sorting by time must parse it first.
                 */
                private String createTime;

                public String getTitle() {
                    return title;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getUrl() {
                    return url;
                }

                public String getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
