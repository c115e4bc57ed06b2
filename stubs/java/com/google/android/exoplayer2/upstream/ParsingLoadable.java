// Stand-in of the ExoPlayer media engine, for the player's code: loads a uri through a data source and parses what it reads.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable<T> {

    public interface Parser<T> {
        /** Throws an IOException (a ParserException) for input it cannot parse. */
        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    private final DataSource dataSource;
    private final Uri uri;
    private final Parser<? extends T> parser;

    public ParsingLoadable(DataSource dataSource, Uri uri, Parser<? extends T> parser) {
        this.dataSource = dataSource;
        this.uri = uri;
        this.parser = parser;
    }

    /** Blocks: call it off the main thread. */
    public T load() throws IOException {
        try {
            return parser.parse(uri, dataSource.open(uri));
        } finally {
            dataSource.close();
        }
    }

    public long bytesLoaded() {
        return dataSource.getBytesRead();
    }
}
