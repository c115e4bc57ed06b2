/*
 * Declares the full control interface of a video player implementation: playback commands, seeks
 * by a millisecond value or a saved PlaybackPosition, preparing a source with optional DRM, and
 * attaching an ExoPlayer PlayerView as the display. It also covers quality, caption, subtitle and
 * volume control, a timer and a push of time info to the video panel, and queries for state,
 * position, duration, buffered position, bitrate, bandwidth, buffering and the last error.
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

import ru.welsavia.channelone.tv1player.entities.Caption;
import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.entities.ErrorPlayer;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.player.model.VolumeState;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;

public interface VideoPlayerView {

    boolean getBufferingSate();

    VolumeState getVolumeState();

    int getCurrentWindowIndex();

    long getBitrate();

    long getBandwidth();

    Quality getQuality();

    void pause();

    void enableTextSubtitle();

    void disableTextSubtitle();

    void start();

    void next();

    void previous();

    void stop();

    void release();

    void seekTo(long milliseconds);

    void seekTo(PlaybackPosition playbackPosition);

    void startTimer();

    void stopTimer();

    void sendTimeInfoToVideoPanel();

    /**
     * drmInfo may be null. maxBufferTime is passed through as given by the presenter's start.
     */
    void prepareVideo(Context context, boolean pausedAtStart, boolean needResetPlayer, SourceInfo sourceInfo, @Nullable DrmInfo drmInfo, final int maxBufferTime);

    void setDisplay(PlayerView playerView);

    /**
     * Reports VideoPlayer.State, the same enum whose STARTED, PAUSED and STOPPED values
     * VideoPanelPresenter switches on.
     */
    VideoPlayer.State getCurrentState();

    void setQuality(Quality quality);

    List<Quality> getAvailableQualities();

    ErrorPlayer getLastError();

    void setCaptions(Caption caption);

    List<Caption> getAvailableCaptions();

    /**
     * Takes an on/off flag; the current state is read back through getVolumeState.
     */
    void setVolumeEnabled(final boolean enable);

    long getBufferedPosition();

    long getCurrentPosition();

    long getDuration();
}
