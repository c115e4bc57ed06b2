// Stand-in of the ExoPlayer media engine, for the player's code: a progressive file (MP4) whose duration is read from its mvhd box; one video track of unknown format.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only the MP4 mvhd box is read, for the duration alone, and the track is always reported as a
 * format with no known values; ExoPlayer's class instead finds the real tracks and their formats
 * with its extractors, which also handle containers other than MP4.
 */
public final class ExtractorMediaSource extends MediaSource {

    private static final int BOX_HEADER_SIZE = 8;

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public Prepared prepareSource() throws IOException {
        long durationUs = load(dataSourceFactory, uri, (uri, inputStream) -> readDurationUs(inputStream));
        return new Prepared(new Timeline(C.TIME_UNSET, durationUs, false), null, unknownVideoTrack());
    }

    /**
     * Walks the top-level boxes into moov and reads mvhd (timescale and duration, version 0 or 1);
     * stops reading there. An all-ones duration means unknown.
     */
    private static long readDurationUs(InputStream inputStream) throws IOException {
        DataInputStream input = new DataInputStream(inputStream);
        try {
            while (true) {
                long size = input.readInt() & 0xFFFFFFFFL;
                int type = input.readInt();
                long headerSize = BOX_HEADER_SIZE;
                if (size == 1) {
                    size = input.readLong();
                    headerSize += 8;
                } else if (size == 0) {
                    size = Long.MAX_VALUE;
                }
                if (size < headerSize) {
                    throw new ParserException("Invalid box size " + size);
                }
                if (type == boxType("moov")) {
                    continue;
                }
                if (type == boxType("mvhd")) {
                    int version = input.readInt() >>> 24;
                    long timescale;
                    long duration;
                    if (version == 1) {
                        input.readLong();
                        input.readLong();
                        timescale = input.readInt() & 0xFFFFFFFFL;
                        duration = input.readLong();
                    } else {
                        input.readInt();
                        input.readInt();
                        timescale = input.readInt() & 0xFFFFFFFFL;
                        duration = input.readInt();
                    }
                    if (duration == -1 || timescale == 0) {
                        return C.TIME_UNSET;
                    }
                    return (duration & (version == 1 ? -1L : 0xFFFFFFFFL)) * 1_000_000 / timescale;
                }
                skipFully(input, size - headerSize);
            }
        } catch (EOFException e) {
            // A file with no mvhd box, such as a non-MP4 file, fails here; ExoPlayer's class would
            // try its other extractors first.
            throw new ParserException("No mvhd box found", e);
        }
    }

    private static int boxType(String name) {
        return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
    }

    private static void skipFully(DataInputStream input, long count) throws IOException {
        while (count > 0) {
            long skipped = input.skip(count);
            if (skipped <= 0) {
                input.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
