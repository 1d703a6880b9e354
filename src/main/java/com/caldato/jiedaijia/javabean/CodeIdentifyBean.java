/*
 * Response of the picture token setting request. The single setting is a string at data.data, so
 * getData().getData() reads it.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 图形验证配置接口 system/getPicTokenSetting 的返回
 */
public class CodeIdentifyBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String data;

        public String getData() {
            return data;
        }
    }
}
