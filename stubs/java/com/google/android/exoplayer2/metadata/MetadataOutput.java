// Stand-in of the ExoPlayer media engine, for the player's code: receives timed metadata.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {

    void onMetadata(Metadata metadata);
}
