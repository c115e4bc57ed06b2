// Stand-in of the ExoPlayer media engine, for the player's code: the track chosen for one renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class TrackSelection {

    private final TrackGroup group;
    private final int selectedIndex;

    public TrackSelection(TrackGroup group, int selectedIndex) {
        this.group = group;
        this.selectedIndex = selectedIndex;
    }

    public TrackGroup getTrackGroup() {
        return group;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Format getSelectedFormat() {
        return group.getFormat(selectedIndex);
    }
}
