/*
 * Turns a VAST XML string into a model holding its version and its Ad elements, split into
 * sequenced pods and standalone ads. init parses the string, with external entities disabled where
 * the parser allows, then hands the root element to the constructor. The constructor reads each
 * part by XPath and drops any Ad for which Ad.create returns null.
 */
package ru.valvoro.models

import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Node
import org.xml.sax.InputSource

import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.getNumber
import ru.valvoro.extensions.text
import ru.valvoro.extensions.xpath

class VAST(node: Node) {

    val version: Double
    val pods: MutableList<Pair<String?, Ad>>
    val ads: MutableList<Ad>

    companion object {
        fun init(xmlString: String) : VAST {
            val factory = DocumentBuilderFactory.newInstance()
            // Refuse external entities where the parser supports these features
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            val documentBuilder = factory.newDocumentBuilder()
            val inputSource = InputSource(StringReader(xmlString))
            // Malformed XML makes parse throw, and the exception is not caught here.
            val doc = documentBuilder.parse(inputSource)
            return VAST(doc.documentElement)
        }
    }

    //region Initialization
    init {
        // A missing @version attribute, or a null from getNumber, gives 0.0.
        version = node.atXPath("@version")?.getNumber() ?: 0.0

        pods = mutableListOf()
        for (childNode in node.xpath("Ad[@sequence]")) {
            val ad = Ad.create(childNode) ?: continue
            // The sequence stays as raw text, and pods keep document order rather than being
            // sorted by sequence.
            pods.add(childNode.atXPath("@sequence")?.text() to ad)
        }

        ads = mutableListOf()
        // This filter is the reverse of the pods filter, so each Ad element can land in at most
        // one of the two lists.
        for (childNode in node.xpath("Ad[not(@sequence)]")) {
            val ad = Ad.create(childNode) ?: continue
            ads.add(ad)
        }
    }
    //endregion
}
