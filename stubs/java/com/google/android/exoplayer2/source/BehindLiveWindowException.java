// Stand-in of the ExoPlayer media engine, for the player's code: a live stream's window moved past the loading position (the stand-in loads no segments, so it never throws it).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
