package com.melvolio.duorouandroid.frame.hc;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.4); callers override
 * onSuccess(int, String) and onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
