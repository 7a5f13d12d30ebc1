/*
 * Callback with no arguments, fired to tell a listener that some data has changed.
 */
package com.melvolio.duorouandroid.interf;

/**
 * 数据改变时回调
 */

public interface OnDataChangeListener {
    void onDataChangeListener();
}
