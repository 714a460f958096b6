/*
 * Mutable holder for one decoded server reply: a response code, a server time kept as an int, and
 * an untyped key/value map.
 */
package com.garbevan.flashlerts.app.object;

import java.util.Map;

/**
 * Data holder for a server reply, filled by NextJsonUtil.parse.
 */
public class ResponseData {
    /**
     * Values are plain Objects, so callers must cast each entry. The map is null until setData is
     * called.
     */
    private Map<String, Object> data;
    private int response;
    private int systemTime;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public int getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(int systemTime) {
        this.systemTime = systemTime;
    }
}
