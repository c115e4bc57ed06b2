// Stand-in of the renamed media engine, for the player's code: the clock playback advances with.
package com.google.android.pexoplayer2.util;

import android.os.SystemClock;

public interface Clock {

    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
