package ru.valvoro.models

import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text

/**
 * A `<Tracking event="…">url</Tracking>` of a Linear creative.
 */
class TrackingEvent(node: Node) {
  val event = node.atXPath("@event")?.text()
  val url = node.text()?.trim()
}
