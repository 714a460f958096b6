/*
 * Plain data holder for an error report: an application id, a partner id, the device properties
 * and the error text. Each is set and read through matching accessors, with no checks and no
 * defaults beyond Java's zero and null.
 */
package com.garbevan.flashlerts.app.object;

public class ErrorHandler {
    private long appId;
    private long partner;
    private DeviceProperties deviceProperties;
    private String error;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getPartner() {
        return partner;
    }

    public void setPartner(long partner) {
        this.partner = partner;
    }

    public DeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public void setDeviceProperties(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
