/*
 * Handles the install referrer broadcast: logs the referrer extra and stores it with ReferUtils,
 * so sendAppInfo can report it later.
 */
package com.jalbedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garbevan.flashlerts.app.utils.NextsHandlerException;
import com.garbevan.flashlerts.app.utils.ReferUtils;

public class InstallRefReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no extras throws here; that and any store failure go to the catch,
            // which logs them and passes them to NextsHandlerException.
            String referrer = intent.getExtras().getString("referrer");
            Log.d("NEXTS", "Referrer is: " + referrer);
            ReferUtils.store(context, referrer);
        } catch (Exception ex) {
            Log.e("NEXTS", "Exception " + ex);
            NextsHandlerException.handleException(context, ex);
            ex.printStackTrace();
        }
    }
}
