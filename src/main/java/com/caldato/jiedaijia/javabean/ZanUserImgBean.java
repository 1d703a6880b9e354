/*
 * Carries the recent-likers response: a success flag and data.userList, where each entry gives a
 * user's id, name and phone. The list is null when absent, and the phone is returned unmasked as
 * received.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 最近点赞用户接口 community/getPostLatestthumbUpUserList 的返回
 */
public class ZanUserImgBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserListBean> userList;

        public List<UserListBean> getUserList() {
            return userList;
        }

        public static class UserListBean {
            private String id;
            private String name;
            private String phone;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
