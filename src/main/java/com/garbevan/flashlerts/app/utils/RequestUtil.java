/*
 * Thin static wrapper that sends asynchronous GET requests. Results arrive on the given handler,
 * not as a return value.
 */
package com.garbevan.flashlerts.app.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests through one shared AsyncHttpClient.
 */
public class RequestUtil {

	/**
	 * One client shared by every call, so its settings apply to all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void doGet(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}
}
