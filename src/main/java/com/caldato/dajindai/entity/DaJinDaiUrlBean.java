/*
 * Holds the reply to the loan-site address request: a success flag, a message and the site
 * address.
 */
package com.caldato.dajindai.entity;

/**
 * 大金贷地址接口 product/getDajindaiUrl 的返回
 */
public class DaJinDaiUrlBean {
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
         * This field is only read through its getter; nothing in the class ever assigns it.
         */
        private String dajindaiUrl;

        public String getDajindaiUrl() {
            return dajindaiUrl;
        }
    }
}
