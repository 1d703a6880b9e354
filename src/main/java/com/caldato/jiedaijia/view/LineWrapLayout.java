package com.caldato.jiedaijia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * A row of tags that wraps onto a new line when the next tag does not fit.
 */
public class LineWrapLayout extends FlowLayout {

    public LineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
