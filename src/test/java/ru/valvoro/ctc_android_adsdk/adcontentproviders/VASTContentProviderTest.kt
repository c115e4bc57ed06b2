/*
 * Checks VASTContentProvider under Robolectric. Creating it from broken XML gives null. A valid
 * document with a leading XML comment gives a view whose player items follow the parsed ads, and
 * metadata that counts those ads and reports their duration.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.valvoro.interfaces.adstate.AdMeta

@RunWith(RobolectricTestRunner::class)
class VASTContentProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun malformedXmlGivesNoProvider() {
        assertNull(VASTContentProvider.create("<VAST><Ad>", context))
    }

    @Test
    fun givesTheDataAndTheMetaOfItsView() {
        // a comment before the root element is no part of the ad
        val xml = "<!-- served by the ad server -->\n" + javaClass.getResource("/ru/valvoro/vast.xml")!!.readText()
        val provider = VASTContentProvider.create(xml, context)!!
        val view = provider.adView()
        // The view gets the parsed VAST from getData before its items are read.
        view.setVast(runBlocking { provider.getData().await() })

        // This order differs from the pod order VASTTest sees in the same resource, where the
        // wrapper comes first.
        assertEquals(listOf("inline", "wrapper", "standalone"), view.playerItems.map { it.ad.ID })
        // getMeta runs on the main looper, which Robolectric keeps paused
        val meta = runBlocking { provider.getMeta() }
        // Each idle pass runs the work getMeta posted to the main looper. The loop stops once the
        // deferred completes, so the later await returns at once.
        while (!meta.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AdMeta(adsCount = 3, duration = 30.5), runBlocking { meta.await() })
    }
}
