/*
 * Tracks one playlist ad through playback and sends its tracking events through the AdManager.
 * Each tracking callback is forwarded to the current state object. That is InitialState until
 * onLoaded runs, then LoadedState, PlayingState and PausedState in turn, and ClosedState after a
 * close, skip, play error, completion or a closing click-through. Each state overrides only the
 * callbacks it accepts, and the base handlers do nothing. A state built with the ad copies
 * quartile progress and the mute flag from the state it replaces, and every state keeps the
 * "Ad-<id>" label.
 */
package ru.welsavia.admodule;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ru.welsavia.admodule.tracking.AdFoxTrackingType;

@SuppressWarnings("WeakerAccess")
public class Ad implements AdTrackingInterface {
    //Тип рекламы в плейлисте
    public static final int AD_PLACEMENT_TYPE_PREROLL = 881;
    public static final int AD_PLACEMENT_TYPE_POSTROLL = 882;
    public static final int AD_PLACEMENT_TYPE_PAUSEROLL = 883;
    public static final int AD_PLACEMENT_TYPE_MIDROLL = 884;

    private final int placementType;

    private final String url;

    private AdManager manager;

    private AdInfo info;

    /**
     * Set to InitialState in the constructor, then replaced by onLoaded and by the states' own
     * handlers through setState.
     */
    private TrackingState state;

    /**
     * The id only appears in the label "Ad-<id>", which every later state inherits.
     */
    private Ad(int placementType, String url, AdManager manager, int id) {
        this.placementType = placementType;
        this.url = url;
        this.manager = manager;
        this.state = new InitialState("Ad-" + id);
    }

    private AdManager getManager() {
        return manager;
    }

    static Ad create(int type, @NonNull String url, AdManager manager, int id) {
        return new Ad(type, url, manager, id);
    }

    @Override
    public void adClickedThrough(boolean clickForLanding) {
        state.adClickedThrough(clickForLanding);
    }

    @Override
    public void adClosed() {
        state.adClosed();
    }

    @Override
    public void adCompleted() {
        state.adCompleted();
    }

    @Override
    public void adFirstQuartilePlayed() {
        state.adFirstQuartilePlayed();
    }

    @Override
    public void adMidpointPlayed() {
        state.adMidpointPlayed();
    }

    @Override
    public void adMuted() {
        state.adMuted();
    }

    @Override
    public void adPaused() {
        state.adPaused();
    }

    @Override
    public void adPlayError() {
        state.adPlayError();
    }

    @Override
    public void adResumed() {
        state.adResumed();
    }

    @Override
    public void adSkipped() {
        state.adSkipped();
    }

    @Override
    public void adStarted() {
        state.adStarted();
    }

    @Override
    public void adThirdQuartilePlayed() {
        state.adThirdQuartilePlayed();
    }

    @Override
    public void adUnmuted() {
        state.adUnmuted();
    }

    /**
     * Both trackings are sent before the state changes. LoadedState's constructor copies quartile
     * and mute from the state being replaced, which for a fresh ad still holds the defaults NONE
     * and UNMUTED.
     */
    void onLoaded() {
        manager.sendTrackings(this, AdFoxTrackingType.ON_VAST_LOAD.toString());
        manager.sendTrackings(this, AdFoxTrackingType.IMPRESSION.toString());
        // The state's label is passed on, so "Ad-<id>" follows every later state;
        // getUrl still returns the real url.
        state = new LoadedState(this, state.label);
    }

    /**
     * Info is attached after creation, and the same Ad is returned for chaining; until then
     * getInfo is null and hasAdInfo is false.
     */
    Ad withInfo(AdInfo adInfo) {
        this.info = adInfo;
        return this;
    }

    public AdInfo getInfo() {
        return info;
    }

    public int getPlacementType() {
        return placementType;
    }

    public String getUrl() {
        return url;
    }

    void setState(TrackingState state) {
        this.state = state;
    }

    public boolean hasAdInfo() {
        return info != null;
    }

    @Override
    public String toString() {
        String adType;
        // Maps the placement constants to readable names; any other value, for example 0, yields
        // "Undefined type: " followed by the url.
        switch (placementType) {
            case AD_PLACEMENT_TYPE_PREROLL:
                adType = "Pre-roll";
                break;
            case AD_PLACEMENT_TYPE_MIDROLL:
                adType = "Middleroll-roll";
                break;
            case AD_PLACEMENT_TYPE_POSTROLL:
                adType = "Post-roll";
                break;
            case AD_PLACEMENT_TYPE_PAUSEROLL:
                adType = "Pause-roll";
                break;
            default:
                adType = "Undefined type";
        }
        return adType + ": " + url;
    }

    /**
     * Base state. Every callback goes by default to reportEvent, which does nothing, so a state
     * ignores each event it does not override. The shared helpers below send trackings and move
     * the ad to ClosedState.
     */
    private abstract static class TrackingState implements AdTrackingInterface {
        QuartileProgress quartile = QuartileProgress.NONE;
        MuteState mute = MuteState.UNMUTED;
        final Ad ad;
        final String label;

        /**
         * Initial and Closed states pass a null ad, so they keep the defaults NONE and UNMUTED and
         * copy nothing.
         */
        TrackingState(Ad ad, String label) {
            this.ad = ad;
            this.label = label;

            // Quartile progress carries over, so a pause and resume cannot report the same
            // quartile twice. Mute carries over too, so a change made while paused is reported.
            if (ad != null && ad.state.quartile != QuartileProgress.NONE) {
                this.quartile = ad.state.quartile;
            }
            if (ad != null) {
                this.mute = ad.state.mute;
            }

        }

        @Override
        public void adClickedThrough(boolean clickForLanding) {
            reportEvent("click through");
        }

        @Override
        public void adClosed() {
            reportEvent("close");
        }

        @Override
        public void adCompleted() {
            reportEvent("report complete of");
        }

        @Override
        public void adFirstQuartilePlayed() {
            reportEvent("report first quartile of");
        }

        @Override
        public void adMidpointPlayed() {
            reportEvent("report midpoint of");
        }

        @Override
        public void adMuted() {
            reportEvent("mute");
        }

        @Override
        public void adPaused() {
            reportEvent("pause");
        }

        @Override
        public void adPlayError() {
            reportEvent("report error of");
        }

        @Override
        public void adResumed() {
            reportEvent("resume");
        }

        @Override
        public void adSkipped() {
            reportEvent("skip");
        }

        @Override
        public void adStarted() {
            reportEvent("start");
        }

        @Override
        public void adThirdQuartilePlayed() {
            reportEvent("report third quartile of");
        }

        @Override
        public void adUnmuted() {
            reportEvent("unmute");
        }


        /**
         * The CLOSE tracking goes out through sendTrackingsAndEnd while this state is still
         * current; then the ad moves to ClosedState, which ignores all further events.
         */
        void onClose() {
            log("Ad closed");
            ad.getManager().sendTrackingsAndEnd(ad, AdFoxTrackingType.CLOSE.toString());
            ad.setState(new ClosedState(label));
        }

        void onClickThrough(boolean clickForLanding) {
            log("Ad clicked through");
            ad.getManager().clickThrough(clickForLanding);
            // The ad closes on a click-through only when its info is a VideoAdInfo whose close
            // action is YES; otherwise it stays in the current state and can keep playing.
            if (ad.hasAdInfo() && ad.getInfo() instanceof VideoAdInfo && ((VideoAdInfo) ad.getInfo()).getCloseAct().equals(AdCloseEnum.YES)) {
                ad.setState(new ClosedState(label));
            }
        }

        void onSkip() {
            log("Ad skipped");
            ad.getManager().sendTrackingsAndEnd(ad, AdFoxTrackingType.SKIP_ADD.toString());
            ad.setState(new ClosedState(label));
        }

        void onPlayError() {
            log("Ad play error");
            ad.getManager().playError(ad);
            ad.setState(new ClosedState(label));
        }

        /**
         * Sends MUTE only on a real change, so mute, mute, unmute sends MUTE once and UNMUTE once.
         * The flag survives state changes through the TrackingState constructor.
         */
        void onMute() {
            if (mute == MuteState.UNMUTED) {
                mute = MuteState.MUTED;
                log("Ad muted");
                ad.getManager().sendTrackings(ad, AdFoxTrackingType.MUTE.toString());
            }
        }

        void onUnmute() {
            if (mute == MuteState.MUTED) {
                mute = MuteState.UNMUTED;
                log("Ad unmuted");
                ad.getManager().sendTrackings(ad, AdFoxTrackingType.UNMUTE.toString());
            }
        }

        /**
         * Both log and reportEvent have empty bodies, so these calls produce no output.
         */
        void log(String message) {
        }

        private void reportEvent(String what) {
        }

        enum MuteState {
            UNMUTED, MUTED
        }

        /**
         * Quartile events advance this one step at a time in declaration order, and PlayingState
         * drops any event that skips a step.
         */
        enum QuartileProgress {
            NONE, FIRST_QUARTILE, MIDDLE, THIRD_QUARTILE, ALL
        }
    }

    /**
     * Overrides nothing, so every event before onLoaded is ignored.
     */
    private static class InitialState extends TrackingState {
        InitialState(String label) {
            super(null, label);
        }
    }

    private static class LoadedState extends TrackingState {

        LoadedState(@NonNull Ad ad, String label) {
            super(ad, label);
            log("Ad loaded");
        }

        /**
         * Closing before playback starts sends no CLOSE tracking, unlike onClose.
         */
        @Override
        public void adClosed() {
            this.ad.setState(new ClosedState(this.label));
        }

        @Override
        public void adPlayError() {
            onPlayError();
        }

        /**
         * CREATIVE_VIEW is sent before START; after that, tracking continues in PlayingState.
         */
        @Override
        public void adStarted() {
            log("Ad started");
            this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.CREATIVE_VIEW.toString());
            this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.START.toString());
            this.ad.setState(new PlayingState(this.ad, this.label));
        }
    }

    private static class PlayingState extends TrackingState {

        PlayingState(@NonNull Ad ad, String label) {
            super(ad, label);
        }

        @Override
        public void adClickedThrough(boolean clickForLanding) {
            onClickThrough(clickForLanding);
        }

        @Override
        public void adClosed() {
            onClose();
        }

        @Override
        public void adSkipped() {
            onSkip();
        }

        @Override
        public void adPlayError() {
            onPlayError();
        }

        @Override
        public void adMuted() {
            onMute();
        }

        @Override
        public void adUnmuted() {
            onUnmute();
        }

        /**
         * The new PausedState copies the quartile progress, so quartiles reported before the pause
         * are not sent again after resume.
         */
        @Override
        public void adPaused() {
            log("Ad paused");
            this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.PAUSE.toString());
            this.ad.setState(new PausedState(this.ad, this.label));
        }

        /**
         * Each quartile fires only from the step before it, which also blocks repeats. For
         * example, first quartile, then third quartile, then midpoint sends FIRST_QUARTILE and
         * MIDPOINT; the third-quartile event came while progress was FIRST_QUARTILE and was
         * dropped.
         */
        @Override
        public void adFirstQuartilePlayed() {
            if (super.quartile == QuartileProgress.NONE) {
                super.quartile = QuartileProgress.FIRST_QUARTILE;
                log("Ad first quartile played");
                this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.FIRST_QUARTILE.toString());
            }
        }

        @Override
        public void adMidpointPlayed() {
            if (super.quartile == QuartileProgress.FIRST_QUARTILE) {
                super.quartile = QuartileProgress.MIDDLE;
                log("Ad midpoint played");
                this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.MIDPOINT.toString());
            }
        }

        @Override
        public void adThirdQuartilePlayed() {
            if (super.quartile == QuartileProgress.MIDDLE) {
                super.quartile = QuartileProgress.THIRD_QUARTILE;
                log("Ad third quartile played");
                this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.THIRD_QUARTILE.toString());
            }
        }

        /**
         * A completion before THIRD_QUARTILE is ignored and the ad stays in PlayingState; only a
         * completion after all three quartiles sends COMPLETE and closes.
         */
        @Override
        public void adCompleted() {
            if (super.quartile == QuartileProgress.THIRD_QUARTILE) {
                super.quartile = QuartileProgress.ALL;
                log("Ad completed");
                this.ad.getManager().sendTrackingsAndEnd(this.ad, AdFoxTrackingType.COMPLETE.toString());
                this.ad.setState(new ClosedState(this.label));
            }
        }

    }

    /**
     * While paused, only click-through, resume, close, skip and mute changes are handled;
     * quartile, completion, start and play-error events are ignored.
     */
    private static class PausedState extends TrackingState {

        PausedState(@NonNull Ad ad, String label) {
            super(ad, label);
        }

        @Override
        public void adClickedThrough(boolean clickForLanding) {
            onClickThrough(clickForLanding);
        }

        /**
         * The new PlayingState picks up the quartile progress and mute flag from this paused
         * state.
         */
        @Override
        public void adResumed() {
            log("Ad resumed");
            this.ad.getManager().sendTrackings(this.ad, AdFoxTrackingType.RESUME.toString());
            this.ad.setState(new PlayingState(this.ad, this.label));
        }

        @Override
        public void adClosed() {
            onClose();
        }

        @Override
        public void adSkipped() {
            onSkip();
        }

        @Override
        public void adMuted() {
            onMute();
        }

        @Override
        public void adUnmuted() {
            onUnmute();
        }
    }

    /**
     * End state that overrides nothing, so every later event is ignored. Unlike the other states,
     * it is package-visible.
     */
    static class ClosedState extends TrackingState {
        ClosedState(String label) {
            super(null, label);
        }
    }

    /**
     * The IntDef limits getType, at source level, to TYPE_NO_BANNER or TYPE_LINEAR_VIDEO.
     */
    public interface AdInfo {
        @IntDef({
                TYPE_NO_BANNER,
                TYPE_LINEAR_VIDEO,
        })
        @Retention(RetentionPolicy.SOURCE)
        @interface Type {
        }

        int TYPE_NO_BANNER = -1;
        int TYPE_LINEAR_VIDEO = 991;

        @Type
        int getType();
    }
}
