// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves for
// the support library: an item that names its own layout type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
