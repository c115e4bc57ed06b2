// Stand-in of the ExoPlayer media engine, for the player's code: a DASH manifest that was read; the stand-in keeps none of its contents.
package com.google.android.exoplayer2.source.dash.manifest;

public final class DashManifest {
}
