/*
 * Mutable bean holding the app-info report: the app's identity fields plus a nested
 * DeviceProperties, each set through its own setter with no checks. The report that ReportsTest
 * reads carries matching keys (app_id, app_type, package_name, refer, version_code,
 * device_properties).
 */
package com.garbevan.flashlerts.app.object;

/**
 * Data holder for the app-info report. The fields start at 0 or null.
 */
public class AppInfo {
    private long appId;
    private String appType;
    private String packageName;
    /**
     * ReportsTest expects the report to carry the install referrer here, such as utm_source=shop,
     * once one has been received.
     */
    private String refer;
    private int versionCode;
    /**
     * Stays null until setDeviceProperties is called, so readers must allow for null.
     */
    private DeviceProperties deviceProperties;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public DeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public void setDeviceProperties(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }
}
