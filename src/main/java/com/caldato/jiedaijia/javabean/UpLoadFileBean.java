/*
 * Holds the upload response: a success flag, the server message, and data with two URL fields.
 * Both fileUrls and fileUrl are single strings, not lists, and each is null when the server leaves
 * it out.
 */
package com.caldato.jiedaijia.javabean;

/**
 * 上传文件接口 system/uploadFiles 的返回
 */
public class UpLoadFileBean {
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
        private String fileUrls;
        private String fileUrl;

        public String getFileUrls() {
            return fileUrls;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
