// Stand-in of the ExoPlayer media engine, for the player's code: listener of DRM sessions; the stand-in opens none, so it reports nothing.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
}
