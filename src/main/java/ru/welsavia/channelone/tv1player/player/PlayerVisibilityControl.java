/*
 * Package-private contract for hiding, unhiding and resuming the player.
 */
package ru.welsavia.channelone.tv1player.player;

interface PlayerVisibilityControl {
    void setHiddenState(boolean hide);
    void hidePlayer();
    void resumeFromBackground();
}
