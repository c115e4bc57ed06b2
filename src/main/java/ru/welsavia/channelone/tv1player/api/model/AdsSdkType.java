package ru.welsavia.channelone.tv1player.api.model;

/**
 * The ad engine the player runs.
 */
public enum AdsSdkType {
    ADFOX
}
