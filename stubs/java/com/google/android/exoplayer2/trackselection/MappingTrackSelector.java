// Stand-in of the ExoPlayer media engine, for the player's code: a track selector that maps the source's track groups to the renderers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public abstract class MappingTrackSelector {

    /** Told when the selection should be made again, e.g. because the parameters changed. */
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private InvalidationListener listener;
    private DefaultBandwidthMeter bandwidthMeter;
    private MappedTrackInfo currentMappedTrackInfo;

    /** Called by the player that uses this selector. */
    public final void init(InvalidationListener listener, DefaultBandwidthMeter bandwidthMeter) {
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
    }

    /** Called by the player once the tracks are known; the mapping becomes the current one. */
    public final TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        return new TrackSelectionArray(selectTracks(currentMappedTrackInfo));
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

    /** Null before the player was given one. */
    protected final DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }

    /** Null until a player knows the tracks of its source. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {

        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        /** C.TRACK_TYPE_* of the renderer. */
        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
