// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served here): only the members this app calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
