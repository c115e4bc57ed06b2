// Stand-in of the ExoPlayer media engine, for the player's code: settings of adaptive selection; the stand-in picks once per selection, by the bandwidth share.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.util.Clock;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {

        /** The share of the estimated bandwidth a track may use. */
        final float bandwidthFraction;

        /** Of these only bandwidthFraction matters: the stand-in does not switch tracks while it plays. */
        public Factory(int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                       int minDurationToRetainAfterDiscardMs, float bandwidthFraction,
                       float bufferedFractionToLiveEdgeForQualityIncrease, long minTimeBetweenBufferReevaluationMs,
                       Clock clock) {
            this.bandwidthFraction = bandwidthFraction;
        }
    }
}
