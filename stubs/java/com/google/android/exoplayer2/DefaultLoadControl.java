// Stand-in of the ExoPlayer media engine, for the player's code: buffer settings; the simulated player uses the maximum buffer for its buffered position.
package com.google.android.exoplayer2;

public class DefaultLoadControl {

    static final int DEFAULT_MAX_BUFFER_MS = 50000;

    final int maxBufferMs;

    public DefaultLoadControl() {
        this(DEFAULT_MAX_BUFFER_MS);
    }

    private DefaultLoadControl(int maxBufferMs) {
        this.maxBufferMs = maxBufferMs;
    }

    public static final class Builder {

        private int maxBufferMs = DEFAULT_MAX_BUFFER_MS;

        /**
         * Only the maximum buffer matters to the simulated player, which waits for no buffer
         * before it plays.
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(maxBufferMs);
        }
    }
}
