/*
 * Drives TimeCountsResolver through state callbacks while Robolectric's main-looper clock is moved
 * by hand, and checks the seconds credited to each state. Time spent in background, or after
 * onClear, is credited to no state. getCurrentPlayerTimersAndClear hands back the counts and
 * starts the resolver again from zero.
 */
package ru.welsavia.channelone.tv1player.tracker.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ru.welsavia.channelone.tv1player.tracker.internal.model.TimerCountsContainer;

@RunWith(RobolectricTestRunner.class)
public class TimeCountsResolverTest {

    /**
     * Advances only the looper clock; the counts follow this clock, not wall time.
     */
    private static void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Order: init, preparing, buffering, ad, paused, main content, blackout.
     */
    private static String counts(TimerCountsContainer c) {
        return c.getInitTime() + " " + c.getPreparingTime() + " " + c.getBufferingTime() + " " + c.getAdTime() + " "
                + c.getPausedTime() + " " + c.getMainContentTime() + " " + c.getBlackOutTime();
    }

    @Test
    public void secondsAreCountedPerStateUntilTakenAndCleared() {
        TimeCountsResolver resolver = new TimeCountsResolver();
        // The 2 s before onPreparing count as init time.
        seconds(2);
        resolver.onPreparing();
        seconds(1);
        resolver.onAdStarted();
        seconds(3);
        resolver.onMainContentStarted();
        // A repeated onMainContentStarted does not restart or double the count: main content is 2
        // + 1 + 2 = 5 s.
        resolver.onMainContentStarted();
        seconds(2);
        resolver.onBuffering(true);
        seconds(2);
        resolver.onBuffering(false);
        seconds(1);
        // The 5 s in background appear in no field.
        resolver.onGoToBackground();
        seconds(5);
        resolver.onResume();
        seconds(2);
        resolver.onPaused();
        seconds(1);
        resolver.onBlackoutStarted();
        seconds(4);
        resolver.onClear();
        // The 3 s after onClear are counted nowhere either.
        seconds(3);
        TimerCountsContainer taken = resolver.getCurrentPlayerTimersAndClear();
        assertEquals("2 1 2 3 1 5 4", counts(taken));

        resolver.onPaused();
        seconds(2);
        // The container taken earlier is not changed by later counting.
        assertEquals("2 1 2 3 1 5 4", counts(taken));
        // Only the 2 s paused since the take are counted, so the take reset every field.
        assertEquals("0 0 0 0 2 0 0", counts(resolver.getCurrentPlayerTimersAndClear()));
    }
}
