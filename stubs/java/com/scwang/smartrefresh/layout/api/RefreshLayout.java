// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves: the
// layout as its refresh and load-more listeners receive it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** true: no further load-more is started until this is set back to false. */
    void setLoadmoreFinished(boolean finished);
}
