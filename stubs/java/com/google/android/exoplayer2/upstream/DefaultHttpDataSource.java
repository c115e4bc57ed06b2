// Stand-in of the ExoPlayer media engine, for the player's code: an HTTP data source over OkHttp.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Opens a uri with one OkHttp GET, counts the bytes read or skipped, and reports them to the meter
 * only on close, when any were read; a non-2xx code throws a plain IOException, where ExoPlayer's
 * own class, built on HttpURLConnection, throws InvalidResponseCodeException.
 */
final class DefaultHttpDataSource implements HttpDataSource {

    private final OkHttpClient client;
    private final String userAgent;
    private final DefaultBandwidthMeter listener;

    private Response response;
    private long bytesRead;
    private long openedAtNanos;

    DefaultHttpDataSource(OkHttpClient client, String userAgent, DefaultBandwidthMeter listener) {
        this.client = client;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        HttpUrl url = HttpUrl.parse(uri.toString());
        if (url == null) {
            throw new IOException("Unsupported URL: " + uri);
        }
        openedAtNanos = System.nanoTime();
        response = client.newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            close();
            throw new IOException("Response code: " + code);
        }
        return new FilterInputStream(response.body().byteStream()) {
            @Override
            public int read() throws IOException {
                int value = super.read();
                if (value != -1) {
                    bytesRead++;
                }
                return value;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int count = super.read(buffer, offset, length);
                if (count > 0) {
                    bytesRead += count;
                }
                return count;
            }

            @Override
            public long skip(long count) throws IOException {
                long skipped = super.skip(count);
                bytesRead += skipped;
                return skipped;
            }
        };
    }

    @Override
    public long getBytesRead() {
        return bytesRead;
    }

    /** Tells the listener what the transfer moved and how long it took. */
    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            if (listener != null && bytesRead > 0) {
                listener.onTransfer(bytesRead, System.nanoTime() - openedAtNanos);
            }
        }
    }
}
