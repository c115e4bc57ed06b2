package ru.welsavia.channelone.tv1player.util;

import ru.welsavia.channelone.tv1player.player.model.VideoType;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The file extension of a stream type; null for no type, so the player infers it from the url.
     */
    public static String convertVideoTypeToExtension(VideoType videoType) {
        if (videoType == null) {
            return null;
        }
        switch (videoType) {
            case HLS:
                return "m3u8";
            case DASH:
            case DASH_CMAF:
                return "mpd";
            default:
                return "mp4";
        }
    }
}
