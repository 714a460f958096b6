/*
 * Starts a short camera-flash strobe when another app posts a notification, if the saved settings
 * allow it. Each event reads the main switch, the notification-app switch and the per-package
 * switch from SettingManager. When all three are true, it runs the shared StrobeRunner on a new
 * thread and posts a delayed stop on a Handler. onServiceConnected limits delivery to notification
 * state changes, once per service instance.
 */
package com.garbevan.flashlerts.app.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Handler;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.thread.StrobeRunner;
import com.garbevan.flashlerts.app.utils.Constant;

import java.util.Timer;

public class NotificationAppService extends AccessibilityService {
	private Timer mTimer = new Timer();
	private int mReceivedResult;

	private static final int INTERRUPT_INVOCATION_TYPE = 512;

	private StrobeRunner strobeRunner;
	private static final String LOG_TAG = "AccessibilityTestService";
	private Handler handler;
	private SettingManager settingManager; 
	private Boolean isInit=false;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		String packagename = "";
		Log.d("NEXTS", "eventpackageName "+event.getEventType());
		// Only notification events carry a package to check; for any other event type the
		// per-package lookup below gets the empty string.
		if(event.getEventType()==AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){
			packagename = String.valueOf(event.getPackageName());
		}

		settingManager = new SettingManager(this);
		strobeRunner = StrobeRunner.getInstance();
		handler=new Handler();

		Boolean status = settingManager.getStatus();
		Boolean notificationApp = settingManager.getNotificationApp();
		boolean packageStatus = settingManager.getPackageStatus(packagename);
		
		Log.d("NEXTS", "status "+status+" notificationApp "+notificationApp+" package "+packageStatus);
		
		// A second alert during a running strobe starts a thread that returns at once, because
		// StrobeRunner.run skips while isRunning is set, so the strobe is not extended and the
		// earlier posted stop still ends it.
		if (status && notificationApp && packageStatus) {
			
			Thread thread = new Thread(strobeRunner);
			strobeRunner.delayOn = Constant.TIME_ON;
			strobeRunner.delayOff = Constant.TIME_OFF;
			thread.start();

			// The delay is 3 * 800 = 2400 ms; the Handler runs the stop on this thread's looper,
			// and the strobe ends at its next loop check.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						if(strobeRunner!=null){
							strobeRunner.stop();
						}

					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}, Constant.BLINK_SMS * 800);
		}
	}

	@Override
	protected void onServiceConnected() {
		Log.i(Constant.TAG, "onServiceConnected ");
		if(isInit == false){
			AccessibilityServiceInfo info = new AccessibilityServiceInfo();
			info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
			info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
			
			setServiceInfo(info);
			Log.i(Constant.TAG, "onServiceConnected ");
			isInit = true;
		}
	}

	@Override
	public void onInterrupt() {
		mReceivedResult = INTERRUPT_INVOCATION_TYPE;
	}

}
