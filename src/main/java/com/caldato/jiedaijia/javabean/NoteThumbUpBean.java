/*
 * Maps a liked-or-not reply: success, then data, with one thumbUp boolean. A missing data yields
 * null from getData, and a missing flag reads as false.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 是否已点赞接口 community/hasThumbUpCheck 的返回
 */
public class NoteThumbUpBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean thumbUp;

        public boolean isThumbUp() {
            return thumbUp;
        }
    }
}
