/*
 * Parses one VAST Ad element into an inline or wrapper model, reading impressions, error URLs,
 * creatives and extensions from the chosen child node. A wrapper is merged into another ad with
 * +=, which appends its lists, adds its Linear tracking to each Linear creative here, records its
 * tag URI and takes over its uuid.
 */
package ru.valvoro.models

import java.util.UUID
import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text
import ru.valvoro.extensions.xpath

abstract class Ad(node: Node) {
  /**
   * The id is read from the parent, the Ad element that holds Wrapper or InLine.
   */
  val ID = node.atXPath("../@id")?.text()
  val adSystem = node.atXPath("AdSystem")?.text()
  /**
   * Missing or blank impression texts are dropped.
   */
  val impression = node.xpath("Impression")
    .map { it.text()?.trim() }
    .filter { it?.isNotBlank() == true }
    .mapNotNull { it }
    .toMutableList()
  val errors = node.xpath("NoBannerError").map { it.text()?.trim() }
    .toMutableList()
  val creatives = node.xpath("Creatives/Creative")
    .map { Creative.create(it) }
  val extensions = node.xpath("Extensions/Extension")
    .map { Extension.create(it) }
    .toMutableList()
  var uuid = UUID.randomUUID().toString()
  val unwrappedLinks = mutableListOf<String>()

  class InLine(node: Node) : Ad(node) {
    val adTitle = node.atXPath("AdTitle")?.text()
    val description = node.atXPath("Description")?.text()
  }

  class Wrapper(node: Node) : Ad(node) {
    /**
     * Throws a NullPointerException when VASTAdTagURI is absent.
     */
    val referenceUri = node.atXPath("VASTAdTagURI")?.text()!!
  }

  operator fun plusAssign(ad: Wrapper) {
    impression += ad.impression
    errors += ad.errors
    extensions += ad.extensions

    // Only the wrapper's first Linear is used, and it is added to every Linear of this ad.
    creatives.filterIsInstance(Creative.Linear::class.java).forEach {
      ad.creatives.filterIsInstance(Creative.Linear::class.java).firstOrNull()
        ?.let { sectionWrap ->
          it += sectionWrap
        }
    }
    unwrappedLinks.add(ad.referenceUri)
    uuid = ad.uuid
  }


  companion object {
    fun create(node: Node): Ad? {
      val wrapperNode = node.atXPath("Wrapper")
      val inlineNode = node.atXPath("InLine")
      // Wrapper wins when both children exist; neither gives null.
      return when {
        wrapperNode != null -> Wrapper(wrapperNode)
        inlineNode != null -> InLine(inlineNode)
        else -> null
      }
    }
  }
}
