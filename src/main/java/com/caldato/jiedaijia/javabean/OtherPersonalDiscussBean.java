/*
 * Maps pages of another user's comments: success, data, pageDate, then list, where each row has
 * short text, a post id and the parent post. The parent post carries its own times, text and an
 * author, CreaterBeanX, so the comment and post authors live in separate places. Getters only
 * return fields, and every nested level may be null.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 他人的评论列表, community/getPageCommentOther 的返回
 */
public class OtherPersonalDiscussBean {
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
                /**
                 * The comment's short text; post.textContentShort is the parent post's text.
                 */
                private String textContentShort;
                /**
                 * The id to open the parent post; the nested post has no id field of its own.
                 */
                private String postId;
                /**
                 * The post this comment belongs to, holding its times, text and author.
                 */
                private PostBean post;

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getPostId() {
                    return postId;
                }

                public PostBean getPost() {
                    return post;
                }

                public static class PostBean {
                    /**
                     * lastCommentTime and createTime are both raw text; ordering by either
                     * requires parsing.
                     */
                    private String lastCommentTime;
                    private String textContentShort;
                    private String createTime;
                    /**
                     * The post's author, not the commenter; its class name differs from
                     * CreaterBean in other beans, but it holds name, picture and id.
                     */
                    private CreaterBeanX creater;

                    public String getLastCommentTime() {
                        return lastCommentTime;
                    }

                    public String getTextContentShort() {
                        return textContentShort;
                    }

                    public String getCreateTime() {
                        return createTime;
                    }

                    public CreaterBeanX getCreater() {
                        return creater;
                    }

                    /**
                     * A reduced author form without roles or degree.
                     */
                    public static class CreaterBeanX {
                        private String name;
                        private String imgUrl;
                        private String id;

                        public String getName() {
                            return name;
                        }

                        public String getImgUrl() {
                            return imgUrl;
                        }

                        public String getId() {
                            return id;
                        }
                    }
                }
            }
        }
    }
}
