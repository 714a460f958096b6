/*
 * Reports an exception to a remote error endpoint. It fills one shared ErrorHandler with the stack
 * trace, device properties and config ids, then serializes it with NextJsonUtil. The JSON is sent
 * as the error_handler query parameter of an asynchronous GET, and the response only produces a
 * log line.
 */
package com.garbevan.flashlerts.app.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garbevan.flashlerts.app.object.ErrorHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.Header;

public class NextsHandlerException {

	/**
	 * One static instance, reused and overwritten by every call.
	 */
	private static ErrorHandler errorHandler = new ErrorHandler();

	public static void handleException(final Context context, final Exception ex) {
		ex.printStackTrace();
		
		fillErrorHandler(context, ex);
		String dataString = NextJsonUtil.toJsonString(errorHandler);

		Log.d(Constant.TAG, " Json ErrorHandler " + dataString);
		// This string is only logged; the request itself carries the JSON through RequestParams
		// below.
		String request = "http://data.example/WallService/error-theme"
				+ "?error_handler=" + dataString;
		Log.d(Constant.TAG, "request Error " + request);
		RequestParams params = new RequestParams("error_handler", dataString);

		RequestUtil.doGet("http://data.example/WallService/error-theme", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final byte[] responseBody) {
						Log.d(Constant.TAG, " Send error Success");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							final byte[] responseBody,
							final Throwable error) {
						Log.d(Constant.TAG, " Send error fail");
					}
				});
	}

	private static void fillErrorHandler(final Context context, final Exception ex) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// Printing into a StringWriter captures the full stack trace, causes included, as one
		// string.
		ex.printStackTrace(printWriter);
		String error = result.toString();

		// If AssetsLoader has not been created yet, this context becomes its stored one.
		errorHandler.setDeviceProperties(AssetsLoader.getInstance(context)
				.getDeviceProperties());
		
		errorHandler.setAppId(
				AssetsLoader.getInstance(context).getAppId());

		errorHandler.setPartner(
				AssetsLoader.getInstance(context).getPartner());

		errorHandler.setError(error);
	}

}
