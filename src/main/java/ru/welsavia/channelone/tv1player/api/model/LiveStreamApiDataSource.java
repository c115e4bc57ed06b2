/*
 * Carries the request urls and the api format to the live stream provider. The fragment builds one
 * from its merged configuration each time a remote config arrives, so the provider always sees the
 * latest urls. Each endpoint has a single url and a list of urls.
 */
package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

/**
 * The urls the live stream chain asks, in the order it asks them, and the api format.
 */
public class LiveStreamApiDataSource {

    private final List<String> proxyTypeUrls;
    /**
     * Filled from the configuration's hlsSessionUrl pair, so these are the session request urls.
     */
    private final String apiHlsUrl;
    private final List<String> apiHlsUrls;
    private final String apiUrl;
    private final List<String> apiUrls;
    private final String apiAdUrl;
    private final List<String> apiAdUrls;
    private final ApiFormat apiFormat;

    /**
     * Stores every argument as given: the lists are not copied and nulls are kept.
     */
    public LiveStreamApiDataSource(List<String> proxyTypeUrls, String apiHlsUrl, List<String> apiHlsUrls,
                                   String apiUrl, List<String> apiUrls, String apiAdUrl, List<String> apiAdUrls,
                                   ApiFormat apiFormat) {
        this.proxyTypeUrls = proxyTypeUrls;
        this.apiHlsUrl = apiHlsUrl;
        this.apiHlsUrls = apiHlsUrls;
        this.apiUrl = apiUrl;
        this.apiUrls = apiUrls;
        this.apiAdUrl = apiAdUrl;
        this.apiAdUrls = apiAdUrls;
        this.apiFormat = apiFormat;
    }

    public List<String> getProxyTypeUrls() {
        return proxyTypeUrls;
    }

    public String getApiHlsUrl() {
        return apiHlsUrl;
    }

    public List<String> getApiHlsUrls() {
        return apiHlsUrls;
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

    public ApiFormat getApiFormat() {
        return apiFormat;
    }
}
