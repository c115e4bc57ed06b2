/*
 * Drives an MRAID ad inside a WebView by turning each Kotlin call into a one-line mraid.*
 * JavaScript statement and evaluating it in the page. Every method funnels through evaluate, the
 * only place that touches the WebView. Getters pass a callback that receives the script's result.
 * No state is kept besides the WebView reference.
 */
package ru.valvoro.ctc_android_adsdk.mraid

import android.os.Build
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.json.JSONObject

import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.AdOrientationProperties
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.valvoro.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature

class JavaScriptInjector(private val webView: WebView) {
    private val tag = "JavaScriptInjector"

    /**
     * On API 19 and later the result reaches the callback as a JSON-encoded string. Older versions
     * load a javascript: URL, which yields no result, so callbacks are never invoked there.
     */
    private fun evaluate(script: String, callback: ((String) -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script) { result -> callback?.invoke(result) }
        } else {
            webView.loadUrl("javascript: $script")
        }
    }

    fun close() {
        evaluate("mraid.close();")
    }

    fun expand(url: String = "") {
        // An empty url produces mraid.expand(); otherwise JSONObject.quote escapes and wraps it,
        // so a"b becomes "a\"b".
        evaluate("mraid.expand(${if (url.isEmpty()) "" else JSONObject.quote(url)});")
    }

    fun fireReadyEvent() {
        evaluate("mraid.fireReadyEvent();")
    }

    fun fireViewableChangeEvent(isViewable: Boolean) {
        evaluate("mraid.fireViewableChangeEvent($isViewable);")
    }
    fun getCurrentPosition(callback: ((String) -> Unit)?) {
        evaluate("mraid.getCurrentPosition();", callback)
    }

    fun getMaxSize(callback: ((String) -> Unit)?) {
        evaluate("mraid.getMaxSize();", callback)
    }

    /**
     * Each constant's string form is wrapped in double quotes to match that encoding, so a
     * constant whose toString is X matches the result "X"; when nothing matches, the callback is
     * skipped.
     */
    fun getState(callback: ((MraidState) -> Unit)) {
        // The script result arrives as a quoted JSON string
        evaluate("mraid.getState();") { result ->
            MraidState.values().firstOrNull { "\"$it\"" == result }?.let(callback)
        }
    }

    fun getVersion(callback: ((String) -> Unit)?) {
        evaluate("mraid.getVersion();", callback)
    }

    fun open(url: String) {
        evaluate("mraid.open(${JSONObject.quote(url)});")
    }

    fun setCurrentPosition(position: AdPosition) {
        // Arguments go in the order left, top, width, height.
        evaluate("mraid.setCurrentPosition(${position.left}, ${position.top}, ${position.size.width}, ${position.size.height});")
    }

    fun setDefaultPosition(position: AdPosition) {
        evaluate("mraid.setDefaultPosition(${position.left}, ${position.top}, ${position.size.width}, ${position.size.height});")
    }

    fun setExpandSize(size: Size) {
        evaluate("mraid.setExpandSize(${size.width}, ${size.height});")
    }

    fun setInfoLogLvl(){
        evaluate("mraid.logLevel = mraid.LogLevelEnum.INFO;")
    }

    fun setMaxSize(size: Size) {
        Log.d(tag, "maxSize: width = ${size.width}-height = ${size.height}")
        evaluate("mraid.setMaxSize(${size.width},${size.height});")
    }

    fun setOrientationProperties(prop: AdOrientationProperties) {
        // The properties object is inserted through its toString without quoting.
        evaluate("mraid.setOrientationProperties($prop)")
    }

    fun setPlacementType(type: PlacementType) {
        evaluate("mraid.setPlacementType($type);")
    }

    fun setScreenSize(size: Size) {
        evaluate("mraid.setScreenSize(${size.width}, ${size.height});")
    }

    /**
     * The annotation exposes this method to page scripts only if the injector is registered with
     * addJavascriptInterface; the state is sent inside single quotes.
     */
    @JavascriptInterface
    fun setState(state: MraidState) {
        Log.d(tag, "changeState: ${state.name}")
        evaluate("mraid.fireStateChangeEvent('$state');")
    }

    fun setSupportedFeature(vararg features: SupportedNativeFeature) {
        // One script is evaluated per feature, marking it supported; an empty argument list
        // evaluates nothing.
        features.forEach {
            evaluate("mraid.setSupports('${it.mraidName}', true);")
        }
    }
}
