/*
 * Immutable pairing of a stream url with its video type: both are set once in the constructor and
 * read through getters, and toString prints both.
 */
package ru.welsavia.channelone.tv1player.player.model;

/**
 * A stream url and its type.
 */
public class SourceInfo {

    private final String videoUrl;
    private final VideoType videoType;

    public SourceInfo(String videoUrl, VideoType videoType) {
        this.videoUrl = videoUrl;
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    @Override
    public String toString() {
        return "SourceInfo{url='" + videoUrl + "', type=" + videoType + '}';
    }
}
