/*
 * Keeps one public static counter, starting at 1, shared by all code in the process.
 */
package com.caldato.jiedaijia.jiguang;

/**
 * 极光推送别名与标签操作的序号
 */
public class TagAliasOperatorHelper {
    public static int sequence = 1;
}
