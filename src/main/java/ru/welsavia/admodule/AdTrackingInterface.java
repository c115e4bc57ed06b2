package ru.welsavia.admodule;

/**
 * Playback events of one ad, reported by the player. Ad and each of its tracking states implement
 * it.
 */
public interface AdTrackingInterface {

    /**
     * @param clickForLanding true when the landing page of the ad should be opened
     */
    void adClickedThrough(boolean clickForLanding);

    void adClosed();

    void adCompleted();

    void adFirstQuartilePlayed();

    void adMidpointPlayed();

    void adMuted();

    void adPaused();

    void adPlayError();

    void adResumed();

    void adSkipped();

    void adStarted();

    void adThirdQuartilePlayed();

    void adUnmuted();
}
