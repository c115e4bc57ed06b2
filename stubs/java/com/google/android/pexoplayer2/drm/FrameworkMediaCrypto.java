// Stand-in of the renamed media engine, for the player's code: the crypto type of DRM sessions.
package com.google.android.pexoplayer2.drm;

public final class FrameworkMediaCrypto {
}
