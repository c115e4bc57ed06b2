package ru.valvoro.models

import org.w3c.dom.Node
import ru.valvoro.extensions.atXPath
import ru.valvoro.extensions.text

/**
 * One `<Extension type="…">` of an ad; the type attribute picks the subtype.
 */
sealed class Extension {
  /**
   * Its value is the url the SDK requests once the ad has played five seconds.
   */
  data class FiveSecondPoint(val value: String) : Extension()

  /**
   * Any other type, kept with its text.
   */
  data class Other(val type: String?, val value: String) : Extension()

  companion object {
    const val FIVE_SECOND_POINT_TYPE = "fiveSecondPoint"

    fun create(node: Node): Extension {
      val type = node.atXPath("@type")?.text()
      val value = node.text()?.trim().orEmpty()
      return when (type) {
        FIVE_SECOND_POINT_TYPE -> FiveSecondPoint(value)
        else -> Other(type, value)
      }
    }
  }
}
