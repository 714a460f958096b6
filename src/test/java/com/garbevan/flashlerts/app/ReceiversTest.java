/*
 * Drives the phone-state and SMS receivers with broadcasts sent on the application, and checks the
 * strobe through Strobe.released. Before each case, setSwitches writes the master switch and one
 * alert switch in a single commit.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setSwitches(boolean master, String key, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_actionbar", master).putBoolean(key, on).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingStrobesUntilIdleWhenCallsAreOn() throws Exception {
        // The shadow TelephonyManager lets the test set the call state, which it passes on to the
        // listeners registered through listen.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE));
        setSwitches(true, "pref_call", false);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // This broadcast makes BroadcastIncomingCall register its listener. From then on, state
        // changes reach it with no further broadcasts.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        // The call switch is off, so ringing must not start the strobe.
        assertFalse(Strobe.released(Strobe.NEVER));

        // Only the preference changes. The listener registered earlier must pick up the new value
        // at the next state change.
        setSwitches(true, "pref_call", true);
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(Strobe.released(500));
        // Going back to idle must stop the strobe and release the camera.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(Strobe.released(Strobe.STOPS));
    }

    @Test
    public void smsStrobesForAboutThreeSecondsWhenBothSwitchesAreOn() throws Exception {
        // The SMS action is spelt out as a string; the broadcast carries no message extras.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        setSwitches(true, "pref_sms", false);
        app.sendBroadcast(sms);
        // With SMS alerts off, three seconds of looper time pass and there is nothing to release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Strobe.released(Strobe.NEVER));

        setSwitches(true, "pref_sms", true);
        app.sendBroadcast(sms);
        // With SMS alerts on, the strobe is still running after 2.9 s of looper time and is
        // released by 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(Strobe.released(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Strobe.released(Strobe.STOPS));
    }
}
