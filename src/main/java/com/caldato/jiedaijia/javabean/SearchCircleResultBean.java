/*
 * Holds a circle search response: a success flag, then data.pageDate.list, with one ListBean per
 * circle carrying its id, name, description, logo URL and two post counts. Each level is reached
 * only through getters and stays null when absent, so a caller needs a null check at every step
 * from data down to list.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 圈子搜索结果
 */
public class SearchCircleResultBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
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
                private String id;
                private String name;
                /**
                 * Both post counts are kept as the strings received, so a caller that needs
                 * numbers must parse them and handle a null or non-numeric value.
                 */
                private String weekNewPostCount;
                private String historyPostCount;
                private String desc;
                private String logoUrl;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getWeekNewPostCount() {
                    return weekNewPostCount;
                }

                public String getHistoryPostCount() {
                    return historyPostCount;
                }

                public String getDesc() {
                    return desc;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }
            }
        }
    }
}
