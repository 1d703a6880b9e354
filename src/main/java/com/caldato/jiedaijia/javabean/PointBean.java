package com.caldato.jiedaijia.javabean;

/**
 * 用户等级列表
 */
public class PointBean {

    public static class DataBean {

        public static class UserDegreeListBean {
            private boolean tag;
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
