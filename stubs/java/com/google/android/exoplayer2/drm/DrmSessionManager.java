// Stand-in of the ExoPlayer media engine, for the player's code: a DRM session manager; the stand-in decrypts nothing.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
