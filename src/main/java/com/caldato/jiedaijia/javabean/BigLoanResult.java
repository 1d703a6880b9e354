/*
 * Result of saving an application step: a success flag and, inside data, the id returned by the
 * server.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 保存身份、个人、资产信息接口的返回
 */
public class BigLoanResult {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
