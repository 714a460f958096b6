/*
 * Reads the app's feature switches and per-package alert choices from SharedPreferences. The
 * feature getters read keys from the default preferences, each with a fixed fallback. Package
 * choices and the status flag are written to the private file named by SETTING_FILE, and package
 * choices are read back from it. Each write is committed synchronously.
 */
package com.garbevan.flashlerts.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garbevan.flashlerts.app.utils.Constant;

public class SettingManager {
    private SharedPreferences sharedPreferences;
    public String SETTING_FILE = "setting";
    public String SELECT_APPS_FILE = "select_apps_file";
    Context context;

    public SettingManager(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Falls back to false, so the receivers that check this flag do nothing until pref_actionbar
     * has been stored as true.
     */
    public boolean getStatus() {
        return sharedPreferences.getBoolean("pref_actionbar", false);
    }

    public void setStatus(boolean status){
        SharedPreferences preferences = context.getSharedPreferences(SETTING_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }
    public boolean getInComingCall() {
        return sharedPreferences.getBoolean("pref_call", true);
    }

    public boolean getShakeHand() {
        return sharedPreferences.getBoolean("pref_shake", true);
    }

    public boolean getInComingSms() {
        return sharedPreferences.getBoolean("pref_sms", true);
    }

    public boolean getNotificationApp() {
        return sharedPreferences.getBoolean("pref_notification", true);
    }


    public void setPackageStatus(String packageName, boolean status){
        SharedPreferences preferences = context.getSharedPreferences(SETTING_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(packageName, status);
        editor.commit();
    }

    /**
     * A stored value always wins. The fallback matters only when the key is missing: it is true
     * for packages in Constant.listTopApp and false for all others, so a listed package that was
     * never saved reads as enabled.
     */
    public boolean getPackageStatus(String key) {
        SharedPreferences sp= context.getSharedPreferences(SETTING_FILE,Context.MODE_PRIVATE);
        sp.edit();
        boolean packageStatus;
        if (findAppTop(key)) {
            packageStatus = sp.getBoolean(key, true); // default true
        } else {
            packageStatus = sp.getBoolean(key, false);
        }
        Log.d("NEXTS", "packeage name " + packageStatus);
        return packageStatus;
    }

    /**
     * Linear scan that stops at the first exact match; an empty list yields false.
     */
    private boolean findAppTop(String packageName) {
        boolean found=false;
        for(String str:Constant.listTopApp){
            if(str.equals(packageName)){
                found=true;
                break;
            }
            else{
                found=false;
            }
        }
        return found;
    }
}
