/*
 * Whether the player's volume is enabled or muted.
 */
package ru.welsavia.channelone.tv1player.player.model;

public enum VolumeState {
    ENABLED,
    MUTED
}
