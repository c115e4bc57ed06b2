/*
 * Wraps a list of tracking events from an extension. The converter keeps entries with allowed
 * events and non-empty URLs, and needs the list to be non-null.
 */
package ru.welsavia.admodule.parse;

import java.util.List;

final class CustomTrackingExtension implements Vast.Ad.Extension {

    final List<Vast.Ad.Tracking> trackings;

    CustomTrackingExtension(List<Vast.Ad.Tracking> trackings) {
        this.trackings = trackings;
    }

    @Override
    public String toString() {
        return "AdFoxCustomTrackingExtension {\n" +
                "customTrackings=" + trackings + "\n" +
                '}';
    }
}
