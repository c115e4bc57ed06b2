package ru.welsavia.channelone.tv1player.player.model;

public class ValvoroPlayerMetaInfo {

    /**
     * Kind of url the player plays.
     */
    public enum UrlType {
        LIVE,
        VOD,
        CHANNEL
    }
}
