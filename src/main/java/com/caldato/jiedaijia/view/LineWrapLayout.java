package com.caldato.jiedaijia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * A row of tags that wraps onto a new line when the next tag does not fit, with a 10dp gap to the
 * right of and below each tag.
 */
public class LineWrapLayout extends FlowLayout {

    public LineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gap = (int) (10 * getResources().getDisplayMetrics().density);
        ((MarginLayoutParams) child.getLayoutParams()).setMargins(0, 0, gap, gap);
    }
}
