/*
 * Mirrors a nested payload with a success flag and a token at the top, then data, whose pageDate
 * carries one page of LouCengBean entries and an ExtraBean of paging counts. Reading a page means
 * walking getData().getPageDate().getList(), and any link may be null if it was never set. The
 * nested classes are static, so each can be created on its own without an outer instance.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class GailouBean {

    private DataBean data;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean success;
    private String token;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Only wraps pageDate and adds no fields of its own.
     */
    public static class DataBean {

        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public void setPageDate(PageDateBean pageDate) {
            this.pageDate = pageDate;
        }

        public static class PageDateBean {

            private ExtraBean extra;
            /**
             * The page's entries. They are the same LouCengBean type that FormatLouCeng and the
             * SubLouCeng classes wrap, so an entry can be placed into that tree without
             * conversion.
             */
            private List<LouCengBean> list;

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public List<LouCengBean> getList() {
                return list;
            }

            public void setList(List<LouCengBean> list) {
                this.list = list;
            }

            public static class ExtraBean {

                /**
                 * All paging counts are int and read 0 when never set, so a real 0 cannot be told
                 * apart from a missing value.
                 */
                private int listCount;
                private int listCurrentPage;
                private int listEachPageSize;
                private int listPageCount;

                public int getListCount() {
                    return listCount;
                }

                public void setListCount(int listCount) {
                    this.listCount = listCount;
                }

                public int getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(int listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public int getListEachPageSize() {
                    return listEachPageSize;
                }

                public void setListEachPageSize(int listEachPageSize) {
                    this.listEachPageSize = listEachPageSize;
                }

                public int getListPageCount() {
                    return listPageCount;
                }

                public void setListPageCount(int listPageCount) {
                    this.listPageCount = listPageCount;
                }

                public int getListReturnPageCount() {
                    return listReturnPageCount;
                }

                public void setListReturnPageCount(int listReturnPageCount) {
                    this.listReturnPageCount = listReturnPageCount;
                }

                /**
                 * Declared after its accessors. Field order has no effect on the getter and setter
                 * above.
                 */
                private int listReturnPageCount;
            }


        }
    }
}
