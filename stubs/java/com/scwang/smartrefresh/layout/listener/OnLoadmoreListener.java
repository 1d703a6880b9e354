// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves: told
// when a load-more starts.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(@NonNull RefreshLayout refreshlayout);
}
