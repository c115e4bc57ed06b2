package ru.valvoro.models

private val timeIntervalPattern = Regex("""(\d+):(\d{1,2}):(\d{1,2}(?:\.\d+)?)""")

/**
 * "HH:MM:SS" or "HH:MM:SS.mmm" in seconds; any other text gives null.
 */
fun timeInterval(value: String): Double? {
  val (hours, minutes, seconds) = timeIntervalPattern.matchEntire(value.trim())?.destructured ?: return null
  return hours.toInt() * 3600 + minutes.toInt() * 60 + seconds.toDouble()
}
