/*
 * Deserialized page of circle posts. Each ListBean serves as both server data and a list row.
 * Besides the post fields, it has setters for an attached banner ad, the page number, a hot flag
 * and a list position, which list code can fill after loading. The like and comment counts are
 * strings that their setters replace. The nested types give the author's profile and rank, the
 * owning circle and a preview of comments.
 */
package com.caldato.jiedaijia.javabean;

import com.caldato.jiedaijia.adapter.CircleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 帖子列表接口 community/getPagePost* 的返回
 */
public class CircleNoteBean {
    /**
     * Reports whether the request succeeded; msg carries the accompanying message.
     */
    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Posts are nested under pageDate, so reaching them takes getData().getPageDate().getList(),
     * and any level may be null.
     */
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

            /**
             * Implements MultiItemEntity so each post can sit directly in a multi-type list
             * adapter.
             */
            public static class ListBean implements MultiItemEntity {
                private String id;
                private String title;
                private String textContentShort;
                private String coverImgUrl;
                /**
                 * The image fields are single strings, not lists, and this class does no splitting
                 * of them.
                 */
                private String imgUrls;
                private String contentImgUrls;
                private String lastCommentTime;
                /**
                 * The like count is kept as text. A caller that counts a like would turn "5" into
                 * "6" and set zanState to true; the two fields are independent and are not kept in
                 * step here.
                 */
                private String thumbUp;
                private String commentCount;
                private String readedCount;
                /**
                 * Whether the current user has liked the post; it reads false when the response
                 * omits it.
                 */
                private boolean zanState;
                private CreaterBean creater;
                private GroupBean group;
                private List<CommentListBean> commentList;
                /**
                 * The ad shown with this post, null unless it is set.
                 */
                private AdBannerBean adBannerBean;
                /**
                 * The page number the post was loaded on, 0 until set.
                 */
                private int listCurrentPage;
                /**
                 * False until set.
                 */
                private boolean hot;
                /**
                 * The row position, 0 until set. It is not updated here when other rows are
                 * inserted or removed.
                 */
                private int position;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getTextContentShort() {
                    return textContentShort;
                }

                public String getCoverImgUrl() {
                    return coverImgUrl;
                }

                public String getImgUrls() {
                    return imgUrls;
                }

                public String getContentImgUrls() {
                    return contentImgUrls;
                }

                public String getLastCommentTime() {
                    return lastCommentTime;
                }

                public String getThumbUp() {
                    return thumbUp;
                }

                public void setThumbUp(String thumbUp) {
                    this.thumbUp = thumbUp;
                }

                public String getCommentCount() {
                    return commentCount;
                }

                public void setCommentCount(String commentCount) {
                    this.commentCount = commentCount;
                }

                public String getReadedCount() {
                    return readedCount;
                }

                public boolean isZanState() {
                    return zanState;
                }

                public void setZanState(boolean zanState) {
                    this.zanState = zanState;
                }

                public CreaterBean getCreater() {
                    return creater;
                }

                public GroupBean getGroup() {
                    return group;
                }

                public List<CommentListBean> getCommentList() {
                    return commentList;
                }

                public AdBannerBean getAdBannerBean() {
                    return adBannerBean;
                }

                public void setAdBannerBean(AdBannerBean adBannerBean) {
                    this.adBannerBean = adBannerBean;
                }

                public int getListCurrentPage() {
                    return listCurrentPage;
                }

                public void setListCurrentPage(int listCurrentPage) {
                    this.listCurrentPage = listCurrentPage;
                }

                public boolean isHot() {
                    return hot;
                }

                public void setHot(boolean hot) {
                    this.hot = hot;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                @Override
                public int getItemType() {
                    // Every post reports the same note list view type, so all posts share one row
                    // layout whatever their content. Ad rows use AdBannerBean's banner type
                    // instead.
                    return CircleAdapter.NOTE_LIST;
                }

                /**
                 * The post's author: id, display name, avatar address, a roles string and a degree
                 * record.
                 */
                public static class CreaterBean {
                    private String id;
                    private String name;
                    private String imgUrl;
                    /**
                     * The roles value is a single unparsed string.
                     */
                    private String roles;
                    private UserDegreeBean userDegree;

                    public String getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getImgUrl() {
                        return imgUrl;
                    }

                    public String getRoles() {
                        return roles;
                    }

                    public UserDegreeBean getUserDegree() {
                        return userDegree;
                    }

                    /**
                     * The author's rank: a badge image address and a rank name.
                     */
                    public static class UserDegreeBean {
                        private String url;
                        private String rankName;

                        public String getUrl() {
                            return url;
                        }

                        public String getRankName() {
                            return rankName;
                        }
                    }
                }

                /**
                 * The circle the post belongs to.
                 */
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

                /**
                 * A comment preview: the text plus a reduced creator holding only a name. It is a
                 * separate type from the post's CreaterBean, even though both have the same simple
                 * name.
                 */
                public static class CommentListBean {
                    private String textContent;
                    private CreaterBean creater;

                    public String getTextContent() {
                        return textContent;
                    }

                    public CreaterBean getCreater() {
                        return creater;
                    }

                    /**
                     * Inside CommentListBean, the simple name CreaterBean resolves to this nested
                     * type, which shadows ListBean.CreaterBean.
                     */
                    public static class CreaterBean {
                        private String name;

                        public String getName() {
                            return name;
                        }
                    }
                }
            }
        }
    }
}
