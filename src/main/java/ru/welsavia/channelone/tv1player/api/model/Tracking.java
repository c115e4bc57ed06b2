package ru.welsavia.channelone.tv1player.api.model;

/**
 * The remote config's tracking settings.
 */
public class Tracking {
}
