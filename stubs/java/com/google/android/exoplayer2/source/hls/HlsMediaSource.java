// Stand-in of the ExoPlayer media engine, for the player's code: an HLS stream, read through the playlist parser it is given.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;

public final class HlsMediaSource extends MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final HlsPlaylistParserFactory playlistParserFactory;
    private final Uri uri;

    private HlsMediaSource(DataSource.Factory dataSourceFactory, HlsPlaylistParserFactory playlistParserFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.playlistParserFactory = playlistParserFactory;
        this.uri = uri;
    }

    /**
     * A master playlist's variants become the formats of one video track group, and the first
     * variant's media playlist is read too. A media playlist given directly has one video track of
     * unknown format. The duration is the sum of the segments when the playlist has an end tag,
     * else unknown (live); the manifest is the playlist read first.
     */
    @Override
    public Prepared prepareSource() throws IOException {
        ParsingLoadable.Parser<HlsPlaylist> parser = playlistParserFactory.createPlaylistParser();
        HlsPlaylist playlist = load(dataSourceFactory, uri, parser);
        HlsPlaylist mediaPlaylist = playlist;
        TrackGroupArray videoTracks;
        if (playlist instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) playlist;
            if (masterPlaylist.variants.isEmpty()) {
                throw new ParserException("Master playlist without variants");
            }
            Format[] formats = new Format[masterPlaylist.variants.size()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = masterPlaylist.variants.get(i).format;
            }
            videoTracks = new TrackGroupArray(new TrackGroup(formats));
            mediaPlaylist = load(dataSourceFactory, Uri.parse(masterPlaylist.variants.get(0).url), parser);
        } else {
            videoTracks = unknownVideoTrack();
        }
        if (!(mediaPlaylist instanceof HlsMediaPlaylist)) {
            throw new ParserException("The variant is not a media playlist");
        }
        HlsMediaPlaylist media = (HlsMediaPlaylist) mediaPlaylist;
        long durationUs = C.TIME_UNSET;
        if (media.hasEndTag) {
            durationUs = 0;
            for (long segmentDurationUs : media.segmentDurationsUs) {
                durationUs += segmentDurationUs;
            }
        }
        return new Prepared(new Timeline(C.TIME_UNSET, durationUs, !media.hasEndTag), playlist, videoTracks);
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;
        private HlsPlaylistParserFactory playlistParserFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /** Needed: the stand-in has no parser of its own. */
        public Factory setPlaylistParserFactory(HlsPlaylistParserFactory playlistParserFactory) {
            this.playlistParserFactory = playlistParserFactory;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, playlistParserFactory, uri);
        }
    }
}
