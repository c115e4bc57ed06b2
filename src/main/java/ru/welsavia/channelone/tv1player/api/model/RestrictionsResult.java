package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

/**
 * The restrictions api's answer: the server time in seconds and the restrictions.
 */
public class RestrictionsResult {

    private double currentTs;
    private List<RestrictionApiModel> restrictionApiModels;

    public double getCurrentTs() {
        return currentTs;
    }

    public List<RestrictionApiModel> getRestrictionApiModels() {
        return restrictionApiModels;
    }
}
