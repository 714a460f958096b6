/*
 * Robolectric tests drive FlashAlertActivity through its master switch, settings fragment, test
 * button, dialogs and back key. They watch the strobe thread through Strobe.released, which waits
 * for the camrelease log line. The helpers at the top find the preference fragment in frameMain,
 * check whether the three alert switches and the test button are enabled, drain the main looper,
 * and read the newest dialog's title. Robolectric resets preferences between tests, so each test
 * starts with the master switch (pref_actionbar) at its default, which is on.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.receiver.PhoneStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertActivityTest {

    /**
     * The settings screen is a framework PreferenceFragment in frameMain. The cast fails if any
     * other fragment type is there.
     */
    private static PreferenceFragment settings(FlashAlertActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frameMain);
    }

    private static void assertControlsEnabled(FlashAlertActivity activity, boolean enabled) {
        // Only these three switches follow the master switch; the list, shake and rate entries are
        // not checked.
        for (String key : new String[]{"pref_call", "pref_sms", "pref_notification"}) {
            assertEquals(key, enabled, settings(activity).findPreference(key).isEnabled());
        }
        // The test button must be enabled or disabled together with the three switches.
        assertEquals(enabled, activity.findViewById(R.id.btnTest).isEnabled());
    }

    private static void idle() {
        // Runs every task queued on the main looper now, so work posted by click handlers,
        // receivers or the strobe takes effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the newest dialog has been dismissed, so callers only ever get the title of a
        // visible dialog.
        assertTrue(dialog.isShowing());
        // The title view's id comes from the materialdialog library's own layout, not from the
        // app's resources.
        return ((TextView) dialog.findViewById(me.drakeet.materialdialog.R.id.title)).getText().toString();
    }

    /** A second of hard shaking, as seismic's detector reads it. */
    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // Timestamps are in nanoseconds: i * 20,000,000 ns puts the readings 20 ms apart, so 50 of
        // them span about one second. Each reading has a magnitude of sqrt(3 * 400), about 34.6.
        for (int i = 0; i < 50; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20, 20, 20})
                    .setTimestamp(i * 20_000_000L).build());
        }
        // Drains anything the shake callback posts to the main looper before the caller checks the
        // strobe.
        idle();
    }

    @Test
    public void opensMainScreenWhateverTheSavedSwitch() {
        // With fresh preferences the master switch comes up checked, so every alert control is
        // enabled.
        FlashAlertActivity activity = Robolectric.setupActivity(FlashAlertActivity.class);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_status)).isChecked());
        for (String key : new String[]{"pref_call", "pref_sms", "pref_notification",
                "pref_list_notification", "pref_shake", "pref_rate"}) {
            assertNotNull(key, settings(activity).findPreference(key));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTest).getVisibility());
        assertControlsEnabled(activity, true);

        // commit rather than apply, so the value is stored before the next activity reads it
        // during creation.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_actionbar", false).commit();
        // A new activity reads the stored off state when it is created, and its controls must come
        // up disabled.
        FlashAlertActivity off = Robolectric.setupActivity(FlashAlertActivity.class);
        assertFalse(((SwitchCompat) off.findViewById(R.id.switch_status)).isChecked());
        assertControlsEnabled(off, false);
        // As on rotation: the framework makes the settings fragment again from the saved state.
        assertControlsEnabled(Robolectric.buildActivity(FlashAlertActivity.class).setup().recreate().get(), false);
    }

    @Test
    public void masterSwitchTurnsEverythingOffAndOn() throws Exception {
        ActivityController<FlashAlertActivity> controller =
                Robolectric.buildActivity(FlashAlertActivity.class).setup();
        FlashAlertActivity activity = controller.get();
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.switch_status);
        // The strobe is started first so that switching off has something to stop, which the
        // camrelease check below proves.
        activity.findViewById(R.id.btnTest).performClick();
        idle();

        // setChecked fires the switch's change listener just as a user toggle would, including the
        // toast.
        master.setChecked(false);
        idle();
        assertControlsEnabled(activity, false);
        assertEquals(activity.getString(R.string.toast_off), ShadowToast.getTextOfLatestToast());
        // STOPS gives the strobe thread up to 4 s to stop and log camrelease.
        assertTrue(Strobe.released(Strobe.STOPS));

        master.setChecked(true);
        assertControlsEnabled(activity, true);
        assertEquals(activity.getString(R.string.toast_on), ShadowToast.getTextOfLatestToast());
        // After the pause, a fresh SettingManager must read the status back as on, matching the
        // switch.
        controller.pause();
        assertTrue(new SettingManager(RuntimeEnvironment.getApplication()).getStatus());
    }

    @Test
    public void testButtonStartsThenStopsTheStrobe() throws Exception {
        FlashAlertActivity activity = Robolectric.setupActivity(FlashAlertActivity.class);
        View button = activity.findViewById(R.id.btnTest);
        // The first click starts the strobe. The 500 ms wait must pass with no camrelease, which
        // shows it is still running.
        button.performClick();
        idle();
        assertFalse(Strobe.released(500));
        // The second click on the same button stops it, and camrelease must follow within STOPS.
        button.performClick();
        idle();
        assertTrue(Strobe.released(Strobe.STOPS));
    }

    /** A camera whose parameters can't be set: the strobe fails, and so does its clean-up. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        /**
         * In the test that names this shadow, every Camera.setParameters call ends up here, so
         * both turning the flash on and turning it off throw.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void failingStrobeStillReleasesTheCamera() throws Exception {
        // The test passes only if the camera is still released, and camrelease logged, when every
        // parameter change throws.
        Robolectric.setupActivity(FlashAlertActivity.class).findViewById(R.id.btnTest).performClick();
        idle();
        assertTrue(Strobe.released(Strobe.STOPS));
    }

    @Test
    public void appNotificationsAskForTheAccessibilityService() {
        ActivityController<FlashAlertActivity> controller =
                Robolectric.buildActivity(FlashAlertActivity.class).setup();
        FlashAlertActivity activity = controller.get();
        TwoStatePreference apps = (TwoStatePreference) settings(activity).findPreference("pref_notification");
        // Turning on app notifications while the accessibility service is off must open the
        // support dialog.
        apps.setChecked(true);
        assertEquals(activity.getString(R.string.dialog_support_title), dialogTitle());
        // The test reads mMaterialDialogHelp from the activity directly, so the field must stay
        // visible to this package.
        activity.mMaterialDialogHelp.getPositiveButton().performClick();
        // The positive button must open the system accessibility settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // Coming back from settings without enabling the service: resume shows the error dialog
        // and unchecks the switch.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.dialog_error_title), dialogTitle());
        assertFalse(apps.isChecked());

        // Enables the service the way the system lists it, in the short flattened form that
        // Utils.isAccessibilitySettingsOn unflattens and matches.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.garbevan.flashlerts.app/.service.NotificationAppService");
        activity.mMaterialDialogError.dismiss();
        apps.setChecked(true);
        controller.pause().resume();
        // With the service on, resume opens no new dialog. The newest dialog is still the
        // dismissed error one, so isShowing is false, and the switch stays checked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(apps.isChecked());
    }

    @Test
    public void rateEntryRateDialogAndExit() {
        FlashAlertActivity activity = Robolectric.setupActivity(FlashAlertActivity.class);
        // The store link is tried first; the web link is the fallback when nothing can open the
        // store link.
        String store = "market://details?id=com.garbevan.flashlerts.app";
        String web = "http://play.google.com/store/apps/details?id=com.garbevan.flashlerts.app";
        Preference rate = settings(activity).findPreference("pref_rate");
        // Calls the preference's click listener directly instead of simulating a tap.
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        // Activity checking is off by default, so starting any intent succeeds and the store link
        // is started as is.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here, starting an intent that nothing resolves throws ActivityNotFoundException.
        // Only the web link resolves, to the fake browser, so the rate entry must catch the
        // failure and start the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // Turns checking off again so the dialog flow below can start the store link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // On an app not yet rated, the first back press shows the rate dialog, and Later finishes
        // the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLater).performClick();
        assertTrue(activity.isFinishing());

        // A second activity: Rate now opens the store link and also finishes the activity.
        FlashAlertActivity again = Robolectric.setupActivity(FlashAlertActivity.class);
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateNow).performClick();
        assertEquals(store, shadowOf(again).getNextStartedActivity().getDataString());
        assertTrue(again.isFinishing());

        // The Rate now choice above is remembered, so this third activity shows no dialog. It
        // needs two back presses: the first only shows the exit toast.
        FlashAlertActivity rated = Robolectric.setupActivity(FlashAlertActivity.class);
        rated.onBackPressed();
        assertEquals(rated.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(rated.isFinishing());
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
    }

    @Test
    public void shakeStopsTheStrobeOnTheMainScreenAndWhileRinging() throws Exception {
        // The accelerometer has to exist in the shadow SensorManager before the activity starts,
        // so the lifecycle is driven step by step rather than through setup().
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ActivityController<FlashAlertActivity> controller =
                Robolectric.buildActivity(FlashAlertActivity.class).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Added after create but before start and resume, so the sensor exists when the activity
        // begins listening.
        shadowOf(sensors).addSensor(accelerometer);
        controller.start().postCreate(null).resume().visible();
        controller.get().findViewById(R.id.btnTest).performClick();
        idle();
        assertFalse(Strobe.released(500));
        shake(sensors, accelerometer);
        assertTrue(Strobe.released(Strobe.STOPS));

        // Second half: the ringing path uses the application context's SensorManager, so the
        // sensor is added there as well.
        Context app = RuntimeEnvironment.getApplication();
        // Stores the master switch as on before the ringing listener reacts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_actionbar", true).commit();
        SensorManager appSensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(appSensors).addSensor(accelerometer);
        // The listener is built and called directly, skipping the TelephonyManager registration;
        // an empty number is enough.
        PhoneStateListener ringing = new PhoneStateListener(app);
        ringing.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(Strobe.released(500));
        shake(appSensors, accelerometer);
        assertTrue(Strobe.released(Strobe.STOPS));
    }

    @Test
    public void lowBatteryStopsTheStrobeAfterThePause() throws Exception {
        ActivityController<FlashAlertActivity> controller =
                Robolectric.buildActivity(FlashAlertActivity.class).setup();
        controller.get().findViewById(R.id.btnTest).performClick();
        idle();
        // Pauses first, so the low-battery stop must work while the activity is not in front.
        controller.pause();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15));
        idle();
        assertFalse(Strobe.released(Strobe.NEVER));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 14));
        idle();
        assertTrue(Strobe.released(Strobe.STOPS));
    }
}
