/*
 * Maps the post detail reply: success, then data, then item, which holds full text, counts,
 * images, an author block and a rich group block. Getters only return fields. A detail screen
 * reads item fields after checking success and a null data or item, since each nested level may be
 * absent.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 帖子详情接口 community/getPostNewVersion 的返回
 */
public class NoteDetailsBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        /**
         * Unlike the list beans, item carries no id of its own; the post id must come from whoever
         * made the request.
         */
        public static class ItemBean {
            private String title;
            private String createTime;
            /**
             * The full body, where list beans carry only textContentShort, so this is the field
             * for the detail page.
             */
            private String textContent;
            /**
             * Counts are text; a local change after a like needs parsing, and no setter exists
             * here.
             */
            private String thumbUp;
            private String readedCount;
            private String commentCount;
            /**
             * One String, as elsewhere; splitting into separate images is left to callers.
             */
            private String imgUrls;
            private CreaterBean creater;
            private GroupBean group;

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTextContent() {
                return textContent;
            }

            public String getThumbUp() {
                return thumbUp;
            }

            public String getReadedCount() {
                return readedCount;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public CreaterBean getCreater() {
                return creater;
            }

            public GroupBean getGroup() {
                return group;
            }

            /**
             * Author block whose id allows opening the author's pages; any field may be null.
             */
            public static class CreaterBean {
                private String name;
                private String imgUrl;
                private String id;
                private String roles;
                private UserDegreeBean userDegree;

                public String getName() {
                    return name;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getId() {
                    return id;
                }

                public String getRoles() {
                    return roles;
                }

                public UserDegreeBean getUserDegree() {
                    return userDegree;
                }

                /**
                 * Holds only the badge url, with no rankName, so a rank label cannot come from
                 * this reply.
                 */
                public static class UserDegreeBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }

            /**
             * The richest group form in these beans: name, counts, description, logo and id. Only
             * here are the weekly and history counts present.
             */
            public static class GroupBean {
                private String name;
                /**
                 * Both post counts are Strings; any comparison or sum must parse them first.
                 */
                private String weekNewPostCount;
                private String historyPostCount;
                /**
                 * A free text description, returned verbatim with no fallback for null.
                 */
                private String desc;
                private String logoUrl;
                private String id;

                public String getName() {
                    return name;
                }

                public String getWeekNewPostCount() {
                    return weekNewPostCount;
                }

                public String getHistoryPostCount() {
                    return historyPostCount;
                }

                public String getDesc() {
                    return desc;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
