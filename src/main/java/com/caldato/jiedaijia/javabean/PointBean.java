/*
 * Maps a user-level list: success, then data, then userDegreeList, where each level has a flag, a
 * points gap, a rank name, a badge url and a points value. Getters only return fields. Callers
 * check success and a null list before use.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 用户等级列表
 */
public class PointBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserDegreeListBean> userDegreeList;

        public List<UserDegreeListBean> getUserDegreeList() {
            return userDegreeList;
        }

        public static class UserDegreeListBean {
            /**
             * A primitive boolean, so an absent value reads as false; nothing here says how many
             * entries may have it set.
             */
            private boolean tag;
            /**
             * Points as text; a progress bar built from this and point needs both parsed to
             * numbers first.
             */
            private String pointDistance;
            private String rankName;
            private String url;
            private String point;

            public boolean isTag() {
                return tag;
            }

            public String getPointDistance() {
                return pointDistance;
            }

            public String getRankName() {
                return rankName;
            }

            public String getUrl() {
                return url;
            }

            public String getPoint() {
                return point;
            }
        }
    }
}
