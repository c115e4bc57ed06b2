package ru.welsavia.admodule.parse;

/**
 * One playable media file of an ad: its url and its bitrate (kbit/s, 0 when not given).
 */
public class AdSource {

    private final String url;
    private final int bitrate;

    public AdSource(String url, int bitrate) {
        this.url = url;
        this.bitrate = bitrate;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }
}
