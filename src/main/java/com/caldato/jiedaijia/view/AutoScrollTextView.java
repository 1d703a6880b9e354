/*
 * A one-line ticker of html strings. The item shown is held in index, which the repeating
 * runnable, the click handler and showCurrent all share. setTextList shows the first item at once,
 * startAutoScroll starts the 3-second loop, and detaching from the window stops it.
 */
package com.caldato.jiedaijia.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播条: 每 3 秒换下一条 (html 文字), 点击时回调当前条目的位置
 */
public class AutoScrollTextView extends TextView {

    private List<String> textList = new ArrayList<>();
    private int index;
    private OnItemClickListener listener;
    /**
     * Wraps around with modulo, e.g. 3 items at index 2 step to 0. It then reposts itself, so the
     * loop keeps running until removeCallbacks is called.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % textList.size();
            showCurrent();
            postDelayed(this, 3000);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null && !textList.isEmpty()) {
                listener.onItemClick(index);
            }
        });
    }

    public void setTextList(List<String> list) {
        textList = list;
        index = 0;
        showCurrent();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startAutoScroll() {
        // Removing first keeps repeated calls from stacking two loops, which would advance twice
        // per period.
        removeCallbacks(next);
        postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showCurrent() {
        setText(Html.fromHtml(textList.get(index)));
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
