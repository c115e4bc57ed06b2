package ru.valvoro.models

import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text

/**
 * A `<MediaFile>` of a Linear creative: its url and the attributes a player picks a file by.
 */
class MediaFile(node: Node) {
  val url = node.text()?.trim()
  val type = node.atXPath("@type")?.text()
  val bitrate = node.atXPath("@bitrate")?.text()?.toIntOrNull()
}
