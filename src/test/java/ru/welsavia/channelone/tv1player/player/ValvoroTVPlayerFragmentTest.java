/*
 * Robolectric tests that run the player fragment inside ValvoroActivity against a MockWebServer,
 * which serves a chain of responses: config JSON, then advert JSON, then VAST wrapper or inline,
 * then the MP4 ad and tracking pings; alongside that, proxy, session and streams JSON, then the
 * HLS master and media playlists. Every request path goes into `paths` in arrival order, and tests
 * filter that list to check the order of tracking pings against the content request. The main
 * looper's clock moves only when a test moves it: waitFor idles without advancing time, while
 * playUntil advances 100 ms a step. Tracking intents queued by the ad module reach the server only
 * through sendTrackings.
 */
package ru.welsavia.channelone.tv1player.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okio.Buffer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.welsavia.admodule.tracking.TrackingService;
import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.dialog.SelectDialogFragment;
import ru.welsavia.channelone.tv1player.dialog.SimpleDialogFragment;
import ru.welsavia.channelone.tv1player.entities.Cdn;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.player.model.VideoType;
import ru.welsavia.channelone.tv1player.util.QualitySettingHelper;
import su.syritec.activity.ValvoroActivity;

@RunWith(RobolectricTestRunner.class)
public class ValvoroTVPlayerFragmentTest {

    /**
     * Path of the content's master playlist as actually requested, with the session value "abc"
     * from /session appended as the s query parameter.
     */
    private static final String CONTENT = "/master.m3u8?s=abc";
    /**
     * Tracking events written, in this order, into every inline VAST below; the pre-roll test
     * expects their pings in the same order.
     */
    private static final List<String> EVENTS = Arrays.asList("creativeView", "start", "firstQuartile", "midpoint",
            "thirdQuartile", "complete");

    /**
     * A fresh server per test instance: started in setUp, shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the dispatcher adds to it on MockWebServer threads while the test
     * thread reads it; it keeps arrival order, which the ordering assertions depend on.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /**
     * Root URL with a trailing slash, read by the dispatcher at request time so that every URL it
     * hands out points back to this server; it is unset until setUp has started the server.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Routes by path; each branch below feeds the next request the app makes, and anything
        // unmatched falls through to 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                // All five config names share one body, but apiUrl and apiAdUrl carry the config's
                // own path, so "/live.json" leads to /streams/live.json and /advert/live.json.
                // maxTriesForOneUrl 2 is why the failover test sees two errors, and pauseRollDelay
                // 3000 is why the pause-roll test stops at 2900 ms.
                if (path.matches("/(live|failover|ads|broken|click)\\.json")) {
                    return json("{\"apiFormat\":\"CTC\",\"srcOrder\":[\"HLS\"],\"maxTriesForOneUrl\":2,\"pauseRollDelay\":3000,"
                            + "\"proxyTypeIpList\":[\"" + base + "proxy\"],\"hlsSessionUrl\":\"" + base + "session\","
                            + "\"apiUrl\":\"" + base + "streams" + path + "\",\"apiAdUrl\":\"" + base + "advert" + path + "\"}");
                } else if (path.matches("/advert/(ads|broken|click)\\.json")) {
                    // the pre-roll: ads.json's from a wrapper, the others' of their own names
                    String preRoll = path.equals("/advert/ads.json") ? "wrapper" : path.substring(8, path.length() - 5);
                    // substring(8, length - 5) strips "/advert/" (8 chars) and ".json" (5), so
                    // "/advert/click.json" yields a preRollUrl of base + "click.xml". The pause
                    // roll is always inline.xml, so a pause roll fetches /inline.xml a second
                    // time.
                    return json("{\"preRollUrl\":\"" + base + preRoll + ".xml\",\"pauseRollUrl\":\"" + base + "inline.xml\"}");
                } else if (path.equals("/wrapper.xml")) {
                    // The wrapper only adds an Impression and points on to inline.xml, which is
                    // why "/t/impression" heads the expected pings of the pre-roll test.
                    return new MockResponse().setBody("<VAST><Ad><Wrapper><VASTAdTagURI>" + base + "inline.xml</VASTAdTagURI>"
                            + "<Impression>" + base + "t/impression</Impression></Wrapper></Ad></VAST>");
                } else if (path.matches("/(inline|broken|click)\\.xml")) {
                    // One Tracking element per event, each aimed at "/t/" plus the event name.
                    StringBuilder trackings = new StringBuilder();
                    for (String event : EVENTS) {
                        trackings.append("<Tracking event=\"").append(event).append("\">").append(base).append("t/").append(event).append("</Tracking>");
                    }
                    // broken.xml names /gone.mp4, which gets a 404 and so makes the ad fail and
                    // ping /t/error. click.xml adds closeAct and a one-second skipTime, which the
                    // click test checks.
                    return new MockResponse().setBody("<VAST><Ad><InLine><Error>" + base + "t/error</Error><Creatives><Creative><Linear>"
                            + "<TrackingEvents>" + trackings + "</TrackingEvents><MediaFiles><MediaFile type=\"video/mp4\">" + base
                            + (path.equals("/broken.xml") ? "gone" : "ad") + ".mp4</MediaFile></MediaFiles><VideoClicks><ClickTracking>" + base
                            + "t/clickTracking</ClickTracking></VideoClicks></Linear></Creative></Creatives>"
                            + (path.equals("/click.xml") ? "<Extensions><Extension type=\"closeAct\">yes</Extension>"
                            + "<Extension type=\"skipTime\">00:00:01</Extension></Extensions>" : "") + "</InLine></Ad></VAST>");
                } else if (path.equals("/ad.mp4")) {
                    // a moov box with an mvhd box alone: 4000 units of 1/1000 s
                    return new MockResponse().setBody(new Buffer().writeInt(36).writeUtf8("moov").writeInt(28).writeUtf8("mvhd")
                            .writeInt(0).writeInt(0).writeInt(0).writeInt(1000).writeInt(4000));
                } else if (path.startsWith("/t/")) {
                    // An empty 200 reply for every tracking ping; the path is already recorded
                    // above, and that record is what sendTrackings waits for.
                    return new MockResponse();
                } else if (path.equals("/proxy")) {
                    return json("{\"proxyTypeResult\":{\"blockUser\":false}}");
                } else if (path.equals("/session")) {
                    // The session value that the player appends to the stream URL as "?s=abc".
                    return json("{\"session\":\"abc\"}");
                } else if (path.matches("/streams/(live|ads|broken|click)\\.json")) {
                    return json("{\"hls\":[\"" + base + "master.m3u8\"]}");
                } else if (path.equals("/streams/failover.json")) {
                    // The first URL always gets a 404, so the player must give up on it and switch
                    // to master.m3u8.
                    return json("{\"hls\":[\"" + base + "gone.m3u8\",\"" + base + "master.m3u8\"]}");
                } else if (path.startsWith("/master.m3u8")) {
                    // Three variants at 400000, 900000 and 2000000 bits per second, all sharing
                    // one media playlist; the quality test picks the 2000000 one.
                    return new MockResponse().setBody("#EXTM3U\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\n" + base + "media.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1024x576\n" + base + "media.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1920x1080\n" + base + "media.m3u8\n");
                } else if (path.equals("/media.m3u8")) {
                    // A finished (ENDLIST) playlist of two 10-second segments.
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                            + "#EXTINF:10.0,\nseg.ts\n#EXTINF:10.0,\nseg.ts\n#EXT-X-ENDLIST\n");
                }
                // no advert, no such stream, no such config
                return new MockResponse().setResponseCode(404);
            }
        });
        // The server must be started before url() can give the port that base is built from.
        server.start();
        base = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Runs only tasks already due on the main looper, without moving its clock, and sleeps 10 ms
     * of real time between checks so network threads can answer. It gives up after about 10 s of
     * real time and fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs each tracking that the ad module started, in turn, through the real service, and waits
     * for its request.
     */
    private void sendTrackings() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String path = intent.getStringExtra(TrackingService.EXTRA_TRACKING_URL).substring(base.length() - 1);
            Robolectric.buildService(TrackingService.class, intent).create().startCommand(0, 0);
            // Waits up to about 10 s of real time for the server to record that path, so pings
            // land in `paths` in the order they were started; it does not fail if the ping never
            // arrives.
            for (int i = 0; i < 1000 && !paths.contains(path); i++) {
                LockSupport.parkNanos(10_000_000);
            }
        }
    }

    /** Lets the clock run 100 ms a step, sending the trackings, until condition. */
    private void playUntil(BooleanSupplier condition) {
        // Each step parks 10 ms of real time for network threads, then advances the player's clock
        // 100 ms, so at most 1000 steps give about 100 s of playback time before the assertion.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sendTrackings();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean advertShown(ValvoroTVPlayerFragment player) {
        // The advert label's visibility is used as the sign that an ad is playing.
        return player.getView().findViewById(R.id.panel_advert_label).getVisibility() == View.VISIBLE;
    }

    /** The app's own host of the player: it builds the fragment from the "path" extra. */
    private ValvoroTVPlayerFragment show(String config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValvoroActivity.class)
                .putExtra("path", base + config);
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // by the time it is looked up.
        return (ValvoroTVPlayerFragment) Robolectric.buildActivity(ValvoroActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.valvoro_container);
    }

    @Test
    public void playsTheStreamOfItsRemoteConfigAndAppliesTheChosenQuality() throws Exception {
        ValvoroTVPlayerFragment player = show("live.json");
        waitFor(() -> player.getCurrentState() == VideoPlayer.State.STARTED);

        assertEquals(base + "master.m3u8?s=abc", player.getSteamUrl());
        // While playing, the pause control is shown and the play control is hidden.
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.panel_pause).getVisibility());
        assertEquals(View.GONE, player.getView().findViewById(R.id.panel_play).getVisibility());

        player.getView().findViewById(R.id.panel_quality).performClick();
        shadowOf(getMainLooper()).idle();
        FragmentManager fragments = player.getFragmentManager();
        Dialog dialog = ((SelectDialogFragment) fragments.findFragmentByTag(ValvoroTVPlayerFragment.QUALITY_DIALOG_TAG)).getDialog();
        // Low and medium are enabled because the master playlist offers three variants.
        assertTrue(dialog.findViewById(R.id.checkQualityLow).isEnabled());
        assertTrue(dialog.findViewById(R.id.checkQualityMedium).isEnabled());
        dialog.findViewById(R.id.checkQualityHigh).performClick();
        dialog.findViewById(R.id.positive_action).performClick();

        // Choosing high applies the 2000000 variant and saves it as the preset with auto quality
        // turned off.
        assertEquals(2000000L, player.getQuality().getBitrate());
        assertFalse(QualitySettingHelper.getSavedQuality().isAutoQualityEnable());
        assertEquals(2000000L, QualitySettingHelper.getSavedQuality().getBitrate());
    }

    @Test
    public void aFailingUrlIsTriedAgainThenTheNextOneIsPlayed() throws Exception {
        ValvoroTVPlayerFragment player = show("failover.json");
        waitFor(() -> player.getCurrentState() == VideoPlayer.State.STARTED);

        assertEquals(base + "master.m3u8?s=abc", player.getSteamUrl());
        Cdn cdn = player.getCurrentCdn();
        // gone.m3u8 is tried twice, as maxTriesForOneUrl allows, before a single switch to
        // master.m3u8.
        assertEquals(2, cdn.getErrorCount());
        assertEquals(1, cdn.getSwitchCount());

        // a host that prepares a stream on a new player: the one it replaces is released
        SimpleExoPlayer replaced = (SimpleExoPlayer) ((PlayerView) player.getView().findViewById(R.id.player_view)).getPlayer();
        player.prepareVideo(player.getContext(), false, true, new SourceInfo(base + "master.m3u8", VideoType.HLS), null, -1);
        // STATE_IDLE is the state ExoPlayer reports once released.
        assertEquals(Player.STATE_IDLE, replaced.getPlaybackState());
    }

    @Test
    public void aMissingRemoteConfigShowsTheErrorDialogWhoseRetryAsksAgain() throws Exception {
        // missing.json matches no route, so the very first request, for the config, gets a 404.
        ValvoroTVPlayerFragment player = show("missing.json");
        FragmentManager fragments = player.getFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(ValvoroTVPlayerFragment.ERROR_DIALOG_TAG) != null);

        SimpleDialogFragment error = (SimpleDialogFragment) fragments.findFragmentByTag(ValvoroTVPlayerFragment.ERROR_DIALOG_TAG);
        assertEquals(player.getString(R.string.player_error_remote_config), error.getArguments().getString("content"));
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No other request can follow a failed config, so a count of two means the retry asked for
        // the config again.
        waitFor(() -> server.getRequestCount() == 2);
    }

    @Test
    public void aPreRollFromAWrapperPlaysWithItsTrackingsSentThenTheContent() {
        ValvoroTVPlayerFragment player = show("ads.json");
        // the content's request follows its PREPARING state: trackings sent by then come first
        player.setOnStateChangedListener(state -> sendTrackings());
        // The first STARTED here belongs to the pre-roll, not the content.
        playUntil(() -> player.getCurrentState() == VideoPlayer.State.STARTED);
        assertTrue(advertShown(player));
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.panel_ad_link).getVisibility());
        // The content's own STARTED is told apart by also requiring its master playlist request.
        playUntil(() -> paths.contains(CONTENT) && player.getCurrentState() == VideoPlayer.State.STARTED);

        // The 4-second ad plays to its end, so all six event pings follow the wrapper's
        // impression, and all of them come before the content request.
        List<String> expected = new ArrayList<>();
        expected.add("/t/impression");
        EVENTS.forEach(event -> expected.add("/t/" + event));
        expected.add(CONTENT);
        assertEquals(expected, paths.stream().filter(path -> path.startsWith("/t/") || path.equals(CONTENT))
                .collect(Collectors.toList()));
        assertFalse(advertShown(player));
    }

    @Test
    public void aPauseRollPlaysWhenTheContentStaysPausedThenTheContentIsPausedWhereItWas() {
        ValvoroTVPlayerFragment player = show("ads.json");
        // No listener is set here; playUntil sends the trackings on each step.
        playUntil(() -> paths.contains(CONTENT) && player.getCurrentState() == VideoPlayer.State.STARTED);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.pause();
        long position = player.getCurrentPosition();

        // 2900 ms is just short of the 3000 ms pauseRollDelay; the 200 ms real-time park gives any
        // early request time to reach the server, so the single /inline.xml fetch (the pre-roll)
        // proves no pause roll has started yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        LockSupport.parkNanos(200_000_000);
        assertEquals(1, Collections.frequency(paths, "/inline.xml"));
        playUntil(() -> player.getCurrentState() == VideoPlayer.State.STARTED);
        // The second /inline.xml fetch is the pause roll's VAST.
        assertEquals(2, Collections.frequency(paths, "/inline.xml"));
        assertTrue(advertShown(player));

        // After the pause roll, the content returns only to PREPARED; two more seconds without
        // movement show it stays paused at the saved position.
        playUntil(() -> player.getCurrentState() == VideoPlayer.State.PREPARED);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(position, player.getCurrentPosition());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.panel_play).getVisibility());
        assertFalse(advertShown(player));
    }

    @Test
    public void aPreRollThatCannotBePlayedSendsItsErrorAndTheContentStarts() {
        ValvoroTVPlayerFragment player = show("broken.json");
        player.setOnStateChangedListener(state -> sendTrackings());
        playUntil(() -> paths.contains(CONTENT) && player.getCurrentState() == VideoPlayer.State.STARTED);

        // The failed media file is followed by the error ping and then the content, with no event
        // pings at all.
        assertEquals(Arrays.asList("/gone.mp4", "/t/error", CONTENT), paths.stream()
                .filter(path -> path.startsWith("/t/") || path.equals("/gone.mp4") || path.equals(CONTENT))
                .collect(Collectors.toList()));
    }

    @Test
    public void aPreRollClosedByItsLinkLetsTheContentStartAndOffersItsSkipAfterItsSkipTime() throws Exception {
        ValvoroTVPlayerFragment player = show("click.json");
        player.setOnStateChangedListener(state -> sendTrackings());
        playUntil(() -> player.getCurrentState() == VideoPlayer.State.STARTED);
        View skip = player.getView().findViewById(R.id.panel_ad_skip);
        // The skip control stays hidden until the ad's one-second skipTime has played.
        assertEquals(View.GONE, skip.getVisibility());
        playUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertTrue(player.getCurrentPosition() >= 1000);

        // With closeAct set, clicking the ad link ends the ad.
        player.getView().findViewById(R.id.panel_ad_link).performClick();
        // at once: the clock stands still
        waitFor(() -> paths.contains(CONTENT) && player.getCurrentState() == VideoPlayer.State.STARTED);
        // Only the pings up to firstQuartile precede the click, which means the click came before
        // the 4-second ad's midpoint.
        assertEquals(Arrays.asList("/t/creativeView", "/t/start", "/t/firstQuartile", "/t/clickTracking", CONTENT), paths.stream()
                .filter(path -> path.startsWith("/t/") || path.equals(CONTENT)).collect(Collectors.toList()));
    }
}
