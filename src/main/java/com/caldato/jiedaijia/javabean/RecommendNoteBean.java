/*
 * Holds the parsed response of the related-posts request: a success flag and a data object whose
 * list gives each related post's id, title and short text. There are only getters, so any part the
 * response leaves out reads as null, or as false for the flag.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 相关帖子接口 community/getPostListRelated 的返回
 */
public class RecommendNoteBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PostListRelatedBean> postListRelated;

        public List<PostListRelatedBean> getPostListRelated() {
            return postListRelated;
        }

        public static class PostListRelatedBean {
            private String id;
            private String title;
            private String textContentShort;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTextContentShort() {
                return textContentShort;
            }
        }
    }
}
