/*
 * Event carrying one boolean flag, set by setCircleOpen and read by isCircleOpen; it defaults to
 * false.
 */
package com.caldato.jiedaijia.event;

/**
     * 是否有圈子
     */

    public class NoCircleEvent {
        private boolean isCircleOpen;

        public boolean isCircleOpen() {
            return isCircleOpen;
        }

        public void setCircleOpen(boolean circleOpen) {
            isCircleOpen = circleOpen;
        }
    }
