// Stand-in of the ExoPlayer media engine, for the player's code: a source the player reads the timeline and tracks from.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaSource {

    private final CopyOnWriteArrayList<Handler> eventHandlers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<MediaSourceEventListener> eventListeners = new CopyOnWriteArrayList<>();

    /** The listener is called through the handler. */
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventHandlers.add(handler);
        eventListeners.add(eventListener);
    }

    /** Reads the source; blocks, so the player calls it on a background thread. */
    public abstract Prepared prepareSource() throws IOException;

    /** Loads and parses one uri, telling the event listeners. */
    protected final <T> T load(DataSource.Factory dataSourceFactory, Uri uri, ParsingLoadable.Parser<? extends T> parser)
            throws IOException {
        ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSourceFactory.createDataSource(), uri, parser);
        dispatch(listener -> listener.onLoadStarted(uri));
        long startNanos = System.nanoTime();
        try {
            T result = loadable.load();
            long bytesLoaded = loadable.bytesLoaded();
            long loadDurationMs = (System.nanoTime() - startNanos) / 1_000_000;
            dispatch(listener -> listener.onLoadCompleted(uri, bytesLoaded, loadDurationMs));
            return result;
        } catch (IOException e) {
            dispatch(listener -> listener.onLoadError(uri, e));
            throw e;
        }
    }

    /**
     * The one video track of a source whose tracks the stand-in does not read (a media playlist,
     * an MP4 file, a DASH manifest): a format with no known values.
     */
    protected static TrackGroupArray unknownVideoTrack() {
        return new TrackGroupArray(new TrackGroup(new Format("0", null, Format.NO_VALUE, Format.NO_VALUE,
                Format.NO_VALUE, null)));
    }

    private interface Event {
        void sendTo(MediaSourceEventListener listener);
    }

    private void dispatch(Event event) {
        for (int i = 0; i < eventListeners.size(); i++) {
            MediaSourceEventListener listener = eventListeners.get(i);
            eventHandlers.get(i).post(() -> event.sendTo(listener));
        }
    }

    /** What a prepared source tells: its timeline, its manifest (or null), its video track groups. */
    public static final class Prepared {

        public final Timeline timeline;
        public final Object manifest;
        public final TrackGroupArray videoTrackGroups;

        public Prepared(Timeline timeline, Object manifest, TrackGroupArray videoTrackGroups) {
            this.timeline = timeline;
            this.manifest = manifest;
            this.videoTrackGroups = videoTrackGroups;
        }
    }
}
