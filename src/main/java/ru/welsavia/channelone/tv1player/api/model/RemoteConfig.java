/*
 * Carries the values of the remote config document. With no constructor or setters, every field is
 * set only by deserialization, so a missing key leaves the Java default: null for objects, lists
 * and enums, false for booleans and 0 for numbers. The fragment copies this into its
 * PlayerConfiguration and then applies its own arguments over it.
 */
package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

import ru.welsavia.channelone.tv1player.player.model.VideoType;

/**
 * The player's remote config, read by Gson; the JSON keys are the field names.
 */
public class RemoteConfig {

    private String userAgent;
    private boolean adSendCookies;
    private String adfoxGetIdUrl;
    private String title;
    private String apiUrl;
    private List<String> apiUrls;
    private String apiAdUrl;
    private List<String> apiAdUrls;
    /**
     * The fragment passes the configuration's pair of this name into the data source's apiHlsUrl
     * fields.
     */
    private String hlsSessionUrl;
    private List<String> hlsSessionUrls;
    private ApiFormat apiFormat;
    private String apiSecureUrl;
    /**
     * A primitive, so a missing key and an explicit 0 look the same.
     */
    private int pauseRollDelay;
    private boolean usingAdInjections;
    private String adInjectionScheduleUrl;
    private List<String> adInjectionScheduleUrls;
    private int scheduleRefreshPeriod;
    private boolean autoPlaybackAfterResume;
    private int connectTimeout;
    private int readTimeout;
    private boolean showDebugInfo;
    /**
     * Resolves to the Tracking class of this package, which declares no fields, not to the
     * admodule Tracking.
     */
    private Tracking tracking;
    /**
     * Format order for building sources; the fragment falls back to HLS alone when its
     * configuration gives a null or empty order.
     */
    private List<VideoType> srcOrder;
    /**
     * The fragment treats a configured value below 1, including the 0 of a missing key, as 1.
     */
    private int maxTriesForOneUrl;
    private String restrictionsApiUrl;
    private List<String> restrictionsApiUrls;
    private String restrictionsReplacementUrl;
    private long restrictionsRefreshPeriod;
    /**
     * The fragment hands the configuration's list of this name to the live stream provider as its
     * proxy type urls.
     */
    private List<String> proxyTypeIpList;
    /**
     * Boxed, unlike the other numbers, so a missing key stays null; the configured value goes to
     * the presenter with every play call.
     */
    private Integer cacheTimeStream;
    /**
     * Null when the key is missing; ADFOX is the only constant.
     */
    private AdsSdkType adsEngine;
    private boolean enableTnsHeartbeatDuringAds;

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isAdSendCookies() {
        return adSendCookies;
    }

    public String getAdfoxGetIdUrl() {
        return adfoxGetIdUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public List<String> getApiUrls() {
        return apiUrls;
    }

    public String getApiAdUrl() {
        return apiAdUrl;
    }

    public List<String> getApiAdUrls() {
        return apiAdUrls;
    }

    public String getHlsSessionUrl() {
        return hlsSessionUrl;
    }

    public List<String> getHlsSessionUrls() {
        return hlsSessionUrls;
    }

    public ApiFormat getApiFormat() {
        return apiFormat;
    }

    public String getApiSecureUrl() {
        return apiSecureUrl;
    }

    public int getPauseRollDelay() {
        return pauseRollDelay;
    }

    public boolean isUsingAdInjections() {
        return usingAdInjections;
    }

    public String getAdInjectionScheduleUrl() {
        return adInjectionScheduleUrl;
    }

    public List<String> getAdInjectionScheduleUrls() {
        return adInjectionScheduleUrls;
    }

    public int getScheduleRefreshPeriod() {
        return scheduleRefreshPeriod;
    }

    public boolean isAutoPlaybackAfterResume() {
        return autoPlaybackAfterResume;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public List<VideoType> getSrcOrder() {
        return srcOrder;
    }

    public int getMaxTriesForOneUrl() {
        return maxTriesForOneUrl;
    }

    public String getRestrictionsApiUrl() {
        return restrictionsApiUrl;
    }

    public List<String> getRestrictionsApiUrls() {
        return restrictionsApiUrls;
    }

    public String getRestrictionsReplacementUrl() {
        return restrictionsReplacementUrl;
    }

    public long getRestrictionsRefreshPeriod() {
        return restrictionsRefreshPeriod;
    }

    public List<String> getProxyTypeIpList() {
        return proxyTypeIpList;
    }

    public Integer getCacheTimeStream() {
        return cacheTimeStream;
    }

    public AdsSdkType getAdsEngine() {
        return adsEngine;
    }

    public boolean isEnableTnsHeartbeatDuringAds() {
        return enableTnsHeartbeatDuringAds;
    }
}
