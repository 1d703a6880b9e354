/*
 * Event bean posted after profile data is saved, holding a page tag, an info id and a user detail
 * object, each set and read through its own accessor pair. AssetInfoFragment posts it with only
 * the page set and also subscribes to it to pick up infoId.
 */
package com.caldato.jiedaijia.event;

import com.caldato.jiedaijia.javabean.PersonalInfoBean;

/**
     * 保存资料之后  刷新当前状态
     */

    public class SaveInfoEvent {

        /**
         * Page tag as a string; AssetInfoFragment posts "3" after a successful asset save.
         */
        private String page;
        private String infoId;
        private PersonalInfoBean.DataBean.UserDetailBean userDetail;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public PersonalInfoBean.DataBean.UserDetailBean getUserDetail() {
            return userDetail;
        }

        public void setUserDetail(PersonalInfoBean.DataBean.UserDetailBean userDetail) {
            this.userDetail = userDetail;
        }
    }
