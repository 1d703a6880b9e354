// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves: a
// layout around one content view that keeps the refresh and load-more state and calls the
// listeners; a pull down at the top starts a refresh, a pull up at the bottom a load-more (no header
// or footer view).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loadmoreFinished;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private final float pullDistance;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    /** Takes over a vertical drag that the content cannot scroll any further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            return content != null && (dy > touchSlop && !content.canScrollVertically(-1)
                    || dy < -touchSlop && !content.canScrollVertically(1));
        }
        return false;
    }

    /**
     * The content never follows the finger here, and nothing happens until release; the library
     * drags the content along with the pull and shows its header or footer as it goes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > pullDistance) {
                refresh();
            } else if (dy < -pullDistance) {
                loadmore();
            }
        }
        return true;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    private void refresh() {
        if (enableRefresh && !refreshing && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    private void loadmore() {
        if (enableLoadmore && !loadmoreFinished && !loading && loadmoreListener != null) {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    /**
     * Only the refreshing flag is cleared after the delay, since there is no header for the
     * library to close.
     */
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delayed);
    }

    public void finishLoadmore() {
        loading = false;
    }
}
