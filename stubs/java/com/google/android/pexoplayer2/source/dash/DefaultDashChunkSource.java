// Stand-in of the renamed media engine, for the player's code: the DASH segment loader; the stand-in loads no segments.
package com.google.android.pexoplayer2.source.dash;

import com.google.android.pexoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
