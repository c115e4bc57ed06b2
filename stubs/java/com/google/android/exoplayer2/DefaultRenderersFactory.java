// Stand-in of the ExoPlayer media engine, for the player's code: says which renderers a player has (video first, then audio, text, metadata); nothing is rendered.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    public DefaultRenderersFactory(Context context) {
    }

    /** The stand-in has no extension renderers, so every mode gives the same renderers. */
    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        return this;
    }

    int[] getRendererTypes() {
        return new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA};
    }
}
