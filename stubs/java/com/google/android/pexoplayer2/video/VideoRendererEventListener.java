// Stand-in of the renamed media engine, for the player's code: listener of the video renderer.
package com.google.android.pexoplayer2.video;

import com.google.android.pexoplayer2.Format;

public interface VideoRendererEventListener {

    /** Called on the main looper with the video format the track selection chose. */
    void onVideoInputFormatChanged(Format format);
}
