// Stand-in of the renamed media engine, for the player's code: the device's DRM; the stand-in has none.
package com.google.android.pexoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {

    private FrameworkMediaDrm() {
    }

    /** Always throws: the stand-in plays no protected content. */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
