/*
 * Maps a single post refresh: success, then data, then item, with a like count, a comment count
 * and a comment list. Getters only return fields. The list elements are untyped, so callers get
 * whatever the reader placed there and must cast or convert.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 刷新单个帖子接口 community/getPostRefresh 的返回
 */
public class NoteItemBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public static class ItemBean {
            private String thumbUp;
            private String commentCount;
            /**
             * Declared List<Object>, so no element type is enforced; each entry needs a runtime
             * type check before use.
             */
            private List<Object> commentList;

            public String getThumbUp() {
                return thumbUp;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public List<Object> getCommentList() {
                return commentList;
            }
        }
    }
}
