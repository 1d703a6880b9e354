/*
 * Holds the reply to the login and user-info request as a tree of plain holders. The layers are
 * token and user, then the user's balance, push settings and company information. No class here
 * assigns its own fields, so each value exists only after the reply has been deserialized into it.
 * Until then, fields stay null and success stays false.
 */
package com.caldato.dajindai.entity;

/**
 * 登录成功、用户信息接口 consumeUser/getConsumeUser 的返回
 */
public class LoginSuccessBean {
    /**
     * Default false, so a reply without this flag reads as a failure.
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

    public static class DataBean {
        /**
         * Returned next to the user and carried in the same data object, so both come from one
         * reply.
         */
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * The user's own record. Every scalar in it is kept as a String, including ids and codes,
         * so any caller needing numbers must parse them itself.
         */
        public static class UserBean {
            private String id;
            private String imgUrl;
            private String phone;
            private String name;
            private String roles;
            /**
             * A separate field from PushSet.regionCodes. The two are read through different
             * getters and can differ.
             */
            private String regionCodes;
            private ConsumeMoneyBean consumeMoney;
            private PushSet pushSet;
            private UserInformationBean userInformation;

            public String getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getPhone() {
                return phone;
            }

            public String getName() {
                return name;
            }

            public String getRoles() {
                return roles;
            }

            public String getRegionCodes() {
                return regionCodes;
            }

            public ConsumeMoneyBean getConsumeMoney() {
                return consumeMoney;
            }

            public PushSet getPushSet() {
                return pushSet;
            }

            public UserInformationBean getUserInformation() {
                return userInformation;
            }

            /**
             * The money amount and the valid red-packet count are both text, not numbers.
             */
            public static class ConsumeMoneyBean {
                private String money;
                private String validRedPacketSize;

                public String getMoney() {
                    return money;
                }

                public String getValidRedPacketSize() {
                    return validRedPacketSize;
                }
            }

            /**
             * Push preferences. The region codes, type codes and the on/off flag are all held as
             * raw strings.
             */
            public static class PushSet {
                private String regionCodes;
                private String typeCodes;
                /**
                 * A string rather than a boolean, so its meaning depends on the values the server
                 * sends.
                 */
                private String openPush;

                public String getRegionCodes() {
                    return regionCodes;
                }

                public String getTypeCodes() {
                    return typeCodes;
                }

                public String getOpenPush() {
                    return openPush;
                }
            }

            /**
             * The user's company details, with a nested state object that carries its own id and
             * name.
             */
            public static class UserInformationBean {
                private String name;
                private String parentCompanyName;
                private UserInformationStateBean userInformationState;

                public String getName() {
                    return name;
                }

                public String getParentCompanyName() {
                    return parentCompanyName;
                }

                public UserInformationStateBean getUserInformationState() {
                    return userInformationState;
                }

                /**
                 * Holds an id and a display name, both read-only.
                 */
                public static class UserInformationStateBean {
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
