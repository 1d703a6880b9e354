/*
 * A TextView that paints a second, right-aligned string on the same baseline after the normal text
 * is drawn; setRightString stores the string and invalidates so the view repaints.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置页等处的一行: 左侧文字 (布局里的 android:text 或 setLeftString), 右侧文字 (setRightString) 靠右画出
 */
public class SuperTextView extends TextView {

    private String rightString;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftString(String text) {
        setText(text);
    }

    public void setRightString(String text) {
        rightString = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(rightString)) {
            // Makes the text end at the right padding. For example, width 400, padding 20 and a
            // 60px string start at x 320.
            float x = getWidth() - getPaddingRight() - getPaint().measureText(rightString);
            canvas.drawText(rightString, x, getBaseline(), getPaint());
        }
    }
}
