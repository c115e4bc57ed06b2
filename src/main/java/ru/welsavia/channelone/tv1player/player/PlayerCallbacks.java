/*
 * Listener that a host hands to the fragment's setCallbacksListener, which passes it on to the
 * VideoPlayer. The player reports preparing, start, pause, resume, seeking, completion, errors,
 * mute, metadata and timing through it.
 */
package ru.welsavia.channelone.tv1player.player;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Playback events of a VideoPlayer.
 */
public interface PlayerCallbacks {

    void onError(Exception e);

    void onMetadataUpdate(Metadata metadata, String msg);

    void onMute(boolean mute);

    void onPause();

    void onPlaybackComplete();

    void onPrepared();

    void onPreparing();

    void onResume();

    void onSeekComplete();

    void onStartSeek();

    void onStarted();

    void updateBufferingInfo(int bufferedPosition);

    /**
     * Takes (duration, position), in ms.
     */
    void updateTimeInfo(int duration, int currentTime);
}
