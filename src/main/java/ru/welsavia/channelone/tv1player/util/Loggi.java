/*
 * Static wrapper over android.util.Log that drops every message unless logging has been switched
 * on with setIsEnabled(true), which is off by default. Each level has forms with and without a
 * source tag; tagged forms join the global tag and the source tag with a slash. The tag and the
 * switch are static, so one change affects every caller in the process.
 */
package ru.welsavia.channelone.tv1player.util;

import android.util.Log;

public class Loggi {

    /**
     * Volatile so that a value set by setTag on one thread is seen by logging calls on others
     * without locking.
     */
    private static volatile String tag = "Loggi";
    private static volatile boolean enabled = false;

    /**
     * Private so that the class is used only through its static methods.
     */
    private Loggi() {
    }

    private static String getTag() {
        return tag;
    }

    /**
     * With the default tag "Loggi" and source tag "Player", the result is "Loggi/Player".
     */
    private static String buildTag(String tag) {
        return getTag() + "/" + tag;
    }

    public static void d(String message) {
        if (isEnabled()) Log.d(getTag(), message);
    }

    public static void e(String message) {
        if (isEnabled()) Log.e(getTag(), message);
    }

    public static void i(String message) {
        if (isEnabled()) Log.i(getTag(), message);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setIsEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Applies to all later calls, including the composed tags built by buildTag.
     */
    public static void setTag(String tag) {
        Loggi.tag = tag;
    }

    public static void v(String message) {
        if (isEnabled()) Log.v(getTag(), message);
    }

    public static void w(String message) {
        if (isEnabled()) Log.w(getTag(), message);
    }

    public static void d(String sourceTag, String message) {
        if (isEnabled()) Log.d(buildTag(sourceTag), message);
    }

    public static void e(String sourceTag, String message) {
        if (isEnabled()) Log.e(buildTag(sourceTag), message);
    }

    public static void i(String sourceTag, String message) {
        if (isEnabled()) Log.i(buildTag(sourceTag), message);
    }

    public static void v(String sourceTag, String message) {
        if (isEnabled()) Log.v(buildTag(sourceTag), message);
    }

    public static void w(String sourceTag, String message) {
        if (isEnabled()) Log.w(buildTag(sourceTag), message);
    }

    /**
     * A Throwable second argument selects this overload and a String selects the tagged one; a
     * bare null literal matches both, so the call does not compile.
     */
    public static void e(String message, Throwable throwable) {
        if (isEnabled()) Log.e(getTag(), message, throwable);
    }

    public static void w(String message, Throwable throwable) {
        if (isEnabled()) Log.w(getTag(), message, throwable);
    }

    public static void e(String sourceTag, String message, Throwable throwable) {
        if (isEnabled()) Log.e(buildTag(sourceTag), message, throwable);
    }

    public static void w(String sourceTag, String message, Throwable throwable) {
        if (isEnabled()) Log.w(buildTag(sourceTag), message, throwable);
    }
}
