package com.caldato.jiedaijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置页等处的一行: 左侧文字 (布局里的 android:text 或 setLeftString)
 */
public class SuperTextView extends TextView {

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftString(String text) {
        setText(text);
    }
}
