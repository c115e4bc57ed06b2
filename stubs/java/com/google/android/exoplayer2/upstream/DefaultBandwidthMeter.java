// Stand-in of the ExoPlayer media engine, for the player's code: estimates the bandwidth from the transfers the data sources made.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {

    /** What the meter reports before any transfer. */
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    private long totalBytes;
    private long totalElapsedNanos;

    /** Called by the data sources, on their threads. */
    synchronized void onTransfer(long bytes, long elapsedNanos) {
        totalBytes += bytes;
        totalElapsedNanos += Math.max(1, elapsedNanos);
    }

    /** Bits per second over all transfers so far. */
    public synchronized long getBitrateEstimate() {
        if (totalElapsedNanos == 0) {
            return DEFAULT_INITIAL_BITRATE_ESTIMATE;
        }
        return (long) (totalBytes * 8 * 1_000_000_000d / totalElapsedNanos);
    }
}
