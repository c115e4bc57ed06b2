package ru.welsavia.channelone.tv1player.player;

/**
 * The playback controls that VideoPanelPresenter drives.
 */
public interface VideoPanel {

    void setActionsListener(Actions actions);

    void show();

    void hide();

    void gone();

    boolean isVisible();

    void showEmptyState();

    void showLoading();

    void hideLoading();

    void showPlayState();

    void showPauseState();

    void showStopState();

    void showSeekState();

    void showMuteState(boolean mute);

    void hideAdvertLabel();

    /**
     * Buffered share, 0 to 100.
     */
    void setBufferInfo(int bufferedPercent);

    /**
     * Takes (duration, position), in ms.
     */
    void setTimeInfo(int duration, int currentPosition);

    /**
     * What the user does on the panel.
     */
    interface Actions {

        void onPreviousClick();

        void onPlayClick();

        void onQualityClick();

        void onNextClick();

        void onStopClick();

        void onPauseClick();

        void onSeek(int position);

        void onStartInteractionWithPanel();

        void onStopInteractionWithPanel(boolean show);
    }
}
