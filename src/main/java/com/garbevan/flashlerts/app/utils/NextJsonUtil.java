/*
 * Converts between JSON and the app's data objects. parse fills a ResponseData from a server
 * reply, and the toJsonString overloads build JSON text by hand for Dimension, DeviceProperties,
 * ErrorHandler and AppInfo. Nested objects are written by calling the matching overload. String
 * fields pass through escape so that quotes, backslashes and newlines stay valid JSON.
 */
package com.garbevan.flashlerts.app.utils;

import com.garbevan.flashlerts.app.object.AppInfo;
import com.garbevan.flashlerts.app.object.DeviceProperties;
import com.garbevan.flashlerts.app.object.Dimension;
import com.garbevan.flashlerts.app.object.ErrorHandler;
import com.garbevan.flashlerts.app.object.ResponseData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NextJsonUtil {

	// json to object
	public static void parse(JSONObject jsonObject, ResponseData responseData) {
		// LinkedHashMap keeps keys in the order the "data" object's iterator yields them; values
		// are stored as the org.json objects returned by get, not converted.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		try {
			JSONObject objectData = jsonObject.getJSONObject("data");
			Iterator<?> keys = objectData.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				map.put(key, objectData.get(key));
			}
			// If "data" is missing or a key fails, setData is never called; the three fields are
			// read in separate try blocks so one failure leaves the others set.
			responseData.setData(map);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			responseData.setResponse(jsonObject.getInt("response"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			responseData.setSystemTime(jsonObject.getInt("system_time"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A string field's text, escaped to stand inside its quotes; a null field stays "null".
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		// quote wraps the text in double quotes, and the substring drops them so callers add their
		// own; for a"b it yields a\"b.
		return quoted.substring(1, quoted.length() - 1);
	}

	public static String toJsonString(Dimension dimension) {
		StringBuilder builder = new StringBuilder();
		// Numbers are written unquoted, e.g. {"width":1080,"height":1920}; a null dimension throws
		// NullPointerException.
		builder.append("{").append("\"").append("width").append("\":").append(
				dimension.getWidth()).append(",").append("\"").append("height")
				.append("\":").append(dimension.getHeight()).append("}");
		return builder.toString();
	}

	public static String toJsonString(DeviceProperties deviceProperties) {

		StringBuilder builder = new StringBuilder();
		// Field order here is the order in the output; the dimension is nested as an object, not a
		// string.
		builder.append("{")

		.append("\"").append("os").append("\":\"").append(
				escape(deviceProperties.getOs())).append("\",")

		.append("\"").append("device_id").append("\":\"").append(
				escape(deviceProperties.getDeviceId())).append("\",")

		.append("\"").append("os_version").append("\":\"").append(
				escape(deviceProperties.getOsVersion())).append("\",")

		.append("\"").append("manufacturer").append("\":\"").append(
				escape(deviceProperties.getManufacturer())).append("\",")

		.append("\"").append("brand").append("\":\"").append(
				escape(deviceProperties.getBrand())).append("\",")

		.append("\"").append("model").append("\":\"").append(
				escape(deviceProperties.getModel())).append("\",")

		.append("\"").append("dimension").append("\":").append(
				NextJsonUtil.toJsonString(deviceProperties.getDimension()))
				.append("").append("}");

		return builder.toString();
	}

	public static String toJsonString(ErrorHandler errorHandler) {

		StringBuilder builder = new StringBuilder();
		// app_id and partner are written as bare numbers, and the error text, a full stack trace
		// from NextsHandlerException, is escaped so its line breaks become \n.
		builder.append("{")

		.append("\"").append("device_properties").append("\":").append(
				NextJsonUtil.toJsonString(errorHandler
						.getDeviceProperties())).append(",")

		.append("\"").append("app_id").append("\":").append(
				errorHandler.getAppId()).append(",")

		.append("\"").append("partner").append("\":").append(
				errorHandler.getPartner()).append(",")

		.append("\"").append("error").append("\":\"").append(
				escape(errorHandler.getError())).append("\"")

		.append("}");

		return builder.toString();
	}

	public static String toJsonString(AppInfo appInfo) {
		StringBuilder builder = new StringBuilder();
		// app_id and version_code are bare numbers and the other fields are quoted strings;
		// device_properties nests the full object built by its own overload.
		builder.append("{")

		.append("\"").append("app_id").append("\":").append(
				appInfo.getAppId()).append(",")

		.append("\"").append("app_type").append("\":\"").append(
				escape(appInfo.getAppType())).append("\",")

		.append("\"").append("package_name").append("\":\"").append(
				escape(appInfo.getPackageName())).append("\",")

		.append("\"").append("refer").append("\":\"").append(
				escape(appInfo.getRefer())).append("\",")

		.append("\"").append("version_code").append("\":").append(
				appInfo.getVersionCode()).append(",")

				.append("\"").append("device_properties").append("\":").append(
						NextJsonUtil.toJsonString(appInfo
								.getDeviceProperties())).append("")

		.append("}");
		return builder.toString();
	}
}
