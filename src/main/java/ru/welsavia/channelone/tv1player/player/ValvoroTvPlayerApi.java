/*
 * Gathers the player's public surface into one type by extending four interfaces, so a caller
 * holding this type reaches statistics, callbacks, internal operations and view methods together.
 * On top of those it adds one setter per listener type: a general PlayerCallbacks listener plus
 * listeners declared in VideoPlayer for quality, buffering, captions, duration, errors, metadata,
 * seeking, skipping, state, time and volume. It also declares two one-method listener interfaces
 * for item changes and for changes in whether seeking is allowed.
 */
package ru.welsavia.channelone.tv1player.player;

import ru.welsavia.channelone.tv1player.entities.Item;

/**
 * The set of public methods to interact with Valvoro.tv player.
 * Use it to handle playback and listen for updates.
 */
public interface ValvoroTvPlayerApi extends StatisticMethods, ValvoroTVPlayerCallbacks, ValvoroTVPlayerInternalInterface, ValvoroTVPlayerView {

    /**
     * Set Callbacks events listener.
     */
    void setCallbacksListener(PlayerCallbacks listener);
    void setOnAvailableQualitiesListener(VideoPlayer.OnAvailableQualitiesListener listener);
    void setOnBufferingChangedListener(VideoPlayer.OnBufferingChangedListener listener);
    void setOnCaptionsAvailableListener(VideoPlayer.OnCaptionsAvailableListener listener);
    void setOnCaptionsChangeListener(VideoPlayer.OnCaptionsChangeListener listener);
    void setOnDurationChangeListener(VideoPlayer.OnDurationChangeListener listener);
    void setOnErrorListener(VideoPlayer.OnErrorListener listener);
    void setOnMetadataChangeListener(VideoPlayer.OnMetadataChangeListener listener);
    void setOnQualityChangeListener(VideoPlayer.OnQualityChangeListener listener);
    void setOnSeekingListener(VideoPlayer.OnSeekingListener listener);
    void setOnSkipNextListener(VideoPlayer.OnSkipNextListener listener);
    void setOnSkipPreviousListener(VideoPlayer.OnSkipPreviousListener listener);
    void setOnStateChangedListener(VideoPlayer.OnStateChangedListener listener);
    void setOnTimeUpdateListener(VideoPlayer.OnTimeUpdateListener listener);
    void setOnVolumeChangedListener(VideoPlayer.OnVolumeChangedListener listener);

    /**
     * Called with the Item that playback has moved to.
     */
    interface OnItemChangeListener {
        void OnItemChange(Item item);
    }

    /**
     * The flag tells whether seeking is now available.
     */
    interface OnSeekAllowedChangeListener {
        void OnSeekAllowedChange(boolean isAvailable);
    }
}
