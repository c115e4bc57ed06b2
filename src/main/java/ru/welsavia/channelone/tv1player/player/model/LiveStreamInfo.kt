package ru.welsavia.channelone.tv1player.player.model

/**
 * What the live stream chain found: the viewer's country and address, the stream urls of each
 * format and the advert urls of each placement.
 */
data class LiveStreamInfo(
    val country: String,
    val address: String,
    val hls: List<String>,
    val dashCmaf: List<String>,
    val dash: List<String>,
    val preRoll: List<String>,
    val pauseRoll: List<String>,
    val midRoll: List<String>
)
