package ru.welsavia.channelone.tv1player.api.model;

/**
 * Shape of the stream list the api returns.
 */
public enum ApiFormat {
    CTC,
    CHANNEL_ONE
}
