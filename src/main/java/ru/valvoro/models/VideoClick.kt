package ru.valvoro.models

import org.w3c.dom.Node
import ru.valvoro.extensions.text

/**
 * A child of `<VideoClicks>`: its element name (ClickThrough, ClickTracking, …) and url.
 */
class VideoClick(node: Node) {
  val name: String = node.nodeName
  val url = node.text()?.trim()
}
