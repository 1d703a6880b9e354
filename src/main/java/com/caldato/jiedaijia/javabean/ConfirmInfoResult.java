/*
 * Response of the identify code check. On success, data carries a session token and a user record
 * that exposes only the phone number. Both are read through getData(), which is null when the
 * response has no data block.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 校验验证码接口 user/isIdentifyCodeSuccess 的返回
 */
public class ConfirmInfoResult {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String phone;

            public String getPhone() {
                return phone;
            }
        }
    }
}
