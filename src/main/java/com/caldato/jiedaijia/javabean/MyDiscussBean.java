package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 我的评论接口 community/getPageCommentMyself 的返回
 */
public class MyDiscussBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public static class PageDateBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
            }
        }
    }
}
