/*
 * Deserialized discovery response: success and msg at the top, then a list of discovered circles.
 * Each circle has an id, a name, a logo address and a weekly new post count. The count arrives as
 * a string, so numeric use needs parsing, for example "12" to 12, and a null or non-numeric value
 * makes Integer.parseInt throw.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 圈子发现接口 community/getDiscovery 的返回
 */
public class CircleFindBean {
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
        private List<DiscoveryListBean> discoveryList;

        public List<DiscoveryListBean> getDiscoveryList() {
            return discoveryList;
        }

        public static class DiscoveryListBean {
            private String id;
            private String name;
            private String logoUrl;
            private String weekNewPostCount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public String getWeekNewPostCount() {
                return weekNewPostCount;
            }
        }
    }
}
