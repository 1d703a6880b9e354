/*
 * Deserialized pinned post response. It uses the same pageDate nesting as the regular post list,
 * but each entry holds only an id and short text. Its nested types are separate from
 * CircleNoteBean's, so the two cannot share one list without conversion.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 置顶帖接口 community/getPagePostTop 的返回
 */
public class CircleTopBean {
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
                private String id;
                private String textContentShort;

                public String getId() {
                    return id;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }
            }
        }
    }
}
