// Stand-in of the renamed media engine, for the player's code: listener of the audio renderer; the stand-in renders no audio, so it reports nothing.
package com.google.android.pexoplayer2.audio;

public interface AudioRendererEventListener {
}
