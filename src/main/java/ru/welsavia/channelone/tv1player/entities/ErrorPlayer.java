package ru.welsavia.channelone.tv1player.entities;

/**
 * A playback failure: the engine's error type, its message and whether it ended playback.
 */
public class ErrorPlayer {

    private final int type;
    private final String message;
    private final boolean fatal;

    public ErrorPlayer(int type, String message, boolean fatal) {
        this.type = type;
        this.message = message;
        this.fatal = fatal;
    }

    @Override
    public String toString() {
        return "ErrorPlayer{type=" + type + ", message='" + message + "', fatal=" + fatal + '}';
    }
}
