package ru.welsavia.channelone.tv1player.entities;

/**
 * A delivery host the player takes streams from: the host of a stream url.
 */
public class Cdn {

    private final String host;

    public Cdn(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return host;
    }
}
