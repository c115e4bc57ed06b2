package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/**
 * toString gives the JavaScript string literal MRAID takes ('inline', 'interstitial').
 */
enum class PlacementType {
    INLINE,
    INTERSTITIAL;

    override fun toString() = "'${name.lowercase()}'"
}
