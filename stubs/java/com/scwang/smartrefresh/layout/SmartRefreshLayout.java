// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves: a
// layout around one content view that keeps the refresh and load-more state and calls the
// listeners; autoRefresh()/autoLoadmore() start them (no pull gesture, no header or footer view).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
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

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** Starts a refresh as a pull would: false when refresh is off or one is running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts a load-more as a pull up would: false when it is off, finished or already running. */
    public boolean autoLoadmore() {
        if (!enableLoadmore || loadmoreFinished || loading) {
            return false;
        }
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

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
