/*
 * Each callback turns its arguments into one or more text lines. State and loading events go out
 * at debug level; player and load failures go out at error level with their throwable. Times come
 * from getSessionTimeString, which subtracts the construction instant from the monotonic
 * elapsed-realtime clock, so changes to the device clock do not skew them. Track listings pair the
 * selector's current mapped track info with the selections the player hands in, matched by
 * renderer index. The only state is the selector and the start instant, and both are fixed at
 * construction.
 */
package ru.welsavia.channelone.tv1player.util;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs the media engine's events through Loggi, each with the seconds since this logger was made.
 * One instance serves as player, metadata, renderer, DRM and media source listener.
 */
public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, DefaultDrmSessionEventListener, MediaSourceEventListener {

    private static final String LOG_TAG = "EventLogger";

    /**
     * Queried only in onTracksChanged, where its mapped track info supplies the renderer types and
     * track groups that get listed.
     */
    private final DefaultTrackSelector trackSelector;
    /**
     * Captured once at construction, and every session time is measured from it.
     */
    private final long startTimeMs;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    // Player.EventListener

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Loggi.d(LOG_TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The state is logged as a one-letter code from getStateString, for example R for ready,
        // after the playWhenReady flag.
        Loggi.d(LOG_TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Loggi.d(LOG_TAG, "repeatMode [" + repeatMode + "]");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Any reason other than a seek is printed with the PERIOD_TRANSITION label.
        Loggi.d(LOG_TAG, "positionDiscontinuity [" + (reason == Player.DISCONTINUITY_REASON_SEEK ? "SEEK" : "PERIOD_TRANSITION") + "]");
    }

    @Override
    public void onSeekProcessed() {
        Loggi.d(LOG_TAG, "seekProcessed");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Only the first window is described, and an unknown duration (C.TIME_UNSET) prints as ?.
        Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
        Loggi.d(LOG_TAG, "timelineChanged [duration=" + getTimeString(window.getDurationMs())
                + ", dynamic=" + window.isDynamic + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Logged at error level with the exception attached, so its stack trace is kept next to
        // the session time.
        Loggi.e(LOG_TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    /**
     * Lists every renderer's track groups from the selector's mapped track info, with [X] before
     * the selected track.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // When the selector has no mapped info yet, only an empty pair of brackets is logged.
        if (mappedTrackInfo == null) {
            Loggi.d(LOG_TAG, "Tracks []");
            return;
        }
        Loggi.d(LOG_TAG, "Tracks [");
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // Selections are indexed by renderer, the same index the mapped info uses, and the
            // entry may be null for a renderer with nothing selected.
            TrackSelection trackSelection = trackSelections.get(rendererIndex);
            // Renderers with no track groups are skipped entirely rather than printed as empty
            // blocks.
            if (rendererTrackGroups.length == 0) {
                continue;
            }
            Loggi.d(LOG_TAG, "  Renderer:" + rendererIndex + " " + getTrackTypeString(mappedTrackInfo.getRendererType(rendererIndex)) + " [");
            for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                Loggi.d(LOG_TAG, "    Group:" + groupIndex + " [");
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    // A track is marked only when the selection's group is this very group object
                    // (a reference comparison) and its selected index equals this track, so an
                    // adaptive selection marks just its current index.
                    boolean selected = trackSelection != null && trackSelection.getTrackGroup() == trackGroup
                            && trackSelection.getSelectedIndex() == trackIndex;
                    Loggi.d(LOG_TAG, "      " + (selected ? "[X]" : "[ ]") + " Track:" + trackIndex + ", "
                            + Format.toLogString(trackGroup.getFormat(trackIndex)));
                }
                Loggi.d(LOG_TAG, "    ]");
            }
            Loggi.d(LOG_TAG, "  ]");
        }
        Loggi.d(LOG_TAG, "]");
    }

    // MetadataOutput

    @Override
    public void onMetadata(Metadata metadata) {
        Loggi.d(LOG_TAG, "onMetadata [");
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            // ID3 text frames print their id and value, and any other entry prints only its class
            // name.
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame frame = (TextInformationFrame) entry;
                Loggi.d(LOG_TAG, "  " + frame.id + ": value=" + frame.value);
            } else {
                Loggi.d(LOG_TAG, "  " + entry.getClass().getSimpleName());
            }
        }
        Loggi.d(LOG_TAG, "]");
    }

    // VideoRendererEventListener

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Loggi.d(LOG_TAG, "videoFormatChanged [" + getSessionTimeString() + ", " + Format.toLogString(format) + "]");
    }

    // MediaSourceEventListener

    @Override
    public void onLoadStarted(Uri uri) {
        Loggi.d(LOG_TAG, "loadStarted [" + getSessionTimeString() + ", " + uri + "]");
    }

    @Override
    public void onLoadCompleted(Uri uri, long bytesLoaded, long loadDurationMs) {
        // Logs the uri, the byte count and the load's own duration next to the session time.
        Loggi.d(LOG_TAG, "loadCompleted [" + getSessionTimeString() + ", " + uri + ", " + bytesLoaded + " bytes in "
                + loadDurationMs + " ms]");
    }

    @Override
    public void onLoadError(Uri uri, IOException error) {
        Loggi.e(LOG_TAG, "loadError [" + getSessionTimeString() + ", " + uri + "]", error);
    }

    /**
     * Example: a logger built at elapsed 10000 ms and called at 12340 ms gives 2340 ms, which
     * prints as 2.34.
     */
    private String getSessionTimeString() {
        return getTimeString(SystemClock.elapsedRealtime() - startTimeMs);
    }

    private static String getTimeString(long timeMs) {
        // Locale.US keeps the decimal separator a dot whatever the device locale; C.TIME_UNSET
        // prints as ? instead of a number.
        return timeMs == C.TIME_UNSET ? "?" : String.format(Locale.US, "%.2f", timeMs / 1000f);
    }

    /**
     * Maps engine playback states to single letters, and any unknown value prints as ?.
     */
    private static String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }

    /**
     * Gives names for renderer track types, and any type other than video, audio, text or metadata
     * prints as ?.
     */
    private static String getTrackTypeString(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return "video";
            case C.TRACK_TYPE_AUDIO:
                return "audio";
            case C.TRACK_TYPE_TEXT:
                return "text";
            case C.TRACK_TYPE_METADATA:
                return "metadata";
            default:
                return "?";
        }
    }
}
