/*
 * Deserialized board list. The data block holds categories, each with a name and its groups. Each
 * group carries an id, a name, weekly and total post counts, a description and a logo address.
 * Reaching a group takes two loops, first over groupPropertyList and then over each groupList.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 板块列表 (community/getGroupPropertyList 的返回): 按分类分组的圈子
 */
public class ForumBean {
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
        private List<GroupPropertyListBean> groupPropertyList;

        public List<GroupPropertyListBean> getGroupPropertyList() {
            return groupPropertyList;
        }

        /**
         * One category: its name and the groups filed under it. The groupList may be null or empty
         * if the response gives none.
         */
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
                /**
                 * The post counts are strings, for example "3" new this week and "120" overall, so
                 * arithmetic needs parsing first.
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
