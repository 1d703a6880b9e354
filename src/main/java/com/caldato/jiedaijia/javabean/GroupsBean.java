/*
 * Holds a name and an id two classes deep; GroupsBean and GroupDataBean declare no fields, so
 * DataBean alone carries data.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 圈子标签
 */
public class GroupsBean {

    public static class GroupDataBean {

        public static class DataBean {
            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
