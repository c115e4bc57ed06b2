package ru.welsavia.channelone.tv1player.exceptions;

/**
 * Stream info that cannot be used; the live stream provider reports it as STREAM_INFO.
 */
public class EmptyUrlsQueueException extends IllegalArgumentException {

    public EmptyUrlsQueueException(String message) {
        super(message);
    }
}
