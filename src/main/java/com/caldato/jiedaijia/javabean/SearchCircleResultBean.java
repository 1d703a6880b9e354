package com.caldato.jiedaijia.javabean;

/**
 * 圈子搜索结果
 */
public class SearchCircleResultBean {

    public static class DataBean {

        public static class PageDateBean {

            public static class ListBean {
                private String id;
                private String name;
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
