// Stand-in for Umeng's update SDK (com.umeng.update, not served by Maven Central): only the members this
// app calls, written from the app's callers.
package com.umeng.update;

/**
 * The update found by a check; the app reads nothing from it and hands it to showUpdateDialog.
 */
public class UpdateResponse {
}
