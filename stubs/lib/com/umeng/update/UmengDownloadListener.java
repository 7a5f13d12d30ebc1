// Stand-in for Umeng's update SDK (com.umeng.update, not served by Maven Central): only the members this
// app calls, written from the app's callers.
package com.umeng.update;

/**
 * Told of an update download; this stand-in downloads nothing.
 */
public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
