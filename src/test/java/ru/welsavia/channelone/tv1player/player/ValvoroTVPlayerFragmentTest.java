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

import java.util.function.BooleanSupplier;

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

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.dialog.SelectDialogFragment;
import ru.welsavia.channelone.tv1player.dialog.SimpleDialogFragment;
import ru.welsavia.channelone.tv1player.entities.Cdn;
import ru.welsavia.channelone.tv1player.util.QualitySettingHelper;
import su.syritec.activity.ValvoroActivity;

@RunWith(RobolectricTestRunner.class)
public class ValvoroTVPlayerFragmentTest {

    private final MockWebServer server = new MockWebServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/live.json") || path.equals("/failover.json")) {
                    return json("{\"apiFormat\":\"CTC\",\"srcOrder\":[\"HLS\"],\"maxTriesForOneUrl\":2,"
                            + "\"proxyTypeIpList\":[\"" + base + "proxy\"],\"hlsSessionUrl\":\"" + base + "session\","
                            + "\"apiUrl\":\"" + base + "streams" + path + "\",\"apiAdUrl\":\"" + base + "advert\"}");
                } else if (path.equals("/proxy")) {
                    return json("{\"proxyTypeResult\":{\"blockUser\":false}}");
                } else if (path.equals("/session")) {
                    return json("{\"session\":\"abc\"}");
                } else if (path.equals("/streams/live.json")) {
                    return json("{\"hls\":[\"" + base + "master.m3u8\"]}");
                } else if (path.equals("/streams/failover.json")) {
                    return json("{\"hls\":[\"" + base + "gone.m3u8\",\"" + base + "master.m3u8\"]}");
                } else if (path.startsWith("/master.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\n" + base + "media.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1024x576\n" + base + "media.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1920x1080\n" + base + "media.m3u8\n");
                } else if (path.equals("/media.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                            + "#EXTINF:10.0,\nseg.ts\n#EXTINF:10.0,\nseg.ts\n#EXT-X-ENDLIST\n");
                }
                // no advert, no such stream, no such config
                return new MockResponse().setResponseCode(404);
            }
        });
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The app's own host of the player: it builds the fragment from the "path" extra. */
    private ValvoroTVPlayerFragment show(String config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValvoroActivity.class)
                .putExtra("path", base + config);
        return (ValvoroTVPlayerFragment) Robolectric.buildActivity(ValvoroActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.valvoro_container);
    }

    @Test
    public void playsTheStreamOfItsRemoteConfigAndAppliesTheChosenQuality() throws Exception {
        ValvoroTVPlayerFragment player = show("live.json");
        waitFor(() -> player.getCurrentState() == VideoPlayer.State.STARTED);

        assertEquals(base + "master.m3u8?s=abc", player.getSteamUrl());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.panel_pause).getVisibility());
        assertEquals(View.GONE, player.getView().findViewById(R.id.panel_play).getVisibility());

        player.getView().findViewById(R.id.panel_quality).performClick();
        shadowOf(getMainLooper()).idle();
        FragmentManager fragments = player.getFragmentManager();
        Dialog dialog = ((SelectDialogFragment) fragments.findFragmentByTag(ValvoroTVPlayerFragment.QUALITY_DIALOG_TAG)).getDialog();
        assertTrue(dialog.findViewById(R.id.checkQualityLow).isEnabled());
        assertTrue(dialog.findViewById(R.id.checkQualityMedium).isEnabled());
        dialog.findViewById(R.id.checkQualityHigh).performClick();
        dialog.findViewById(R.id.positive_action).performClick();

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
        assertEquals(2, cdn.getErrorCount());
        assertEquals(1, cdn.getSwitchCount());
    }

    @Test
    public void aMissingRemoteConfigShowsTheErrorDialogWhoseRetryAsksAgain() throws Exception {
        ValvoroTVPlayerFragment player = show("missing.json");
        FragmentManager fragments = player.getFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(ValvoroTVPlayerFragment.ERROR_DIALOG_TAG) != null);

        SimpleDialogFragment error = (SimpleDialogFragment) fragments.findFragmentByTag(ValvoroTVPlayerFragment.ERROR_DIALOG_TAG);
        assertEquals(player.getString(R.string.player_error_remote_config), error.getArguments().getString("content"));
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getRequestCount() == 2);
    }
}
