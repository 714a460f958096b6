/*
 * On each broadcast it receives, flashes the strobe for about three seconds when both the master
 * status setting and the SMS setting are on. A new StrobeRunner runs on its own thread with the on
 * and off delays from Constant. A Handler tied to the receiving thread's looper stops it 3000 ms
 * later.
 */
package com.garbevan.flashlerts.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.thread.StrobeRunner;
import com.garbevan.flashlerts.app.utils.Constant;

public class BroadcastIncomingSms extends BroadcastReceiver {
    private StrobeRunner strobeRunner;
    private SettingManager settingManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        settingManager = new SettingManager(context);
        strobeRunner = new StrobeRunner();
        Log.i(Constant.TAG, "SMS_RECEIVED");
        boolean status = settingManager.getStatus();
        boolean inComingSms = settingManager.getInComingSms();

        if(status && inComingSms){
            Log.d(Constant.TAG, "status " + status + " comming sms " + inComingSms);

            Thread thread = new Thread(strobeRunner);
            // The delays are set before start(), which guarantees the new thread sees them.
            strobeRunner.delayOn=Constant.TIME_ON;
            strobeRunner.delayOff=Constant.TIME_OFF;
            thread.start();

            Handler handler = new Handler();
            // Stops only the runner built for this broadcast, since every broadcast creates its
            // own.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if(strobeRunner != null) {
                            strobeRunner.stop();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 3000);
       }
    }
}
