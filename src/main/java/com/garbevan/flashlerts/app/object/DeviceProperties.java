/*
 * Mutable bean for the device part of a report: OS strings, device identifiers and a nested screen
 * Dimension, each set on its own with no validation. In the report that ReportsTest checks, os
 * reads "Android" and dimension has a positive width.
 */
package com.garbevan.flashlerts.app.object;

/**
 * Data holder for the device part of a report. The fields start at null.
 */
public class DeviceProperties {
    private String os;
    private String deviceId;
    private String osVersion;
    private String manufacturer;
    private String brand;
    private String model;
    /**
     * Null until set. Dimension has no setters, so a new size means setting a new instance.
     */
    private Dimension dimension;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }
}
