// Stand-in of the ExoPlayer media engine, for the player's code: an HLS media playlist, its segment durations.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {

    public final List<Long> segmentDurationsUs;
    /** Whether #EXT-X-ENDLIST closes the playlist (not live). */
    public final boolean hasEndTag;

    public HlsMediaPlaylist(List<Long> segmentDurationsUs, boolean hasEndTag) {
        this.segmentDurationsUs = segmentDurationsUs;
        this.hasEndTag = hasEndTag;
    }
}
