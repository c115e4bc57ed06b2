/*
 * Loads preroll ads through AdManager from a MockWebServer that serves an inline VAST resource,
 * and checks which trackings each sequence of player events sends. Every tracking shows up as a
 * started TrackingService intent. sent() reads and drains these, so each assertion sees only what
 * was sent since the one before. load waits for onAdReady and first checks the onVastLoad and
 * impression trackings. The test then shows which events are dropped and how the /pause variant
 * changes what a click does.
 */
package ru.welsavia.admodule;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.welsavia.admodule.tracking.TrackingService;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * ended collects every ad passed to onAdEnded. ready holds the ad from the latest onAdReady,
     * and load clears it before each request.
     */
    private final List<Ad> ended = new ArrayList<>();
    private Ad ready;
    /**
     * The listener writes straight into the test's fields. onAdFailed is left empty, so a failed
     * load shows up only as ready staying null.
     */
    private final AdManager manager = new AdManager(application, "TestAgent/1", false, new AdManager.Listener() {
        public void onAdReady(Ad ad) {
            ready = ad;
        }

        public void onAdEnded(Ad ad) {
            ended.add(ad);
        }

        public void onAdFailed(int placementType, String url) {
        }
    });

    @Before
    public void setUp() throws Exception {
        // The \A delimiter makes Scanner return the whole stream as one token.
        String vast = new Scanner(getClass().getResourceAsStream("/vast/inline.xml"), "UTF-8").useDelimiter("\\A").next();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // /yes serves the resource unchanged. Any other path gets it with >yes< replaced
                // by >pause<, the only difference between the two ad variants.
                return new MockResponse().setBody(request.getPath().equals("/yes") ? vast : vast.replace(">yes<", ">pause<"));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Ad load(String path) throws InterruptedException {
        ready = null;
        manager.load(Ad.AD_PLACEMENT_TYPE_PREROLL, server.url(path).toString());
        // Polls up to 500 times with a 10 ms sleep, about five seconds in all. Idling the main
        // looper each round lets onAdReady run.
        for (int i = 0; i < 500 && ready == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Loading sends onVastLoad and then impression. Checking them here also drains them, so
        // later assertions count only player events.
        assertEquals(asList("onVastLoad", "impression"), sent());
        return ready;
    }

    private List<String> sent() {
        List<String> types = new ArrayList<>();
        // Each getNextStartedService call removes the intent it returns, so the loop empties the
        // queue and stops at null.
        for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
            types.add(intent.getStringExtra(TrackingService.EXTRA_TRACKING_TYPE));
        }
        return types;
    }

    @Test
    public void trackingsFollowTheAdStateRules() throws Exception {
        Ad closedEarly = load("/yes");
        // Closing an ad that never started sends nothing, and starting it afterwards sends nothing
        // either.
        closedEarly.adClosed();
        closedEarly.adStarted();
        assertEquals(asList(), sent());

        Ad played = load("/yes");
        played.adStarted();
        // The midpoint before the first quartile, the second first quartile and the second mute
        // add nothing to the list checked below.
        played.adMidpointPlayed();
        played.adFirstQuartilePlayed();
        played.adFirstQuartilePlayed();
        played.adMidpointPlayed();
        played.adMuted();
        played.adMuted();
        played.adPaused();
        // A third quartile reported while paused is not sent then. In the expected list,
        // thirdQuartile follows resume and is followed by a single complete, however many
        // completions are reported.
        played.adThirdQuartilePlayed();
        played.adResumed();
        played.adCompleted();
        played.adThirdQuartilePlayed();
        played.adCompleted();
        played.adCompleted();
        assertEquals(asList("start", "firstQuartile", "midpoint", "mute", "pause", "resume", "thirdQuartile", "complete"), sent());
        // Only the played ad reached onAdEnded; the ad closed before starting did not.
        assertEquals(asList(played), ended);

        Ad closesOnClick = load("/yes");
        closesOnClick.adStarted();
        // A click with false sends clickTracking and addClick, and the pause after it sends
        // nothing.
        closesOnClick.adClickedThrough(false);
        closesOnClick.adPaused();
        assertEquals(asList("start", "clickTracking", "addClick"), sent());

        Ad pausesOnClick = load("/pause");
        pausesOnClick.adStarted();
        // In the /pause variant, a click with true sends the same two trackings, and the later
        // pause is still tracked.
        pausesOnClick.adClickedThrough(true);
        pausesOnClick.adPaused();
        assertEquals(asList("start", "clickTracking", "addClick", "pause"), sent());
        // The started activity carries the landing URL from the resource as its data.
        assertEquals("http://t/landing", shadowOf(application).getNextStartedActivity().getDataString());
    }
}
