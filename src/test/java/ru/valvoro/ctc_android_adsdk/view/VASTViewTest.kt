/*
 * Checks that a VASTView player item requests the URL of its fiveSecondPoint extension exactly
 * once, when reported playback time reaches five seconds. MockWebServer records the requests.
 * Updates before that send nothing, and later updates keep the item's time current without a
 * second request.
 */
package ru.valvoro.ctc_android_adsdk.view

import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.valvoro.models.VAST

@RunWith(RobolectricTestRunner::class)
class VASTViewTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun fiveSecondPointIsRequestedOnceAtFiveSeconds() {
        server.enqueue(MockResponse())
        val url = server.url("/five")
        val view = VASTView(RuntimeEnvironment.getApplication())
        view.setVast(VAST.init("""<VAST><Ad><InLine><Extensions>
            <Extension type="fiveSecondPoint">$url</Extension></Extensions></InLine></Ad></VAST>"""))
        val item = view.playerItems.single()

        item.onTimeUpdate(4.9)
        // 4.9 is below the threshold, so nothing arrives within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        item.onTimeUpdate(5.0)
        item.onTimeUpdate(6.0)

        assertEquals("/five", server.takeRequest(5, TimeUnit.SECONDS)?.path)
        // Only one response is queued, and the update to 6.0 must not cause another hit; the item
        // still stores 6.0 as its time.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        assertEquals(6.0, item.time, 0.0)
    }
}
