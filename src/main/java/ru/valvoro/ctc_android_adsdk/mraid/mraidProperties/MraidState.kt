package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/**
 * toString gives the state as MRAID names it ("default", …).
 */
enum class MraidState {
    LOADING,
    DEFAULT,
    EXPANDED,
    RESIZED,
    HIDDEN;

    override fun toString() = name.lowercase()
}
