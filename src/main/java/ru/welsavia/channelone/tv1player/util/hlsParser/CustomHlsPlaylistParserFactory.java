/*
 * Turns the text of an HLS playlist into the player's playlist objects in one pass. Every
 * non-blank line is trimmed and matched against the known tags, and a stream-inf attribute map is
 * kept pending until the next uri line turns it into a variant. Durations and the end tag are
 * collected on the side. The playlist kind is decided only after the last line, so one loop serves
 * both kinds. A missing header or bandwidth, malformed numbers and unresolvable uris all surface
 * as ParserException.
 */
package ru.welsavia.channelone.tv1player.util.hlsParser;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Creates the player's HLS playlist parser. A playlist with #EXT-X-STREAM-INF tags is a master
 * playlist: each tag and the uri line after it make a variant (BANDWIDTH required, RESOLUTION and
 * CODECS optional, attributes in any order, quoted values may hold commas; the uri is resolved
 * against the playlist's url). Any other playlist is a media playlist: one duration per #EXTINF
 * and whether #EXT-X-ENDLIST is present.
 */
public class CustomHlsPlaylistParserFactory implements HlsPlaylistParserFactory {

    @Override
    public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
        // PlaylistParser holds no fields, so each load gets its own instance and keeps all its
        // state in locals of parse.
        return new PlaylistParser();
    }

    private static final class PlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {

        private static final String TAG_HEADER = "#EXTM3U";
        private static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF:";
        private static final String TAG_MEDIA_DURATION = "#EXTINF:";
        private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";

        /** NAME=value or NAME="quoted, value". */
        private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
        /**
         * The pattern must match the whole value: "1280x720" gives width 1280 and height 720,
         * while anything else leaves both at Format.NO_VALUE.
         */
        private static final Pattern RESOLUTION = Pattern.compile("(\\d+)x(\\d+)");

        @Override
        public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = nextLine(reader);
            if (line == null || !line.replace("\uFEFF", "").startsWith(TAG_HEADER)) {
                throw new ParserException("Input does not start with the " + TAG_HEADER + " header");
            }

            List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
            List<Long> segmentDurationsUs = new ArrayList<>();
            boolean hasEndTag = false;
            Map<String, String> streamInf = null;

            while ((line = nextLine(reader)) != null) {
                // Tag prefixes are tested before the uri branch, and a second stream-inf tag
                // replaces a pending one, so only the tag just above a uri line counts.
                if (line.startsWith(TAG_STREAM_INF)) {
                    streamInf = parseAttributes(line.substring(TAG_STREAM_INF.length()));
                } else if (line.startsWith(TAG_MEDIA_DURATION)) {
                    segmentDurationsUs.add(parseDurationUs(line.substring(TAG_MEDIA_DURATION.length())));
                } else if (line.startsWith(TAG_ENDLIST)) {
                    hasEndTag = true;
                } else if (!line.startsWith("#") && streamInf != null) {
                    // The variant number is the count made so far, 0 for the first. Clearing the
                    // map means a uri line with no tag of its own, such as a segment uri in a
                    // media playlist, is skipped.
                    variants.add(createVariant(variants.size(), streamInf, resolve(uri, line)));
                    streamInf = null;
                }
            }

            // Any variant makes the result a master playlist, and durations read alongside are
            // dropped. With no variants, even an input holding only the header gives an empty
            // media playlist without an end tag.
            if (!variants.isEmpty()) {
                return new HlsMasterPlaylist(variants);
            }
            return new HlsMediaPlaylist(segmentDurationsUs, hasEndTag);
        }

        /** The next line that is not blank, trimmed; null at the end. */
        private static String nextLine(BufferedReader reader) throws IOException {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    return line;
                }
            }
            return null;
        }

        private static Map<String, String> parseAttributes(String attributeList) {
            Map<String, String> attributes = new HashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(attributeList);
            // find moves left to right and tries the quoted form first, so
            // BANDWIDTH=800000,CODECS="avc1,mp4a" yields two entries, with CODECS set to
            // avc1,mp4a; a repeated name keeps its last value.
            while (matcher.find()) {
                String value = matcher.group(2).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                attributes.put(matcher.group(1), value);
            }
            return attributes;
        }

        private static HlsMasterPlaylist.Variant createVariant(int index, Map<String, String> attributes, String url)
                throws ParserException {
            String bandwidth = attributes.get("BANDWIDTH");
            if (bandwidth == null) {
                throw new ParserException("#EXT-X-STREAM-INF without BANDWIDTH");
            }
            int width = Format.NO_VALUE;
            int height = Format.NO_VALUE;
            String resolution = attributes.get("RESOLUTION");
            if (resolution != null) {
                Matcher matcher = RESOLUTION.matcher(resolution);
                if (matcher.matches()) {
                    width = parseInt(matcher.group(1));
                    height = parseInt(matcher.group(2));
                }
            }
            Format format = new Format(Integer.toString(index), attributes.get("CODECS"), parseInt(bandwidth),
                    width, height, null);
            return new HlsMasterPlaylist.Variant(url, format);
        }

        private static int parseInt(String value) throws ParserException {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ParserException("Not a number: " + value, e);
            }
        }

        /** "#EXTINF:<seconds>[,<title>]" */
        private static long parseDurationUs(String value) throws ParserException {
            int comma = value.indexOf(',');
            // Only the text before the first comma counts: "10.5,Title" gives "10.5" and
            // 10,500,000 microseconds, and the cast drops any fraction of a microsecond.
            String seconds = (comma == -1 ? value : value.substring(0, comma)).trim();
            try {
                return (long) (Double.parseDouble(seconds) * 1_000_000);
            } catch (NumberFormatException e) {
                throw new ParserException("Invalid #EXTINF duration: " + seconds, e);
            }
        }

        private static String resolve(Uri playlistUri, String reference) throws ParserException {
            // okhttp is tried first and gives null for anything but an http or https url, or for a
            // reference it cannot resolve; then java.net.URI is used. Either way,
            // "720p/index.m3u8" against ".../live/master.m3u8" gives ".../live/720p/index.m3u8".
            HttpUrl base = HttpUrl.parse(playlistUri.toString());
            HttpUrl resolved = base == null ? null : base.resolve(reference);
            if (resolved != null) {
                return resolved.toString();
            }
            try {
                // Bad uri syntax in either string throws IllegalArgumentException, which is turned
                // into a ParserException naming both strings.
                return URI.create(playlistUri.toString()).resolve(reference).toString();
            } catch (IllegalArgumentException e) {
                throw new ParserException("Cannot resolve " + reference + " against " + playlistUri, e);
            }
        }
    }
}
