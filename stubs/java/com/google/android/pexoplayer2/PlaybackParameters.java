// Stand-in of the renamed media engine, for the player's code: playback speed settings; the stand-in always plays at normal speed and never reports a change.
package com.google.android.pexoplayer2;

public final class PlaybackParameters {
}
