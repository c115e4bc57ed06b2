/*
 * Stores the user's default playback quality through Prefser under one fixed key, and falls back
 * to an automatic-quality object whenever reading fails. Separately, it maps a Quality's bitrate
 * to one of three Russian labels using two fixed thresholds.
 */
package ru.welsavia.channelone.tv1player.util;

import androidx.annotation.NonNull;

import com.github.pwittchen.prefser.library.Prefser;

import ru.welsavia.channelone.tv1player.ValvoroSDK;
import ru.welsavia.channelone.tv1player.entities.Quality;

public class QualitySettingHelper {

    public static final int HIGH_QUALITY_BITRATE = 1228800;
    public static final int LOW_QUALITY_BITRATE = 614400;

    @NonNull
    public static Quality getAutoQuality() {
        // A new object on every call, so callers may change it without affecting others.
        return new Quality("Автоматически", 0, 0, -1L, true);
    }

    /**
     * Reads the value written by saveDefaultQualityPreset; any exception, including one from
     * ValvoroSDK.getInstance, yields auto quality.
     */
    public static Quality getSavedQuality() {
        try {
            return new Prefser(ValvoroSDK.getInstance()).get("player_quality_default", Quality.class, getAutoQuality());
        } catch (Exception e) {
            return getAutoQuality();
        }
    }

    /**
     * Worked cases: 614400 gives "низкое", 614401 to 1228800 give "среднее", and anything higher
     * gives "высокое". A null quality keeps the initial "высокое".
     */
    public static String getSelectedQualityDescription(Quality quality) {
        String description = "высокое";
        if (quality != null) {
            if (quality.getBitrate() <= LOW_QUALITY_BITRATE) {
                description = "низкое";
            } else if (quality.getBitrate() > LOW_QUALITY_BITRATE
                    && quality.getBitrate() <= HIGH_QUALITY_BITRATE) {
                description = "среднее";
            } else {
                description = "высокое";
            }
        }
        return description;
    }

    /**
     * Exceptions are swallowed, so callers cannot tell whether the preset was saved.
     */
    public static void saveDefaultQualityPreset(Quality defaultQuality) {
        try {
            new Prefser(ValvoroSDK.getInstance()).put("player_quality_default", defaultQuality);
        } catch (Exception ignored) {
        }
    }
}
