package ru.valvoro.ctc_android_adsdk.mraid

/**
 * Where the ad sits, in the units MRAID takes (density-independent pixels).
 */
data class AdPosition(val left: Int, val top: Int, val size: Size)
