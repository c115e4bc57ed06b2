// Stand-in of the ExoPlayer media engine, for the player's code: told of the loads a media source makes.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSourceEventListener {

    void onLoadStarted(Uri uri);

    void onLoadCompleted(Uri uri, long bytesLoaded, long loadDurationMs);

    void onLoadError(Uri uri, IOException error);
}
