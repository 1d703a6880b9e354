/*
 * Holds the user-profile response: a success flag, a message, and data.user with name, phone,
 * avatar URL, a boolean sex flag and an evaluation value. The phone is stored as received. Any
 * level missing from the response reads as null, or false for the booleans.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 用户信息接口 user/getUser、user/saveUserAdditional 的返回
 */
public class UserInfoBean {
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
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String name;
            private String phone;
            private String imgUrl;
            private boolean sex;
            /**
             * Kept as a string exactly as received; a caller needing a number must parse it.
             */
            private String evaluationValue;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public boolean isSex() {
                return sex;
            }

            public String getEvaluationValue() {
                return evaluationValue;
            }
        }
    }
}
