/*
 * Holds the switch-setting response, which nests two objects both named data. The content and
 * version strings are reached through getData().getData(), and either level can be null, so each
 * must be checked before use.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 开关配置接口 system/getAndroidCreditSetting 的返回
 */
public class SwitchBean {
    private boolean success;
    private SwitchDataBean data;

    public boolean isSuccess() {
        return success;
    }

    public SwitchDataBean getData() {
        return data;
    }

    public static class SwitchDataBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String content;
            private String version;

            public String getContent() {
                return content;
            }

            public String getVersion() {
                return version;
            }
        }
    }
}
