// Stand-in of the ExoPlayer media engine, for the player's code: makes HTTP data sources (OkHttp) with a user agent and timeouts.
package com.google.android.exoplayer2.upstream;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    /** The factories share its connections. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final String userAgent;
    private final DefaultBandwidthMeter listener;
    private final OkHttpClient client;

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this(userAgent, listener, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS, false);
    }

    /**
     * @param listener                     told of every transfer, or null.
     * @param allowCrossProtocolRedirects  whether redirects between http and https are followed.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.client = BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(allowCrossProtocolRedirects)
                .build();
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(client, userAgent, listener);
    }
}
