// Stand-in of the ExoPlayer media engine, for the player's code: constants.
package com.google.android.exoplayer2;

public final class C {

    /** A time or duration that is not known, such as the duration of a live stream. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;

    private C() {
    }
}
