package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 板块列表
 */
public class ForumBean {

    public static class DataBean {

        public static class GroupPropertyListBean {
            private String name;
            private List<GroupListBean> groupList;

            public String getName() {
                return name;
            }

            public List<GroupListBean> getGroupList() {
                return groupList;
            }

            public static class GroupListBean {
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
