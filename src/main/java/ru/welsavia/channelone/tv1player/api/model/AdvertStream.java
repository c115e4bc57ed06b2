/*
 * Holds the advert urls of the live stream answer in two shapes: one url per placement in the top
 * fields, and a list per placement in adList. With no constructor or setters, the fields are set
 * only by deserialization and stay null when the answer leaves them out.
 */
package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

/**
 * Advert urls of a live stream: one per placement, or lists of them in adList.
 */
public class AdvertStream {

    private String preRollUrl;
    private String midRollUrl;
    private String pauseRollUrl;
    private AdList adList;

    public String getPreRollUrl() {
        return preRollUrl;
    }

    public String getMidRollUrl() {
        return midRollUrl;
    }

    public String getPauseRollUrl() {
        return pauseRollUrl;
    }

    public AdList getAdList() {
        return adList;
    }

    public static class AdList {

        private List<String> preRollUrl;
        private List<String> midRollUrl;
        private List<String> pauseRollUrl;

        public List<String> getPreRollUrl() {
            return preRollUrl;
        }

        public List<String> getMidRollUrl() {
            return midRollUrl;
        }

        public List<String> getPauseRollUrl() {
            return pauseRollUrl;
        }
    }
}
