/*
 * Drives each JavaScriptInjector call against a Robolectric WebView and compares the exact script
 * it evaluates with the expected mraid call. Enum arguments become quoted lowercase names and
 * sizes become two bare numbers. URLs are written as double-quoted strings with their slashes
 * escaped. getState turns the value the WebView hands back to its callback into an MraidState.
 */
package ru.valvoro.ctc_android_adsdk.mraid

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.AdOrientationProperties
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature

@RunWith(RobolectricTestRunner::class)
class JavaScriptInjectorTest {

    @Test
    fun callsReachTheWebViewAsMraidScripts() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val injector = JavaScriptInjector(webView)
        // Runs one injector call and returns the last script the shadow WebView recorded, so each
        // assertion checks what that call produced.
        fun script(call: () -> Unit): String = call().let { shadowOf(webView).lastEvaluatedJavascript }

        assertEquals("mraid.setPlacementType('inline');", script { injector.setPlacementType(PlacementType.INLINE) })
        assertEquals("mraid.setMaxSize(1280,720);", script { injector.setMaxSize(Size(1280, 720)) })
        assertEquals("mraid.fireStateChangeEvent('default');", script { injector.setState(MraidState.DEFAULT) })
        // Unlike the other scripts, this one has no trailing semicolon. Default
        // AdOrientationProperties give allowOrientationChange true and forceOrientation none.
        assertEquals("mraid.setOrientationProperties({allowOrientationChange: true, forceOrientation: 'none'})",
            script { injector.setOrientationProperties(AdOrientationProperties()) })
        assertEquals("mraid.setSupports('inlineVideo', true);",
            script { injector.setSupportedFeature(SupportedNativeFeature.INLINE_VIDEO) })
        assertEquals("mraid.open(\"https:\\/\\/landing.test\\/?a=1&b=2\");", script { injector.open("https://landing.test/?a=1&b=2") })
        assertEquals("mraid.expand(\"https:\\/\\/ad.test\\/big\");", script { injector.expand("https://ad.test/big") })
        // Without a URL, expand emits an empty argument list rather than an empty string.
        assertEquals("mraid.expand();", script { injector.expand() })

        val states = mutableListOf<MraidState>()
        assertEquals("mraid.getState();", script { injector.getState { states += it } })
        // The callback gets the result still wrapped in JSON quotes, as a WebView reports a string
        // value. The injector maps "expanded" to MraidState.EXPANDED and passes it to the lambda.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"expanded\"")
        assertEquals(listOf(MraidState.EXPANDED), states)
    }
}
