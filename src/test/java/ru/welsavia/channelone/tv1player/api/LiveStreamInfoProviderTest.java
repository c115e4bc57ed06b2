/*
 * Runs LiveStreamInfoProvider against a MockWebServer. Its dispatcher answers paths from a table
 * of JSON bodies, returns 500 for unknown paths and never answers /slow. Each chain goes through
 * proxy check, session, stream list and ad list. The listener receives either the final
 * LiveStreamInfo with an advert flag, or the error type of the stage that failed. request turns
 * that outcome into a string. The tests cover the session token, fallback to the next list URL,
 * both API formats, each error type and cancelling a call in flight.
 */
package ru.welsavia.channelone.tv1player.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import ru.welsavia.channelone.tv1player.api.model.ApiFormat;
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource;
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamInfoProviderTest {

    /**
     * Bodies use single quotes and are switched to double quotes when served, which keeps the JSON
     * readable inside Java strings.
     */
    private static final Map<String, String> BODIES = new HashMap<>();

    static {
        BODIES.put("/proxy/ok", "{'proxyTypeResult':{'blockUser':false}}");
        BODIES.put("/proxy/block", "{'proxyTypeResult':{'blockUser':true}}");
        BODIES.put("/proxy/empty", "{}");
        BODIES.put("/session", "{'session':'tok'}");
        BODIES.put("/list/ctc", "{'geo':'10.0.0.1','country':'RU','hls':['http://h/a.m3u8','http://h/b.m3u8?x=1'],"
                + "'mpdp':['http://h/p.mpd']}");
        BODIES.put("/list/one", "{'items':[{'hls':'http://h/1.m3u8','mpdp':'http://h/1.mpd'}]}");
        BODIES.put("/list/empty", "{'hls':[]}");
        // The mid-roll URLs in the result come from adList, not from the top-level midRollUrl, as
        // the expected info below shows.
        BODIES.put("/ad", "{'preRollUrl':'http://a/pre','midRollUrl':'http://a/mid',"
                + "'adList':{'midRollUrl':['http://a/m1','http://a/m2']}}");
    }

    private final MockWebServer server = new MockWebServer();
    private String result;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = BODIES.get(request.getPath());
                // /slow is checked first. Any path missing from the table gets 500, which the
                // provider treats as a failed URL.
                return request.getPath().equals("/slow") ? new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE)
                        : body == null ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody(body.replace('\'', '"'));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private List<String> urls(String... paths) {
        return Arrays.stream(paths).map(path -> server.url(path).toString()).collect(Collectors.toList());
    }

    /**
     * Proxy, list and ad URLs vary per case. The session URL is always /session, and the other
     * constructor arguments are null or empty.
     */
    private LiveStreamInfoProvider provider(List<String> proxy, List<String> lists, List<String> ads, ApiFormat format) {
        LiveStreamApiDataSource source = new LiveStreamApiDataSource(proxy, null, urls("/session"),
                null, lists, "", ads, format);
        return new LiveStreamInfoProvider(
                RetrofitOkHttpClient.getClient(RuntimeEnvironment.getApplication(), 5000, 5000), source);
    }

    /**
     * Clears result, starts the request and polls the main looper. With cancel it waits for the
     * first request to reach the server, calls cancelActiveCall, then polls only 30 rounds (about
     * 0.3 s), expecting no callback.
     */
    private String request(LiveStreamInfoProvider provider, boolean cancel) throws InterruptedException {
        result = null;
        provider.requestLiveStreamInfo(new LiveStreamInfoProvider.LiveStreamPlaylistListener() {
            @Override
            public void onComplete(LiveStreamInfo info, boolean hasAdvert) {
                result = hasAdvert + " " + info;
            }

            @Override
            public void onError(LiveStreamInfoProvider.ErrorType errorType) {
                result = errorType.name();
            }
        });
        if (cancel) {
            server.takeRequest();
            provider.cancelActiveCall();
        }
        for (int i = 0; i < (cancel ? 30 : 500) && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void chainCompletesWithSessionTokenAndFallsOverToNextUrl() throws Exception {
        // The token from /session is added as an s parameter, after ? or after & when the URL
        // already has a query. /list/missing answers 500, so /list/ctc is used. hasAdvert is true
        // with pre-roll and mid-roll URLs present.
        assertEquals("true LiveStreamInfo(country=RU, address=10.0.0.1, "
                        + "hls=[http://h/a.m3u8?s=tok, http://h/b.m3u8?x=1&s=tok], dashCmaf=[], dash=[http://h/p.mpd], "
                        + "preRoll=[http://a/pre], pauseRoll=[], midRoll=[http://a/m1, http://a/m2])",
                request(provider(urls("/proxy/ok"), urls("/list/missing", "/list/ctc"), urls("/ad"), ApiFormat.CTC), false));
        // Five requests in all: proxy, session, the failing list, the working list and the ad
        // list.
        assertEquals(5, server.getRequestCount());

        // With null proxy URLs the chain still completes. CHANNEL_ONE reads hls and mpdp from the
        // first item and adds the token to the dash URL as well. A failing ad URL leaves the ad
        // lists empty and hasAdvert false instead of ending in an error.
        assertEquals("false LiveStreamInfo(country=, address=, hls=[http://h/1.m3u8?s=tok], dashCmaf=[], "
                        + "dash=[http://h/1.mpd?s=tok], preRoll=[], pauseRoll=[], midRoll=[])",
                request(provider(null, urls("/list/one"), urls("/ad/missing"), ApiFormat.CHANNEL_ONE), false));
    }

    @Test
    public void eachStageEndsTheChainWithItsError() throws Exception {
        // blockUser true ends the chain with PROXY_TYPE_BLOCK.
        assertEquals("PROXY_TYPE_BLOCK",
                request(provider(urls("/proxy/block"), urls("/list/ctc"), urls(), ApiFormat.CTC), false));
        // A reply without proxyTypeResult, followed by a 500 from the second proxy URL, gives
        // PROXY_TYPE_ERROR.
        assertEquals("PROXY_TYPE_ERROR",
                request(provider(urls("/proxy/empty", "/proxy/missing"), urls("/list/ctc"), urls(), ApiFormat.CTC), false));
        // When every list URL fails the error is NETWORK; an empty hls list gives STREAM_INFO
        // instead.
        assertEquals("NETWORK", request(provider(urls("/proxy/ok"), urls("/list/missing"), urls(), ApiFormat.CTC), false));
        assertEquals("STREAM_INFO", request(provider(null, urls("/list/empty"), urls(), ApiFormat.CTC), false));
        // After cancelActiveCall the listener is not called within the wait, so result stays null.
        assertNull(request(provider(urls("/slow"), urls("/list/ctc"), urls(), ApiFormat.CTC), true));
    }
}
