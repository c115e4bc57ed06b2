/*
 * Describes one selectable video quality, or the auto choice, as the player reports it and the
 * quality dialog lists it. The bitrate is the only field that can change after construction.
 */
package ru.welsavia.channelone.tv1player.entities;

import java.io.Serializable;

/**
 * A video quality: its label, frame size and bitrate, or the auto quality when autoQualityEnable.
 */
public class Quality implements Serializable {

    private final String quality;
    private final int height;
    private final int width;
    private long bitrate;
    private final boolean autoQualityEnable;

    /**
     * Takes height before width.
     */
    public Quality(String quality, int height, int width, long bitrate, boolean autoQualityEnable) {
        this.quality = quality;
        this.height = height;
        this.width = width;
        this.bitrate = bitrate;
        this.autoQualityEnable = autoQualityEnable;
    }

    public String getQuality() {
        return quality;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isAutoQualityEnable() {
        return autoQualityEnable;
    }

    @Override
    public String toString() {
        // For example, quality 720p, height 720, width 1280, bitrate 2000000 and not auto give
        // Quality{720p, 1280x720, bitrate=2000000, auto=false}.
        return "Quality{" + quality + ", " + width + "x" + height + ", bitrate=" + bitrate
                + ", auto=" + autoQualityEnable + '}';
    }
}
