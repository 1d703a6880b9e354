/*
 * A contract for items that expose content text and a selected state.
 */
package com.caldato.jiedaijia.javabean;

public interface TypeInter {
    String getContent();
    boolean isSelected();
}
