package com.caldato.jiedaijia.javabean;

/**
 * 他人的帖子列表
 */
public class OtherPersonalNoteBean {

    public static class DataBean {

        public static class PageDateBean {

            public static class ListBean {
                private String id;
                private String lastCommentTime;
                private String textContentShort;
                private String thumbUp;
                private String commentCount;
                private String imgUrls;
                private String contentImgUrls;
                private String coverImgUrl;
                private GroupBean group;

                public String getId() {
                    return id;
                }

                public String getLastCommentTime() {
                    return lastCommentTime;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getThumbUp() {
                    return thumbUp;
                }

                public String getCommentCount() {
                    return commentCount;
                }

                public String getImgUrls() {
                    return imgUrls;
                }

                public String getContentImgUrls() {
                    return contentImgUrls;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }

                public GroupBean getGroup() {
                    return group;
                }

                public static class GroupBean {
                    private String id;
                    private String name;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
