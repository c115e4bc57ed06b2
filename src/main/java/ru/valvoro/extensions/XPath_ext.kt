/*
 * Node extensions that run XPath queries through one shared XPath object and read a node as text,
 * boolean or number. Queries give every match as a list, or an empty list when nothing matches.
 */
package ru.valvoro.extensions

import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * XPath instance
 */
val xPath: XPath = XPathFactory.newInstance().newXPath()

/**
 * XPath request for first matched Node
 */
fun Node.atXPath(xpath: String): Node? = this.xpath(xpath).firstOrNull()

/**
 * XPath request
 */
fun Node.xpath(xpath: String): List<Node> {
  val nodeList = xPath.evaluate(xpath, this, XPathConstants.NODESET) as NodeList?
  return nodeList?.let {
    (0 until it.length).map { i -> it.item(i) }
  } ?: listOf()
}

fun Node.text(): String? = textContent

/**
 * Reads nodeValue, not textContent, so element nodes give null; only the six listed strings map to
 * a boolean.
 */
fun Node.getBool(): Boolean? = this.nodeValue.let {
  when (it) {
    "1", "yes", "true" -> true
    "0", "no", "false" -> false
    else -> null
  }
}

fun Node.getNumber(): Double? = text()?.toDoubleOrNull()
