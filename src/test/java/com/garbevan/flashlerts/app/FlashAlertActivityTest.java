package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.garbevan.flashlerts.app.manager.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertActivityTest {

    private static PreferenceFragment settings(FlashAlertActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frameMain);
    }

    private static void assertControlsEnabled(FlashAlertActivity activity, boolean enabled) {
        for (String key : new String[]{"pref_call", "pref_sms", "pref_notification"}) {
            assertEquals(key, enabled, settings(activity).findPreference(key).isEnabled());
        }
        assertEquals(enabled, activity.findViewById(R.id.btnTest).isEnabled());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensMainScreenWhateverTheSavedSwitch() {
        FlashAlertActivity activity = Robolectric.setupActivity(FlashAlertActivity.class);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_status)).isChecked());
        for (String key : new String[]{"pref_call", "pref_sms", "pref_notification",
                "pref_list_notification", "pref_shake", "pref_rate"}) {
            assertNotNull(key, settings(activity).findPreference(key));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTest).getVisibility());
        assertControlsEnabled(activity, true);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_actionbar", false).commit();
        FlashAlertActivity off = Robolectric.setupActivity(FlashAlertActivity.class);
        assertFalse(((SwitchCompat) off.findViewById(R.id.switch_status)).isChecked());
        assertControlsEnabled(off, false);
    }

    @Test
    public void masterSwitchTurnsEverythingOffAndOn() throws Exception {
        ActivityController<FlashAlertActivity> controller =
                Robolectric.buildActivity(FlashAlertActivity.class).setup();
        FlashAlertActivity activity = controller.get();
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.switch_status);
        activity.findViewById(R.id.btnTest).performClick();
        idle();

        master.setChecked(false);
        idle();
        assertControlsEnabled(activity, false);
        assertEquals(activity.getString(R.string.toast_off), ShadowToast.getTextOfLatestToast());
        assertTrue(Strobe.released(Strobe.STOPS));

        master.setChecked(true);
        assertControlsEnabled(activity, true);
        assertEquals(activity.getString(R.string.toast_on), ShadowToast.getTextOfLatestToast());
        controller.pause();
        assertTrue(new SettingManager(RuntimeEnvironment.getApplication()).getStatus());
    }

    @Test
    public void testButtonStartsThenStopsTheStrobe() throws Exception {
        FlashAlertActivity activity = Robolectric.setupActivity(FlashAlertActivity.class);
        View button = activity.findViewById(R.id.btnTest);
        button.performClick();
        idle();
        assertFalse(Strobe.released(500));
        button.performClick();
        idle();
        assertTrue(Strobe.released(Strobe.STOPS));
    }
}
