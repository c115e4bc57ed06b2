/*
 * Wraps one ExoPlayer instance behind the VideoPlayerView interface. prepareVideo builds the track
 * selector, load control, optional DRM session manager and player, then picks a DASH, HLS or
 * progressive media source and attaches player and metadata listeners. Those listeners drive a
 * small State machine: PREPARING, then PREPARED on the first READY, PLAYBACK_COMPLETED on ENDED
 * and ERROR on failure. They fan events out to one PlayerCallbacks object and many single-slot
 * listeners. Video quality is either adaptive or pinned by a selection override derived from the
 * saved Quality bitrate. A main-looper Handler runs a one-second time-update loop that start()
 * begins and pause, stop, release, errors and playback end halt.
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.ValvoroSDK;
import ru.welsavia.channelone.tv1player.entities.Caption;
import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.entities.ErrorPlayer;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.entities.TrackIndex;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.player.model.VolumeState;
import ru.welsavia.channelone.tv1player.util.EventLogger;
import ru.welsavia.channelone.tv1player.util.Loggi;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;
import ru.welsavia.channelone.tv1player.util.QualitySettingHelper;
import ru.welsavia.channelone.tv1player.util.StringUtils;
import ru.welsavia.channelone.tv1player.util.TimeUtils;
import ru.welsavia.channelone.tv1player.util.hlsParser.CustomHlsPlaylistParserFactory;

/**
 * Encapsulates media player features.
 */

public class VideoPlayer implements VideoPlayerView {

    private static final String LOG_TAG = "VideoPlayer";

    /**
     * Static, so one bandwidth estimate is shared by every VideoPlayer instance and outlives
     * player recreation. It feeds the data sources, the player, getBitrate and the auto-quality
     * bitrate saved in onTracksChanged.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * No-op PlayerCallbacks used whenever none is set or null is passed to setCallbacksListener,
     * so every callbacks call can be made without a null check.
     */
    private static final PlayerCallbacks emptyCallbacks = new PlayerCallbacks() {

        @Override
        public void onError(Exception e) {
            // empty
        }

        @Override
        public void onMetadataUpdate(Metadata metadata, String msg) {
            // empty
        }

        @Override
        public void onMute(boolean mute) {
            // empty
        }

        @Override
        public void onPause() {
            // empty
        }

        @Override
        public void onPlaybackComplete() {
            // empty
        }

        @Override
        public void onPrepared() {
            // empty
        }

        @Override
        public void onPreparing() {
            // empty
        }

        @Override
        public void onResume() {
            // empty
        }

        @Override
        public void onSeekComplete() {
            // empty
        }

        @Override
        public void onStartSeek() {
            // empty
        }

        @Override
        public void onStarted() {
            // empty
        }

        @Override
        public void updateBufferingInfo(int bufferedPosition) {
            // empty
        }

        @Override
        public void updateTimeInfo(int duration, int currentTime) {
            // empty
        }
    };

    /**
     * The current callbacks listener. No-op if not specified.
     */
    private PlayerCallbacks callbacks = emptyCallbacks;

    /**
     * Listener fields start as empty lambdas, and their setters ignore null, so the dispatch sites
     * call them directly.
     */
    private OnMetadataChangeListener metadataChangeListener = (metadata, msg) -> {
    };

    private OnStateChangedListener stateChangedListener = state -> {
    };

    private OnVolumeChangedListener volumeChangedListener = volume -> {
    };

    private OnBufferingChangedListener bufferingChangedListener = buffering -> {
    };

    private OnAvailableQualitiesListener availableQualitiesListener = (availableQualities, autoQuality) -> {
    };

    private OnCaptionsAvailableListener captionsAvailableListener = (availableCaptions) -> {
    };

    private OnCaptionsChangeListener captionsChangeListener = (availableCaptions) -> {
    };

    private OnDurationChangeListener durationChangeListener = (duration) -> {
    };

    private OnErrorListener errorListener = (error) -> {
    };

    private OnQualityChangeListener qualityChangeListener = (quality, autoQuality) -> {
    };

    private OnSeekingListener seekingListener = (isSeeking) -> {
    };

    private OnSkipNextListener skipNextListener = () -> {
    };

    private OnSkipPreviousListener skipPreviousListener = () -> {
    };

    /**
     * Unlike the other listeners, this one starts null, which is why timeUpdater checks it before
     * each tick.
     */
    private OnTimeUpdateListener timeUpdateListener = null;

    /**
     * Bound to the main looper, so timeUpdater runs on the UI thread whichever thread calls
     * startTimer.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An empty value makes prepareVideo build an agent from the app name through Util.getUserAgent
     * on each call.
     */
    private String userAgent;

    /**
     * Пользовательские настройки
     */
    private Quality quality;

    /**
     * Null before the first prepareVideo and after release(); most public methods check it, and
     * prepareVideo builds a new one when it is null.
     */
    private SimpleExoPlayer player;
    /**
     * Kept so resetAndPrepare can prepare the same source again after a behind-live-window error.
     */
    private MediaSource mediaSource;
    /**
     * Created together with each player and not cleared by release(), so caption and quality
     * queries keep reading its last mapped track info.
     */
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    /**
     * Set only by onPlayerError for errors that are not behind-live-window ones, and never cleared
     * here.
     */
    private ErrorPlayer lastError;

    /**
     * Lifecycle as reported to stateChangedListener; it is updated only by this class and never
     * read back from ExoPlayer.
     */
    private State state = State.NULL;
    /**
     * True from a prepare call until the first STATE_READY. While it is set, buffering reports are
     * suppressed, so initial loading is not shown as rebuffering.
     */
    private boolean preparing;
    private boolean buffering = false;

    private PlayerView playerView;

    /**
     * Prevents timeUpdater from being posted twice, which would make two loops tick each second.
     */
    private boolean timerRunning = false;
    /**
     * Each tick pushes duration and position to callbacks and the current UTC wall-clock date to
     * timeUpdateListener, then reposts itself.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            sendTimeInfoToVideoPanel();

            if (timeUpdateListener != null) {
                timeUpdateListener.OnTimeUpdate(TimeUtils.getUTCdatetimeAsDate());
            }

            // The loop ends only when stopTimer removes this pending post; nothing else breaks the
            // chain.
            handler.postDelayed(this, 1000);
        }
    };

    //UTILS

    /**
     * Constructor.
     *
     * @param userAgent user agent;
     */

    public VideoPlayer(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * DefaultDataSourceFactory serves local schemes itself and hands http and https to the HTTP
     * factory. The context comes from the SDK singleton, and transfers are reported to the shared
     * bandwidth meter.
     */
    private DataSource.Factory createDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(ValvoroSDK.getInstance(), bandwidthMeter,
                createHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    /**
     * License requests go over HTTP to licenseUrl with the given extra headers.
     * FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks the
     * scheme, and getDrmSessionManager catches it.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(
            UUID uuid, String licenseUrl, @Nullable String[] keyRequestPropertiesArray, String userAgent)
            throws UnsupportedDrmException {

        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, createLicenseDataSourceFactory(userAgent, true));

        if (keyRequestPropertiesArray != null) {
            // The array holds alternating key and value entries. The bound length - 1 skips a
            // trailing unpaired key: with length 5, pairs (0,1) and (2,3) are set and index 4 is
            // ignored.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }

        // The null argument means no optional key request parameters are sent with license
        // requests.
        DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = new DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid), drmCallback, null);
        // new Handler() binds to the calling thread's looper, so eventLogger receives DRM events
        // on that thread, and the caller needs a looper.
        drmSessionManager.addListener(new Handler(), eventLogger);

        return drmSessionManager;
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        // Connect and read timeouts are 8000 ms each, and the final true allows redirects between
        // http and https.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter,
                8000,
                8000,
                true);
    }

    /**
     * Uses the library's default timeouts. Passing true, as createDrmSessionManager does, lets
     * license traffic count toward the shared bandwidth estimate.
     */
    private HttpDataSource.Factory createLicenseDataSourceFactory(String userAgent, boolean useBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent,
                useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * An explicit extension overrides URI-based inference. For example, "m3u8" becomes ".m3u8",
     * which Util.inferContentType maps to TYPE_HLS even when the URL has no such suffix.
     */
    private MediaSource createMediaSource(String userAgent, Uri videoUri, @Nullable String extension) {

        int type;

        if (TextUtils.isEmpty(extension)) {
            type = Util.inferContentType(videoUri);
        } else {
            type = Util.inferContentType("." + extension);
        }

        DataSource.Factory dataSourceFactory = createDataSourceFactory(userAgent, bandwidthMeter);
        // SmoothStreaming has no case here, so it reaches the default branch, and the
        // IllegalStateException propagates out of prepareVideo.
        switch (type) {
            case Util.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        dataSourceFactory).createMediaSource(videoUri);
            case Util.TYPE_HLS:
                // HLS playlists are parsed by the project's custom parser factory instead of the
                // library default.
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setPlaylistParserFactory(new CustomHlsPlaylistParserFactory())
                        .createMediaSource(videoUri);
            case Util.TYPE_OTHER:
                // Progressive files are read through the library's extractors.
                return new ExtractorMediaSource.Factory(
                        dataSourceFactory).createMediaSource(videoUri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Called at player creation, from setQuality and on every onTracksChanged, and quality must
     * already be set. Auto mode removes overrides so adaptive selection resumes; manual mode pins
     * the track chosen from the saved bitrate. At creation no tracks are mapped yet, so the manual
     * branch has no effect until onTracksChanged runs.
     */
    private void updateQualitySelection() {
        if (quality.isAutoQualityEnable()) {
            clearSelectionOverrides();
        } else {
            applyManualQualityOverride();
        }
    }

    @NonNull
    private AdaptiveTrackSelection.Factory createAdaptiveTrackSelectionFactory() {
        // Arguments in order: 10 s of buffer is needed before switching up, and the player
        // switches down when less than 25 s is buffered. It keeps 25 s after discarding, uses 75%
        // of the estimated bandwidth, and applies a 0.75 buffered-fraction-to-live-edge rule for
        // increases. It re-evaluates the buffer at most every 2 s.
        return new AdaptiveTrackSelection.Factory(
                10000,
                25000,
                25000,
                0.75f,
                0.75f,
                2000,
                Clock.DEFAULT);
    }

    /**
     * Labels follow getAvailableCaptions order, that is group order and then format order within
     * the first text renderer.
     */
    private List<String> getCaptionLabels() {
        List<String> captions = new ArrayList<>();
        List<Caption> availableCaptions = getAvailableCaptions();

        for (Caption caption : availableCaptions) {
            captions.add(caption.getLabel());
        }

        return captions;
    }

    /**
     * Each label is the formatQualityLabel text. The order matches getAvailableQualities and is
     * not sorted by bitrate.
     */
    private List<String> getQualityLabels() {
        List<String> qualities = new ArrayList<>();
        List<Quality> availableQualities = getAvailableQualities();

        for (Quality quality : availableQualities) {
            qualities.add(quality.getQuality());
        }

        return qualities;
    }

    /**
     * Returns null when the scheme is unsupported, and the player is then built with no DRM
     * session manager.
     */
    private DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager(DrmInfo drmInfo, String userAgent) {
        String drmLicenseUrl = drmInfo.getDrmLicenseUrl();
        String[] drmKeyRequestProperties = drmInfo.getDrmKeyRequestProperties();

        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
        try {
            drmSessionManager = createDrmSessionManager(drmInfo.getDrmSchemeUuid(), drmLicenseUrl,
                    drmKeyRequestProperties, userAgent);
        } catch (UnsupportedDrmException e) {
            Loggi.e("UnsupportedDrmException: ", e);
        }

        return drmSessionManager;
    }

    /**
     * Because the list is ascending, this returns the lowest track whose bitrate is above
     * LOW_QUALITY_BITRATE and at most HIGH_QUALITY_BITRATE. If no track falls in that range it
     * returns the lowest track, and for an empty list it returns null.
     */
    private TrackIndex selectMidBitrateTrack(List<TrackIndex> sortedTrack) {

        for (TrackIndex track : sortedTrack) {
            if (track.getBitrate() > QualitySettingHelper.LOW_QUALITY_BITRATE
                    && track.getBitrate() <= QualitySettingHelper.HIGH_QUALITY_BITRATE) {
                return track;
            }
        }

        if (sortedTrack.size() > 0) {
            return sortedTrack.get(0);
        }

        return null;
    }

    /**
     * Integer division truncates before Math.ceil, and the double result prints with a ".0". For
     * example, height 720 and bitrate 2500000 give "720p (2441.0 kbs)", and a format with
     * Format.NO_VALUE bitrate gives "0.0 kbs".
     */
    private String formatQualityLabel(Format format) {
        return format.height + "p (" + Math.ceil(format.bitrate / 1024) + " kbs)";
    }

    /**
     * Returns the groups of the first renderer of the requested type, or an empty array when there
     * is none; later renderers of the same type are ignored. Renderer types come from player, so a
     * player must exist.
     */
    private TrackGroupArray getTrackGroupsOfType(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int type) {
        TrackGroupArray groupsOfType = new TrackGroupArray();
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (player.getRendererType(rendererIndex) == type) {
                groupsOfType = mappedTrackInfo.getTrackGroups(rendererIndex);
                break;
            }
        }
        return groupsOfType;
    }

    /**
     * Only the first video group is examined. Its tracks are sorted ascending, and the saved
     * quality bitrate then selects the lowest track, the highest track or a mid-range track.
     */
    @Nullable
    private TrackIndex selectTrackIndexForBitrate(TrackGroupArray videoQualities) {
        List<TrackIndex> sortedTrack = new ArrayList<>();

        // A stream without video groups, such as audio only, has no track to choose.
        if (videoQualities.length == 0) {
            return null;
        }
        // Выбираем первую возможную dash\hlt group
        TrackGroup qualityGroup = videoQualities.get(0);

        for (int i = 0; i < qualityGroup.length; i++) {
            Format format = qualityGroup.getFormat(i);

            // The group index is always 0 because only the first group is examined.
            sortedTrack.add(new TrackIndex(0, i, format.bitrate));
        }

        // Sorts ascending by getBitrateKbs. Collections.sort is stable, so tracks with equal kbs
        // keep their order within the group.
        Collections.sort(sortedTrack, (o1, o2) -> (o1.getBitrateKbs() - o2.getBitrateKbs()));

        // A bitrate at or below the low threshold takes the cheapest track, above the high
        // threshold the most expensive, and anything between goes to selectMidBitrateTrack.
        if (quality.getBitrate() <= QualitySettingHelper.LOW_QUALITY_BITRATE) {
            return sortedTrack.size() > 0 ? sortedTrack.get(0) : null;

        } else if (quality.getBitrate() > QualitySettingHelper.HIGH_QUALITY_BITRATE) {
            return sortedTrack.size() > 0 ? sortedTrack.get(sortedTrack.size() - 1) : null;

        } else {
            return selectMidBitrateTrack(sortedTrack);

        }
    }

    /**
     * A value of -1 keeps library defaults. Any other value up to 5000, including 0 and other
     * negatives, gets a 5000 ms maximum buffer, and larger values become the maximum, so 20000
     * gives 20000. Both custom branches fix a 4000 ms minimum buffer, 1500 ms before playback
     * starts and 3000 ms before it resumes after a rebuffer.
     */
    private DefaultLoadControl createLoadControl(int maxBufferTime) {
        DefaultLoadControl loadControl;

        if (maxBufferTime == -1) {
            Loggi.w(LOG_TAG, "Create DEFAULT load control settings");

            loadControl = new DefaultLoadControl();

        } else if (maxBufferTime <= 5000) {
            String messageLog = "Create MINIMUM buffering time load control settings. Min and max " +
                    "buffering time is 5000 ms";
            Loggi.w(LOG_TAG, messageLog);

            loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(4000,
                            5000,
                            1500,
                            3000)
                    .createDefaultLoadControl();

        } else {
            String messageLog = "Create CUSTOM buffering time load control settings. Max buffering " +
                    "time is: " + maxBufferTime;
            Loggi.w(LOG_TAG, messageLog);

            loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(4000,
                            maxBufferTime,
                            1500,
                            3000)
                    .createDefaultLoadControl();

        }
        return loadControl;
    }

    // PlayerEventListener

    private boolean isBehindLiveWindowError(Exception e) {
        // The type is checked first because getSourceException fails for errors that are not
        // TYPE_SOURCE.
        if (!(e instanceof ExoPlaybackException)) {
            return false;
        }
        if (((ExoPlaybackException) e).type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = ((ExoPlaybackException) e).getSourceException();
        // Walks the whole cause chain, so a BehindLiveWindowException nested inside other
        // exceptions is still found.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    // SelectionOverrides

    private void logSelectedFormats(TrackSelectionArray trackSelectionArray) {
        // getAll() has one slot per renderer, and the slot is null where a renderer has no
        // selection, hence the check.
        for (TrackSelection trackSelection : trackSelectionArray.getAll()) {
            if (trackSelection != null) {
                Loggi.d(LOG_TAG, trackSelection.getSelectedFormat().toString());
            }
        }
    }

    /**
     * Clears overrides for every renderer, so the adaptive factory chooses freely again.
     */
    private void clearSelectionOverrides() {
        trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides());
    }

    /**
     * Does nothing while no tracks are mapped or when no suitable video track is found.
     */
    private void applyManualQualityOverride() {
        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null) {
                TrackGroupArray videoQualities = getTrackGroupsOfType(mappedTrackInfo, C.TRACK_TYPE_VIDEO);

                final TrackIndex indexOfQualityAsBitrate = selectTrackIndexForBitrate(videoQualities);

                if (indexOfQualityAsBitrate != null && indexOfQualityAsBitrate.isGroupFound() &&
                        indexOfQualityAsBitrate.isTrackFound()) {

                    Loggi.e(LOG_TAG, "Switched to=" + indexOfQualityAsBitrate.getBitrateKbs());

                    DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                            indexOfQualityAsBitrate.getGroupIndex(),
                            indexOfQualityAsBitrate.getTrackIndex());

                    // Applying the new parameters makes the selector run selection again with the
                    // override in place.
                    trackSelector.setParameters(trackSelector.buildUponParameters()
                            .setSelectionOverride(indexOfQualityAsBitrate.getGroupIndex(), videoQualities,
                                    override));
                }
            }
        }
    }

    /**
     * Recovery for a live stream that fell behind its window. It prepares the same mediaSource
     * again and reports PREPARING, so the normal first-READY path marks it PREPARED again. Nothing
     * here restarts the timer.
     */
    private void resetAndPrepare() {
        stopTimer();

        preparing = true;
        state = State.PREPARING;
        stateChangedListener.onStateChanged(state);

        callbacks.onPreparing();

        player.seekTo(-1L);
        // Both true, so resetPosition and resetState drop the stale position and the stream
        // rejoins its window from the default position.
        player.prepare(mediaSource, true, true);
    }

    /**
     * Disables text captions
     */
    @Override
    public void disableTextSubtitle() {
        // Disables every text renderer that has tracks and fires OnCaptionsChange(false) once per
        // such renderer. It does nothing before tracks are mapped. It is also called on every
        // PREPARED transition, so captions start off.
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            final TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (trackGroups.length != 0) {
                if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    trackSelector.setParameters(trackSelector.buildUponParameters()
                            .setRendererDisabled(rendererIndex, true));
                    captionsChangeListener.OnCaptionsChange(false);
                }
            }
        }
    }

    /**
     * Enables text captions
     */
    @Override
    public void enableTextSubtitle() {
        // Mirror of disableTextSubtitle: it enables each text renderer with tracks and fires
        // OnCaptionsChange(true) once per renderer.
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            final TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (trackGroups.length != 0 && player != null) {
                if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {

                    trackSelector.setParameters(trackSelector.buildUponParameters()
                            .setRendererDisabled(rendererIndex, false));
                    captionsChangeListener.OnCaptionsChange(true);
                }
            }
        }

    }

    /**
     * @return the available for the stream captions.
     */
    @Override
    public List<Caption> getAvailableCaptions() {
        // Lists every format of every group in the first text renderer. Each Caption's label is
        // Format.toLogString, the log description of the format, paired with its language.
        List<Caption> captions = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            TrackGroupArray textSubtitles = getTrackGroupsOfType(mappedTrackInfo, C.TRACK_TYPE_TEXT);

            for (int groupIndex = 0; groupIndex < textSubtitles.length; groupIndex++) {

                TrackGroup group = textSubtitles.get(groupIndex);

                for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                    final Format format = group.getFormat(formatIndex);
                    captions.add(new Caption(Format.toLogString(format), format.language));
                    Loggi.d(LOG_TAG, "Caption [" + formatIndex + "]" + Format.toLogString(format));
                }
            }
        }
        return captions;
    }

    /**
     * @return the available for the stream qualities.
     */
    @Override
    public List<Quality> getAvailableQualities() {
        // Lists every format of every group in the first video renderer, in mapping order. Each
        // Quality gets false as its last constructor argument.
        List<Quality> qualities = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            TrackGroupArray groupsOfType = getTrackGroupsOfType(mappedTrackInfo, C.TRACK_TYPE_VIDEO);

            for (int groupIndex = 0; groupIndex < groupsOfType.length; groupIndex++) {

                TrackGroup group = groupsOfType.get(groupIndex);

                for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                    final Format format = group.getFormat(formatIndex);

                    qualities.add(new Quality(formatQualityLabel(format), format.height, format.width, format.bitrate,
                            false));
                    Loggi.d(LOG_TAG, "Quality [" + formatIndex + "]" + Format.toLogString(format));
                }
            }
        }

        return qualities;
    }

    /**
     * @return the maximum allowed video bitrate.
     */
    @Override
    public long getBandwidth() {
        // Reports the selector's configured cap, not measured throughput. Nothing here changes it,
        // so it holds the default parameter value.
        return this.trackSelector.getParameters().maxVideoBitrate;
    }

    /**
     * @return the estimated bitrate in bits/second.
     */
    @Override
    public long getBitrate() {
        // Read from the static meter, so it reflects traffic from every instance.
        return bandwidthMeter.getBitrateEstimate();
    }

    /**
     * Returns position of the play buffer, in milliseconds of the current window
     */
    @Override
    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : -1;
    }

    @Override
    public boolean getBufferingSate() {
        // Reflects only rebuffering after preparation, as maintained in onPlayerStateChanged.
        return buffering;
    }

    /**
     * Gets the playing position in milliseconds.
     *
     * @return the current position in milliseconds.
     */
    @Override
    public long getCurrentPosition() {
        // Returns 0 both without a player and when the call throws.
        long position = 0;
        if (player != null) {
            try {
                position = player.getCurrentPosition();
            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
                position = 0;
            }
        }
        return position;
    }


    /**
     * @return current state of player.
     */
    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public int getCurrentWindowIndex() {
        // Returns 0 both without a player and when the call throws.
        if (player != null) {
            try {
                return player.getCurrentWindowIndex();
            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
                return 0;
            }
        }

        return 0;
    }

    /**
     * Gets the duration of the stream.
     *
     * @return the duration in milliseconds. Returns -1 if there is no player.
     */
    @Override
    public long getDuration() {
        // While the duration is unknown, the player itself returns C.TIME_UNSET rather than -1.
        return (player != null ? player.getDuration() : -1);
    }

    /**
     * @return the last error.
     */
    @Override
    public ErrorPlayer getLastError() {
        return lastError;
    }

    /**
     * @return current quality.
     */
    @Override
    public Quality getQuality() {
        return quality;
    }

    /**
     * @return current volume state.
     */
    @Override
    public VolumeState getVolumeState() {
        // Only a volume of exactly 1.0 counts as ENABLED; any other level, and a missing player,
        // read as MUTED. setVolumeEnabled only ever sets 0.0 or 1.0.
        VolumeState volumeState = VolumeState.MUTED;

        if (player != null) {
            volumeState = player.getVolume() == 1.0f ? VolumeState.ENABLED : VolumeState.MUTED;
        }

        return volumeState;
    }

    /**
     * Ignored without a player and not stored, so a player created later starts with its own
     * default mode.
     */
    void setRepeatMode(int repeatMode) {
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    /**
     * Play next item in playlist.
     */
    @Override
    public void next() {
        // Does not touch the player; it only notifies skipNextListener.
        skipNextListener.OnNext();
    }

    /**
     * Pauses media playback.
     */
    @Override
    public void pause() {
        // The PAUSED state set here makes a later start() send onResume instead of onStarted, and
        // makes seekTo send onPause.
        if (player != null) {
            try {
                stopTimer();
                player.setPlayWhenReady(false);

                state = State.PAUSED;
                stateChangedListener.onStateChanged(state);

                callbacks.onPause();

            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Prepares media content from the specified source, creating the player first if needed.
     *
     * @param pausedAtStart   whether the player is paused at start;
     * @param needResetPlayer whether a new player instance has to be created;
     * @param sourceInfo      source of the media stream;
     * @param drmInfo         DRM settings or null;
     * @param maxBufferTime   maximum buffering time in milliseconds, -1 for defaults.
     */
    @Override
    public void prepareVideo(Context context, boolean pausedAtStart, boolean needResetPlayer, SourceInfo sourceInfo,
                             @Nullable DrmInfo drmInfo, int maxBufferTime) {

        String resolvedUserAgent;
        // userAgent must be non-null here; an empty value is replaced by one built from the app
        // name.
        if (userAgent.isEmpty()) {
            resolvedUserAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        } else {
            resolvedUserAgent = userAgent;
        }

        // Player setup runs on the first call, after release() or when forced. Otherwise the
        // existing player, selector and listeners are reused and only the media source changes.
        if (player == null || needResetPlayer) {
            // A player that is replaced is released first, so its threads and listeners end.
            if (player != null) {
                player.release();
            }
            // A fresh selector per player means earlier overrides and disabled text renderers do
            // not carry over.
            trackSelector = new DefaultTrackSelector(createAdaptiveTrackSelectionFactory());

            //Загрузить дефолтные настройки качества
            quality = QualitySettingHelper.getSavedQuality();
            updateQualitySelection();

            // Must exist before getDrmSessionManager runs, because the DRM manager registers it as
            // a listener.
            eventLogger = new EventLogger(trackSelector);

            // With null DRM info, or a scheme the device does not support, the player is built
            // without DRM.
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = drmInfo != null ? getDrmSessionManager(drmInfo, resolvedUserAgent) : null;

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

            DefaultLoadControl loadControl = createLoadControl(maxBufferTime);

            player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl,
                    drmSessionManager, bandwidthMeter);

            // Reported as NULL until the prepare call below switches to PREPARING.
            state = State.NULL;
            stateChangedListener.onStateChanged(state);

            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    // Only DASH manifests produce this wall-clock message; other streams supply
                    // their messages through the metadata output registered below.
                    if (manifest instanceof DashManifest) {
                        final Timeline.Window window = new Timeline.Window();

                        timeline.getWindow(getCurrentWindowIndex(), window);

                        // Adds the playback position to the window's wall-clock start: a window
                        // starting at T with position 30000 ms gives T + 30 s.
                        double startTime = window.windowStartTimeMs + getCurrentPosition();

                        final String msgFormatted = TimeUtils.getFullDataSimpleDateFormat().format(startTime);

                        // The listener gets a formatted date, while callbacks get the same instant
                        // as a whole-millisecond number string, since %.0f drops the fraction.
                        final String msg = String.format(TimeUtils.LOCALE_RU, "%.0f", startTime);

                        metadataChangeListener.onMetadataChanged(null, msgFormatted);
                        callbacks.onMetadataUpdate(null, msg);
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSeekProcessed() {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Buffering is reported only after preparation. Leaving BUFFERING clears the
                    // flag and reports false once.
                    if ((playbackState == Player.STATE_BUFFERING) && !preparing) {
                        buffering = true;

                        bufferingChangedListener.onBufferingChanged(buffering);
                    } else if ((buffering) && !preparing) {
                        buffering = false;
                        bufferingChangedListener.onBufferingChanged(buffering);
                    }

                    // The first READY after a prepare is the PREPARED transition. Later READY
                    // events skip this branch because preparing is now false.
                    if (preparing && playbackState == Player.STATE_READY) {
                        preparing = false;

                        state = State.PREPARED;
                        callbacks.onPrepared();
                        VideoPlayer.this.disableTextSubtitle();

                        stateChangedListener.onStateChanged(state);

                        // Sends the current flag again, since buffering changes were not reported
                        // while preparing.
                        bufferingChangedListener.onBufferingChanged(buffering);

                        durationChangeListener.OnDurationChange(getDuration());
                        // quality must be non-null here. Duration, quality labels and caption
                        // labels all come from the mapping that is current at READY.
                        availableQualitiesListener.OnAvailableQualities(getQualityLabels(), quality.isAutoQualityEnable());
                        captionsAvailableListener.OnCaptionsAvailable(getCaptionLabels());
                    }

                    // Stops the timer and then sends one last time update, so the UI shows the
                    // final position.
                    if (playbackState == Player.STATE_ENDED) {
                        state = State.PLAYBACK_COMPLETED;
                        stateChangedListener.onStateChanged(state);
                        stopTimer();
                        sendTimeInfoToVideoPanel();
                        callbacks.onPlaybackComplete();
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    // Live streams that fell behind the window are prepared again instead of being
                    // reported as errors.
                    if (isBehindLiveWindowError(e)) {
                        resetAndPrepare();
                    } else {
                        stopTimer();

                        state = State.ERROR;
                        stateChangedListener.onStateChanged(state);
                        // release() reports NULL right after ERROR and nulls player, so listeners
                        // see ERROR and then NULL, and getCurrentState returns NULL afterwards.
                        release();

                        callbacks.onError(e);
                        // The ErrorPlayer records the exception type and the message of its cause.
                        lastError = new ErrorPlayer(e.type, e.getCause().getMessage(), true);
                        errorListener.OnError(lastError);
                    }
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    // Applies the manual override again each time tracks change, so a pinned
                    // quality holds for new tracks; in auto mode it clears overrides.
                    updateQualitySelection();

                    logSelectedFormats(trackSelections);

                    if (quality.isAutoQualityEnable()) {
                        // In auto mode, the current bandwidth estimate is saved as the preset
                        // bitrate. A later manual selection then picks its low, mid or high bucket
                        // from the measured rate.
                        quality.setBitrate(bandwidthMeter.getBitrateEstimate());
                        QualitySettingHelper.saveDefaultQualityPreset(quality);
                    }
                }
            });

            // eventLogger receives player, metadata, audio-debug and video-debug events.
            player.addListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            player.addAudioDebugListener(eventLogger);
            player.addVideoDebugListener(eventLogger);

            player.addMetadataOutput(new MetadataOutput() {
                @Override
                public void onMetadata(Metadata metadata) {
                    // Each TextInformationFrame sends its raw text to metadataChangeListener.
                    // callbacks receive a millisecond form when fullUtcDateToMills can convert the
                    // text, otherwise the raw text.
                    for (int i = 0; i < metadata.length(); i++) {
                        final Metadata.Entry entry = metadata.get(i);

                        if (entry instanceof TextInformationFrame) {
                            TextInformationFrame textInformationFrame = (TextInformationFrame) entry;

                            Log.d(LOG_TAG, String.format("%s: value=%s", textInformationFrame.id, textInformationFrame.value));

                            String msg = textInformationFrame.value;
                            metadataChangeListener.onMetadataChanged(metadata, msg);

                            msg = TimeUtils.fullUtcDateToMills(msg);

                            if (msg == null) {
                                msg = textInformationFrame.value;
                            }

                            callbacks.onMetadataUpdate(metadata, msg);
                        }
                    }
                }
            });

            // playerView must have been set with setDisplay before the player is created; the new
            // player is attached to it here.
            playerView.setPlayer(player);
            // A new player starts paused, so playback needs start().
            player.setPlayWhenReady(false);
        }

        // A new source is built on every call, also for a reused player.
        mediaSource = createMediaSource(resolvedUserAgent, Uri.parse(sourceInfo.getVideoUrl()),
                StringUtils.convertVideoTypeToExtension(sourceInfo.getVideoType()));

        // new Handler() binds to the calling thread's looper, so source events reach eventLogger
        // on that thread.
        mediaSource.addEventListener(new Handler(), eventLogger);

        // Set before prepare, so the first READY goes through the PREPARED branch of the listener.
        preparing = true;

        state = State.PREPARING;
        stateChangedListener.onStateChanged(state);

        callbacks.onPreparing();

        // Both prepare flags are resetPosition and resetState. With pausedAtStart true, the
        // previous position and state are kept. Either way, a reused player stops playing when
        // ready, as a new one does, until start() is called.
        player.prepare(mediaSource, !pausedAtStart, !pausedAtStart);
        player.setPlayWhenReady(false);

    }

    /**
     * Play previous item in playlist.
     */
    @Override
    public void previous() {
        // Does not touch the player; it only notifies skipPreviousListener.
        skipPreviousListener.OnPrevious();
    }

    /**
     * Releases all allocated resources. Does nothing if the resources were
     * released already. Always call it on player stop.
     */
    @Override
    public void release() {
        // Stops the timer even when there is no player. trackSelector, mediaSource and all
        // listeners are kept, so a later prepareVideo builds a new player with them.
        stopTimer();

        if (player != null) {
            player.stop();
            player.release();

            state = State.NULL;
            stateChangedListener.onStateChanged(state);

            player = null;
        }
    }

    /**
     * Seek to current position.
     *
     * @param msec the offset in milliseconds from the start to seek to.
     */
    @Override
    public void seekTo(long msec) {
        // Sends OnSeeking(true) once the seek is requested; this class never sends a matching
        // false. It then sends onPause or onStarted according to the state, followed by a time
        // update.
        if (player != null) {
            try {
                player.seekTo(msec);
                seekingListener.OnSeeking(true);

                if (state == State.PAUSED) {
                    callbacks.onPause();
                } else {
                    callbacks.onStarted();
                }

                sendTimeInfoToVideoPanel();

            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Sets the caption to show. Currently does nothing.
     *
     * @param caption caption to show.
     */
    @Override
    public void setCaptions(Caption caption) {
        // todo add implementation
    }

    //PUBLIC API

    /**
     * Calls immediate update of the time info and scrub bar on the media control.
     */
    @Override
    public void sendTimeInfoToVideoPanel() {
        if (player != null) {
            // Called on each timer tick, after seeks and at playback end. Both values are narrowed
            // from long to int milliseconds.
            callbacks.updateTimeInfo((int) player.getDuration(), (int) player.getCurrentPosition());
        }
    }

    /**
     * Sets the specified callbacks listener.
     *
     * @param callbacks callbacks listener to set;
     */
    public void setCallbacksListener(PlayerCallbacks callbacks) {
        // Null restores the no-op callbacks, unlike the listener setters below, which keep the
        // previous listener.
        if (callbacks != null) {
            this.callbacks = callbacks;
        } else {
            this.callbacks = emptyCallbacks;
        }
    }

    /**
     * Set player view as display for media video.
     *
     * @param playerView view to display video.
     */
    @Override
    public void setDisplay(PlayerView playerView) {
        // Only stored. The player is attached to it when prepareVideo next creates a player, so
        // changing the view later does not move an existing player.
        this.playerView = playerView;
    }

    public void setOnAvailableQualitiesListener(OnAvailableQualitiesListener availableQualitiesListener) {
        if (availableQualitiesListener != null) {
            this.availableQualitiesListener = availableQualitiesListener;
        }
    }

    public void setOnBufferingChangedListener(OnBufferingChangedListener listener) {
        if (listener != null) {
            this.bufferingChangedListener = listener;
        }
    }

    public void setOnCaptionsAvailableListener(OnCaptionsAvailableListener listener) {
        if (listener != null) {
            this.captionsAvailableListener = listener;
        }
    }

    public void setOnCaptionsChangeListener(OnCaptionsChangeListener listener) {
        if (listener != null) {
            this.captionsChangeListener = listener;
        }
    }

    public void setOnDurationChangeListener(OnDurationChangeListener listener) {
        if (listener != null) {
            this.durationChangeListener = listener;
        }
    }

    public void setOnErrorListener(OnErrorListener listener) {
        if (listener != null) {
            this.errorListener = listener;
        }
    }

    public void setOnMetadataChangeListener(OnMetadataChangeListener listener) {
        if (listener != null) {
            this.metadataChangeListener = listener;
        }
    }

    public void setOnQualityChangeListener(OnQualityChangeListener listener) {
        if (listener != null) {
            this.qualityChangeListener = listener;
        }
    }

    public void setOnSeekingListener(OnSeekingListener listener) {
        if (listener != null) {
            this.seekingListener = listener;
        }
    }

    public void setOnSkipNextListener(OnSkipNextListener listener) {
        if (listener != null) {
            this.skipNextListener = listener;
        }
    }

    public void setOnSkipPreviousListener(OnSkipPreviousListener listener) {
        if (listener != null) {
            this.skipPreviousListener = listener;
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener != null) {
            this.stateChangedListener = listener;
        }
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        if (listener != null) {
            this.timeUpdateListener = listener;
        }
    }

    public void setOnVolumeChangedListener(OnVolumeChangedListener listener) {
        if (listener != null) {
            this.volumeChangedListener = listener;
        }
    }

    /**
     * Sets persistent video quality.
     *
     * @param quality persistent quality to set.
     */
    @Override
    public void setQuality(Quality quality) {
        // The quality must be non-null. It is not saved here; only auto mode saves a preset, from
        // onTracksChanged.
        this.quality = quality;
        qualityChangeListener.OnQualityChange(quality.getQuality(), quality.isAutoQualityEnable());

        // Applies the selection at once; in manual mode this has an effect only once tracks are
        // mapped.
        updateQualitySelection();
    }

    /**
     * Enables or disables player sound.
     *
     * @param enable defines if enable or disable the sound.
     */
    @Override
    public void setVolumeEnabled(boolean enable) {
        if (player != null) {
            // Only full or zero volume is set. onMute and volumeChangedListener both receive the
            // enable flag itself.
            final float volume = enable ? 1.0f : 0.0f;
            try {
                player.setVolume(volume);

                callbacks.onMute(enable);

                volumeChangedListener.onVolumeChanged(enable);
            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Starts media playback.
     */
    @Override
    public void start() {
        if (player != null) {
            boolean paused = false;
            try {
                player.setPlayWhenReady(true);

                // Read before state is overwritten with STARTED; this order decides between
                // onResume and onStarted.
                paused = state == State.PAUSED;

                state = State.STARTED;
                stateChangedListener.onStateChanged(state);

                startTimer();

                if (paused) {
                    callbacks.onResume();
                } else {
                    callbacks.onStarted();
                }
            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    @Override
    public void startTimer() {
        if (!timerRunning) {
            timerRunning = true;
            // post runs the first tick at once on the main thread; later ticks come from the
            // runnable reposting itself.
            handler.post(timeUpdater);
        }
    }

    /**
     * Stops media playback.
     */
    @Override
    public void stop() {
        // Stops playback but keeps the player, unlike release(), so the next prepareVideo reuses
        // it.
        if (player != null) {
            try {
                stopTimer();

                player.stop();

                state = State.STOPPED;
                stateChangedListener.onStateChanged(state);
            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    @Override
    public void stopTimer() {
        if (timerRunning) {
            timerRunning = false;
            // Removes the pending post, which ends the one-second chain.
            handler.removeCallbacks(timeUpdater);
        }
    }

    @Override
    public void seekTo(PlaybackPosition position) {
        if (player != null) {
            try {
                // Seeks to a window and an offset within it, so a position saved in a multi-window
                // timeline can be restored.
                player.seekTo(position.getWindowIndex(), position.getPositionMs());
                seekingListener.OnSeeking(true);

                if (state == State.PAUSED) {
                    callbacks.onPause();
                } else {
                    callbacks.onStarted();
                }

                sendTimeInfoToVideoPanel();

            } catch (Exception e) {
                Loggi.e(LOG_TAG, e.getMessage());
            }
        }
    }

    public interface OnAvailableQualitiesListener {
        void OnAvailableQualities(List<String> availableQualities, boolean autoQuality);
    }

    public interface OnBufferingChangedListener {
        void onBufferingChanged(boolean buffering);
    }

    public interface OnCaptionsAvailableListener {
        void OnCaptionsAvailable(List<String> availableCaptions);
    }

    public interface OnCaptionsChangeListener {
        void OnCaptionsChange(boolean captionsEnable);
    }

    /**
     * Receives getDuration() at PREPARED, which is C.TIME_UNSET when the duration is not known.
     */
    public interface OnDurationChangeListener {
        void OnDurationChange(Long duration);
    }

    public interface OnErrorListener {
        void OnError(ErrorPlayer errorPlayer);
    }

    public interface OnMetadataChangeListener {
        /**
         * Called when msg is changed.
         *
         * @param metadata metadata object or <code>null</code> if cleared;
         */
        void onMetadataChanged(@Nullable Metadata metadata, String msg);
    }

    public interface OnQualityChangeListener {
        void OnQualityChange(String quality, boolean auto);
    }

    public interface OnSeekingListener {
        void OnSeeking(boolean seeking);
    }

    public interface OnSkipNextListener {
        void OnNext();
    }

    public interface OnSkipPreviousListener {
        void OnPrevious();
    }

    public interface OnStateChangedListener {
        void onStateChanged(State state);
    }

    /**
     * Called once per timer tick with the current UTC wall-clock date from TimeUtils.
     */
    public interface OnTimeUpdateListener {
        void OnTimeUpdate(Date date);
    }

    public interface OnVolumeChangedListener {
        void onVolumeChanged(boolean enabled);
    }

    public enum ErrorCode {
        ADVERT,
        MAIN_VIDEO,
        NETWORK,
        LIVE_STREAM,
        REMOTE_CONFIG
    }

    /**
     * Values reported through OnStateChangedListener and returned by getCurrentState.
     */
    public enum State {
        NULL,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACK_COMPLETED,
        ERROR,
        ADVERT,
        RESTRICTION
    }
}
