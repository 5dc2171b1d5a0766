package com.syderio.common.http;

/** Callback of an asynchronous HTTP call; runs on the background thread that made it. */
public interface QAsyncStringHandler {
	void onCompleted(int statusCode, String content, Object cookie);

	void onThrowable(Throwable t, Object cookie);
}
