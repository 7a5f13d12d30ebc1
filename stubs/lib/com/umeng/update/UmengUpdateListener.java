// Stand-in for Umeng's update SDK (com.umeng.update, not served by Maven Central): only the members this
// app calls, written from the app's callers.
package com.umeng.update;

/**
 * Told the result of a check: 0 an update (updateInfo), 1 no update.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
