/*
 * Static helpers for parsing and formatting dates with the ru locale, most of them with an option
 * to force UTC. Parsing failures are logged or printed and become null instead of being thrown.
 * getUTCdatetimeAsDate chains two private steps: it formats the current UTC time of day, then
 * parses it again with three hours added. getFormattedTime renders a millisecond length as a
 * clock-style duration.
 */
package ru.welsavia.channelone.tv1player.util;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {

    public static final Locale LOCALE_RU = new Locale("ru");
    public static final String UTC_FULL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";


    /**
     * Only the time of day is kept; the calendar date is dropped.
     */
    private static String getCurrentUtcTimeString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", TimeUtils.LOCALE_RU);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }


    /**
     * Время выбирается с учётом часового пояса (+3)
     */
    private static Date parseTimeOfDay(String time) {
        // No zone is set, so parsing uses the device default zone and the date part is 1 January
        // 1970. For example, "12:00:00" becomes 15:00:00 on that day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", TimeUtils.LOCALE_RU);
        final Date date;
        try {
            date = sdf.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.HOUR, 3);
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Nullable
    private static Date parseDate(String dateStr, String pattern, boolean isUTC) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, TimeUtils.LOCALE_RU);

            if (isUTC) {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // Upper-casing lets lowercase "t" or "z" still match the quoted 'T' and 'Z'. A null
            // dateStr throws NullPointerException, which is not caught.
            return simpleDateFormat.parse(dateStr.toUpperCase());
        } catch (ParseException e) {
            Loggi.e("String to date parse error: ", e);
            return null;
        }
    }


    @Nullable
    public static String dateToString(Date date, String pattern, boolean isUTC) {
        // Catches any exception, including an invalid pattern or a null date, and returns null.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, TimeUtils.LOCALE_RU);

            if (isUTC) {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            Loggi.e("Date to string format error: ", e);
            return null;
        }
    }

    @Nullable
    public static String fullUtcDateToMills(String dateStr) {
        // For example, "1970-01-01T00:00:01.000Z" yields "1000".
        Date date = parseDate(dateStr, UTC_FULL_DATE_FORMAT, true);
        return date == null ? null : String.format(LOCALE_RU, "%d", date.getTime());
    }

    public static String getFormatedDatetimeAsString(Date datetime) {
        // Uses the device default zone, unlike the UTC-aware helpers.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", TimeUtils.LOCALE_RU);
        return sdf.format(datetime);
    }

    /**
     * Integer division drops leftover milliseconds: 3725999 gives "01:02:05" and 125000 gives
     * "02:05". Hours are not wrapped at 24.
     */
    public static String getFormattedTime(int progress) {
        int totalSeconds = progress / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0)
            return String.format(LOCALE_RU, "%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format(LOCALE_RU, "%02d:%02d", minutes, seconds);
    }

    public static SimpleDateFormat getFullDataSimpleDateFormat() {
        // A new instance on each call, so callers never share one formatter.
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_FULL_DATE_FORMAT, TimeUtils.LOCALE_RU);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    public static Date getUTCdatetimeAsDate() {
        return parseTimeOfDay(getCurrentUtcTimeString());
    }

    public static double msToSeconds(double ms) {
        return ms / 1000d;
    }

    public static double secondsToMs(double seconds) {
        return seconds * 1000d;
    }
}
