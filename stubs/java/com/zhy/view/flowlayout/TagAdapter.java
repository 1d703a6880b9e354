// Stand-in for FlowLayout's TagAdapter (com.zhy.view.flowlayout), which no registry serves: the
// tags of a TagFlowLayout and the view made for each.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(T[] datas) {
        this.datas = Arrays.asList(datas);
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
