package ru.valvoro.interfaces.adstate

/**
 * What an AdView holds: how many ads, and their Linear creatives' durations summed, in seconds.
 */
data class AdMeta(val adsCount: Int, val duration: Double)
