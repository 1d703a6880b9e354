// Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout), which no registry serves: a
// FlowLayout whose children are the views a TagAdapter makes for its tags.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the children with one view per tag of the adapter, in order. */
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
