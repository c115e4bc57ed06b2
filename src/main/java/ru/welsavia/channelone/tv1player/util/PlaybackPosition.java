package ru.welsavia.channelone.tv1player.util;

/**
 * A saved playback position: window index and position in ms. The empty position has no
 * position.
 */
public class PlaybackPosition {

    private static final PlaybackPosition EMPTY = new PlaybackPosition(0, -1);

    private final int windowIndex;
    private final long positionMs;

    public PlaybackPosition(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public static PlaybackPosition getEmptyPlaybackPosition() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return positionMs < 0;
    }

    public int getWindowIndex() {
        return windowIndex;
    }

    public long getPositionMs() {
        return positionMs;
    }
}
