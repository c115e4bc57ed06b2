/*
 * Turns one parsed VAST ad into a VideoAdInfo. convert first resets the instance fields, then
 * fills them from the inline content and then from the wrapper content. Scalar settings from a
 * later source overwrite earlier ones. Tracking URLs from impressions, errors, linear events,
 * click tracking and extensions all pile up in one set, and every video/mp4 media file is
 * collected. Time strings become milliseconds, or -1 when absent or unparsable. All working state
 * lives in fields, so concurrent convert calls on one instance would share it.
 */
package ru.welsavia.admodule.parse;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.welsavia.admodule.AdCloseEnum;
import ru.welsavia.admodule.VideoAdInfo;
import ru.welsavia.admodule.tracking.AdFoxTrackingType;
import ru.welsavia.admodule.tracking.Tracking;

public class AdFoxVastToVideoAdInfoConvertStrategy implements VastAdConverter.ConvertStrategy<VideoAdInfo> {

    /**
     * Marker for start, skip and close times and duration when the value is missing or its string
     * could not be parsed.
     */
    public static final int EMPTY_TIME_STATE = -1;
    private String adId;
    private int duration;
    private String clickThrough;
    private int skipTime;
    private int startTime;
    private String linkText;
    private boolean clickable;
    private AdCloseEnum closeAct;
    private int closeTime;
    /**
     * Collects trackings from every source read during one convert call; it is rebuilt by reset.
     */
    private Set<Tracking> trackings;
    private List<AdSource> mediaSources;
    private boolean controlsVisible;
    private String vastAdTagUri;

    @Override
    public VideoAdInfo convert(Vast.Ad ad) {
        // The fields still hold the previous ad's values, so without this reset settings and
        // trackings from an earlier ad would leak into this result.
        reset();

        if (ad != null) {
            adId = ad.id;
            if (ad.inLine != null) {
                readAd(ad.inLine);
            }
            // The wrapper is read after the inline content. When both exist, its duration, times
            // and extension settings replace the inline ones, while trackings and media sources
            // from both are kept.
            if (ad.wrapper != null) {
                readAd(ad.wrapper);
                vastAdTagUri = ad.wrapper.VASTAdTagUri;
            }
        }
        return new VideoAdInfo(
                adId,
                mediaSources,
                startTime,
                skipTime,
                clickThrough,
                duration,
                trackings,
                vastAdTagUri,
                closeTime,
                controlsVisible,
                linkText,
                clickable,
                closeAct
        );
    }

    /**
     * Defaults used when the ad gives no value: close action PAUSE, clickable link, visible
     * controls, empty link text and -1 for all times and the duration.
     */
    private void reset() {
        this.adId = null;
        this.mediaSources = new ArrayList<>();
        this.closeAct = AdCloseEnum.PAUSE;
        this.linkText = "";
        this.clickable = true;
        this.skipTime = EMPTY_TIME_STATE;
        this.startTime = EMPTY_TIME_STATE;
        this.closeTime = EMPTY_TIME_STATE;
        this.clickThrough = null;
        this.duration = EMPTY_TIME_STATE;
        this.trackings = new HashSet<>();
        this.vastAdTagUri = null;
        this.controlsVisible = true;
    }

    /**
     * Reads impressions, the error URL and extensions first, then only the linear part of the
     * first creative.
     */
    private void readAd(Vast.Ad.AdContent readyAd) {
        addImpressions(readyAd.impressions);
        addErrorTracking(readyAd.error);
        parseExtensions(readyAd.extensions);
        if (readyAd.creatives != null && !readyAd.creatives.isEmpty()) {
            // Only the first creative is used
            Vast.Ad.Creative firstCreative = readyAd.creatives.get(0);
            if (firstCreative != null && firstCreative.linear != null) {
                // Assigned even when parsing fails, so an unparsable duration here overwrites a
                // valid earlier one with -1.
                duration = parseTime(firstCreative.linear.duration);
                addTrackingEvents(firstCreative.linear.trackingEvents);
                parseVideoClicks(firstCreative.linear.videoClicks);
                addMediaFiles(firstCreative.linear.mediaFiles);
            }
        }
    }

    /**
     * When the same extension type appears more than once, the last one wins. Skip-ad and
     * add-click URLs are each wrapped as a single tracking named "skipAd" or "addClick" and go
     * through the same filter as custom trackings, so they survive only if
     * AdFoxTrackingType.isAllowed accepts those names.
     */
    private void parseExtensions(List<Vast.Ad.Extension> extensions) {
        if (extensions != null) {
            for (Vast.Ad.Extension extension : extensions) {
                if (extension instanceof CloseActExtension) {
                    closeAct = ((CloseActExtension) extension).closeAct;
                }
                if (extension instanceof LinkTextExtension) {
                    linkText = ((LinkTextExtension) extension).linkText;
                }
                if (extension instanceof LinkClickableExtension) {
                    clickable = parseFlag(((LinkClickableExtension) extension).clickable);
                }
                if (extension instanceof StartTimeExtension) {
                    startTime = parseTime(((StartTimeExtension) extension).startTime);
                }
                if (extension instanceof SkipTimeExtension) {
                    skipTime = parseTime(((SkipTimeExtension) extension).skipTime);
                }
                if (extension instanceof CloseTimeExtension) {
                    closeTime = parseTime(((CloseTimeExtension) extension).closeTime);
                }
                if (extension instanceof ControlsVisibilityExtension) {
                    // Only the value 1 keeps controls visible; any other number hides them.
                    controlsVisible = ((ControlsVisibilityExtension) extension).controlsVisibility == 1;
                }
                if (extension instanceof CustomTrackingExtension) {
                    addCustomTrackings((CustomTrackingExtension) extension);
                }
                if (extension instanceof SkipAdEventExtension) {
                    Vast.Ad.Tracking tracking = new Vast.Ad.Tracking("skipAd", ((SkipAdEventExtension) extension).skipAdUrl);
                    List<Vast.Ad.Tracking> customTrackings = new ArrayList<>(1);
                    customTrackings.add(tracking);
                    addCustomTrackings(new CustomTrackingExtension(customTrackings));
                }
                if (extension instanceof AddClickExtension) {
                    Vast.Ad.Tracking tracking = new Vast.Ad.Tracking("addClick", ((AddClickExtension) extension).clickUrl);
                    List<Vast.Ad.Tracking> customTrackings = new ArrayList<>(1);
                    customTrackings.add(tracking);
                    addCustomTrackings(new CustomTrackingExtension(customTrackings));
                }
            }
        }
    }

    /**
     * Keeps entries that are non-null, have an allowed event name and a non-empty URL. The list
     * itself is iterated without a null check.
     */
    private void addCustomTrackings(CustomTrackingExtension customTrackingExtension) {
        List<Vast.Ad.Tracking> customTrackings = customTrackingExtension.trackings;

        for (Vast.Ad.Tracking tracking: customTrackings) {
            if (tracking != null && AdFoxTrackingType.isAllowed(tracking.event) && !TextUtils.isEmpty(tracking.url)) {
                this.trackings.add(new Tracking(tracking.event, tracking.url));
            }
        }
    }

    private void addErrorTracking(String error) {
        if (!TextUtils.isEmpty(error)) {
            this.trackings.add(new Tracking(AdFoxTrackingType.ERROR.toString(), error));
        }
    }

    private void addImpressions(List<Vast.Ad.Impression> impressions) {
        if (impressions != null) {
            for (Vast.Ad.Impression impression : impressions) {
                if (impression != null && !TextUtils.isEmpty(impression.url)) {
                    this.trackings.add(new Tracking(AdFoxTrackingType.IMPRESSION.toString(), impression.url));
                }
            }
        }
    }

    private void addTrackingEvents(List<Vast.Ad.Tracking> trackingEvents) {
        if (trackingEvents != null) {
            for (Vast.Ad.Tracking trackingEvent : trackingEvents) {
                if (trackingEvent != null && AdFoxTrackingType.isAllowed(trackingEvent.event) && !TextUtils.isEmpty(trackingEvent.url)) {
                    this.trackings.add(new Tracking(trackingEvent.event, trackingEvent.url));
                }
            }
        }
    }

    /**
     * Keeps only files whose type equals "video/mp4" and whose trimmed URL is non-empty; each
     * other file is logged and skipped. Each file's url and type are dereferenced directly.
     */
    private void addMediaFiles(List<Vast.Ad.Creative.Linear.MediaFile> mediaFiles) {
        if (mediaFiles != null) {
            for (Vast.Ad.Creative.Linear.MediaFile mediaFile : mediaFiles) {
                String mediaUrl = mediaFile.url.trim();
                String mediaType = mediaFile.type;

                if (mediaType.equals("video/mp4") && !TextUtils.isEmpty(mediaUrl)) {
                    this.mediaSources.add(new AdSource(mediaUrl, mediaFile.bitrate));
                } else {
                    Log.w("ConvertStrategy", "Media url is not of the video/mp4 " +
                            "type ( " + mediaType + "). Looking for another one");
                }
            }
        }

        // Logged after the loop whatever was found, including when sources were added.
        Log.w("ConvertStrategy", "No media file for playback.");
    }

    private void parseVideoClicks(Vast.Ad.Creative.Linear.VideoClicks videoClicks) {
        if (videoClicks != null) {
            // An empty click-through leaves the earlier value, so an inline URL survives a wrapper
            // that has none.
            if (!TextUtils.isEmpty(videoClicks.clickThrough)) {
                this.clickThrough = videoClicks.clickThrough;
            }

            List<Vast.Ad.Creative.Linear.ClickTracking> clickTrackings = videoClicks.clickTrackings;
            if (clickTrackings != null && !clickTrackings.isEmpty()) {
                addClickTrackings(clickTrackings);
            }
        }
    }

    private void addClickTrackings(List<Vast.Ad.Creative.Linear.ClickTracking> clickTrackings) {
        for (Vast.Ad.Creative.Linear.ClickTracking clickTracking : clickTrackings) {
            if (clickTracking != null && !TextUtils.isEmpty(clickTracking.url)) {
                this.trackings.add(new Tracking(AdFoxTrackingType.CLICK_TRACKING.toString(), clickTracking.url));
            }
        }
    }

    /**
     * Only the exact string "1" yields true; null and every other value yield false.
     */
    private boolean parseFlag(String flag) {
        return flag != null && flag.equals("1");
    }

    /**
     * Parses a VAST time string (hh:mm:ss, mm:ss or ss) into milliseconds.
     *
     * @param   time  Time string with integer chunks separated by colons
     * @return        Time in milliseconds, or EMPTY_TIME_STATE if the string is null or parsing failed
     */
    private int parseTime(String time) {
        if (time != null) {
            try {
                // Trimming allows surrounding spaces, but spaces or fractions inside a chunk, as
                // in "00:00:05.5", make parseInt throw, so the method returns -1.
                time = time.trim();
                String[] timeChunks = time.split(":");

                // Only the last three chunks (seconds, minutes, hours) are read
                int timeChunksLength = timeChunks.length;
                int result = 0;
                // Walks from the last chunk back over at most three chunks, with the exponent 0,
                // 1, 2 giving seconds, minutes and hours. For example "01:02:03" becomes 3*1000 +
                // 2*60*1000 + 1*3600*1000 = 3723000, and "90" becomes 90000. Extra leading chunks
                // are ignored.
                for (int i = timeChunksLength - 1; i > timeChunksLength - 1 - 3 && i >= 0; i--) {
                    result += Integer.parseInt(timeChunks[i]) * (int) Math.pow(60, timeChunksLength - 1 - i) * 1000;
                }

                return result;
            } catch (Exception e) {
                return EMPTY_TIME_STATE;
            }
        }
        return EMPTY_TIME_STATE;
    }
}
