/*
 * Holds the raw skip-time string, which the converter parses to milliseconds, or -1 on failure.
 */
package ru.welsavia.admodule.parse;

final class SkipTimeExtension implements Vast.Ad.Extension {

    final String skipTime;

    SkipTimeExtension(String skipTime) {
        this.skipTime = skipTime;
    }

    @Override
    public String toString() {
        return "AdFoxSkipTimeExtension {\n" +
                "skipTime='" + skipTime + "'\n" +
                '}';
    }
}
