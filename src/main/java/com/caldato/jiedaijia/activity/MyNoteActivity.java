/*
 * Runs the record screen with its own title and a single MyCircleNoteFragment page, with the tab
 * hidden.
 */
package com.caldato.jiedaijia.activity;

import com.caldato.jiedaijia.fragment.MyCircleNoteFragment;

/**
 * 我的帖子
 */
public class MyNoteActivity extends MyCircleRecordActivity {

    public MyNoteActivity() {
        super("我的帖子", new MyCircleNoteFragment());
    }
}
