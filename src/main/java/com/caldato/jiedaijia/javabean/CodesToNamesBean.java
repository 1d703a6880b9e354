/*
 * Response of the names-to-codes request: success, a message, and one codes string holding the
 * result, whose format is not split here.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 城市名转编码接口 system/names2Codes 的返回
 */
public class CodesToNamesBean {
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
        private String codes;

        public String getCodes() {
            return codes;
        }
    }
}
