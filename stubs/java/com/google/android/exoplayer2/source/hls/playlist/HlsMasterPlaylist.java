// Stand-in of the ExoPlayer media engine, for the player's code: an HLS master playlist, its variant streams.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<Variant> variants;

    public HlsMasterPlaylist(List<Variant> variants) {
        this.variants = variants;
    }

    public static final class Variant {

        /** The absolute url of the variant's media playlist. */
        public final String url;
        public final Format format;

        public Variant(String url, Format format) {
            this.url = url;
            this.format = format;
        }
    }
}
