/*
 * Model for one listed application: its icon, label, package name, whether it is selected, and a
 * sort priority. compareTo orders items by ascending priority. For example, priorities 3 against 1
 * give 2, which places the first item after the second.
 */
package com.garbevan.flashlerts.app.object;

import android.graphics.drawable.Drawable;

public class ItemApplication implements Comparable<ItemApplication>
{

    /**
     * Boxed, so the no-argument constructor leaves it null. It must be set before AppsAdapter
     * binds the item, since setChecked unboxes it.
     */
    private Boolean statusApps;
    private Drawable iconApp;
    private String nameApp;
    private String packageApp;
    /**
     * Defaults to 0 until setPriority is called.
     */
    private int priority;

    @Override
    public int compareTo(ItemApplication other) {
        return this.getPriority() - other.getPriority();

    }

    public ItemApplication() {}

    public ItemApplication(Boolean statusApps, Drawable iconApp, String nameApp, String packageApp) {
        this.statusApps = statusApps;
        this.iconApp = iconApp;
        this.nameApp = nameApp;
        this.packageApp = packageApp;

    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int p) {
        this.priority = p;
    }


    public Drawable getIconApp() {
        return iconApp;
    }

    public void setIconApp(Drawable iconApp) {
        this.iconApp = iconApp;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public String getPackageApp() {
        return packageApp;
    }

    public void setPackageApp(String packageApp) {
        this.packageApp = packageApp;
    }

    public Boolean getStatusApps() {
        return statusApps;
    }

    public void setStatusApps(Boolean statusApps) {
        this.statusApps = statusApps;
    }
}
