package ru.welsavia.channelone.tv1player.tracker.internal.model

import java.util.concurrent.atomic.AtomicInteger

/**
 * Seconds counted in each player state.
 */
class TimerCountsContainer private constructor() {
    val initTime = AtomicInteger()
    val preparingTime = AtomicInteger()
    val bufferingTime = AtomicInteger()
    val adTime = AtomicInteger()
    val pausedTime = AtomicInteger()
    val mainContentTime = AtomicInteger()
    val blackOutTime = AtomicInteger()

    private val counters
        get() = listOf(initTime, preparingTime, bufferingTime, adTime, pausedTime, mainContentTime, blackOutTime)

    fun clearTimers() {
        counters.forEach { it.set(0) }
    }

    /**
     * A container of its own with the current values, so clearing this one leaves the copy as it is.
     */
    fun copy(): TimerCountsContainer = createNewContainer().also { copy ->
        copy.counters.zip(counters).forEach { (to, from) -> to.set(from.get()) }
    }

    override fun toString() = "TimerCountsContainer(init=$initTime, preparing=$preparingTime, " +
        "buffering=$bufferingTime, ad=$adTime, paused=$pausedTime, mainContent=$mainContentTime, " +
        "blackOut=$blackOutTime)"

    companion object {
        fun createNewContainer() = TimerCountsContainer()
    }
}
