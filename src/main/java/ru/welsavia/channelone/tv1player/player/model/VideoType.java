/*
 * Names the stream formats that a SourceInfo url can have.
 */
package ru.welsavia.channelone.tv1player.player.model;

public enum VideoType {
    HLS,
    DASH,
    DASH_CMAF,
    MP4
}
