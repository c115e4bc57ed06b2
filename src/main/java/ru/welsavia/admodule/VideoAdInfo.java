package ru.welsavia.admodule;

import java.util.List;
import java.util.Set;

import ru.welsavia.admodule.parse.AdSource;
import ru.welsavia.admodule.tracking.Tracking;

/**
 * A linear video ad as read from a VAST document. Times are in milliseconds, or
 * AdFoxVastToVideoAdInfoConvertStrategy.EMPTY_TIME_STATE when absent.
 */
public class VideoAdInfo implements Ad.AdInfo {

    private final String adId;
    private final List<AdSource> mediaSources;
    private final int startTime;
    private final int skipTime;
    private final String clickThrough;
    private final int duration;
    private final Set<Tracking> trackings;
    private final String vastAdTagUri;
    private final int closeTime;
    private final boolean controlsVisible;
    private final String linkText;
    private final boolean clickable;
    private final AdCloseEnum closeAct;

    public VideoAdInfo(String adId, List<AdSource> mediaSources, int startTime, int skipTime,
                       String clickThrough, int duration, Set<Tracking> trackings, String vastAdTagUri,
                       int closeTime, boolean controlsVisible, String linkText, boolean clickable,
                       AdCloseEnum closeAct) {
        this.adId = adId;
        this.mediaSources = mediaSources;
        this.startTime = startTime;
        this.skipTime = skipTime;
        this.clickThrough = clickThrough;
        this.duration = duration;
        this.trackings = trackings;
        this.vastAdTagUri = vastAdTagUri;
        this.closeTime = closeTime;
        this.controlsVisible = controlsVisible;
        this.linkText = linkText;
        this.clickable = clickable;
        this.closeAct = closeAct;
    }

    @Override
    public int getType() {
        return TYPE_LINEAR_VIDEO;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * video/mp4 files in document order.
     */
    public List<AdSource> getMediaSources() {
        return mediaSources;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Mutable, so that the trackings of wrappers can be added to those of the ad they lead to.
     */
    public Set<Tracking> getTrackings() {
        return trackings;
    }

    /**
     * The VAST the wrapper of this ad leads to, or null for an inline ad.
     */
    public String getVastAdTagUri() {
        return vastAdTagUri;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    public String getLinkText() {
        return linkText;
    }

    public boolean isClickable() {
        return clickable;
    }

    public AdCloseEnum getCloseAct() {
        return closeAct;
    }
}
