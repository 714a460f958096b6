/*
 * Broadcast entry point that registers the call-state listener lazily, once per process. Every
 * later PHONE_STATE broadcast only logs.
 */
package com.garbevan.flashlerts.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garbevan.flashlerts.app.utils.Constant;

/**
 * On the first phone state change in a process, hands one PhoneStateListener to TelephonyManager,
 * which then strobes the flash while the phone rings.
 */
public class BroadcastIncomingCall extends BroadcastReceiver {
    /**
     * Static so the registration outlives the receiver object, which the framework creates anew
     * for each broadcast. Only the null check here keeps the listener from being registered twice.
     */
    private static PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Constant.TAG, "PHONE_STATE");
        if (phoneStateListener == null) {
            // The application context is used so the long-lived listener does not hold the
            // short-lived context passed to onReceive.
            phoneStateListener = new PhoneStateListener(context.getApplicationContext());
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
