package ru.welsavia.channelone.tv1player.player;

/**
 * The visibility hooks of the Valvoro.tv player.
 */
public interface ValvoroTVPlayerInternalInterface extends PlayerVisibilityControl {
}
