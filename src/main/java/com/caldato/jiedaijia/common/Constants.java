/*
 * Holds the shared address prefix that goes in front of server file paths such as images.
 */
package com.caldato.jiedaijia.common;

public class Constants {
    /** 图片等服务端文件地址的公共前缀 */
    public static final String JIEDAIJIA_COMMON_PART_TEMP = "http://api.example/creditWell/";
}
