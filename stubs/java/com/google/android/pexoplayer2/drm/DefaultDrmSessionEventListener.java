// Stand-in of the renamed media engine, for the player's code: listener of DRM sessions; the stand-in opens none, so it reports nothing.
package com.google.android.pexoplayer2.drm;

public interface DefaultDrmSessionEventListener {
}
