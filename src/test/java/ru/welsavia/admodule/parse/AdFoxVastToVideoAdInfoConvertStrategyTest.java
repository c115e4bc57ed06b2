/*
 * Reads VAST documents with the Simple XML Persister and converts them into VideoAdInfo through
 * VastAdConverter with the AdFox strategy, then checks each field. The inline resource yields an
 * id, media sources, a full tracking set, timings in milliseconds, and click and control settings.
 * The wrapper yields its ad tag URI and only its own trackings. Small inline documents show the
 * defaults for missing values, and a VAST with no ad converts to null.
 */
package ru.welsavia.admodule.parse;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.welsavia.admodule.AdCloseEnum;
import ru.welsavia.admodule.VideoAdInfo;
import ru.welsavia.admodule.tracking.Tracking;

@RunWith(RobolectricTestRunner.class)
public class AdFoxVastToVideoAdInfoConvertStrategyTest {

    private final VastAdConverter<VideoAdInfo> converter = new VastAdConverter<>(new AdFoxVastToVideoAdInfoConvertStrategy());

    private VideoAdInfo convert(String xml) throws Exception {
        Persister persister = new Persister(new AnnotationStrategy());
        // A string starting with < is parsed as the document itself; anything else names a
        // resource under /vast/. Passing false reads in non-strict mode, so elements the model
        // does not map are allowed.
        Vast vast = xml.startsWith("<")
                ? persister.read(Vast.class, xml, false)
                : persister.read(Vast.class, getClass().getResourceAsStream("/vast/" + xml), false);
        return converter.convert(vast);
    }

    private static Set<Tracking> trackings(String... eventsAndPaths) {
        Set<Tracking> set = new HashSet<>();
        for (int i = 0; i < eventsAndPaths.length; i += 2) {
            set.add(new Tracking(eventsAndPaths[i], "http://t/" + eventsAndPaths[i + 1]));
        }
        return set;
    }

    /**
     * Renders each source as its URL and bitrate joined by a space, in the order getMediaSources
     * returns them.
     */
    private static List<String> sources(VideoAdInfo info) {
        List<String> sources = new ArrayList<>();
        for (AdSource source : info.getMediaSources()) {
            sources.add(source.getUrl() + " " + source.getBitrate());
        }
        return sources;
    }

    @Test
    public void inlineAndWrapperAdsAreConverted() throws Exception {
        VideoAdInfo inline = convert("inline.xml");
        assertEquals("inline-77", inline.getAdId());
        // The 720 source comes first with bitrate 1200; the 360 source reports 0.
        assertEquals(asList("http://t/ad-720.mp4 1200", "http://t/ad-360.mp4 0"), sources(inline));
        // Events such as onVastLoad, addClick, skipAd, pause, resume and mute land in the same set
        // as impression, error and the quartile events.
        assertEquals(trackings("impression", "impression", "error", "error", "start", "start", "firstQuartile", "q1",
                "midpoint", "mid", "thirdQuartile", "q3", "complete", "complete", "close", "close", "clickTracking", "click",
                "skipAd", "skip", "addClick", "addclick", "onVastLoad", "load", "pause", "pause", "resume", "resume",
                "mute", "mute"), inline.getTrackings());
        // Times are in milliseconds. 3630000 is 3630 seconds, or 1 h 0 min 30 s. -1 means the
        // start time is not set.
        assertEquals(asList(3630000, -1, 5000, 20000),
                asList(inline.getDuration(), inline.getStartTime(), inline.getSkipTime(), inline.getCloseTime()));
        assertEquals("http://t/landing", inline.getClickThrough());
        assertEquals("Go", inline.getLinkText());
        assertTrue(inline.isClickable());
        assertEquals(false, inline.isControlsVisible());
        assertEquals(AdCloseEnum.YES, inline.getCloseAct());
        assertNull(inline.getVastAdTagUri());

        VideoAdInfo wrapper = convert("wrapper.xml");
        assertEquals("http://t/vast/inline.xml", wrapper.getVastAdTagUri());
        // A wrapper has no media sources, and its trackings are only those in the wrapper
        // document.
        assertTrue(wrapper.getMediaSources().isEmpty());
        assertEquals(trackings("impression", "wrapper-impression", "start", "wrapper-start", "clickTracking", "wrapper-click"),
                wrapper.getTrackings());

        // A wrapper with an empty Creatives element still gives its ad tag URI and its impression.
        VideoAdInfo emptyCreatives = convert("<VAST><Ad><Wrapper><VASTAdTagURI>http://t/next.xml</VASTAdTagURI>"
                + "<Impression>http://t/imp</Impression><Creatives/></Wrapper></Ad></VAST>");
        assertEquals("http://t/next.xml", emptyCreatives.getVastAdTagUri());
        assertEquals(trackings("impression", "imp"), emptyCreatives.getTrackings());

        // With only a Duration of 15, the duration becomes 15 × 1000 = 15000 ms and the start,
        // skip and close times stay -1. A closeAct text the converter does not match, such as
        // maybe, gives PAUSE.
        VideoAdInfo plain = convert("<VAST><Ad><InLine><Creatives><Creative><Linear><Duration>15</Duration></Linear>"
                + "</Creative></Creatives><Extensions><Extension type=\"closeAct\">maybe</Extension></Extensions></InLine></Ad></VAST>");
        assertEquals(asList(15000, -1, -1, -1),
                asList(plain.getDuration(), plain.getStartTime(), plain.getSkipTime(), plain.getCloseTime()));
        assertEquals(AdCloseEnum.PAUSE, plain.getCloseAct());
        // Controls default to visible, no trackings are collected and there is no click-through
        // URL.
        assertTrue(plain.isControlsVisible() && plain.getTrackings().isEmpty() && plain.getClickThrough() == null);
        // A VAST element with no Ad converts to null rather than to an empty VideoAdInfo.
        assertNull(convert("<VAST version=\"3.0\"/>"));
    }
}
