/*
 * Draws a solid divider of fixed thickness next to each RecyclerView child. getItemOffsets
 * reserves the gap and onDraw paints into that same gap, so both methods must branch on
 * orientation the same way.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线: orientation 为 HORIZONTAL 时每行下面画一条横线, 否则每项右边画一条竖线; 粗细和颜色由调用方给
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int dividerHeight;
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children attached right now are visited, and item decoration onDraw paints
        // under the item views, so the bar shows only in the reserved gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The bar starts at the child's bottom plus its bottom margin. For example, bottom
                // 200, margin 0 and thickness 2 fill y 200 to 202 across the parent's width inside
                // its left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                // The same rule turned sideways: the bar starts past the right margin and spans
                // the parent's height inside its top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
