/*
 * Maps pages of another user's posts: success, data, pageDate, then list, where each row has an
 * id, times, short text, counts, three image fields and a group. Getters only return fields.
 * Counts stay text, any level may be null, and the rows carry no author, since the owner is known
 * from the request.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 他人的帖子列表, community/getPagePostOther 的返回
 */
public class OtherPersonalNoteBean {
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
                 * The post id to open details or refresh one post.
                 */
                private String id;
                private String lastCommentTime;
                private String textContentShort;
                /**
                 * Like count as text; the comment count beside it follows the same rule.
                 */
                private String thumbUp;
                private String commentCount;
                /**
                 * Same three image fields as NoteBean: imgUrls, contentImgUrls and coverImgUrl,
                 * each one String with no choice or splitting done here.
                 */
                private String imgUrls;
                private String contentImgUrls;
                private String coverImgUrl;
                /**
                 * Group with id and name, matching NoteBean's group rather than the name-only
                 * group in MyNoteBean.
                 */
                private GroupBean group;

                public String getId() {
                    return id;
                }

                public String getLastCommentTime() {
                    return lastCommentTime;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getThumbUp() {
                    return thumbUp;
                }

                public String getCommentCount() {
                    return commentCount;
                }

                public String getImgUrls() {
                    return imgUrls;
                }

                public String getContentImgUrls() {
                    return contentImgUrls;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }

                public GroupBean getGroup() {
                    return group;
                }

                public static class GroupBean {
                    private String id;
                    private String name;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
