package com.caldato.jiedaijia.javabean;

/**
 * 大金贷申请记录
 */
public class DaJinDaiApplyBean {

    public static class DataBean {

        public static class LargeCreditStatusReturnBean {

            public static class CreditManagerBean {
                private String contactPerson;
                private String parentCompanyName;
                private String phone;

                public String getContactPerson() {
                    return contactPerson;
                }

                public String getParentCompanyName() {
                    return parentCompanyName;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
