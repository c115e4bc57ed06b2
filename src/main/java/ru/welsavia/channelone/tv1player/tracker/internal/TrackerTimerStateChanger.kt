package ru.welsavia.channelone.tv1player.tracker.internal

/**
 * Player state changes that drive the tracker's timers.
 */
interface TrackerTimerStateChanger {
    fun onAdStarted()
    fun onBlackoutStarted()
    fun onBuffering(isBuffering: Boolean)
    fun onClear()
    fun onGoToBackground()
    fun onMainContentStarted()
    fun onPaused()
    fun onPreparing()
    fun onResume()
}
