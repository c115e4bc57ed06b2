/*
 * Robolectric tests of app start-up: the launcher, the channel list with its current shows, which
 * player activity a row opens, stream playback and its release, and the error toasts. A
 * MockWebServer listens on the port of R.string.base_url and answers from a map of path to body,
 * with a 404 for unknown paths. A test may edit that map before launching an activity, as the
 * failed-load test does.
 */
package su.syritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.welsavia.channelone.tv1player.ValvoroSDK;
import ru.welsavia.channelone.tv1player.ValvoroTVPlayerApplication;
import ru.welsavia.channelone.tv1player.player.VideoPlayer;
import su.syritec.activity.ValvoroActivity;
import su.syritec.activity.VideoActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Filled in startServer, keyed by encoded path, with no query string.
     */
    private final Map<String, String> bodies = new HashMap<>();
    private final MockWebServer server = new MockWebServer();

    /** The server listens where the app's base url points. */
    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = bodies.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // Only the port is taken from base_url, so the app's requests to that URL reach this
        // server.
        server.start(HttpUrl.parse(application.getString(R.string.base_url)).port());
        String stream = server.url("/hls/master.m3u8").toString();
        // Three channels: One plays the HLS stream with show id "one", Showcase's path is a player
        // config URL with id "two", and Radio has no show id.
        bodies.put("/online_tv_hd_v16.json", "{\"channels\":["
                + "{\"name\":\"One\",\"path\":\"" + stream + "\",\"tv_show_id\":\"one\"},"
                + "{\"name\":\"Showcase\",\"path\":\"" + server.url("/player/config.json") + "\",\"tv_show_id\":\"two\"},"
                + "{\"name\":\"Radio\",\"path\":\"" + stream + "\"}]}");
        // Only "one" matches a channel; "three" matches none and nothing is given for "two", so
        // Showcase gets empty text and no progress.
        bodies.put("/cur_shows", "[{\"nameChannel\":\"one\",\"nameShow\":\"News\",\"progress\":40},"
                + "{\"nameChannel\":\"three\",\"nameShow\":\"Film\",\"progress\":70}]");
        // A master playlist with a single variant pointing to a finished one-segment media
        // playlist.
        bodies.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\n"
                + server.url("/hls/media.m3u8") + "\n");
        bodies.put("/hls/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg.ts\n#EXT-X-ENDLIST\n");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void launcherActivityStartsWithTheApplication() {
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
        assertEquals(ValvoroTVPlayerApplication.class, application.getClass());
        // The application object and ValvoroSDK.getInstance() must be the same instance.
        assertSame(application, ValvoroSDK.getInstance());
    }

    @Test
    public void mainActivityListsChannelsWithTheirShowsAndOpensTheirPlayers() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three rows, one per channel, including Radio, which has no show entry.
        waitFor(() -> list.getChildCount() == 3);

        View stream = list.getChildAt(0);
        View showcase = list.getChildAt(1);
        assertEquals("One", ((TextView) stream.findViewById(R.id.note_title)).getText().toString());
        assertEquals("News", ((TextView) stream.findViewById(R.id.note_text)).getText().toString());
        ProgressBar progress = stream.findViewById(R.id.progress_bar);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A channel without a current show gets an empty text, and its progress bar is INVISIBLE
        // rather than GONE.
        assertEquals("", ((TextView) showcase.findViewById(R.id.note_text)).getText().toString());
        assertEquals(View.INVISIBLE, showcase.findViewById(R.id.progress_bar).getVisibility());

        stream.performClick();
        // Robolectric does not launch started activities, so the intent is read back from the
        // shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The stream row passes its URL under the extra named by R.string.str_intent.
        assertEquals(server.url("/hls/master.m3u8").toString(),
                started.getStringExtra(activity.getString(R.string.str_intent)));

        showcase.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // The Showcase row, whose path is the config URL, opens ValvoroActivity with that URL
        // under the "path" extra.
        assertEquals(ValvoroActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.url("/player/config.json").toString(), started.getStringExtra("path"));
    }

    @Test
    public void videoActivityStartsTheStreamAndReleasesItWhenClosed() {
        Intent intent = new Intent(application, VideoActivity.class)
                .putExtra(application.getString(R.string.str_intent), server.url("/hls/master.m3u8").toString());
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // The player is read from the activity's "videoPlayer" field by reflection.
        VideoPlayer player = ReflectionHelpers.getField(controller.get(), "videoPlayer");
        waitFor(() -> player.getCurrentState() == VideoPlayer.State.STARTED);

        controller.pause().stop().destroy();
        // Going through pause, stop and destroy leaves the player in NULL.
        assertEquals(VideoPlayer.State.NULL, player.getCurrentState());
    }

    @Test
    public void mainActivityToastsAFailedLoadAndSendsNothingWithoutNetwork() throws Exception {
        // The channel list then gets a 404, which must show the load_error toast.
        bodies.remove("/online_tv_hd_v16.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> application.getString(R.string.load_error).equals(ShadowToast.getTextOfLatestToast()));
        // The first request recorded is the channel list itself.
        assertEquals("/online_tv_hd_v16.json", server.takeRequest().getPath());

        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the no_network toast is already shown when setup returns, since
        // it is asserted without waiting, and no request reaches the server within 300 ms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(application.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Runs due main-looper tasks without moving the clock, sleeping 10 ms of real time between
     * checks; after 10 s it fails unless the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
