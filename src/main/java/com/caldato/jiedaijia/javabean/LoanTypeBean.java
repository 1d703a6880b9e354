/*
 * Maps a loan-type reply: success, then data, then propertyList, where each entry carries only a
 * name. Callers must check success and a null data or list before reading names.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 贷款类型接口 product/getProperty 的返回
 */
public class LoanTypeBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Returned as the stored list object; it is null when absent, which differs from an empty
         * list.
         */
        private List<PropertyListBean> propertyList;

        public List<PropertyListBean> getPropertyList() {
            return propertyList;
        }

        public static class PropertyListBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
