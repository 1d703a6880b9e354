/*
 * Maps a profile reply: success, then data, then userDetail, which holds work, identity, location,
 * family and finance fields. All fields are Strings, including those that look like yes-or-no
 * answers or codes. Getters return them unchanged with no parsing, masking or defaults, so the
 * caller decides how each is shown and how a null is handled.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 个人资料接口 user/getInformation 的返回
 */
public class PersonalInfoBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserDetailBean userDetail;

        public UserDetailBean getUserDetail() {
            return userDetail;
        }

        public static class UserDetailBean {
            /**
             * work and workTime are text; no duration or date parsing happens here.
             */
            private String work;
            private String workTime;
            /**
             * Like socialSecurity, creditCard, house and car, kept as a String rather than a
             * boolean, so a test needs a text comparison.
             */
            private String publicReserveFunds;
            private String socialSecurity;
            private String name;
            /**
             * phone and personalId are returned exactly as stored, with no masking in this class.
             */
            private String phone;
            private String personalId;
            /**
             * A display name here, unlike LoginBean's currentCityCode, which holds a code.
             */
            private String cityName;
            private String marriage;
            private String education;
            private String creditCard;
            private String house;
            private String car;
            /**
             * Text, like creditCondition; its meaning and format are not set by this class.
             */
            private String loanSuccess;
            private String creditCondition;

            public String getWork() {
                return work;
            }

            public String getWorkTime() {
                return workTime;
            }

            public String getPublicReserveFunds() {
                return publicReserveFunds;
            }

            public String getSocialSecurity() {
                return socialSecurity;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getPersonalId() {
                return personalId;
            }

            public String getCityName() {
                return cityName;
            }

            public String getMarriage() {
                return marriage;
            }

            public String getEducation() {
                return education;
            }

            public String getCreditCard() {
                return creditCard;
            }

            public String getHouse() {
                return house;
            }

            public String getCar() {
                return car;
            }

            public String getLoanSuccess() {
                return loanSuccess;
            }

            public String getCreditCondition() {
                return creditCondition;
            }
        }
    }
}
