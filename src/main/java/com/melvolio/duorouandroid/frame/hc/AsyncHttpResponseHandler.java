/*
 * Failures arrive through loopj's byte-level onFailure, which this class intercepts. With no reply
 * body it calls the two-argument onFailure that callers override; with a body it leaves the reply
 * to loopj's own handling. PENDING is static and shared by every handler.
 */
package com.melvolio.duorouandroid.frame.hc;

import org.apache.http.Header;

import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.4); callers override
 * onSuccess(int, String) and onFailure(Throwable, String). A failure with no reply reaches them
 * with the text CorrespondingResponseUtil looks for: "socket time out" or "can't resolve host".
 * loopj 1.4.4 reaches the callbacks only through a weak reference and the callers keep none, so
 * each handler is held here from its creation until its request has finished, lest the garbage
 * collector drop the reply.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * Synchronized so that handlers can be added and removed from different threads.
	 */
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		PENDING.add(this);
	}

	@Override
	public void onFinish() {
		PENDING.remove(this);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (responseBody == null) {
			// SocketTimeoutException is an InterruptedIOException, so timeouts get the first text;
			// any other error without a body, such as a refused connection, gets the second.
			onFailure(error, error instanceof InterruptedIOException ? "socket time out" : "can't resolve host");
		} else {
			super.onFailure(statusCode, headers, responseBody, error);
		}
	}
}
