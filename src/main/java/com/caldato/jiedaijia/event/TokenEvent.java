package com.caldato.jiedaijia.event;

/**
 * 令牌失效
 */
public class TokenEvent {
}
