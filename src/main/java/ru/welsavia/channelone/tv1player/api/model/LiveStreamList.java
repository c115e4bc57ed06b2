package ru.welsavia.channelone.tv1player.api.model;

import java.util.List;

/**
 * The stream list: the viewer's address and country, and the stream urls, as lists (CTC format)
 * or as items (CHANNEL_ONE format).
 */
public class LiveStreamList {

    private String geo;
    private String country;
    private List<String> hls;
    private List<String> mpdp;
    private List<String> mpd;
    private StreamItem[] items;

    public String getGeo() {
        return geo;
    }

    public String getCountry() {
        return country;
    }

    public List<String> getHls() {
        return hls;
    }

    public List<String> getMpdp() {
        return mpdp;
    }

    public List<String> getMpd() {
        return mpd;
    }

    public StreamItem[] getItems() {
        return items;
    }

    public static class StreamItem {

        private String hls;
        private String mpdp;
        private String mpd;

        public String getHls() {
            return hls;
        }

        public String getMpdp() {
            return mpdp;
        }

        public String getMpd() {
            return mpd;
        }
    }
}
