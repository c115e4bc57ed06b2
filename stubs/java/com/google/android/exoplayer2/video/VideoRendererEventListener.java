// Stand-in of the ExoPlayer media engine, for the player's code: listener of the video renderer.
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Format;

public interface VideoRendererEventListener {

    /** Called on the main looper with the video format the track selection chose. */
    void onVideoInputFormatChanged(Format format);
}
