/*
 * Checks TimeUtils: millisecond durations formatted as mm:ss or hh:mm:ss, full UTC date strings
 * parsed to epoch milliseconds, and dates formatted with a pattern.
 */
package ru.welsavia.channelone.tv1player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

public class TimeUtilsTest {

    @Test
    public void timesAreFormattedAndUtcDatesParsed() {
        // 999 ms truncates to 00:00, and hours appear only from one hour up: 3725000 ms is 1 h 2
        // min 5 s.
        assertEquals("00:00", TimeUtils.getFormattedTime(999));
        assertEquals("01:05", TimeUtils.getFormattedTime(65000));
        assertEquals("01:02:05", TimeUtils.getFormattedTime(3725000));

        // Lower-case t and z are accepted, and the result is a string of milliseconds; a date
        // without seconds gives null.
        assertEquals("1577934245678", TimeUtils.fullUtcDateToMills("2020-01-02t03:04:05.678z"));
        assertNull(TimeUtils.fullUtcDateToMills("2020-01-02 03:04"));
        assertEquals("2020-01-02T03:04:05.678Z", TimeUtils.getFullDataSimpleDateFormat().format(new Date(1577934245678L)));
        assertEquals("02.01.2020 03:04", TimeUtils.dateToString(new Date(1577934245678L), "dd.MM.yyyy HH:mm", true));
        assertNull(TimeUtils.dateToString(null, "HH:mm", true));
    }
}
