/*
 * Saves and reads one referrer string under the key refer in the private preferences file nss_app.
 */
package com.garbevan.flashlerts.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class ReferUtils {

	public static void store(Context context, String refer) {
		try {
			// TextUtils.isEmpty is true for null and "", so neither overwrites a stored value.
			if (TextUtils.isEmpty(refer)) {
				return;
			}
			SharedPreferences share = context.getSharedPreferences("nss_app",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putString("refer", refer);
			// commit writes synchronously, so the log line below reads the new value.
			edit.commit();
			Log.d("NEXTS", "share " + share.getString("refer", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String get(Context context) {
		try {
			SharedPreferences share = context.getSharedPreferences("nss_app",
					Context.MODE_PRIVATE);
			return share.getString("refer", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

}
