// Stand-in of the ExoPlayer media engine, for the player's code: makes the parser that HLS sources read playlists with.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {

    ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();
}
