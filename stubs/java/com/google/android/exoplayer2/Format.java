// Stand-in of the ExoPlayer media engine, for the player's code: what is known of one track, e.g. a variant of an HLS master playlist.
package com.google.android.exoplayer2;

import java.util.Objects;

/**
 * Holds six values of one track, all compared by equals; ExoPlayer's Format also has a MIME type,
 * frame rate and audio fields, which this stub lacks.
 */
public final class Format {

    /** A value that is not known. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String codecs;
    /** Bits per second, or NO_VALUE. */
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, String codecs, int bitrate, int width, int height, String language) {
        this.id = id;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    /**
     * Unlike ExoPlayer's version, logs no MIME type.
     */
    public static String toLogString(Format format) {
        if (format == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("id=").append(format.id);
        if (format.codecs != null) {
            builder.append(", codecs=").append(format.codecs);
        }
        if (format.bitrate != NO_VALUE) {
            builder.append(", bitrate=").append(format.bitrate);
        }
        if (format.width != NO_VALUE && format.height != NO_VALUE) {
            builder.append(", res=").append(format.width).append('x').append(format.height);
        }
        if (format.language != null) {
            builder.append(", language=").append(format.language);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + codecs + ", " + bitrate + ", [" + width + ", " + height + "], " + language + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Format)) {
            return false;
        }
        Format format = (Format) other;
        return bitrate == format.bitrate && width == format.width && height == format.height
                && Objects.equals(id, format.id) && Objects.equals(codecs, format.codecs)
                && Objects.equals(language, format.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, codecs, bitrate, width, height, language);
    }
}
