/*
 * Main settings screen of a flash alert app: an action-bar switch turns the feature on or off, the
 * embedded SettingsFragment holds the call, SMS and notification toggles, and a button runs a test
 * strobe on a background thread. The switch state is kept under pref_actionbar, saved in onPause
 * and read back in initValue. Every stop of the strobe (test button, switch off, low battery,
 * shake) is posted to one Handler and shares strobeRunner and isTestRunning. On each resume the
 * activity reports app info to a remote service, checks whether a requested accessibility service
 * was enabled, and restarts shake detection, which onPause stops again. The back key either asks
 * for a rating or needs a second press to leave.
 */
package com.garbevan.flashlerts.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.AppConstants;
import com.jenzz.materialpreference.Preference;
import com.jenzz.materialpreference.SwitchPreference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.manager.ShakeDetector;
import com.garbevan.flashlerts.app.object.AppInfo;
import com.garbevan.flashlerts.app.thread.StrobeRunner;
import com.garbevan.flashlerts.app.utils.AssetsLoader;
import com.garbevan.flashlerts.app.utils.Constant;
import com.garbevan.flashlerts.app.utils.NextJsonUtil;
import com.garbevan.flashlerts.app.utils.NextsHandlerException;
import com.garbevan.flashlerts.app.utils.ReferUtils;
import com.garbevan.flashlerts.app.utils.RequestUtil;
import com.garbevan.flashlerts.app.utils.Utils;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.http.Header;

public class FlashAlertActivity extends ActionBarActivity implements ShakeDetector.Listener {

    /**
     * Mirrors the action-bar switch; it is saved under pref_actionbar in onPause and restored in
     * initValue, where it defaults to on.
     */
    private boolean status;
    private SwitchCompat switchActionBar;
    private ImageButton btnTest;
    private Context mContext;
    private StrobeRunner strobeRunner;
    private Handler handler;
    /**
     * True while a test strobe is taken to be running; the test button flips it as soon as it
     * posts its work, and turning the switch on or a handled shake clears it.
     */
    private boolean isTestRunning;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set by SettingsFragment before it opens the accessibility settings, so the next onResume
     * knows the user is coming back from there; it is cleared after that check.
     */
    public boolean isRequestAccess = false;
    private SettingsFragment settingsFragment;
    private Dialog dialogRate;
    private Thread thread;
    MaterialDialog mMaterialDialogError,mMaterialDialogHelp;
    /**
     * Set by the first back press once the app is rated; nothing resets it, so any later back
     * press closes the activity.
     */
    private boolean isExit =false;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.switch_layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

        btnTest = (ImageButton) findViewById(R.id.btnTest);
        switchActionBar = (SwitchCompat) findViewById(R.id.switch_status);
        settingsFragment = new SettingsFragment();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                getBaseContext());
        // The fragment is attached and forced through executePendingTransactions so its
        // preferences are already looked up when initValue fires the switch listener, which calls
        // updateUI on them.
        getFragmentManager().beginTransaction().replace(R.id.frameMain,
                settingsFragment).commit();
        getFragmentManager().executePendingTransactions();
        handler = new Handler();
        isTestRunning = false;

        /*
        Button testing flash
         */
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before the posted work runs, so the flip below always follows
                // the press, not whether stopping or starting worked.
                if (isTestRunning) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The catch also covers a press while strobeRunner is still null.
                                strobeRunner.stop();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                } else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A new runner and thread are made for every test run, and the delays
                            // are set before start so they are in place when the thread begins.
                            strobeRunner = new StrobeRunner();
                            thread = new Thread(strobeRunner);
                            strobeRunner.delayOn = Constant.TIME_ON;
                            strobeRunner.delayOff = Constant.TIME_OFF;
                            thread.start();
                        }
                    });
                }
                Log.d("NEXTS", "isTest " + isTestRunning);
                isTestRunning = !isTestRunning;

            }
        });
       /*
        Update UI when the status changes
        If status ON -> UI enable
        Status OFF -> UI disable All flash will be destroyed
        * */
        switchActionBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on enables the preference toggles and the test button; turning off
                // disables them and posts a stop for any running strobe.
                status = isChecked;
                settingsFragment.updateUI(status);
                btnTest.setEnabled(status);
                if (status) {
                    if (isTestRunning) {
                        // Clears the flag without stopping anything, so the next test press starts
                        // a new run.
                        isTestRunning = false;
                    }
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_on), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.toast_off), Toast.LENGTH_LONG).show();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                strobeRunner.stop();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
        // setChecked only fires the listener when the saved value differs from the switch's
        // current state.
        initValue();

        //Init setting manager
        settingManager = new SettingManager(this);

        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mShakeDetector = new ShakeDetector(this);

        mShakeDetector.setSensitivity(ShakeDetector.SENSITIVITY_LIGHT);
    }

    private void initValue() {
        // Defaults to true, so on first launch the feature is on.
        status = sharedPreferences.getBoolean("pref_actionbar", true);
        switchActionBar.setChecked(status);
        mContext = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the state is stored before the activity can be killed.
        editor = sharedPreferences.edit();
        editor.putBoolean("pref_actionbar", status);
        editor.commit();
        // Battery changes are a sticky broadcast, so the receiver gets the current level at once
        // and then every change; onDestroy unregisters it.
        registerReceiver(batteryStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Shake detection only runs between onResume and onPause.
        mShakeDetector.stop();
    }

    private BroadcastReceiver batteryStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which is below the threshold and so also stops the
            // strobe.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // stop the flash when the battery is low
            if (level < Constant.BATTERY) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (strobeRunner != null) {
                                strobeRunner.stop();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (strobeRunner != null) {
            strobeRunner.stop();
        }
        // Pairs with the registration in onPause, which the lifecycle runs before onDestroy.
        unregisterReceiver(batteryStatusReceiver);
        // Dismissing an open rating dialog keeps it from outliving the activity window.
        if (dialogRate != null && dialogRate.isShowing()) {
            dialogRate.dismiss();
        }
    }

    /**
     * Static nested fragment holding the alert toggles; it reaches its host by casting
     * getActivity() to FlashAlertActivity, so it only works inside that activity.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        SwitchPreference switchPreferenceCall, switchPreferenceSms, switchPreferenceApps;
        Preference preferenceListNotification, preferenceRate;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.material_settings);
            initPreference();

        }

        private void initPreference() {
            // Keys must match those in R.xml.material_settings; a missing key gives null and the
            // listener setup below would throw.
            switchPreferenceCall = (SwitchPreference) findPreference("pref_call");
            switchPreferenceSms = (SwitchPreference) findPreference("pref_sms");
            switchPreferenceApps = (SwitchPreference) findPreference("pref_notification");
            preferenceListNotification = (Preference) findPreference("pref_list_notification");
            preferenceRate = (Preference) findPreference("pref_rate");
            preferenceListNotification.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    Intent intent = new Intent(getActivity(), ViewAppsActivity.class);
                    startActivity(intent);
                    // Returning false lets the default preference click handling go on.
                    return false;
                }
            });

            preferenceRate.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    final String appPackageName = getActivity().getPackageName();
                    // Tries the store app first through a market URI; if no app handles it, the
                    // ActivityNotFoundException branch opens the store's web page instead.
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }
                    return false;
                }
            });
        }


        @Override
        public void onResume() {
            super.onResume();
            // The listener is registered before setChecked below, so unchecking fires
            // onSharedPreferenceChanged with false, which shows no dialog.
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
            // If the accessibility service was turned off outside the app, the notification toggle
            // is forced off to match.
            if (!Utils.isAccessibilitySettingsOn(getActivity())) {
                switchPreferenceApps.setChecked(false);

            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with onResume so no change callbacks arrive while the fragment is paused.
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            // Only pref_notification has behavior; the other keys are matched but do nothing.
            if (key.equals("pref_call")) {

            } else if (key.equals("pref_sms")) {
            } else if (key.equals("pref_notification")) {
                //check status on notification
                boolean status = sharedPreferences.getBoolean("pref_notification", false);
                // Notification alerts need the accessibility service, so turning them on while it
                // is off asks the user to enable it.
                if (status) {
                    if (!Utils.isAccessibilitySettingsOn(getActivity())) {
                        showDialogSupport();
                    }
                }
            } else if (key.equals("pref_list_notification")) {
            }
        }

        //Enable or disable components by status
        private void updateUI(boolean status) {
            // Private, yet the outer activity can call it because both sit in one top-level class.
            switchPreferenceCall.setEnabled(status);
            switchPreferenceSms.setEnabled(status);
            switchPreferenceApps.setEnabled(status);
        }


        public void showAccessibilitySettings() {
            ((FlashAlertActivity) getActivity()).isRequestAccess = true;
            // The flag on the host lets its onResume show an error if the user returns without
            // enabling the service.
            Log.d("NEXTS", "showAccessibilitySettings");

            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(intent, 10000);
        }

        private void showDialogSupport() {
            final FlashAlertActivity activity = (FlashAlertActivity) getActivity();
            // Stored on the activity so the OK handler can dismiss this same instance.
            activity.mMaterialDialogHelp = new MaterialDialog(activity)
                    .setTitle(getResources().getString(R.string.dialog_support_title))
                    .setMessage(Html.fromHtml(getResources().getString(R.string.dialog_support)))
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAccessibilitySettings();
                            activity.mMaterialDialogHelp.dismiss();
                        }
                    });
            activity.mMaterialDialogHelp.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from other screens.
        sendAppInfo();
        boolean isAccess = Utils.isAccessibilitySettingsOn(getBaseContext());
        Log.d("NEXTS", "onResum actvity");
        // The error only shows after a request from the support dialog, and the flag is cleared so
        // it shows once per request.
        if (isRequestAccess && !isAccess) {
            Log.d("NEXTS", "isAccess " + isAccess + "Request " + isRequestAccess);
            showDialogError();
            isRequestAccess = false;
        }
        // Restarted here after onPause stopped it.
        mShakeDetector.start(mSensorManager);
    }


    @Override
    public void onBackPressed() {
        // dontshowagain is only set by the rate-now button, so a user who has not rated sees the
        // rating dialog on every back press.
        boolean isAppRated = sharedPreferences.getBoolean("dontshowagain", false);
        if (isAppRated) {
            // Close the activity on the second press
            if(isExit)
            {
                super.onBackPressed();
            }
            else
            {
                // The first press only warns: one press shows the exit toast, the next one calls
                // super and finishes.
                isExit=true;
                Toast.makeText(FlashAlertActivity.this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
            }
        } else {
            showRateDialog();
        }

    }

    private SettingManager settingManager;
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;

    //Show dialog when the accessibility service is not active
    private void showDialogError() {
        // Uses mContext, which initValue set to this activity.
        mMaterialDialogError = new MaterialDialog(mContext)
                .setTitle(getResources().getString(R.string.dialog_error_title))
                .setMessage(Html.fromHtml(getResources().getString(R.string.dialog_error_not_activated_accessibility)))
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialogError.dismiss();
                    }
                });
        mMaterialDialogError.show();
    }

    /*
    Show dialog rate application
     */
    private void showRateDialog() {
        try {

            // The editor is kept in the field and used later by the rate-now click.
            editor = sharedPreferences.edit();
            dialogRate = new Dialog(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View mView = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.dialog_rate, null);

            Button btnRateNow = (Button) mView.findViewById(R.id.btnRateNow),
                    btnLater = (Button) mView.findViewById(R.id.btnLater);

            builder.setView(mView);
            // The dialog built around the inflated layout replaces the plain Dialog made above.
            dialogRate = builder.create();
            // Not cancelable, so the user has to pick one of the two buttons, and both finish the
            // activity.
            dialogRate.setCancelable(false);
            btnRateNow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Marks the app as rated so later back presses go through the double-press
                    // exit instead.
                    editor.putBoolean("dontshowagain", true);

                    editor.commit();

                    final String appPackageName = mContext.getPackageName();
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + appPackageName)));
                    }

                    dialogRate.dismiss();
                    finish();
                }
            });
            btnLater.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Later leaves dontshowagain unset, so the dialog comes back on the next back
                    // press.
                    dialogRate.dismiss();
                    finish();
                }
            });
            dialogRate.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            NextsHandlerException.handleException(mContext, ex);
        }
    }

    private void sendAppInfo() {
        // Collects device properties, app id and type from AssetsLoader, then the package name,
        // version code and stored install referrer into one AppInfo.
        AppInfo appInfo = new AppInfo();
        appInfo.setDeviceProperties(AssetsLoader.getInstance(this).getDeviceProperties());
        appInfo.setAppId(AssetsLoader.getInstance(getApplicationContext()).getAppId());
        appInfo.setAppType(AssetsLoader.getInstance(getApplicationContext()).getType());
        appInfo.setPackageName(this.getPackageName());
        try {
            // If this lookup fails the version code stays unset and the report is still sent.
            appInfo.setVersionCode(this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionCode);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reads the value InstallRefReceiver saved with ReferUtils.store.
        appInfo.setRefer(ReferUtils.get(this));
        String data = NextJsonUtil.toJsonString(appInfo);
        Log.d("NEXTS", "data " + data);
        //start to push
        RequestUtil.doGet(AppConstants.URL_SERVICE_APPINFO, new RequestParams("app_info", data), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    public void hearShake() {
        Log.d("NEXTS", "count shake on Stop ");
        // A shake only acts when the shake setting in SettingManager is on.
        if (settingManager.getShakeHand()) {
            // Posted to the same handler as the other stop paths so it runs in order with them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (strobeRunner != null) {
                            strobeRunner.stop();
                        }
                        // Resetting the flag makes the next test press start a new run.
                        isTestRunning = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
    }
}
