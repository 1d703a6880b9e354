/*
 * Carries the search-recommend response: a success flag and a list of entries, each holding only a
 * name string. The list and the data object are null when the response leaves them out.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 搜索推荐接口 product/getSearchRecommend 的返回
 */
public class SearchRecommendBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SearchRecommendListBean> searchRecommendList;

        public List<SearchRecommendListBean> getSearchRecommendList() {
            return searchRecommendList;
        }

        public static class SearchRecommendListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
