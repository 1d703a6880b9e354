/*
 * Only the success flag carries data; the nested DataBean, PageDateBean and ListBean declare no
 * fields and no outer field points to them, so the reply's list is not kept.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 评论列表接口 community/getPageCommentForIteration 的返回
 */
public class NoteDiscussBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {

        public static class PageDateBean {

            public static class ListBean {
            }
        }
    }
}
