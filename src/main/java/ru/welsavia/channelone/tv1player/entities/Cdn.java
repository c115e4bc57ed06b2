package ru.welsavia.channelone.tv1player.entities;

/**
 * A delivery host the player takes streams from: the host of a stream url, with the playback errors
 * of its urls and the switches away from it since they were last cleared.
 */
public class Cdn {

    private final String host;
    private int errorCount;
    private int switchCount;

    public Cdn(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getSwitchCount() {
        return switchCount;
    }

    public void addError() {
        errorCount++;
    }

    public void addSwitch() {
        switchCount++;
    }

    public void clearErrors() {
        errorCount = 0;
    }

    public void clearSwitches() {
        switchCount = 0;
    }

    @Override
    public String toString() {
        return host;
    }
}
