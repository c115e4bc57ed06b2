package ru.welsavia.channelone.tv1player.player;

/**
 * The player operations of the Valvoro.tv player.
 */
public interface ValvoroTVPlayerView extends VideoPlayerView {
}
