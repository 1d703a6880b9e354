/*
 * Empty event type with no fields or methods; carries no payload.
 */
package com.caldato.jiedaijia.event;

    public class ApplyEvent {
    }
