/*
 * Response of the check switch request: a success flag and one key value string inside data, null
 * if the response omits it.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 审核开关接口（check_url）的返回
 */
public class CheckStateBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String keyValue;

        public String getKeyValue() {
            return keyValue;
        }
    }
}
