/*
 * Describes a combined search result. DataBean pairs a group section with a post section, and each
 * section wraps one list. The outer class has no fields of its own, so only the nested DataBean
 * carries values.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 圈子和帖子的搜索结果
 */
public class SearchCircleAndNoteBean {

    /**
     * Either section can be null when the response omits it, so a caller must check groupData and
     * postData separately before reading their lists.
     */
    public static class DataBean {
        private GroupDataBean groupData;
        private PostDataBean postData;

        public GroupDataBean getGroupData() {
            return groupData;
        }

        public PostDataBean getPostData() {
            return postData;
        }

        public static class GroupDataBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
            }
        }

        public static class PostDataBean {
            private List<NoteBean> list;

            public List<NoteBean> getList() {
                return list;
            }

            public static class NoteBean {
            }
        }
    }
}
