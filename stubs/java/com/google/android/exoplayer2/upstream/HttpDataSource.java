// Stand-in of the ExoPlayer media engine, for the player's code: a data source that reads over HTTP.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }
}
