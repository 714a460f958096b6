/*
 * Lists the launchable installed apps so the user can choose which ones trigger flash alerts. An
 * AsyncTask builds the list off the UI thread, putting apps from Constant.listTopApp first, and
 * onPostExecute swaps the loaded adapter in. Each app's on/off status comes from SettingManager at
 * load time, menu items set all of them at once, and onPause writes every status back. The static
 * selected counter tracks how many are on.
 */
package com.garbevan.flashlerts.app;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.garbevan.flashlerts.app.adapter.AppsAdapter;
import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.object.ItemApplication;
import com.garbevan.flashlerts.app.utils.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewAppsActivity extends ActionBarActivity {

    private PackageManager packageManager = null;
    private AppsAdapter appsAdapter = null;
    private RecyclerView recyclerView;

    /**
     * Shared by the loader, the menu actions and onPause; the loader replaces it as a whole, so
     * until loading ends the menu acts on an empty list.
     */
    ArrayList<ItemApplication> itemApplicationArrayList = new ArrayList<ItemApplication>();

    /**
     * Static count of enabled apps, reset at the start of each load and overwritten by select all
     * and deselect all.
     */
    public static int selected = 0;
    private SettingManager settingManager;

    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_screen_notification_app);
        recyclerView = (RecyclerView) findViewById(R.id.list_app);
        // An empty adapter is attached first so the list has one while loading runs; onPostExecute
        // replaces it.
        appsAdapter = new AppsAdapter(this);
        recyclerView.setAdapter(appsAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        packageManager = getPackageManager();
        settingManager = new SettingManager(this);
        new LoadApplications().execute();
        handler = new Handler();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the top apps first, then the rest. In the rest, enabled apps are inserted at the
     * front, which reverses their order: A on, B off, C on, scanned in that order, give C, A, B.
     */
    private ArrayList<ItemApplication> checkForLaunchIntent(List<PackageInfo> list) {
        ArrayList<ItemApplication> applist = new ArrayList<ItemApplication>();
        ArrayList<ItemApplication> itemApplicatioListTop = new ArrayList<ItemApplication>();
        selected = 0;
        for (PackageInfo packageInfo : list) {
            try {
                /*
                 * Only take applications that have a launch intent
                 * * */
                if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                    ItemApplication item = new ItemApplication();
                    item.setNameApp(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                    item.setPackageApp(packageInfo.packageName);
                    item.setIconApp(packageInfo.applicationInfo.loadIcon(packageManager));
                    item.setStatusApps(settingManager.getPackageStatus(packageInfo.packageName));
                    //count selected apps
                    if (settingManager.getPackageStatus(packageInfo.packageName)) {
                        selected++;
                    }
                    /*
                    Top apps go to the top list
                     */
                    if (findAppTop(item.getPackageApp()) >= 0) {
                        // Priority is the index plus one, so the first entry of
                        // Constant.listTopApp gets 1; findAppTop runs twice for each top app.
                        item.setPriority(findAppTop(item.getPackageApp()) + 1);
                        if (item.getStatusApps()) {
                            itemApplicatioListTop.add(0, item);
                        } else {
                            itemApplicatioListTop.add(item);
                        }


                    } else {
                        if (item.getStatusApps()) {
                            applist.add(0, item);
                        } else {
                            applist.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure on one package skips only that package and the scan goes on.
                ex.printStackTrace();
            }
        }

        // Only the top list is sorted, by ItemApplication's own ordering; the rest keep the
        // insertion order built above.
        Collections.sort(itemApplicatioListTop);
        itemApplicatioListTop.addAll(applist);


        return itemApplicatioListTop;
    }

    private int findAppTop(String packageName) {
        // Linear search that returns the index of an exact match, or -1 when the package is not a
        // top app.
        for (int i = 0; i < Constant.listTopApp.length; i++) {
            if (Constant.listTopApp[i].equals(packageName)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.selectall:
                setStatusList(true);
                // Every entry is now enabled, so the count equals the list size.
                selected = itemApplicationArrayList.size();
                // Changes stay in memory until onPause saves them.
                appsAdapter.notifyDataSetChanged();
                return true;

            case R.id.deselectedall:
                setStatusList(false);
                selected = 0;
                appsAdapter.notifyDataSetChanged();
                return true;
            default:
                return false;
        }
    }

    private void setStatusList(boolean status) {
        for (int i = 0; i < itemApplicationArrayList.size(); i++) {
            itemApplicationArrayList.get(i).setStatusApps(status);
        }
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; the list and a new adapter are built here but only attached
            // in onPostExecute on the UI thread.
            itemApplicationArrayList = checkForLaunchIntent(packageManager.getInstalledPackages(0));
            appsAdapter = new AppsAdapter(getBaseContext(), itemApplicationArrayList);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                recyclerView.setAdapter(appsAdapter);
                // Errors while attaching or dismissing are logged and ignored.
                progress.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.onPostExecute(result);


        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute.
            progress = ProgressDialog.show(ViewAppsActivity.this, null, ViewAppsActivity.this.getBaseContext().getResources().getString(R.string.loading_application));
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("NEXTS","view app activity onPause");
        // Posted to the handler, so the save runs on the main thread after onPause returns; it
        // writes every app's current status, changed or not.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for(ItemApplication itemApplication: itemApplicationArrayList)
                {
                    settingManager.setPackageStatus(itemApplication.getPackageApp(), itemApplication.getStatusApps());
                }
            }
        });

    }


}
