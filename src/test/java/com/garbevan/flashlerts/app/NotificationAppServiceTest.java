/*
 * Checks that the accessibility service strobes only for packages switched on in SettingManager,
 * and only for a bounded time. That time is measured on Robolectric's main-looper clock, which
 * moves only when idleFor advances it.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.service.NotificationAppService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationAppServiceTest {

    @Test
    public void chosenAppNotificationStrobesForAboutTwoSeconds() throws Exception {
        NotificationAppService service = Robolectric.setupService(NotificationAppService.class);
        // The master switch must be on, or no package would strobe at all.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("pref_actionbar", true).commit();
        // Only org.example.chat is chosen. Any other package must be ignored.
        new SettingManager(service).setPackageStatus("org.example.chat", true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);

        // An unchosen package: nothing may be released within NEVER, even after 2.4 s of looper
        // time.
        event.setPackageName("org.example.news");
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(Strobe.released(Strobe.NEVER));

        event.setPackageName("org.example.chat");
        service.onAccessibilityEvent(event);
        // For the chosen package, there is no release in the 500 ms wait after 2.3 s of looper
        // time, but a release once 2.4 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertFalse(Strobe.released(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Strobe.released(Strobe.STOPS));
    }
}
