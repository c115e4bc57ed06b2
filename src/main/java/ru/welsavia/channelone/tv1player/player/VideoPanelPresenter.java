/*
 * Connects a VideoPanel of on-screen controls to a VideoPlayer. Panel actions reach the player and
 * the client's Callbacks, and player events come back through VideoPlayerListener to update the
 * panel and notify the same Callbacks. start() stores the saved position, the play-when-ready flag
 * and the callbacks, shows the panel, attaches the player listener and prepares the source;
 * onPrepared then seeks and either starts playback or shows the pause state. While playing, a
 * main-thread Handler hides the panel 3000 ms after play, resume or seek completion. stop()
 * detaches the listener, stops the player and calls panel.gone().
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.entities.Quality;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.util.Loggi;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;
import ru.welsavia.channelone.tv1player.widget.AdVideoControlsView;

public class VideoPanelPresenter {

    private static final String TAG = "VideoPanelPresenter";
    /**
     * Delay used by scheduleHidePanel; the tap-to-hide path in onStopInteractionWithPanel uses 100
     * instead.
     */
    public static final int HIDE_PANEL_TIME_IN_MILLIS = 3000;

    protected final VideoPlayer mVideoPlayer;
    private final VideoPanel panel;
    /**
     * Null until start or setCallbacks runs; setCallbacks never stores null, but the panel action
     * listener can fire before that, which is why it checks for null.
     */
    private Callbacks callbacks;

    /**
     * Bound to the main looper, so hidePanelRunnable always runs on the main thread, whichever
     * thread schedules it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to an empty position, so onPrepared does no seek unless start supplies a saved one.
     */
    private PlaybackPosition playbackPosition = PlaybackPosition.getEmptyPlaybackPosition();
    private boolean playWhenReady = true;
    /**
     * Set by onStartSeek and cleared by onSeekComplete; while true, the panel interaction handlers
     * show the seek state instead of the player state.
     */
    private boolean seeking = false;
    /**
     * Checks the state when it runs, not when it is posted, so a panel scheduled to hide during
     * playback stays up if playback paused or stopped in the meantime.
     */
    private Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoPlayer.getCurrentState() == VideoPlayer.State.STARTED) {
                panel.hide();
            }
        }
    };

    private Callbacks emptyCallbacks = new Callbacks() {
        @Override
        public void onCompletion() {
            // do nothing
        }

        @Override
        public void onError(final Exception e) {
            // do nothing
        }

        @Override
        public void onStart() {
            // do nothing
        }

        @Override
        public void onPreviousClick() {
            // do nothing
        }

        @Override
        public void onPlayClick() {
            // do nothing
        }

        @Override
        public void onQualityClick() {
            // do nothing
        }

        @Override
        public void onPauseClick() {
            // do nothing
        }

        @Override
        public void onNextClick() {
            // do nothing
        }

        @Override
        public void onStopClick() {
            // do nothing
        }

        @Override
        public void updateBufferingInfo(final int bufferedPosition) {
            // do nothing
        }

        @Override
        public void onSeek(final int position) {
            // do nothing
        }

        @Override
        public void updateTime(final int currentPosition, final int duration) {
            // do nothing
        }

        @Override
        public void updateSkipTime(final int skipTime, final int duration) {
            // do nothing
        }

        @Override
        public void updateMuteState(final boolean mute) {
            // do nothing
        }

        @Override
        public void onMute(final boolean mute) {
            // do nothing
        }

        @Override
        public void onMetadataUpdate(final Metadata metadata, final String msg) {
            // do nothing
        }

        @Override
        public void showQualityControl(final List<Quality> availableQualities) {
            // do nothing
        }
    };

    /**
     * Registers the action listener at once, so the panel can send actions before start; those
     * actions go to the player even though callbacks may still be null.
     */
    VideoPanelPresenter(final VideoPanel panel, final VideoPlayer videoPlayer) {
        this.panel = panel;
        this.mVideoPlayer = videoPlayer;

        panel.setActionsListener(getVideoActionsListener());
    }

    /**
     * Removing first leaves at most one pending hide and restarts the 3000 ms delay on every call.
     */
    private void scheduleHidePanel() {
        handler.removeCallbacks(hidePanelRunnable);
        handler.postDelayed(hidePanelRunnable, HIDE_PANEL_TIME_IN_MILLIS);
    }

    private void cancelHidePanel() {
        handler.removeCallbacks(hidePanelRunnable);
    }

    protected Callbacks getCompletionListener() {
        return callbacks;
    }

    /**
     * Protected factories let subclasses supply their own listeners; start attaches a new player
     * listener on each call.
     */
    protected VideoPanel.Actions getVideoActionsListener() {
        return new VideoPanelActionsListener();
    }

    protected VideoPlayerListener getVideoPlayerListener() {
        return new VideoPlayerListener();
    }

    public void pause() {
        mVideoPlayer.pause();
        cancelHidePanel();
    }

    protected void setCallbacks(final Callbacks callbacks) {
        // Replaces a null argument with emptyCallbacks, so after start the callbacks field is
        // never null.
        this.callbacks = callbacks != null ? callbacks : emptyCallbacks;
    }

    public void start(
            final Context context,
            @NonNull final SourceInfo sourceInfo,
            final PlaybackPosition playbackPosition,
            final boolean playWhenReady,
            final Callbacks completionListener,
            @Nullable final DrmInfo drmInfo,
            final boolean needResetPlayer,
            final int maxBufferTime
    ) {
        Loggi.d(TAG, "Start playing video from video data: [" + sourceInfo + "]");

        this.playbackPosition = playbackPosition;
        this.playWhenReady = playWhenReady;
        setCallbacks(completionListener);

        panel.show();
        panel.showEmptyState();
        mVideoPlayer.setCallbacksListener(getVideoPlayerListener());

        // Failures in this UI setup are only logged, so prepareVideo below still runs; the advert
        // label is hidden only for AdVideoControlsView panels.
        try {
            panel.show();
            if (panel instanceof AdVideoControlsView) {
                panel.hideAdvertLabel();
            }
            panel.showEmptyState();
            mVideoPlayer.setCallbacksListener(getVideoPlayerListener());
        } catch (Exception e) {
            Loggi.d(TAG, e.toString());
        }

        // A non-empty saved position is passed as prepareVideo's pausedAtStart argument, which
        // keeps the player's position; the player plays only when onPrepared starts it.
        // Exceptions thrown here reach callbacks.onError, as the player's errors do.
        try {
            mVideoPlayer.prepareVideo(context, !playbackPosition.isEmpty(), needResetPlayer, sourceInfo, drmInfo, maxBufferTime);
        } catch (Exception e) {
            Loggi.d(TAG, "start() error=" + e.getMessage());
            callbacks.onError(e);
        }
    }

    /**
     * onPlaybackComplete and onError call this method, so the listener is cleared before the
     * player is stopped and the panel is removed.
     */
    public void stop() {
        mVideoPlayer.setCallbacksListener(null);
        mVideoPlayer.stop();

        panel.gone();
        cancelHidePanel();
    }

    protected class VideoPlayerListener implements PlayerCallbacks {

        @Override
        public void onPreparing() {
            Loggi.d(TAG, "onPreparing()");
            panel.showLoading();
        }

        @Override
        public void onPrepared() {
            Loggi.d(TAG, "onPrepared()");
            panel.hideLoading();

            // Restores the saved position before any start, so playback resumes there rather than
            // at the beginning.
            if (!playbackPosition.isEmpty()) {
                mVideoPlayer.seekTo(playbackPosition);

            }

            // With playWhenReady, start is skipped if the player already reports STARTED; without
            // it, the panel shows the pause state and the player is not started.
            if (playWhenReady) {
                if (mVideoPlayer.getCurrentState() != VideoPlayer.State.STARTED) {
                    mVideoPlayer.start();
                }
            } else {
                panel.showPauseState();
            }
        }

        @Override
        public void onStarted() {
            Loggi.d(TAG, "onStarted()");
            panel.showPlayState();
            scheduleHidePanel();
            // callbacks is non-null here because start sets it before attaching this listener.
            callbacks.onStart();
        }

        @Override
        public void onStartSeek() {
            Loggi.d(TAG, "start seek");
            seeking = true;
            panel.showSeekState();
        }

        @Override
        public void onSeekComplete() {
            Loggi.d(TAG, "seek complete");
            seeking = false;

            // After a seek, only STARTED restarts the hide timer; PAUSED shows the pause state,
            // and any other state leaves the panel as it is.
            if (mVideoPlayer.getCurrentState() == VideoPlayer.State.STARTED) {
                panel.showPlayState();
                scheduleHidePanel();
            } else if (mVideoPlayer.getCurrentState() == VideoPlayer.State.PAUSED) {
                panel.showPauseState();
            }
        }

        @Override
        public void onPause() {
            Loggi.d(TAG, "pause");
            panel.showPauseState();
            cancelHidePanel();
        }

        @Override
        public void onResume() {
            Loggi.d(TAG, "play");
            panel.showPlayState();
            scheduleHidePanel();
        }

        @Override
        public void updateBufferingInfo(final int bufferedPosition) {
            Loggi.d(TAG, "updateBufferingInfo() buffer = " + bufferedPosition);
            // The client gets the raw value; only the panel value is limited. Out-of-range values
            // become 0 rather than being clamped: -5 and 150 both give 0, while 42 stays 42.
            callbacks.updateBufferingInfo(bufferedPosition);
            if (bufferedPosition < 0 || bufferedPosition > 100) {
                panel.setBufferInfo(0);
            } else {
                panel.setBufferInfo(bufferedPosition);
            }
        }

        @Override
        public void updateTimeInfo(final int duration, final int currentPosition) {
            // The player reports (duration, currentPosition) but Callbacks.updateTime takes
            // (currentPosition, duration), so the order is swapped here. The log uses integer
            // division: 65432 logs as 65.
            Loggi.d(TAG, "updateTimeInfo() time info: " + currentPosition / 1000 + " / " + duration / 1000);
            panel.setTimeInfo(duration, currentPosition);
            callbacks.updateTime(currentPosition, duration);
        }

        @Override
        public void onPlaybackComplete() {
            Loggi.d(TAG, "playback complete");
            // stop() runs before the client is notified, so a client that calls start again from
            // onCompletion or onError keeps its newly attached listener.
            stop();
            callbacks.onCompletion();
        }

        @Override
        public void onError(final Exception e) {
            Loggi.d(TAG, "video player error");
            stop();
            callbacks.onError(e);
        }

        @Override
        public void onMute(final boolean mute) {
            Loggi.d(TAG, "onMute() mute = " + mute);
            panel.showMuteState(mute);
            // Guarded although callbacks is non-null after start; the guard also covers a listener
            // obtained from getVideoPlayerListener and attached elsewhere.
            if (callbacks != null) {
                callbacks.onMute(mute);
            }
        }

        @Override
        public void onMetadataUpdate(final Metadata metadata, final String msg) {
            Loggi.d(TAG, "onMetadataUpdate()");
            callbacks.onMetadataUpdate(metadata, msg);
        }
    }

    protected class VideoPanelActionsListener implements VideoPanel.Actions {

        private boolean wasPanelVisible;

        @Override
        public void onPreviousClick() {
            if (callbacks != null) {
                callbacks.onPreviousClick();
            }
            mVideoPlayer.previous();
        }

        @Override
        public void onPlayClick() {
            if (callbacks != null) {
                callbacks.onPlayClick();
            }
        }

        @Override
        public void onQualityClick() {
            if (callbacks != null) {
                callbacks.onQualityClick();
                // The available qualities are read from the player and passed on only when a
                // client is set.
                callbacks.showQualityControl(mVideoPlayer.getAvailableQualities());
            }
        }

        @Override
        public void onNextClick() {
            if (callbacks != null) {
                callbacks.onNextClick();
            }
            mVideoPlayer.next();
        }

        @Override
        public void onStopClick() {
            if (callbacks != null) {
                callbacks.onStopClick();
            }
            mVideoPlayer.stop();
        }

        @Override
        public void onPauseClick() {
            if (callbacks != null) {
                callbacks.onPauseClick();
            }

            mVideoPlayer.pause();
        }

        @Override
        public void onSeek(final int position) {
            if (callbacks != null) {
                callbacks.onSeek(position);
            }
            mVideoPlayer.seekTo(position);
        }

        @Override
        public void onStartInteractionWithPanel() {
            // Remembers whether the panel was up before the touch; onStopInteractionWithPanel uses
            // this to tell a tap on a visible panel from a tap that revealed it.
            wasPanelVisible = panel.isVisible();
            // Cancelling keeps the panel on screen for as long as the user is interacting with it.
            cancelHidePanel();
            if (seeking) {
                panel.showSeekState();
            } else {
                // States without a case leave the panel display unchanged.
                switch (mVideoPlayer.getCurrentState()) {
                    case STARTED:
                        panel.showPlayState();
                        break;
                    case PAUSED:
                        panel.showPauseState();
                        break;
                    case STOPPED:
                        panel.showStopState();
                        break;
                }
            }
        }

        @Override
        public void onStopInteractionWithPanel(final boolean show) {
            // No hide is scheduled while seeking; onSeekComplete schedules it once the seek ends
            // in STARTED.
            if (seeking) {
                panel.showSeekState();
            } else {
                // Only playback in progress leads to hiding, so a paused or stopped panel stays
                // visible after the interaction.
                if (mVideoPlayer.getCurrentState() == VideoPlayer.State.STARTED) {
                    if (wasPanelVisible && show) {
                        // hide the panel shortly after the interaction ends
                        handler.removeCallbacks(hidePanelRunnable);
                        handler.postDelayed(hidePanelRunnable, 100);
                    } else {
                        panel.showPlayState();
                        // The panel was hidden, or show was false, so it is shown in play state
                        // and then hidden after the usual 3000 ms.
                        scheduleHidePanel();
                    }
                }
            }
        }
    }

    public interface Callbacks {

        void onCompletion();

        void onError(Exception e);

        void updateBufferingInfo(int bufferedPosition);

        void updateTime(int currentPosition, int duration);

        void updateSkipTime(int currentPosition, int duration);

        void updateMuteState(boolean mute);

        void onMute(boolean mute);

        void onPauseClick();

        void onPlayClick();

        void onQualityClick();

        void onNextClick();

        void onPreviousClick();

        void onStopClick();

        void onSeek(int position);

        void onStart();

        void onMetadataUpdate(Metadata metadata, String msg);

        void showQualityControl(List<Quality> availableQualities);
    }
}
