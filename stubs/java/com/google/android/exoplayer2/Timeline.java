// Stand-in of the ExoPlayer media engine, for the player's code: the one window a prepared source has.
package com.google.android.exoplayer2;

public final class Timeline {

    private final long windowStartTimeMs;
    private final long durationUs;
    private final boolean isDynamic;

    /**
     * @param windowStartTimeMs wall-clock time of the window's start, or C.TIME_UNSET.
     * @param durationUs        duration, or C.TIME_UNSET when unknown (live).
     * @param isDynamic         whether the window may still change (live).
     */
    public Timeline(long windowStartTimeMs, long durationUs, boolean isDynamic) {
        this.windowStartTimeMs = windowStartTimeMs;
        this.durationUs = durationUs;
        this.isDynamic = isDynamic;
    }

    /** The stand-in's sources have a single window, so every index reads that one. */
    public Window getWindow(int windowIndex, Window window) {
        window.windowStartTimeMs = windowStartTimeMs;
        window.durationUs = durationUs;
        window.isDynamic = isDynamic;
        return window;
    }

    public static final class Window {

        public long windowStartTimeMs;
        public long durationUs;
        public boolean isDynamic;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }
}
