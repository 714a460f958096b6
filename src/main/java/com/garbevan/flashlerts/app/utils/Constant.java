/*
 * Holds the log tag, a fixed list of package names, preference key strings and default timings
 * shared across the app.
 */
package com.garbevan.flashlerts.app.utils;

public class Constant {

	/**
	 * Not final, so any code can reassign the tag.
	 */
	public static String TAG = "NEXTS";

	/**
	 * A fixed list of twelve application package names.
	 */
	public static String[] listTopApp = new String[]{
			"com.bbm", 
			"com.google.android.gm", 
			"com.facebook.katana", //FacebookApp
			"com.facebook.orca", //MessengerApp
			"com.twitter.android", //TwitterApp
			"com.skype.raider", //Skype.app
			"com.zing.zalo", //Zalo
			"com.viber.voip", //Viber.app
			"jp.naver.line.android", //LINE.app
			"com.pinterest", //Pinterest.app
			"com.Slack", //Slack.app
			"com.whatsapp"
	};
	
	// Shared prefereneces
	public static final String INCOMING_CALL = "incomming_call";
	public static final String INCOMING_SMS = "incomming_sms";
	public static final String VIBRATE_MODE = "vibrate_mode";
	public static final String SILENT_MODE = "silent_mode";
	public static final String NORMAL_MODE = "normal_mode";
	public static final String BLINK_TIME_SMS = "bink_time_sms";
	public static final String BATTERY_PERCENT = "battery_percent";
	public static final String ON_LENGTH = "on_length";
	public static final String OFF_LENGTH = "off_length";
	public static final String NOTIFICATION_APP = "notification_app";
	
	public static final String KEY_SHAKE_HAND = "pref_shake";
	public static final String KEY_SWITCH_ACTIONBAR = "pref_actionbar";
	public static final String KEY_INCOMING_CALL = "pref_call";
	public static final String KEY_INCOMING_SMS = "pref_sms";
	public static final String KEY_NOTIFICATION_APP = "pref_notification";
	public static final String KEY_LIST_NOTIFICATION_APP = "pref_list_notification";

	// Default values
	public static final int BATTERY = 15;
	/**
	 * NotificationAppService multiplies this by 800, giving 2400 ms of strobe before its stop.
	 */
	public static final int BLINK_SMS = 3;
	/**
	 * Milliseconds the flash stays on and off in each StrobeRunner cycle; 800 + 500 gives 1300 ms
	 * per blink.
	 */
	public static final int TIME_ON = 800;
	public static final int TIME_OFF = 500;

}
