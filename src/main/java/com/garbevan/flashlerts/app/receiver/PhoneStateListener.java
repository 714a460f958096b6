/*
 * Drives the strobe from call state and stops it on a shake. Each call state change rereads the
 * settings. Ringing starts the shake detector and, when the master status and incoming-call
 * settings are both on, starts a thread running the shared StrobeRunner. Idle and off-hook stop
 * the detector and post a stop of the runner. A shake reported by ShakeDetector also posts a stop
 * when the shake setting is on.
 */
package com.garbevan.flashlerts.app.receiver;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.manager.ShakeDetector;
import com.garbevan.flashlerts.app.thread.StrobeRunner;
import com.garbevan.flashlerts.app.utils.Constant;

public class PhoneStateListener extends android.telephony.PhoneStateListener implements ShakeDetector.Listener {
    private StrobeRunner strobeRunner;
    private Context context;
    /**
     * Created in the constructor, so posted stops run on the looper of the thread that built this
     * listener.
     */
    private Handler handler;
    Thread thread;
    SettingManager settingManager;
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    public PhoneStateListener(Context context) {
        this.context = context;
        handler = new Handler();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // One runner is kept for the listener's whole life and reused across calls, while a fresh
        // Thread is made for it on every state change.
        mShakeDetector = new ShakeDetector(this);
        strobeRunner = new StrobeRunner();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Assigned here and read later by hearShake; the shake detector is only started further
        // down, after this assignment.
        settingManager = new SettingManager(context);
        boolean status = settingManager.getStatus();
        boolean incommingcall = settingManager.getInComingCall();
        // A Thread can be started only once, so a new one is built on every change even though
        // only the ringing branch starts it.
        thread = new Thread(strobeRunner);
        switch(state){
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d(Constant.TAG,"Phone state Idle");
                // Shake listening is limited to the ringing phase; stopping it here ends it once
                // the call is answered or finished.
                mShakeDetector.stop();
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if(strobeRunner != null) {
                                strobeRunner.stop();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d(Constant.TAG,"Phone state Off hook");
                mShakeDetector.stop();
                 handler.post(new Runnable() {
                    public void run() {
                        try {
                            if(strobeRunner != null) {
                                strobeRunner.stop();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.d(Constant.TAG,"Phone state Ringing");
                mShakeDetector.start(mSensorManager);
                if(status && incommingcall){
                    final AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                    // Normal, vibrate and silent modes all start the strobe with the same timings;
                    // a ringer mode matching none of them starts nothing.
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        strobeRunner.delayOn = Constant.TIME_ON;
                        strobeRunner.delayOff = Constant.TIME_OFF;
                        thread.start();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        strobeRunner.delayOn = Constant.TIME_ON;
                        strobeRunner.delayOff = Constant.TIME_OFF;
                        thread.start();
                    } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        strobeRunner.delayOn = Constant.TIME_ON;
                        strobeRunner.delayOff = Constant.TIME_OFF;
                        thread.start();
                    }
                }
                break;
        }
    }
    @Override
    public void hearShake() {
        // Uses the SettingManager stored by the latest call state change rather than building a
        // new one.
        if(settingManager.getShakeHand()){
            Log.d("NEXTS", "count shake on Stop ");
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if(strobeRunner != null) {
                            strobeRunner.stop();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
