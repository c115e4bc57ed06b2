// Stand-in of the ExoPlayer media engine, for the player's code: builds the simulated player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The DRM session manager may be null; the stand-in decrypts nothing either way. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                                    DefaultBandwidthMeter bandwidthMeter) {
        return new SimpleExoPlayer(renderersFactory, trackSelector, loadControl, bandwidthMeter);
    }
}
