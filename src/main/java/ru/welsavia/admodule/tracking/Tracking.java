package ru.welsavia.admodule.tracking;

import java.util.Objects;

/**
 * One url to request when the event happens. Equal event and url make equal trackings, so a set
 * holds each once.
 */
public class Tracking {

    private final String event;
    private final String url;

    public Tracking(String event, String url) {
        this.event = event;
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Tracking tracking = (Tracking) o;
        return Objects.equals(event, tracking.event) && Objects.equals(url, tracking.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(event, url);
    }
}
