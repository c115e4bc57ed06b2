// Stand-in of the ExoPlayer media engine, for the player's code: the clock playback advances with.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {

    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
