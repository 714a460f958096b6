package com.garbevan.flashlerts.app.object;

import java.util.Map;

/**
 * Data holder for a server reply, filled by NextJsonUtil.parse.
 */
public class ResponseData {
    private Map<String, Object> data;
    private int response;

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
}
