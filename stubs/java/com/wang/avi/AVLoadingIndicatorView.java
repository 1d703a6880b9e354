// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves: a loading mark the
// screens show and hide with setVisibility; it draws three grey dots across its middle.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 4f;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(step * i, getHeight() / 2f, radius, paint);
        }
    }
}
