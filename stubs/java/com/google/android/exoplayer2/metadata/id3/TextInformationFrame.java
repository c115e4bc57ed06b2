// Stand-in of the ExoPlayer media engine, for the player's code: an ID3 text frame (e.g. TXXX).
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public final class TextInformationFrame implements Metadata.Entry {

    public final String id;
    public final String value;

    public TextInformationFrame(String id, String value) {
        this.id = id;
        this.value = value;
    }
}
