package ru.welsavia.admodule.tracking;

/**
 * Tracking events of an ad. toString gives the event name used in VAST documents.
 */
public enum AdFoxTrackingType {
    ON_VAST_LOAD("onVastLoad"),
    IMPRESSION("impression"),
    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    PAUSE("pause"),
    RESUME("resume"),
    MUTE("mute"),
    UNMUTE("unmute"),
    CLOSE("close"),
    SKIP_ADD("skipAd"),
    ADD_CLICK("addClick"),
    CLICK_TRACKING("clickTracking"),
    ERROR("error");

    private final String event;

    AdFoxTrackingType(String event) {
        this.event = event;
    }

    /**
     * True when event is the name of one of these types; events of other types are not tracked.
     */
    public static boolean isAllowed(String event) {
        for (AdFoxTrackingType type : values()) {
            if (type.event.equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return event;
    }
}
