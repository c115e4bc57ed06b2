package ru.valvoro.ctc_android_adsdk.mraid.mraidProperties

/**
 * The device features an ad can ask for, under their MRAID names.
 */
enum class SupportedNativeFeature(val mraidName: String) {
    SMS("sms"),
    TEL("tel"),
    CALENDAR("calendar"),
    STORE_PICTURE("storePicture"),
    INLINE_VIDEO("inlineVideo")
}
