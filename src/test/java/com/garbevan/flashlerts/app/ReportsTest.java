/*
 * Starts the main activity or sends install-referrer broadcasts while a ReportServer listens. It
 * then parses the JSON carried in the captured report's query parameter and checks its fields.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Matched against the Host header plus the raw path, as ReportServer records them.
     */
    private static final String APP_INFO = "traffic.vendorapi.example/app_info";
    private final Application app = RuntimeEnvironment.getApplication();

    private void sendReferrer(Intent intent) {
        // The action is set here, so callers only supply the extras.
        app.sendBroadcast(intent.setAction("com.android.vending.INSTALL_REFERRER"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenReportsAppInfo() throws Exception {
        try (ReportServer server = new ReportServer()) {
            Robolectric.setupActivity(FlashAlertActivity.class);
            // Starting the activity alone must trigger the app-info report.
            JSONObject info = new JSONObject(server.await(APP_INFO, "app_info"));
            assertEquals(203, info.getLong("app_id"));
            assertEquals("Flash Alerts", info.getString("app_type"));
            assertEquals("com.garbevan.flashlerts.app", info.getString("package_name"));
            assertEquals(1, info.getInt("version_code"));
            JSONObject device = info.getJSONObject("device_properties");
            assertEquals("Android", device.getString("os"));
            // Only a positive width is checked, since the exact screen size depends on
            // Robolectric's display.
            assertTrue(device.getJSONObject("dimension").getInt("width") > 0);
        }
    }

    @Test
    public void installReferrerIsKeptAndReported() throws Exception {
        // The empty referrer sent later must not overwrite the stored one.
        sendReferrer(new Intent().putExtra("referrer", "utm_source=shop"));
        sendReferrer(new Intent().putExtra("referrer", ""));
        try (ReportServer server = new ReportServer()) {
            Robolectric.setupActivity(FlashAlertActivity.class);
            // Reports still under way from earlier starts carry no referrer; wait for this one's.
            while (!new JSONObject(server.await(APP_INFO, "app_info")).getString("refer").equals("utm_source=shop")) {
            }
        }
    }

    @Test
    public void referrerFailureIsReported() throws Exception {
        try (ReportServer server = new ReportServer()) {
            Robolectric.setupActivity(FlashAlertActivity.class);
            // An intent with no referrer extra makes the receiver throw a NullPointerException.
            // The test goes on, so the failure is caught and sent to the error endpoint.
            sendReferrer(new Intent());
            JSONObject error = new JSONObject(server.await("data.example/WallService/error-theme", "error_handler"));
            assertEquals("Android", error.getJSONObject("device_properties").getString("os"));
            assertEquals(203, error.getInt("app_id"));
            // The error report carries a partner value of 0.
            assertEquals(0, error.getInt("partner"));
            String trace = error.getString("error");
            // The error field holds the stack trace as text: it starts with the exception class
            // and includes the receiver's onReceive frame.
            assertTrue(trace, trace.startsWith("java.lang.NullPointerException"));
            assertTrue(trace, trace.contains("\tat com.jalbedex.receiver.InstallRefReceiver.onReceive"));
        }
    }
}
