/*
 * Builds a Linear creative from a VAST Creative node, collecting tracking events, media files,
 * video clicks and duration; a creative without Linear gives null. += appends another Linear's
 * tracking events and clicks but keeps media files and duration.
 */
package ru.valvoro.models

import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text
import ru.valvoro.extensions.xpath

open class Creative {
  class Linear(node: Node) : Creative() {
    val trackingEvents = mutableListOf<TrackingEvent>()
    val mediaFiles = node.xpath("MediaFiles/MediaFile")
      .map { MediaFile(it) }
    val videoClicks = mutableListOf<VideoClick>()
    /**
     * A missing Duration gives 0.0.
     */
    val duration: Double = node.atXPath("Duration")?.text()?.let { timeInterval(it) } ?: 0.0

    init {
      trackingEvents.addAll(node.xpath("TrackingEvents/Tracking")
        .map { TrackingEvent(it) })

      videoClicks.addAll(node.xpath("VideoClicks/*").map {
        VideoClick(it)
      })

      // The skip offset is parsed but its value is not stored
      node.atXPath("skipoffset")?.text().orEmpty().let {
        // For example "25%" parses to 25.0; a non-numeric percent throws NumberFormatException.
        if (it.contains("%")) {
          it.replace("%", "").toDouble()
        } else {
          timeInterval(it)
        }
      }
    }

    operator fun plusAssign(other: Linear) {
      trackingEvents.addAll(other.trackingEvents)
      videoClicks.addAll(other.videoClicks)
    }
  }

  companion object {
    fun create(node: Node): Creative? {
      return node.atXPath("Linear")?.let { Linear(it) }
    }
  }
}
