/*
 * Holds the raw start-time string, which the converter parses to milliseconds, or -1 when absent
 * or invalid.
 */
package ru.welsavia.admodule.parse;

final class StartTimeExtension implements Vast.Ad.Extension {

    final String startTime;

    StartTimeExtension(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "AdFoxStartTimeExtension {\n" +
                "startTime='" + startTime + "'\n" +
                '}';
    }

}
