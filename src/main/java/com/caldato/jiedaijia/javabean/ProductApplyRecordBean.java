/*
 * Maps an apply-history reply: success, then data, then productList, where each entry has an id, a
 * name, a logo and an apply link. Getters only return fields, and callers must check a null data
 * or list.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 申请记录接口 product/applyLog 的返回
 */
public class ProductApplyRecordBean {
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
         * Returned as the stored list itself; it is null, not empty, if absent.
         */
        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public static class ProductListBean {
            private String id;
            private String name;
            private String logoUrl;
            /**
             * Same field as LoanProductDetailBean's apply link, so an entry can be reopened
             * without fetching details.
             */
            private String applyUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogoUrl() {
                return logoUrl;
            }

            public String getApplyUrl() {
                return applyUrl;
            }
        }
    }
}
