// Stand-in of the renamed media engine, for the player's code: makes the parser that HLS sources read playlists with.
package com.google.android.pexoplayer2.source.hls.playlist;

import com.google.android.pexoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {

    ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();
}
