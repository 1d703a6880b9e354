/*
 * Event type with no fields, built only through its no-argument constructor.
 */
package com.caldato.jiedaijia.event;

    public class NullEvent {
        public NullEvent() {
        }
    }
