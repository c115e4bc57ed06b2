// Stand-in of the ExoPlayer media engine, for the player's code: a player that simulates playback from what its source reads (no decoding or rendering).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Call it on the main looper. prepare() reports STATE_BUFFERING, reads the source on a background
 * thread and posts the result back to the main looper: the timeline, the tracks and STATE_READY, or
 * onPlayerError. While ready and playWhenReady, the position advances with Clock.DEFAULT, and a known
 * duration ends in STATE_ENDED, scheduled on the main looper.
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Clock clock = Clock.DEFAULT;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArrayList<>();
    private final int[] rendererTypes;
    private final DefaultTrackSelector trackSelector;
    private final int maxBufferMs;
    private final Runnable endOfMedia = this::onEndOfMedia;

    private boolean released;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    /** Grows with every prepare and stop, so the result of a load nobody waits for is dropped. */
    private int loadGeneration;

    private long durationMs = C.TIME_UNSET;
    private TrackGroupArray trackGroups;
    private TrackGroupArray[] rendererTrackGroups;
    private TrackSelectionArray trackSelections;

    /** The position at positionRealtimeMs; it advances from there while playing. */
    private long positionMs;
    private long positionRealtimeMs;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                    DefaultLoadControl loadControl, DefaultBandwidthMeter bandwidthMeter) {
        this.rendererTypes = renderersFactory.getRendererTypes();
        this.trackSelector = trackSelector;
        this.maxBufferMs = loadControl.maxBufferMs;
        trackSelector.init(() -> handler.post(this::reselectTracks), bandwidthMeter);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** The stand-in reads no timed metadata from the media, so the outputs are never called. */
    public void addMetadataOutput(MetadataOutput output) {
    }

    /** The stand-in renders no audio, so there is nothing to report. */
    public void addAudioDebugListener(AudioRendererEventListener listener) {
    }

    /** Told the video format each time the video selection changes. */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        positionMs = resetPosition ? 0 : getCurrentPosition();
        positionRealtimeMs = clock.elapsedRealtime();
        if (resetState) {
            durationMs = C.TIME_UNSET;
        }
        int generation = ++loadGeneration;
        setPlaybackState(STATE_BUFFERING);
        setLoading(true);
        Thread loader = new Thread(() -> loadSource(mediaSource, generation), "SimpleExoPlayer:source");
        loader.setDaemon(true);
        loader.start();
    }

    /** Runs on the background thread. */
    private void loadSource(MediaSource mediaSource, int generation) {
        try {
            MediaSource.Prepared prepared = mediaSource.prepareSource();
            handler.post(() -> onSourcePrepared(generation, prepared));
        } catch (IOException e) {
            handler.post(() -> onSourceError(generation, ExoPlaybackException.createForSource(e)));
        } catch (RuntimeException e) {
            handler.post(() -> onSourceError(generation, ExoPlaybackException.createForUnexpected(e)));
        }
    }

    private void onSourcePrepared(int generation, MediaSource.Prepared prepared) {
        if (!isCurrent(generation)) {
            return;
        }
        durationMs = prepared.timeline.getWindow(0, new Timeline.Window()).getDurationMs();
        if (durationMs != C.TIME_UNSET) {
            positionMs = Math.min(positionMs, durationMs);
        }
        trackGroups = prepared.videoTrackGroups;
        rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int i = 0; i < rendererTypes.length; i++) {
            rendererTrackGroups[i] = rendererTypes[i] == C.TRACK_TYPE_VIDEO ? trackGroups : new TrackGroupArray();
        }
        trackSelections = trackSelector.selectTracks(rendererTypes, rendererTrackGroups);

        if (notifyListeners(generation, listener -> listener.onTimelineChanged(prepared.timeline,
                prepared.manifest, TIMELINE_CHANGE_REASON_PREPARED))
                && notifyListeners(generation, listener -> listener.onTracksChanged(trackGroups, trackSelections))) {
            notifyVideoFormat();
            setLoading(false);
            if (isCurrent(generation)) {
                setPlaybackState(STATE_READY);
            }
        }
    }

    private void onSourceError(int generation, ExoPlaybackException error) {
        if (!isCurrent(generation)) {
            return;
        }
        playbackState = STATE_IDLE;
        setLoading(false);
        if (notifyListeners(generation, listener -> listener.onPlayerError(error))) {
            notifyListeners(generation, listener -> listener.onPlayerStateChanged(playWhenReady, STATE_IDLE));
        }
    }

    /** Posted when the track selector's parameters change; reports a selection that differs. */
    private void reselectTracks() {
        if (released || rendererTrackGroups == null) {
            return;
        }
        TrackSelectionArray selections = trackSelector.selectTracks(rendererTypes, rendererTrackGroups);
        for (int i = 0; i < selections.length; i++) {
            if (!Objects.equals(selectedFormat(selections.get(i)), selectedFormat(trackSelections.get(i)))) {
                trackSelections = selections;
                notifyListeners(loadGeneration, listener -> listener.onTracksChanged(trackGroups, selections));
                notifyVideoFormat();
                return;
            }
        }
    }

    private static Format selectedFormat(TrackSelection trackSelection) {
        return trackSelection == null ? null : trackSelection.getSelectedFormat();
    }

    private void notifyVideoFormat() {
        for (int i = 0; i < rendererTypes.length; i++) {
            Format format = selectedFormat(trackSelections.get(i));
            if (rendererTypes[i] == C.TRACK_TYPE_VIDEO && format != null) {
                for (VideoRendererEventListener listener : videoDebugListeners) {
                    listener.onVideoInputFormatChanged(format);
                }
            }
        }
    }

    private void onEndOfMedia() {
        freezePosition();
        positionMs = durationMs;
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            scheduleEndOfMedia();
            notifyListeners(loadGeneration, listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION));
        } else {
            setPlaybackState(STATE_ENDED);
        }
    }

    /** Returns false when a listener stopped, released or re-prepared the player meanwhile. */
    private boolean notifyListeners(int generation, Consumer<Player.EventListener> event) {
        for (Player.EventListener listener : listeners) {
            if (!isCurrent(generation)) {
                return false;
            }
            event.accept(listener);
        }
        return isCurrent(generation);
    }

    private boolean isCurrent(int generation) {
        return !released && generation == loadGeneration;
    }

    private void setPlaybackState(int state) {
        if (state != playbackState) {
            freezePosition();
            playbackState = state;
            scheduleEndOfMedia();
            notifyListeners(loadGeneration, listener -> listener.onPlayerStateChanged(playWhenReady, state));
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading != loading) {
            loading = isLoading;
            notifyListeners(loadGeneration, listener -> listener.onLoadingChanged(isLoading));
        }
    }

    private boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void freezePosition() {
        positionMs = getCurrentPosition();
        positionRealtimeMs = clock.elapsedRealtime();
    }

    /** Call right after freezePosition or a new position. */
    private void scheduleEndOfMedia() {
        handler.removeCallbacks(endOfMedia);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - positionMs));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            freezePosition();
            this.playWhenReady = playWhenReady;
            scheduleEndOfMedia();
            notifyListeners(loadGeneration, listener -> listener.onPlayerStateChanged(playWhenReady, playbackState));
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /** The stand-in's sources have one window, so the window index is not used. */
    public void seekTo(int windowIndex, long positionMs) {
        long position = Math.max(0, positionMs);
        this.positionMs = durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
        positionRealtimeMs = clock.elapsedRealtime();
        if (playbackState == STATE_ENDED && this.positionMs < durationMs) {
            setPlaybackState(STATE_READY);
        }
        scheduleEndOfMedia();
        int generation = loadGeneration;
        if (notifyListeners(generation, listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK))) {
            notifyListeners(generation, Player.EventListener::onSeekProcessed);
        }
    }

    /** Stops playback and drops a load in progress; the position and the tracks stay. */
    public void stop() {
        loadGeneration++;
        setLoading(false);
        setPlaybackState(STATE_IDLE);
    }

    /** Stops everything; the player tells nothing any more. */
    public void release() {
        freezePosition();
        loadGeneration++;
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoDebugListeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += clock.elapsedRealtime() - positionRealtimeMs;
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** C.TIME_UNSET until a source told a duration, and for live sources. */
    public long getDuration() {
        return durationMs;
    }

    /** Up to the load control's maximum buffer ahead of the position for a known duration; else the position. */
    public long getBufferedPosition() {
        long position = getCurrentPosition();
        if (durationMs == C.TIME_UNSET || (playbackState != STATE_READY && playbackState != STATE_ENDED)) {
            return position;
        }
        return Math.min(durationMs, position + maxBufferMs);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setRepeatMode(int repeatMode) {
        if (repeatMode != this.repeatMode) {
            this.repeatMode = repeatMode;
            notifyListeners(loadGeneration, listener -> listener.onRepeatModeChanged(repeatMode));
        }
    }

    /** C.TRACK_TYPE_* of the renderer at that index: video, audio, text, metadata. */
    public int getRendererType(int index) {
        return rendererTypes[index];
    }
}
