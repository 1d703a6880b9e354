/*
 * Wraps an android.os.Message as a general event; a null message is replaced by a fresh one whose
 * what is -1.
 */
package com.caldato.jiedaijia.event;

import android.os.Message;

/**
     * 通用事件，传递简单的信息
     */

    public class CommonEvent
    {
        public Message msg;
        public CommonEvent(Message msg)
        {
            if (msg == null){
                msg = Message.obtain();
                msg.what = -1;
            }
            this.msg = msg;
        }
    }
