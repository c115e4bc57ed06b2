package ru.welsavia.channelone.tv1player.entities;

/**
 * A playlist entry: an item with its duration in seconds and a poster url.
 */
public class PlayListItem extends Item {

    private final long duration;
    private final String poster;

    public PlayListItem(String title, long duration, String poster) {
        super(title);
        this.duration = duration;
        this.poster = poster;
    }

    public long getDuration() {
        return duration;
    }

    public String getPoster() {
        return poster;
    }
}
