package ru.welsavia.channelone.tv1player.entities;

/**
 * Position of a track in the engine's track groups, with its bitrate in bits per second. A
 * negative index means not found.
 */
public class TrackIndex {

    private final int groupIndex;
    private final int trackIndex;
    private final long bitrate;

    public TrackIndex(int groupIndex, int trackIndex, long bitrate) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        this.bitrate = bitrate;
    }

    public long getBitrate() {
        return bitrate;
    }

    public int getBitrateKbs() {
        return (int) (bitrate / 1024);
    }

    public boolean isGroupFound() {
        return groupIndex >= 0;
    }

    public boolean isTrackFound() {
        return trackIndex >= 0;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
