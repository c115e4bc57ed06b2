// Stand-in of the ExoPlayer media engine, for the player's code: the data source factory the media sources read with.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** The stand-in reads over HTTP only, through the HTTP factory it carries. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }
}
