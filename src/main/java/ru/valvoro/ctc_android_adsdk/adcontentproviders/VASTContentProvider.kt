/*
 * Parses a VAST XML string into a DOM once, at construction, and serves it together with a lazily
 * created VASTView through the AdContentProvider interface. getData wraps the parsed root element
 * in a VAST model, while getMeta asks the view for its metadata on the main dispatcher.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.content.Context

import java.io.IOException
import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPathExpressionException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import org.w3c.dom.Node
import org.xml.sax.InputSource
import org.xml.sax.SAXException

import ru.valvoro.ctc_android_adsdk.view.VASTView
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.models.VAST

class VASTContentProvider @Throws(
    IOException::class,
    ParserConfigurationException::class,
    SAXException::class
) constructor(
    initData: String,
    private val context : Context) : AdContentProvider<VASTView> {

    companion object {
        /**
         * Returns null instead of throwing when construction fails for any reason, including
         * malformed or unparsable XML.
         */
        fun create(initData: String, context: Context): VASTContentProvider? {
            return try {
                VASTContentProvider(initData, context)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Created on first access, which getMeta triggers from the main dispatcher.
     */
    private val view by lazy { VASTView(context) }
    private val node: Node

    init {
        // The document is parsed eagerly so that malformed data fails in the constructor
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(initData)))
        node = document.documentElement
    }

    @Throws(XPathExpressionException::class)
    override suspend fun getData(): Deferred<VAST> {
        // Built before async, so an exception from the VAST constructor is thrown by getData
        // itself rather than surfacing later on await.
        val vast = VAST(node)
        return GlobalScope.async { vast }
    }

    override suspend fun getMeta(): Deferred<AdMeta>
            = GlobalScope.async(Dispatchers.Main) { adView().getMeta() }

    override fun adView(): VASTView = view
}
