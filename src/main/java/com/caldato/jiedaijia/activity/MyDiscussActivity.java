/*
 * Runs the record screen with its own title and a single MyNoteDiscussFragment page, so no tab
 * shows.
 */
package com.caldato.jiedaijia.activity;

import com.caldato.jiedaijia.fragment.MyNoteDiscussFragment;

/**
 * 我的评论
 */
public class MyDiscussActivity extends MyCircleRecordActivity {

    public MyDiscussActivity() {
        super("我的评论", new MyNoteDiscussFragment());
    }
}
