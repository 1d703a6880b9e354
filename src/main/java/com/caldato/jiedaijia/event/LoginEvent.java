/*
 * One event type serves sign-in, sign-out and profile edits. The out flag marks a sign-out, and
 * the other fields carry the updated profile values. Fields default to false and null, so a null
 * string means that value was not set on this event.
 */
package com.caldato.jiedaijia.event;

/**
 * 登录、退出登录或资料修改后通知界面刷新
 */
public class LoginEvent {
    private boolean out;
    private String nickName;
    private String imageUrl;
    private String phoneNum;
    private String sex;

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
