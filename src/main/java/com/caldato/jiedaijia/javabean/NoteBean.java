/*
 * Describes one post as a list element: ids, title, short text, three image fields, counts, a like
 * state, its author with a degree badge, and its group. It has no success wrapper, so it arrives
 * inside other replies. Getters return fields unchanged, and nested objects may be null.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 搜索结果里的一条帖子
 */
public class NoteBean {
    private String id;
    private String title;
    private String textContentShort;
    /**
     * One of three image fields, with imgUrls and contentImgUrls. Each is a single String, and
     * nothing here chooses among them or splits them.
     */
    private String coverImgUrl;
    private String imgUrls;
    private String contentImgUrls;
    private String lastCommentTime;
    /**
     * thumbUp, commentCount and readedCount are text counts; incrementing after a like needs a
     * parse and a write back, and no setter is shown.
     */
    private String thumbUp;
    private String commentCount;
    private String readedCount;
    /**
     * A primitive boolean, so a missing value reads as false, meaning not liked.
     */
    private boolean zanState;
    /**
     * The author block; its id is the only link back to a user, since this class has no separate
     * creator id.
     */
    private CreaterBean creater;
    private GroupBean group;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTextContentShort() {
        return textContentShort;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getContentImgUrls() {
        return contentImgUrls;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getReadedCount() {
        return readedCount;
    }

    public boolean isZanState() {
        return zanState;
    }

    public CreaterBean getCreater() {
        return creater;
    }

    public GroupBean getGroup() {
        return group;
    }

    public static class CreaterBean {
        private String id;
        private String name;
        private String imgUrl;
        private String roles;
        private UserDegreeBean userDegree;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRoles() {
            return roles;
        }

        public UserDegreeBean getUserDegree() {
            return userDegree;
        }

        /**
         * This degree type adds rankName next to url, unlike the degree classes in LouCengBean and
         * NoteDetailsBean.
         */
        public static class UserDegreeBean {
            private String url;
            private String rankName;

            public String getUrl() {
                return url;
            }

            public String getRankName() {
                return rankName;
            }
        }
    }

    /**
     * Both id and name are kept, so a tap on the group can use the id without a second lookup.
     */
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
