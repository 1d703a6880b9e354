/*
 * Static fields hold the current user's session and the app state for the whole process, shared by
 * every reader without synchronization. String fields start empty rather than null, except the two
 * platform fields, which start as android.
 */
package com.caldato.jiedaijia.common;

/**
 * 当前用户与应用状态, 登录时由 LoginUtils 写入, 启动时由本地缓存恢复
 */
public class UserInfo {
    public static String token = "";
    public static String userId = "";
    public static String headImageUrl = "";
    public static String nickName = "";
    public static String phone = "";
    public static String roles = "";
    public static String sex = "";
    public static String speakable = "";
    public static String regionCode = "";
    public static String regionName = "";
    public static String cityCode = "";
    public static String city = "";
    /** 开关 "open"/"close", 由 toggle 缓存恢复 */
    public static String toggle = "";
    /**
     * A primitive, so it reads false until something assigns it.
     */
    public static boolean checkState;
    public static String circleId = "";
    public static String productId = "";
    /** 首页选中的贷款类型 */
    public static String type = "";
    public static String platform = "android";
    public static String platformAndPhoneModelAndChannel = "android";
}
