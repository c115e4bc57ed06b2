/*
 * Kinds of content; getVideoType reports the configured one by its constant name.
 */
package ru.welsavia.channelone.tv1player.entities;

public enum ContentType {
    LIVE,
    VOD_NEWS,
    VOD_VIDEO,
    CHANNEL_VIDEO
}
