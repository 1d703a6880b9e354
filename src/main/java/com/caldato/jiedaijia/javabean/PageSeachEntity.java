/*
 * Bundles a map of params with an Extra that holds paging values: list count, page size, current
 * page and page count. Page size starts at 10 and current page at 1, while the other two start as
 * null.
 */
package com.caldato.jiedaijia.javabean;

import java.util.Map;

public class PageSeachEntity {

    /**
     * A raw Map, so keys and values come back as Object and callers must cast them on read.
     */
    private Map params;
    private Extra extra;

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Not static, so an Extra must be created through an existing PageSeachEntity, as in
     * entity.new Extra(). Each Extra keeps a hidden reference to that outer object.
     */
    public class Extra {

        /**
         * Boxed Longs, so listCount and listPageCount stay null until set, and unboxing them
         * before then throws NullPointerException.
         */
        private Long listCount;
        private Long listEachPageSize = 10l;
        private Long listCurrentPage = 1l;
        private Long listPageCount;

        public Long getListCount() {
            return listCount;
        }

        public void setListCount(Long listCount) {
            this.listCount = listCount;
        }

        public Long getListEachPageSize() {
            return listEachPageSize;
        }

        public void setListEachPageSize(Long listEachPageSize) {
            this.listEachPageSize = listEachPageSize;
        }

        public Long getListCurrentPage() {
            return listCurrentPage;
        }

        public void setListCurrentPage(Long listCurrentPage) {
            this.listCurrentPage = listCurrentPage;
        }

        public Long getListPageCount() {
            return listPageCount;
        }

        public void setListPageCount(Long listPageCount) {
            this.listPageCount = listPageCount;
        }

    }
}
