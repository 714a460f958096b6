/*
 * Checks that NextJsonUtil.parse copies a JSON reply's data object, response code and system_time
 * into a ResponseData, and that a reply without a data key still sets response.
 */
package com.garbevan.flashlerts.app.utils;

import static org.junit.Assert.*;

import com.garbevan.flashlerts.app.object.ResponseData;

import org.json.JSONObject;
import org.junit.Test;

public class NextJsonUtilTest {

    @Test
    public void parseFillsEachFieldOnItsOwn() throws Exception {
        ResponseData reply = new ResponseData();
        NextJsonUtil.parse(new JSONObject(
                "{\"data\":{\"a\":1,\"b\":\"x\"},\"response\":2,\"system_time\":1234567}"), reply);
        assertEquals(1, reply.getData().get("a"));
        assertEquals("x", reply.getData().get("b"));
        assertEquals(2, reply.getResponse());
        assertEquals(1234567, reply.getSystemTime());

        // A fresh ResponseData with only response parsed must still return null from getData().
        ResponseData partial = new ResponseData();
        NextJsonUtil.parse(new JSONObject("{\"response\":3}"), partial);
        assertNull(partial.getData());
        assertEquals(3, partial.getResponse());
    }
}
