/*
 * Deserialized group lookup for a product: a success flag and one group with an id and a name. If
 * the response omits the group, getGroup returns null, so check it before reading the id or name.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 产品圈子接口 community/getGroup 的返回
 */
public class CircleNameBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GroupBean group;

        public GroupBean getGroup() {
            return group;
        }

        public static class GroupBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
