/*
 * Runs TrackingService's intent handling for three URLs and checks the result code it reports
 * through the pending broadcast carried in the intent. A receiver registered for the tracked
 * action records the getResultCode of each broadcast, and track waits until that list grows by
 * one. A reachable pixel should give OK, while a 404 and a non-HTTP URL should both give ERROR.
 * The test also checks the path and User-Agent the server received.
 */
package ru.welsavia.admodule.tracking;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();

    private void track(String url) throws InterruptedException {
        Intent intent = new Intent(application, TrackingService.class)
                .putExtra(TrackingService.EXTRA_TRACKING_URL, url)
                .putExtra(TrackingService.EXTRA_USER_AGENT, "TestAgent/1")
                .putExtra(TrackingService.EXTRA_PENDING_BROADCAST, PendingIntent.getBroadcast(application, 0,
                        new Intent("tracked").setPackage(application.getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        // Each call adds one result, so this is the size the list must reach; waiting for it keeps
        // the results in call order.
        int expected = results.size() + 1;
        // onHandleIntent is called directly on a created service instead of starting the service.
        Robolectric.buildService(TrackingService.class, intent).create().get().onHandleIntent(intent);
        // Up to 500 rounds of 10 ms. Idling the main looper each round lets the broadcast reach
        // the receiver.
        for (int i = 0; i < 500 && results.size() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void trackingResultIsReported() throws Exception {
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(getResultCode());
            }
        }, new IntentFilter("tracked"), Context.RECEIVER_NOT_EXPORTED);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();

        // The path is broken by a newline and spaces, yet the server records /pixel?ad=1, so the
        // service drops that whitespace before the request.
        track(server.url("/pixel?ad=1").toString().replace("pixel", "pix\n  el"));
        track(server.url("/missing").toString());
        track("ftp://t/pixel");

        RecordedRequest request = server.takeRequest();
        assertEquals("/pixel?ad=1", request.getPath());
        assertEquals("TestAgent/1", request.getHeader("User-Agent"));
        // Two requests, not three: the ftp URL never reaches the server and its result is ERROR.
        assertEquals(2, server.getRequestCount());
        assertEquals(asList(TrackingService.TRACKING_RESULT_OK, TrackingService.TRACKING_RESULT_ERROR,
                TrackingService.TRACKING_RESULT_ERROR), results);
        server.shutdown();
    }
}
