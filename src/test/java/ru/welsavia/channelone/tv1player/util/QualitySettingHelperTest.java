/*
 * Checks QualitySettingHelper's saved preset (the default when nothing is saved, then one saved
 * and read back) and how a bitrate is named by band.
 */
package ru.welsavia.channelone.tv1player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.welsavia.channelone.tv1player.entities.Quality;

@RunWith(RobolectricTestRunner.class)
public class QualitySettingHelperTest {

    @Test
    public void savedPresetIsReadBackAndBandsAreDescribed() {
        // With nothing saved, auto quality is on and the bitrate is -1.
        Quality nothingSaved = QualitySettingHelper.getSavedQuality();
        assertTrue(nothingSaved.isAutoQualityEnable());
        assertEquals(-1, nothingSaved.getBitrate());

        QualitySettingHelper.saveDefaultQualityPreset(new Quality("720p", 720, 1280, 1500000, false));
        Quality saved = QualitySettingHelper.getSavedQuality();
        assertEquals("720p", saved.getQuality());
        assertEquals(1500000, saved.getBitrate());
        assertFalse(saved.isAutoQualityEnable());

        // Pairs at each band edge: 614400 is still the lowest band and 614401 the middle one;
        // 1228800 is still middle and 1228801 the highest, so each upper limit is inclusive.
        long[] bitrates = {614400, 614401, 1228800, 1228801};
        String[] bands = {"низкое", "среднее", "среднее", "высокое"};
        for (int i = 0; i < bitrates.length; i++) {
            assertEquals(bands[i], QualitySettingHelper.getSelectedQualityDescription(new Quality("q", 0, 0, bitrates[i], false)));
        }
        // A null quality is described as the highest band.
        assertEquals("высокое", QualitySettingHelper.getSelectedQualityDescription(null));
    }
}
