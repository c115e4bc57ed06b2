package ru.welsavia.channelone.tv1player.entities;

import java.util.UUID;

/**
 * DRM settings of a stream: the scheme, the licence server url and the key request properties as
 * name/value pairs.
 */
public class DrmInfo {

    private final UUID drmSchemeUuid;
    private final String drmLicenseUrl;
    private final String[] drmKeyRequestProperties;

    public DrmInfo(UUID drmSchemeUuid, String drmLicenseUrl, String[] drmKeyRequestProperties) {
        this.drmSchemeUuid = drmSchemeUuid;
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmKeyRequestProperties = drmKeyRequestProperties;
    }

    public String getDrmLicenseUrl() {
        return drmLicenseUrl;
    }

    public String[] getDrmKeyRequestProperties() {
        return drmKeyRequestProperties;
    }

    public UUID getDrmSchemeUuid() {
        return drmSchemeUuid;
    }
}
