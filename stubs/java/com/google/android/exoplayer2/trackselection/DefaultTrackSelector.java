// Stand-in of the ExoPlayer media engine, for the player's code: selects a track per renderer by its parameters and the bandwidth estimate.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Picks one fixed track per renderer: a video renderer gets the highest bitrate within the
 * bandwidth share, any other renderer its first track. ExoPlayer's selector instead builds
 * adaptive selections over several video tracks, ranks audio and text tracks by language and other
 * preferences, and uses every track of an override rather than only the first.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    private final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new Parameters(new HashMap<>(), new HashSet<>());

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    /** The player using this selector selects again and reports the tracks if the selection changed. */
    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder.build();
        // Invalidates even when the built parameters equal the old ones; ExoPlayer's selector
        // invalidates only when they change.
        invalidate();
    }

    /**
     * A disabled renderer or one without tracks gets none. Else the override set for the renderer's
     * track groups wins; a video renderer without one gets the highest bitrate that fits the
     * bandwidth share (the lowest when none fits), any other renderer its first track.
     */
    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        TrackSelection[] selections = new TrackSelection[mappedTrackInfo.getRendererCount()];
        for (int rendererIndex = 0; rendererIndex < selections.length; rendererIndex++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (groups.length == 0 || parameters.getRendererDisabled(rendererIndex)) {
                continue;
            }
            SelectionOverride override = parameters.getSelectionOverride(rendererIndex, groups);
            if (override != null && override.groupIndex < groups.length && override.length > 0
                    && override.tracks[0] < groups.get(override.groupIndex).length) {
                selections[rendererIndex] = new TrackSelection(groups.get(override.groupIndex), override.tracks[0]);
            } else if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                selections[rendererIndex] = new TrackSelection(groups.get(0), selectVideoTrack(groups.get(0)));
            } else {
                selections[rendererIndex] = new TrackSelection(groups.get(0), 0);
            }
        }
        return selections;
    }

    private int selectVideoTrack(TrackGroup group) {
        DefaultBandwidthMeter bandwidthMeter = getBandwidthMeter();
        long allowedBitrate = bandwidthMeter == null ? Long.MAX_VALUE
                : (long) (bandwidthMeter.getBitrateEstimate() * adaptiveTrackSelectionFactory.bandwidthFraction);
        int best = -1;
        int lowest = 0;
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            if (format.bitrate < group.getFormat(lowest).bitrate) {
                lowest = i;
            }
            if (format.bitrate <= parameters.maxVideoBitrate && format.bitrate <= allowedBitrate
                    && (best == -1 || format.bitrate > group.getFormat(best).bitrate)) {
                best = i;
            }
        }
        return best != -1 ? best : lowest;
    }

    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.length = tracks.length;
        }
    }

    public static final class Parameters {

        /** The stand-in has no setter for it, so it stays at its default. */
        public final int maxVideoBitrate = Integer.MAX_VALUE;

        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final Set<Integer> disabledRenderers;

        private Parameters(Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides,
                           Set<Integer> disabledRenderers) {
            this.selectionOverrides = selectionOverrides;
            this.disabledRenderers = disabledRenderers;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return disabledRenderers.contains(rendererIndex);
        }

        /** The override set for exactly these track groups of the renderer, or null. */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {

        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
        private final Set<Integer> disabledRenderers;

        private ParametersBuilder(Parameters parameters) {
            selectionOverrides = copyOverrides(parameters.selectionOverrides);
            disabledRenderers = new HashSet<>(parameters.disabledRenderers);
        }

        private static Map<Integer, Map<TrackGroupArray, SelectionOverride>> copyOverrides(
                Map<Integer, Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            Map<Integer, Map<TrackGroupArray, SelectionOverride>> copy = new HashMap<>();
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> entry : selectionOverrides.entrySet()) {
                copy.put(entry.getKey(), new HashMap<>(entry.getValue()));
            }
            return copy;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides() {
            selectionOverrides.clear();
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public Parameters build() {
            return new Parameters(copyOverrides(selectionOverrides), new HashSet<>(disabledRenderers));
        }
    }
}
