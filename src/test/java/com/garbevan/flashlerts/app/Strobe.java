/*
 * Polling helper shared by the tests. STOPS is the wait for a stop that should come, and NEVER is
 * the wait for one that should not.
 */
package com.garbevan.flashlerts.app;

import org.robolectric.shadows.ShadowLog;

/**
 * Watches the strobe thread, which logs camrelease under NEXTS once it has stopped and released
 * the camera.
 */
final class Strobe {
    /**
     * STOPS is 4 s and NEVER is 2 s, in milliseconds. A false result always takes the full wait.
     */
    static final long STOPS = 4000, NEVER = 2000;

    /** Whether camrelease is logged within the given time; the log is then cleared for the next wait. */
    static boolean released(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Checks the log every 50 ms until the deadline.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NEXTS")) {
                if ("camrelease".equals(item.msg)) {
                    // Clears every log, so a later call cannot match this same release again.
                    ShadowLog.clear();
                    return true;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
