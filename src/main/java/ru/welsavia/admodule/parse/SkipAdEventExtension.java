/*
 * Holds a skip-ad URL, which the converter records as a "skipAd" tracking if that event name is
 * allowed.
 */
package ru.welsavia.admodule.parse;

final class SkipAdEventExtension implements Vast.Ad.Extension {

    final String skipAdUrl;

    SkipAdEventExtension(String skipAdUrl) {
        this.skipAdUrl = skipAdUrl;
    }

    @Override
    public String toString() {
        return "AdFoxSkipAdEventExtension {\n" +
                "skipAd='" + skipAdUrl + "'\n" +
                '}';
    }
}
