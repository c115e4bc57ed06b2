/*
 * Holds the raw close-time string. The converter parses it to milliseconds, yielding -1 if it is
 * unparsable.
 */
package ru.welsavia.admodule.parse;

final class CloseTimeExtension implements Vast.Ad.Extension {

    final String closeTime;

    CloseTimeExtension(String closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public String toString() {
        return "AdFoxCloseTimeExtension {\n" +
                "closeTime='" + closeTime + "'\n" +
                '}';
    }
}
