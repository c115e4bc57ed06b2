// Stand-in of the ExoPlayer media engine, for the player's code: a DRM session manager; it opens no sessions.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public final class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters) {
    }

    /** No session is opened, so the listener is never called. */
    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
    }
}
