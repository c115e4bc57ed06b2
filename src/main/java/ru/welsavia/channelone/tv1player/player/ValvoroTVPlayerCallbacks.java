package ru.welsavia.channelone.tv1player.player;

/**
 * The panel callbacks of the Valvoro.tv player.
 */
public interface ValvoroTVPlayerCallbacks extends VideoPanelPresenter.Callbacks {
}
