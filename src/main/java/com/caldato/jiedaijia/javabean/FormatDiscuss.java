/*
 * Pairs one NoteDiscussBean.DataBean.PageDateBean.ListBean with a list of the same type. Both are
 * plain stored references with no checks, and each stays null until its setter runs.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

public class FormatDiscuss {
    private NoteDiscussBean.DataBean.PageDateBean.ListBean discussBean;

    /**
     * The getter returns this same list reference, so a caller's edits change the list held here.
     */
    private List<NoteDiscussBean.DataBean.PageDateBean.ListBean> discussOneBeen;

    public NoteDiscussBean.DataBean.PageDateBean.ListBean getDiscussBean() {
        return discussBean;
    }

    public void setDiscussBean(NoteDiscussBean.DataBean.PageDateBean.ListBean discussBean) {
        this.discussBean = discussBean;
    }

    public List<NoteDiscussBean.DataBean.PageDateBean.ListBean> getDiscussOneBeen() {
        return discussOneBeen;
    }

    public void setDiscussOneBeen(List<NoteDiscussBean.DataBean.PageDateBean.ListBean> discussOneBeen) {
        this.discussOneBeen = discussOneBeen;
    }
}
