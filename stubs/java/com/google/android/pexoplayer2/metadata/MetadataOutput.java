// Stand-in of the renamed media engine, for the player's code: receives timed metadata.
package com.google.android.pexoplayer2.metadata;

public interface MetadataOutput {

    void onMetadata(Metadata metadata);
}
