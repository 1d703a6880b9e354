/*
 * Holds the invite-link response. The link text is not a single field: data.inviteUrl is a list
 * whose entries each hold one content string, so a caller reads it from a list element after
 * checking that the list is non-null and non-empty.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 邀请链接接口 product/getInviteUrl 的返回
 */
public class ShareBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InviteUrlBean> inviteUrl;

        public List<InviteUrlBean> getInviteUrl() {
            return inviteUrl;
        }

        public static class InviteUrlBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
