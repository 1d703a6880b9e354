/*
 * Maps the user's own comment pages: success, data, pageDate, then list, where each row has its
 * id, the post id, short text, time, a counter and the parent post. Getters only return fields.
 * Callers walk four levels, each of which may be null.
 */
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
                private String id;
                /**
                 * The parent post's id, kept beside the nested post object, which itself carries
                 * no id field, so navigation must use this value.
                 */
                private String postId;
                /**
                 * The comment's own short text; the parent post's short text is a separate field
                 * inside post.
                 */
                private String textContentShort;
                private String createTime;
                /**
                 * A counter kept as a String; a badge test such as greater-than-zero needs parsing
                 * first.
                 */
                private String newNoteNumber;
                private PostBean post;

                public String getId() {
                    return id;
                }

                public String getPostId() {
                    return postId;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getNewNoteNumber() {
                    return newNoteNumber;
                }

                public PostBean getPost() {
                    return post;
                }

                public static class PostBean {
                    /**
                     * Shares its name with the row's own textContentShort but belongs to the post,
                     * not the comment.
                     */
                    private String textContentShort;

                    public String getTextContentShort() {
                        return textContentShort;
                    }
                }
            }
        }
    }
}
