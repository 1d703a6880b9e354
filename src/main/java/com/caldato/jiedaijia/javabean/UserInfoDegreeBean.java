/*
 * Holds post and comment counts plus a nested user object with points, new-post and new-comment
 * numbers, and a degree whose only field is a badge URL. Every count is a string, so numeric use
 * needs parsing with a null or bad-value fallback. The user-level name and imgUrl stay null
 * whenever the response lacks them.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 我的发帖数、评论数和等级接口 community/getPostCommentCountMyself 的返回;
 * 他人的 community/getPostCommentCountOther 同形, 另带 name、imgUrl
 */
public class UserInfoDegreeBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String commentCount;
        private String postCount;
        private UserBean user;

        public String getCommentCount() {
            return commentCount;
        }

        public String getPostCount() {
            return postCount;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String userPoint;
            private String postNewNoteNumber;
            private String commentNewNoteNumber;
            private UserDegreeBean userDegree;
            private String name;
            private String imgUrl;

            /**
             * The getter is spelled getuserPoint with a lowercase u; callers must use that exact
             * name.
             */
            public String getuserPoint() {
                return userPoint;
            }

            public String getPostNewNoteNumber() {
                return postNewNoteNumber;
            }

            public String getCommentNewNoteNumber() {
                return commentNewNoteNumber;
            }

            public UserDegreeBean getUserDegree() {
                return userDegree;
            }

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            /**
             * The degree object holds only a URL and no level number, so any level display goes
             * through this URL.
             */
            public static class UserDegreeBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
