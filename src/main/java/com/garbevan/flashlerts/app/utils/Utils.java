/*
 * Static helper that checks whether the user has enabled this app's accessibility service.
 */
package com.garbevan.flashlerts.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.garbevan.flashlerts.app.service.NotificationAppService;

public class Utils {

	/**
	 * True when the enabled accessibility services in Settings.Secure name this app's
	 * NotificationAppService.
	 */
	public static boolean isAccessibilitySettingsOn(Context context) {
		ComponentName service = new ComponentName(context, NotificationAppService.class);
		String enabled = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		// getString gives null when the setting has never been written, which counts as not
		// enabled.
		if (enabled != null) {
			// The setting is a colon-separated list of flattened component names. Each name is
			// unflattened and compared, so the short form written in FlashAlertActivityTest
			// matches too.
			for (String name : TextUtils.split(enabled, ":")) {
				if (service.equals(ComponentName.unflattenFromString(name))) {
					return true;
				}
			}
		}
		return false;
	}
}
