package ru.valvoro.ctc_android_adsdk.view

/**
 * An action a PlayerItem runs on each time update of its ad.
 */
interface TrackAction {
  /**
   * Gets the playback time in seconds; returns true while the action stays with its PlayerItem,
   * false once it is done (a one-shot action that has fired), and the item then drops it.
   */
  fun process(time: Double): Boolean
}
