/*
 * Checks hang reporting against Robolectric's main looper. While the looper is idled every 20 ms
 * for 4.5 s, no hang may be reported. Once idling stops, exactly one report must arrive within 7
 * s, and no second one in the following 1.1 s.
 */
package com.yandex.browser.crashreports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CrashWatchDogTest {

    @Test
    public void heldMainLooperIsReportedOnceAndResponsiveOneNever() throws Exception {
        AtomicInteger hangs = new AtomicInteger();
        new CrashWatchDog(hangs::incrementAndGet).start();

        // responsive: the main looper runs the pings for longer than the four checks of a hang
        long end = System.currentTimeMillis() + 4500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // idle runs the tasks posted to the paused main looper, which is what lets the pings
            // get answered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, hangs.get());

        // held: the looper is never idled again
        for (int i = 0; i < 70 && hangs.get() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, hangs.get());
        Thread.sleep(1100);
        assertEquals(1, hangs.get());
        // The watchdog thread is found by name and interrupted so it does not outlive the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("CR-WatchDog")) {
                thread.interrupt();
            }
        }
    }
}
