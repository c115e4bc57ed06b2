/*
 * Holds one player session's settings and playback state in a single mutable object. The object is
 * obtained only through create(), filled from a RemoteConfig by applyRemoteConfig, and then read
 * and adjusted through package-private accessors; a few list and restriction getters are public.
 * setContentType keeps urlType in step with the content type. The playlist state is a full
 * playlist, a current playlist and an index into the current playlist that callers move with
 * increment/decrement. progressState starts IN_PROGRESS and markComplete moves it to COMPLETE; no
 * member moves it back.
 */
package ru.welsavia.channelone.tv1player.player;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.welsavia.channelone.tv1player.api.model.AdsSdkType;
import ru.welsavia.channelone.tv1player.api.model.ApiFormat;
import ru.welsavia.channelone.tv1player.api.model.RemoteConfig;
import ru.welsavia.channelone.tv1player.api.model.Tracking;
import ru.welsavia.channelone.tv1player.entities.ContentType;
import ru.welsavia.channelone.tv1player.entities.PlayListItem;
import ru.welsavia.channelone.tv1player.player.model.VideoType;
import ru.welsavia.channelone.tv1player.player.model.ValvoroPlayerMetaInfo;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;

public class PlayerConfiguration {
    /**
     * Starts as LIVE, but the initializer does not go through setContentType, so urlType stays
     * null until setContentType or applyRemoteConfig runs.
     */
    private ContentType contentType = ContentType.LIVE;
    /**
     * Derived from contentType by updateUrlType and never set directly, so the two fields agree
     * once setContentType has been called.
     */
    private ValvoroPlayerMetaInfo.UrlType urlType;
    private boolean playbackAllowed = true;
    private PlaybackPosition playbackPosition;
    private boolean autoPlaybackAfterResume;

    private List<PlayListItem> playlist;
    /**
     * getCurrentPlaylistItem reads this list at playlistIndex; the full list above is not
     * consulted for the current item.
     */
    private List<PlayListItem> currentPlaylist;
    /**
     * Index into currentPlaylist; the increment and decrement methods move it without bounds
     * checks, so callers keep it within 0..size-1.
     */
    private int playlistIndex;

    private boolean adSendCookies;
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;
    private int bufferingTimeout;
    private int loadingTimeout;
    private int pauseRollDelay;
    private String userAgent;
    private String adfoxGetIdUrl;

    /**
     * One-way flag: markComplete is the only writer in this class and it sets COMPLETE.
     */
    private ProgressState progressState = ProgressState.IN_PROGRESS;

    private String title;
    private ApiFormat apiFormat;
    private String apiUrl;
    /**
     * After applyRemoteConfig this list and the ad and HLS session lists are never null: a missing
     * remote list becomes a new empty ArrayList, and a present one is stored as the same object.
     */
    private List<String> apiUrls;
    private String apiAdUrl;
    private List<String> apiAdUrls;
    private String hlsSessionUrl;
    private List<String> hlsSessionUrls;
    private String apiSecureUrl;

    private boolean showDebugInfo;

    private boolean usingAdInjections;
    private String adInjectionScheduleUrl;
    /**
     * Assigned only when ad injections are enabled in the remote config; otherwise it keeps its
     * earlier value, which is null if never set.
     */
    private List<String> adInjectionScheduleUrls;
    private int scheduleRefreshPeriod;
    private boolean enableTnsHeartbeatDuringAds;

    private Tracking tracking;

    private List<VideoType> srcOrder;
    private int maxTriesForOneUrl;
    private String restrictionsApiUrl;
    /**
     * Copied from the remote config as is, so unlike apiUrls it may be null.
     */
    private List<String> restrictionsApiUrls;
    private String restrictionsReplacementUrl;
    private long restrictionsRefreshPeriod;
    @Nullable
    private List<String> proxyTypeIpList;
    /**
     * Set to -1 by applyRemoteConfig when the remote config has no value; it is 0 before
     * applyRemoteConfig runs.
     */
    private int cacheTimeStream;

    private AdsSdkType adsSdkType;

    /**
     * Private so that instances come only from create(), which is package-private.
     */
    private PlayerConfiguration() {
    }

    static PlayerConfiguration create() {
        return new PlayerConfiguration();
    }

    /**
     * Maps LIVE to LIVE, both VOD content types to VOD and CHANNEL_VIDEO to CHANNEL; any constant
     * without a case leaves urlType as it was, and a null contentType throws NullPointerException
     * from the switch.
     */
    private void updateUrlType(final ContentType contentType) {
        switch (contentType) {
            case LIVE:
                urlType = ValvoroPlayerMetaInfo.UrlType.LIVE;
                break;
            case VOD_NEWS:
            case VOD_VIDEO:
                urlType = ValvoroPlayerMetaInfo.UrlType.VOD;
                break;
            case CHANNEL_VIDEO:
                urlType = ValvoroPlayerMetaInfo.UrlType.CHANNEL;
                break;
        }
    }

    /**
     * Overwrites the remote-driven fields and resets the content type to LIVE, which also sets
     * urlType to LIVE. Playlist state, playback position, progress state, playbackAllowed,
     * retryCount and the buffering and loading timeouts are left untouched. A null remoteConfig
     * throws NullPointerException on the first getter call.
     */
    void applyRemoteConfig(final RemoteConfig remoteConfig) {
        setContentType(ContentType.LIVE);
        // A missing user agent is stored as an empty string, so getUserAgent returns non-null
        // after this call.
        setUserAgent(remoteConfig.getUserAgent() == null ? "" : remoteConfig.getUserAgent());
        setAdSendCookies(remoteConfig.isAdSendCookies());
        setAdfoxGetIdUrl(remoteConfig.getAdfoxGetIdUrl());
        setTitle(remoteConfig.getTitle());
        setApiUrl(remoteConfig.getApiUrl());
        this.apiUrls = remoteConfig.getApiUrls() == null ? new ArrayList<String>() : remoteConfig.getApiUrls();
        setApiAdUrl(remoteConfig.getApiAdUrl());
        this.apiAdUrls = remoteConfig.getApiAdUrls() == null ? new ArrayList<String>() : remoteConfig.getApiAdUrls();
        setHlsSessionUrl(remoteConfig.getHlsSessionUrl());
        this.hlsSessionUrls = remoteConfig.getHlsSessionUrls() == null ? new ArrayList<String>() : remoteConfig.getHlsSessionUrls();
        setApiFormat(remoteConfig.getApiFormat());
        // A missing secure URL is likewise stored as an empty string.
        setApiSecureUrl(remoteConfig.getApiSecureUrl() != null ? remoteConfig.getApiSecureUrl() : "");
        setPauseRollDelay(remoteConfig.getPauseRollDelay());
        setUsingAdInjections(remoteConfig.isUsingAdInjections());
        if (isUsingAdInjections()) {
            setAdInjectionScheduleUrl(remoteConfig.getAdInjectionScheduleUrl());
            this.adInjectionScheduleUrls = remoteConfig.getAdInjectionScheduleUrls() == null ? new ArrayList<String>()
                    : remoteConfig.getAdInjectionScheduleUrls();
            // A zero refresh period falls back to 20 * 1000 = 20000; for example a remote value of
            // 0 is stored as 20000, while 5000 stays 5000. The period is only written when ad
            // injections are on.
            setScheduleRefreshPeriod(remoteConfig.getScheduleRefreshPeriod() != 0 ? remoteConfig.getScheduleRefreshPeriod() : 20 * 1000);
        }
        setAutoPlaybackAfterResume(remoteConfig.isAutoPlaybackAfterResume());
        // Zero means unset for both timeouts: connect falls back to 10 * 1000 = 10000 and read to
        // 15 * 1000 = 15000.
        setConnectTimeout(remoteConfig.getConnectTimeout() != 0 ? remoteConfig.getConnectTimeout() : 10 * 1000);
        setReadTimeout(remoteConfig.getReadTimeout() != 0 ? remoteConfig.getReadTimeout() : 15 * 1000);
        this.showDebugInfo = remoteConfig.isShowDebugInfo();
        this.tracking = remoteConfig.getTracking();
        this.srcOrder = remoteConfig.getSrcOrder();
        // No default here: a remote value of 0 is stored as 0.
        this.maxTriesForOneUrl = remoteConfig.getMaxTriesForOneUrl();
        this.restrictionsApiUrl = remoteConfig.getRestrictionsApiUrl();
        this.restrictionsApiUrls = remoteConfig.getRestrictionsApiUrls();
        this.restrictionsReplacementUrl = remoteConfig.getRestrictionsReplacementUrl();
        this.restrictionsRefreshPeriod = remoteConfig.getRestrictionsRefreshPeriod();
        this.proxyTypeIpList = remoteConfig.getProxyTypeIpList();
        this.cacheTimeStream = remoteConfig.getCacheTimeStream() != null ? remoteConfig.getCacheTimeStream() : -1;
        setAdsSdkType(remoteConfig.getAdsEngine());
        this.enableTnsHeartbeatDuringAds = remoteConfig.isEnableTnsHeartbeatDuringAds();
    }

    void setAdInjectionScheduleUrl(final String adInjectionScheduleUrl) {
        this.adInjectionScheduleUrl = adInjectionScheduleUrl;
    }

    void setAdSendCookies(final boolean adSendCookies) {
        this.adSendCookies = adSendCookies;
    }

    void setAdfoxGetIdUrl(final String url) {
        this.adfoxGetIdUrl = url;
    }

    void setAdsSdkType(final AdsSdkType adsSdkType) {
        this.adsSdkType = adsSdkType;
    }

    void setApiAdUrl(final String apiAdUrl) {
        this.apiAdUrl = apiAdUrl;
    }

    void setApiFormat(final ApiFormat apiFormat) {
        this.apiFormat = apiFormat;
    }

    void setApiSecureUrl(final String apiSecureUrl) {
        this.apiSecureUrl = apiSecureUrl;
    }

    void setApiUrl(final String apiUrl) {
        this.apiUrl = apiUrl;
    }

    void setAutoPlaybackAfterResume(final boolean autoPlaybackAfterResume) {
        this.autoPlaybackAfterResume = autoPlaybackAfterResume;
    }

    void setPlaybackAllowed(final boolean playbackAllowed) {
        this.playbackAllowed = playbackAllowed;
    }

    void markComplete() {
        progressState = ProgressState.COMPLETE;
    }

    void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Changes the content type together with urlType; assigning contentType directly would leave
     * urlType stale.
     */
    void setContentType(final ContentType contentType) {
        this.contentType = contentType;
        updateUrlType(contentType);
    }

    /**
     * From 0 this gives -1, after which getCurrentPlaylistItem throws IndexOutOfBoundsException.
     */
    void decrementPlaylistIndex() {
        playlistIndex--;
    }

    void setHlsSessionUrl(final String hlsSessionUrl) {
        this.hlsSessionUrl = hlsSessionUrl;
    }

    String getAdInjectionScheduleUrl() {
        return adInjectionScheduleUrl;
    }

    void setMaxTriesForOneUrl(final int maxTriesForOneUrl) {
        this.maxTriesForOneUrl = maxTriesForOneUrl;
    }

    String getAdfoxGetIdUrl() {
        return adfoxGetIdUrl;
    }

    void setPlaylist(final List<PlayListItem> playlist) {
        this.playlist = playlist;
    }

    AdsSdkType getAdsSdkType() {
        return adsSdkType;
    }

    void setPauseRollDelay(final int pauseRollDelay) {
        this.pauseRollDelay = pauseRollDelay;
    }

    String getApiAdUrl() {
        return apiAdUrl;
    }

    void setPlaylistIndex(final int playlistIndex) {
        this.playlistIndex = playlistIndex;
    }

    ApiFormat getApiFormat() {
        return apiFormat;
    }

    void setPlaybackPosition(final PlaybackPosition playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    /**
     * Returns the stored list object itself, so changes through it are visible in this
     * configuration; null until applyRemoteConfig has run with ad injections enabled.
     */
    public List<String> getAdInjectionScheduleUrls() {
        return adInjectionScheduleUrls;
    }

    public List<String> getApiAdUrls() {
        return apiAdUrls;
    }

    public List<String> getApiUrls() {
        return apiUrls;
    }

    public List<String> getHlsSessionUrls() {
        return hlsSessionUrls;
    }

    public String getRestrictionsApiUrl() {
        return restrictionsApiUrl;
    }

    public List<String> getRestrictionsApiUrls() {
        return restrictionsApiUrls;
    }

    public long getRestrictionsRefreshPeriod() {
        return restrictionsRefreshPeriod;
    }

    public String getRestrictionsReplacementUrl() {
        return restrictionsReplacementUrl;
    }

    String getApiSecureUrl() {
        return apiSecureUrl;
    }

    void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    String getApiUrl() {
        return apiUrl;
    }

    void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    int getCacheTimeStream() {
        return cacheTimeStream;
    }

    void setBufferingTimeout(final int bufferingTimeout) {
        this.bufferingTimeout = bufferingTimeout;
    }

    ProgressState getProgressState() {
        return progressState;
    }

    void setLoadingTimeout(final int loadingTimeout) {
        this.loadingTimeout = loadingTimeout;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    void setScheduleRefreshPeriod(final int scheduleRefreshPeriod) {
        this.scheduleRefreshPeriod = scheduleRefreshPeriod;
    }

    ContentType getContentType() {
        return contentType;
    }

    void setSrcOrder(final List<VideoType> srcOrder) {
        this.srcOrder = srcOrder;
    }

    /**
     * Requires currentPlaylist to be set, either by setCurrentPlaylist or by a prior
     * getCurrentPlaylist call, and playlistIndex in range; for example a list of 3 items accepts
     * indexes 0 to 2.
     */
    PlayListItem getCurrentPlaylistItem() {
        return currentPlaylist.get(playlistIndex);
    }

    String getHlsSessionUrl() {
        return hlsSessionUrl;
    }

    List<VideoType> getSrcOrder() {
        return srcOrder;
    }

    void setUsingAdInjections(final boolean usingAdInjections) {
        this.usingAdInjections = usingAdInjections;
    }

    /**
     * Creates and stores an empty list on first use, so items added to the returned list stay in
     * this configuration.
     */
    List<PlayListItem> getPlaylist() {
        if (playlist == null) {
            playlist = new ArrayList<>();
        }
        return playlist;
    }

    void setTitle(final String title) {
        this.title = title;
    }

    int getPauseRollDelay() {
        return pauseRollDelay;
    }

    void setCurrentPlaylist(final List<PlayListItem> currentPlaylist) {
        this.currentPlaylist = currentPlaylist;
    }

    int getPlaylistIndex() {
        return playlistIndex;
    }

    PlaybackPosition getPlaybackPosition() {
        return playbackPosition;
    }

    /**
     * Null when the remote config has no proxy type list.
     */
    @Nullable
    List<String> getProxyTypeIpList() {
        return proxyTypeIpList;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    int getLoadingTimeout() {
        return loadingTimeout;
    }

    int getScheduleRefreshPeriod() {
        return scheduleRefreshPeriod;
    }

    int getRetryCount() {
        return retryCount;
    }

    int getBufferingTimeout() {
        return bufferingTimeout;
    }

    Tracking getTracking() {
        return tracking;
    }

    ValvoroPlayerMetaInfo.UrlType getUrlType() {
        return urlType;
    }

    String getUserAgent() {
        return userAgent;
    }

    String getTitle() {
        return title;
    }

    void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Same lazy creation as getPlaylist; after this call getCurrentPlaylistItem no longer sees a
     * null list.
     */
    List<PlayListItem> getCurrentPlaylist() {
        if (currentPlaylist == null) {
            currentPlaylist = new ArrayList<>();
        }
        return currentPlaylist;
    }

    void incrementPlaylistIndex() {
        playlistIndex++;
    }

    boolean isAdSendCookies() {
        return adSendCookies;
    }

    boolean isAutoPlaybackAfterResume() {
        return autoPlaybackAfterResume;
    }

    boolean isPlaybackAllowed() {
        return playbackAllowed;
    }

    boolean isEnableTnsHeartbeatDuringAds() {
        return enableTnsHeartbeatDuringAds;
    }

    boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    boolean isUsingAdInjections() {
        return usingAdInjections;
    }

    int getMaxTriesForOneUrl() {
        return maxTriesForOneUrl;
    }

    /**
     * Completion state
     */
    enum ProgressState {
        IN_PROGRESS,
        COMPLETE
    }
}
