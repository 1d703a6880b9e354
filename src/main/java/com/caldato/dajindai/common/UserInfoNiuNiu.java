/*
 * Holds signed-in user, device, push-subscription and timed-sale settings as public static mutable
 * strings. Any code in the process reads and writes this one shared copy, with no synchronisation
 * and no reset between users.
 */
package com.caldato.dajindai.common;

public class UserInfoNiuNiu {
    public static String headImageUrl;
    public static String token;
    public static String userId;
    public static String phone;
    public static String name;
    public static String realName;
    public static String roles;
    public static String userInformationStateName;
    public static String userInformationStateId;
    /**
     * Flags are stored as text, not booleans: canBuy starts as the string "false", so callers must
     * compare with equals rather than test a boolean.
     */
    public static String canBuy = "false";
    public static String money;
    public static String phoneModel;
    public static String phoneManufacturer;
    public static String iMEI;
    /**
     * A single string that packs three comma-separated parts; whoever reads it must split on the
     * commas.
     */
    public static String platform = "xindainiuniu,16,android";
    public static String platformAndPhoneModelAndChannel;
    public static String validRedPacketSize;
    public static String secKillTimeStart;//秒杀开始时间
    public static String secKillTimeEnd;//秒杀结束时间
    public static String secKillTimeWarm;//秒杀即将开始时间提醒
    public static String locationCity;
    public static String locationCityCode;
    public static String pushTypeCodes;
    public static String regionCodes;//订阅的地区
    public static String pushRegionCodes;
    public static String regionNames;
    public static String openPush;
    public static String AppName = "xindainiuniu";
    public static String AppName_Chinese = "信贷牛牛";
    public static String creditMangerId;

    public static String parentCompanyName;

    //圈子id
    public static String circleId = "1000";
}
