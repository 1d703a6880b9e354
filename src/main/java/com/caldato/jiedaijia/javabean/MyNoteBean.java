/*
 * Maps the user's own post pages: success, data, pageDate, then list, where each row has an id,
 * short text, time, like and comment counts, a counter and its group. Getters only return fields.
 * Counts are Strings throughout, so numeric use needs parsing, and any level may be null.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 我的帖子接口 community/getPagePostMySelf 的返回
 */
public class MyNoteBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageDateBean pageDate;

        public PageDateBean getPageDate() {
            return pageDate;
        }

        public static class PageDateBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * The post id used to open or refresh one post; nothing here checks that it is
                 * present.
                 */
                private String id;
                private String textContentShort;
                private String createTime;
                /**
                 * With commentCount, a display count kept as text; showing it needs no parse, but
                 * arithmetic does.
                 */
                private String thumbUp;
                private String commentCount;
                /**
                 * Same String counter as the row field of that name in MyDiscussBean.
                 */
                private String newNoteNumber;
                /**
                 * A nested group holding only a name; unlike NoteBean's group, it carries no id.
                 */
                private GroupBean group;

                public String getId() {
                    return id;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getThumbUp() {
                    return thumbUp;
                }

                public String getCommentCount() {
                    return commentCount;
                }

                public String getNewNoteNumber() {
                    return newNoteNumber;
                }

                public GroupBean getGroup() {
                    return group;
                }

                public static class GroupBean {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
