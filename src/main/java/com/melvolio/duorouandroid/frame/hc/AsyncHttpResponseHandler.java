package com.melvolio.duorouandroid.frame.hc;

import org.apache.http.Header;

import java.io.InterruptedIOException;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.4); callers override
 * onSuccess(int, String) and onFailure(Throwable, String). A failure with no reply reaches them
 * with the text CorrespondingResponseUtil looks for: "socket time out" or "can't resolve host".
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (responseBody == null) {
			onFailure(error, error instanceof InterruptedIOException ? "socket time out" : "can't resolve host");
		} else {
			super.onFailure(statusCode, headers, responseBody, error);
		}
	}
}
