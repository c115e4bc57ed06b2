// Stand-in of the ExoPlayer media engine, for the player's code: reads the data at a uri.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the uri; an unreachable uri or an error answer throws. */
    InputStream open(Uri uri) throws IOException;

    long getBytesRead();

    /** Ends the transfer, read to the end or not. */
    void close();
}
