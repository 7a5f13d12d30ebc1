/*
 * Callback contract that hands a listener the new blurred background bitmap.
 */
package com.melvolio.duorouandroid.interf;

import android.graphics.Bitmap;

/**
 * 背景模糊图改变时回调
 */

public interface OnBlurChangeListener {
    void onBlurChangeListener(Bitmap blurMap);
}
