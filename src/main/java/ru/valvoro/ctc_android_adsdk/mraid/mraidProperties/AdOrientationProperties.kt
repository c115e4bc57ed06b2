package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/**
 * toString gives the JavaScript object literal of mraid.setOrientationProperties, such as
 * {allowOrientationChange: true, forceOrientation: 'none'}.
 */
data class AdOrientationProperties(
    val allowOrientationChange: Boolean = true,
    val forceOrientation: ForceOrientation = ForceOrientation.NONE
) {
    enum class ForceOrientation { PORTRAIT, LANDSCAPE, NONE }

    override fun toString() =
        "{allowOrientationChange: $allowOrientationChange, forceOrientation: '${forceOrientation.name.lowercase()}'}"
}
