// Stand-in of the ExoPlayer media engine, for the player's code: playback speed settings; the stand-in always plays at normal speed and never reports a change.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
