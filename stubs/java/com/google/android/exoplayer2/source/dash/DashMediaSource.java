// Stand-in of the ExoPlayer media engine, for the player's code: a DASH stream; its manifest is fetched (reachable or not), one video track of unknown format, unknown duration.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class DashMediaSource extends MediaSource {

    private final DataSource.Factory manifestDataSourceFactory;
    private final Uri uri;

    private DashMediaSource(DataSource.Factory manifestDataSourceFactory, Uri uri) {
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.uri = uri;
    }

    /**
     * The window is live and starts when the manifest was read, where playback starts, so the
     * window start plus the position is the wall-clock time being played.
     */
    @Override
    public Prepared prepareSource() throws IOException {
        DashManifest manifest = load(manifestDataSourceFactory, uri, (uri, inputStream) -> {
            byte[] buffer = new byte[8192];
            while (inputStream.read(buffer) != -1) {
                // read to the end
            }
            return new DashManifest();
        });
        return new Prepared(new Timeline(System.currentTimeMillis(), C.TIME_UNSET, true), manifest,
                unknownVideoTrack());
    }

    public static final class Factory {

        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(manifestDataSourceFactory, uri);
        }
    }
}
