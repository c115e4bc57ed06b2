// Stand-in of the ExoPlayer media engine, for the player's code: the crypto type of DRM sessions.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
