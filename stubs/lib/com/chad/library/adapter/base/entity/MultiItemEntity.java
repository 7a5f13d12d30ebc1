// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by Maven Central): only the
// members this app calls, written from the app's callers.
package com.chad.library.adapter.base.entity;

/**
 * An item that tells BaseMultiItemQuickAdapter which row type shows it.
 */
public interface MultiItemEntity {
    int getItemType();
}
