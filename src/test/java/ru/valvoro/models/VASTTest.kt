/*
 * Parses a bundled VAST resource with VAST.init and checks the model: version, pods keyed by
 * sequence, standalone ads, creatives, media files and extensions. It then merges the wrapper into
 * the inline ad with plus-assign. Impressions, errors, extensions, tracking events and clicks are
 * appended after the inline's own, and the inline takes the wrapper's uuid. A second test shows a
 * leading XML comment leaves parsing unchanged.
 */
package ru.valvoro.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VASTTest {

    @Test
    fun parsesPodsAdsAndMergesTheWrapperIntoItsInline() {
        val vast = VAST.init(VASTTest::class.java.getResource("/ru/valvoro/vast.xml")!!.readText())

        assertEquals(3.0, vast.version, 0.0)
        // Each pod pairs a sequence string with its ad; here the pod with sequence 2 holds the
        // wrapper and comes first.
        assertEquals(listOf("2", "1"), vast.pods.map { it.first })
        val wrapper = vast.pods[0].second as Ad.Wrapper
        val inline = vast.pods[1].second as Ad.InLine
        assertEquals(listOf("wrapper", "inline", "standalone"), (listOf(wrapper, inline) + vast.ads).map { it.ID })
        assertEquals(listOf("http://ads.test/imp?ad=inline"), inline.impression)
        val linear = inline.creatives[0] as Creative.Linear
        // The second creative parses as null but keeps its slot, so index 0 is still the linear
        // one.
        assertNull(inline.creatives[1])
        assertEquals(30.5, linear.duration, 0.0)
        assertEquals(listOf("http://cdn.test/ad.mp4", "video/mp4", 1500),
            linear.mediaFiles.flatMap { listOf(it.url, it.type, it.bitrate) })
        // The standalone ad's linear creative reads a duration of 0.0.
        assertEquals(0.0, (vast.ads.single().creatives[0] as Creative.Linear).duration, 0.0)
        assertEquals(listOf(Extension.Other("controls", "0")), inline.extensions)
        assertEquals(listOf(Extension.FiveSecondPoint("http://ads.test/five?ad=wrapper")), wrapper.extensions)

        // The merge changes inline in place. linear is the same object as inline's first creative,
        // so its lists below show the wrapper's tracking and clicks too.
        inline += wrapper

        assertEquals(listOf("http://ads.test/imp?ad=inline", "http://ads.test/imp?ad=wrapper"), inline.impression)
        assertEquals(listOf("http://ads.test/nobanner?ad=wrapper"), inline.errors)
        assertEquals(listOf(Extension.Other("controls", "0"), wrapper.extensions[0]), inline.extensions)
        assertEquals(listOf("complete" to "http://ads.test/track?ad=inline", "start" to "http://ads.test/track?ad=wrapper"),
            linear.trackingEvents.map { it.event to it.url })
        assertEquals(listOf("ClickThrough" to "http://landing.test/", "ClickTracking" to "http://ads.test/click?ad=wrapper"),
            linear.videoClicks.map { it.name to it.url })
        assertEquals(listOf("http://ads.test/inline.xml"), inline.unwrappedLinks)
        assertEquals(wrapper.uuid, inline.uuid)
    }

    @Test
    fun aCommentBeforeTheRootIsSkipped() {
        val xml = VASTTest::class.java.getResource("/ru/valvoro/vast.xml")!!.readText()
        val vast = VAST.init("<!-- served by the ad server -->\n$xml")

        assertEquals(3.0, vast.version, 0.0)
        assertEquals(listOf("wrapper", "inline", "standalone"), (vast.pods.map { it.second } + vast.ads).map { it.ID })
    }
}
