/*
 * Maps a login reply: success, msg, then data with a token and a user profile. Getters only return
 * fields. A caller storing the session must check isSuccess and a null data before reading the
 * token or the user.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 登录接口 user/normalLogin 的返回
 */
public class LoginBean {
    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Sits beside user in data, not inside it, so the token and the profile are read by
         * separate calls on the same DataBean.
         */
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String id;
            private String imgUrl;
            private String name;
            private String phone;
            private String roles;
            /**
             * A primitive boolean, so a missing value reads as false and cannot be told apart from
             * a real false.
             */
            private boolean sex;
            /**
             * Kept as a String, not a boolean, so any yes-or-no test must compare text.
             */
            private String speakable;
            /**
             * Kept as an opaque String code; no lookup to a city name happens here.
             */
            private String currentCityCode;

            public String getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getRoles() {
                return roles;
            }

            public boolean isSex() {
                return sex;
            }

            public String getSpeakable() {
                return speakable;
            }

            public String getCurrentCityCode() {
                return currentCityCode;
            }
        }
    }
}
