/*
 * A ViewGroup that lays out image children as equal square cells in three columns, with a 3dp gap.
 * setAdapter rebuilds the children from the adapter's list, loads each thumbnail with Glide and
 * sends clicks back to the adapter by position. onMeasure then sizes the cells from the width it
 * is given, and onLayout places them row by row.
 */
package com.caldato.jiedaijia.view.NineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.utils.DensityUtils;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;

import java.util.List;

/**
 * 帖子和评论里的图片九宫格: 最多九张缩略图, 每行三张正方形格子, 点一张交给适配器打开预览
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private int gap;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtils.dp2px(context, 3);
    }

    public void setAdapter(final NineGridViewClickAdapter adapter) {
        // 列表里每次绑定都会重设, 所以先清掉上一条的格子
        removeAllViews();
        List<ImageInfo> imageInfo = adapter.getImageInfo();
        // Entries past nine are ignored. An empty list leaves no children, which onMeasure turns
        // into zero height.
        int count = Math.min(imageInfo.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(getResources().getColor(R.color.application_theme_bg_gray));
            Glide.with(getContext()).load(imageInfo.get(i).getThumbnailUrl()).centerCrop().into(imageView);
            // Copied into a final local so each click listener keeps its own position.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(index);
                }
            });
            addView(imageView);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width minus padding and the two gaps, split three ways; e.g. 306px with no padding and a
        // 3px gap gives 100px cells.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        // Rounds up, so 5 images give (5 + 2) / 3 = 2 rows and a height of 2 * 100 + 3 = 203 with
        // no padding.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // The column is i % 3 and the row is i / 3, so image 4 lands at left 103, top 103 in
            // the example above.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
