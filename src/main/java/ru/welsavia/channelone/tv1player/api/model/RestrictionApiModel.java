/*
 * Holds one restriction window as the restrictions api sends it: begin and end times, allowed and
 * forbidden countries and geo values, and whether broadcasting is allowed. Its fields are set only
 * by deserialization.
 */
package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

/**
 * One restriction as the api gives it; times in seconds, any field may be null.
 */
public class RestrictionApiModel {

    /**
     * Boxed types keep a missing value, null, apart from 0 or false.
     */
    private Double beginTs;
    private Double endTs;
    private List<String> allowedCountries;
    private List<String> allowedGeo;
    private List<String> forbiddenCountries;
    private List<String> forbiddenGeo;
    private Boolean broadcastingAllowed;

    public Double getBeginTs() {
        return beginTs;
    }

    public Double getEndTs() {
        return endTs;
    }

    public List<String> getAllowedCountries() {
        return allowedCountries;
    }

    public List<String> getAllowedGeo() {
        return allowedGeo;
    }

    public List<String> getForbiddenCountries() {
        return forbiddenCountries;
    }

    public List<String> getForbiddenGeo() {
        return forbiddenGeo;
    }

    public Boolean getBroadcastingAllowed() {
        return broadcastingAllowed;
    }
}
