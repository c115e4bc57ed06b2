/*
 * Builds a PlayerConfiguration for VOD content, applies a RemoteConfig parsed from JSON with Gson,
 * and checks the resulting getters. The first case sets almost nothing and shows the defaults,
 * including that a connect timeout of 0 falls back to 10000 ms. The second sets most fields and
 * shows which values are taken as given and which are changed.
 */
package ru.welsavia.channelone.tv1player.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import ru.welsavia.channelone.tv1player.api.model.AdsSdkType;
import ru.welsavia.channelone.tv1player.api.model.ApiFormat;
import ru.welsavia.channelone.tv1player.api.model.RemoteConfig;
import ru.welsavia.channelone.tv1player.entities.ContentType;
import ru.welsavia.channelone.tv1player.player.model.ValvoroPlayerMetaInfo;
import ru.welsavia.channelone.tv1player.player.model.VideoType;

public class PlayerConfigurationTest {

    /**
     * The content type is set before applyRemoteConfig; even with VOD_VIDEO, both cases report the
     * LIVE URL type.
     */
    private static PlayerConfiguration apply(String json) {
        PlayerConfiguration configuration = PlayerConfiguration.create();
        configuration.setContentType(ContentType.VOD_VIDEO);
        configuration.applyRemoteConfig(new Gson().fromJson(json, RemoteConfig.class));
        return configuration;
    }

    @Test
    public void remoteConfigIsAppliedWithDefaultsForUnsetValues() {
        // usingAdInjections is true but no schedule URLs are given, so the schedule list is empty
        // here. In the second case, without usingAdInjections, it is null.
        PlayerConfiguration defaults = apply("{\"usingAdInjections\":true,\"connectTimeout\":0}");
        assertEquals(ValvoroPlayerMetaInfo.UrlType.LIVE, defaults.getUrlType());
        // A connect timeout of 0 becomes 10000. The unset read timeout becomes 15000 and the unset
        // refresh period 20000.
        assertEquals(10000, defaults.getConnectTimeout());
        assertEquals(15000, defaults.getReadTimeout());
        assertEquals(20000, defaults.getScheduleRefreshPeriod());
        assertEquals("", defaults.getUserAgent());
        assertEquals("", defaults.getApiSecureUrl());
        // An unset cacheTimeStream reads -1, while the explicit 0 in the second case stays 0.
        assertEquals(-1, defaults.getCacheTimeStream());
        assertTrue(defaults.getApiUrls().isEmpty() && defaults.getHlsSessionUrls().isEmpty()
                && defaults.getApiAdUrls().isEmpty() && defaults.getAdInjectionScheduleUrls().isEmpty());

        PlayerConfiguration given = apply("{\"userAgent\":\"UA\",\"connectTimeout\":3000,\"readTimeout\":4000,"
                + "\"scheduleRefreshPeriod\":500,\"cacheTimeStream\":0,\"apiFormat\":\"CHANNEL_ONE\",\"adsEngine\":\"ADFOX\","
                + "\"srcOrder\":[\"DASH\",\"HLS\"],\"hlsSessionUrls\":[\"http://s\"],\"proxyTypeIpList\":[\"http://p\"]}");
        assertEquals(ValvoroPlayerMetaInfo.UrlType.LIVE, given.getUrlType());
        assertEquals("UA", given.getUserAgent());
        assertEquals(3000, given.getConnectTimeout());
        assertEquals(4000, given.getReadTimeout());
        // The configured refresh period of 500 comes back as 0.
        assertEquals(0, given.getScheduleRefreshPeriod());
        assertNull(given.getAdInjectionScheduleUrls());
        assertEquals(0, given.getCacheTimeStream());
        assertEquals(ApiFormat.CHANNEL_ONE, given.getApiFormat());
        assertEquals(AdsSdkType.ADFOX, given.getAdsSdkType());
        // srcOrder strings map to VideoType values in the given order.
        assertEquals(asList(VideoType.DASH, VideoType.HLS), given.getSrcOrder());
        assertEquals(asList("http://s"), given.getHlsSessionUrls());
        assertEquals(asList("http://p"), given.getProxyTypeIpList());
    }
}
