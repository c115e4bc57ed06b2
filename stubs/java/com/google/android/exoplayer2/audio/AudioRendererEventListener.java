// Stand-in of the ExoPlayer media engine, for the player's code: listener of the audio renderer; the stand-in renders no audio, so it reports nothing.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
