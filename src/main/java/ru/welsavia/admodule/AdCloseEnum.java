package ru.welsavia.admodule;

/**
 * What a click-through does to the ad: YES closes it, PAUSE keeps it (the default).
 */
public enum AdCloseEnum {
    YES, PAUSE
}
