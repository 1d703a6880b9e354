/*
 * Deserialized application record. The data block wraps a status block holding a status name and a
 * list of credit manager contacts, each with a contact person, a parent company name and a phone.
 * The status block and the list may each be null or empty, so a screen that shows contacts needs
 * to check both. For example, a list of 0 entries yields no contact rows.
 */
package com.caldato.jiedaijia.javabean;

import java.util.List;

/**
 * 大金贷申请记录
 */
public class DaJinDaiApplyBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private LargeCreditStatusReturnBean largeCreditStatusReturn;

        public LargeCreditStatusReturnBean getLargeCreditStatusReturn() {
            return largeCreditStatusReturn;
        }

        public static class LargeCreditStatusReturnBean {
            private String statusName;
            private List<CreditManagerBean> creditManager;

            public String getStatusName() {
                return statusName;
            }

            public List<CreditManagerBean> getCreditManager() {
                return creditManager;
            }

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
