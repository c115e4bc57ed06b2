// Stand-in of the renamed media engine, for the player's code: a DRM session manager; the stand-in decrypts nothing.
package com.google.android.pexoplayer2.drm;

public interface DrmSessionManager<T> {
}
