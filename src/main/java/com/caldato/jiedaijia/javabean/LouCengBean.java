/*
 * Describes one comment entry: its own id, a number, text, time, images and likes, plus a nested
 * author and a second user reference that holds only a name. The class is a bare element type with
 * no success flag, so it is read from inside other replies' lists. All getters return fields
 * unchanged.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 一条评论（楼层），见 community/getPageCommentForIteration、getCommentsPartial
 */
public class LouCengBean {
    private String id;
    /**
     * The only int here; it reads 0 when the value is absent, so 0 cannot be told apart from a
     * missing value.
     */
    private int classNumber;
    /**
     * Duplicates creater.id when both are present; nothing keeps the two in step.
     */
    private String createrId;
    private String textContent;
    private String createTime;
    /**
     * One String, not a list; any splitting into separate addresses is left to the caller.
     */
    private String imgUrls;
    /**
     * A count kept as text; incrementing it locally needs a parse and a re-stringify.
     */
    private String thumbUp;
    private CreaterBean creater;
    /**
     * Holds only a name, unlike creater, which also carries id, picture, roles and degree.
     */
    private FatherCommentUserBean fatherCommentUser;

    public String getId() {
        return id;
    }

    public int getClassNumber() {
        return classNumber;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public CreaterBean getCreater() {
        return creater;
    }

    public FatherCommentUserBean getFatherCommentUser() {
        return fatherCommentUser;
    }

    public static class CreaterBean {
        private String id;
        private String name;
        private String imgUrl;
        private String roles;
        /**
         * Nested degree object with just a badge url; NoteBean's version of this class also has
         * rankName.
         */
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

        public static class UserDegreeBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class FatherCommentUserBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
