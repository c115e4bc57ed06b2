package ru.welsavia.channelone.tv1player.api.model;

/**
 * An HLS session; its token is appended to the stream urls.
 */
public class LiveStreamSession {

    private String session;

    public String getSession() {
        return session;
    }
}
