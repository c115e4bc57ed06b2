/*
 * Counts whole seconds spent in each player state by running one self-reposting Runnable on a
 * Handler. Each tick increments that state's counter in the shared TimerCountsContainer. Tracker
 * callbacks go to setTimerState, which cancels everything pending on the handler and schedules the
 * new state's task, so only one counter advances at a time. Buffering is temporary: the state
 * before it is remembered and restored when buffering ends. onGoToBackground stops ticking without
 * changing the state, onResume restarts the current state's task, and
 * getCurrentPlayerTimersAndClear hands out a snapshot and resets the counters.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import android.os.Handler
import ru.welsavia.channelone.tv1player.tracker.internal.model.TimerCountsContainer
import ru.welsavia.channelone.tv1player.tracker.internal.model.TimerState
import ru.welsavia.channelone.tv1player.util.Loggi

class TimeCountsResolver : TrackerTimerStateChanger {

    /**
     * Shared by every task; this class never reassigns it, it only clears it in place.
     */
    private var countsContainer = TimerCountsContainer.createNewContainer()
    private var currentState = TimerState.CREATED
    /**
     * Holds the last non-buffering state. It is updated on every non-buffering change, so outside
     * BUFFERING it always equals currentState.
     */
    private var stateBeforeBuffering = TimerState.CREATED
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so the object must
     * be created on a thread that has one, and every tick runs there.
     */
    private val handler = Handler()
    /**
     * Each task increments its counter and then reposts itself 1000 ms later, so it ticks once a
     * second until removeCallbacksAndMessages(null) cancels it. The first tick comes a second
     * after scheduling, so a state left sooner than that adds nothing.
     */
    private val initTimerTask = object : Runnable {
        override fun run() {
            countsContainer.initTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val preparingTimerTask = object : Runnable {
        override fun run() {
            countsContainer.preparingTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val bufferingTimerTask = object : Runnable {
        override fun run() {
            countsContainer.bufferingTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val adTimerTask = object : Runnable {
        override fun run() {
            countsContainer.adTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val pauseTimerTask = object : Runnable {
        override fun run() {
            countsContainer.pausedTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val mainContentTimerTask = object : Runnable {
        override fun run() {
            countsContainer.mainContentTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }
    private val blackoutTimerTask = object : Runnable {
        override fun run() {
            countsContainer.blackOutTime.incrementAndGet()
            Loggi.d("TRACKER_TIMERS is $countsContainer")
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Runs after the fields above are set, so the handler and tasks exist; INIT time starts
     * counting at once.
     */
    init {
        setTimerState(TimerState.INIT)
    }

    private fun clearCounters() {
        countsContainer.clearTimers()
    }

    /**
     * CREATED and NULL get an empty Runnable that never reposts, so after onClear nothing ticks.
     */
    private fun getTimerTask(state: TimerState): Runnable {
        return when (state) {
            // no time is counted in these states
            TimerState.CREATED -> Runnable { }
            TimerState.PREPARING -> preparingTimerTask
            TimerState.INIT -> initTimerTask
            TimerState.BUFFERING -> bufferingTimerTask
            TimerState.AD -> adTimerTask
            TimerState.PAUSED -> pauseTimerTask
            TimerState.MAIN_CONTENT -> mainContentTimerTask
            TimerState.BLACKOUT -> blackoutTimerTask
            TimerState.NULL -> Runnable { }
        }
    }

    /**
     * The removal runs inside the posted block, so it also cancels anything queued before the
     * block runs, and then it schedules the current state's task. Calling this while already
     * ticking restarts the one-second delay.
     */
    private fun resumeTimer() {
        val task = getTimerTask(currentState)
        Loggi.d("Timer state resumed to $currentState")
        handler.post {
            handler.removeCallbacksAndMessages(null)
            // recursive method, now no same recursion
            handler.postDelayed(task, 1000)
        }
    }

    private fun setTimerState(state: TimerState) {
        val task = getTimerTask(state)
        // A call with the current state is ignored, which keeps the running tick in phase.
        // Entering BUFFERING leaves stateBeforeBuffering alone. For example, MAIN_CONTENT then
        // onBuffering(true) counts buffering, and onBuffering(false) calls
        // setTimerState(MAIN_CONTENT), which counts main content again.
        val isStateChanged = currentState != state && state != TimerState.BUFFERING
        val isBufferingStarted = currentState != state && state == TimerState.BUFFERING
        if (isStateChanged) {
            handler.removeCallbacksAndMessages(null)
            Loggi.d("Timer state set to $state")
            // recursive method, now no same recursion
            handler.post {
                handler.postDelayed(task, 1000)
            }
            currentState = state
            stateBeforeBuffering = state
        } else if (isBufferingStarted) {
            handler.removeCallbacksAndMessages(null)
            Loggi.d("Timer state set to $state")
            // recursive method, now no same recursion
            handler.post {
                handler.postDelayed(task, 1000)
            }
            currentState = state
        } else {
            Loggi.d("Timer state is $state already")
        }
    }

    /**
     * Provides current container and clear.
     */
    fun getCurrentPlayerTimersAndClear(): TimerCountsContainer {
        // Returns the result of copy() and then resets the counters through clearTimers; the
        // current state and its task keep running.
        val timerEvent = countsContainer.copy()
        clearCounters()
        return timerEvent
    }

    override fun onAdStarted() {
        setTimerState(TimerState.AD)
    }

    override fun onBlackoutStarted() {
        setTimerState(TimerState.BLACKOUT)
    }

    override fun onBuffering(isBuffering: Boolean) {
        if (isBuffering) {
            setTimerState(TimerState.BUFFERING)
        } else {
            // When not buffering, stateBeforeBuffering equals currentState, so this call changes
            // nothing.
            setTimerState(stateBeforeBuffering)
        }
    }

    override fun onClear() {
        setTimerState(TimerState.NULL)
    }

    /**
     * currentState is unchanged, so a later call with the same state will not restart ticking;
     * only onResume or a different state does.
     */
    override fun onGoToBackground() {
        Loggi.d("Player is coming to background, stop all timers")
        handler.removeCallbacksAndMessages(null)
    }

    override fun onMainContentStarted() {
        setTimerState(TimerState.MAIN_CONTENT)
    }

    override fun onPaused() {
        setTimerState(TimerState.PAUSED)
    }

    override fun onPreparing() {
        setTimerState(TimerState.PREPARING)
    }

    override fun onResume() {
        resumeTimer()
    }
}
