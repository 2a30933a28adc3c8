package com.cylalia.lib_core.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers in the phone's time zone, with ASCII digits (Locale.ENGLISH).
 *
 * A date is written "yyyy-MM-dd" and a date-time "yyyy-MM-dd HH:mm:ss". A time given as a number
 * (or as a string of digits) may be seconds or milliseconds, as the callers use both: a value
 * above 10^11 is taken as milliseconds, a smaller one as seconds. Stored timestamps are
 * milliseconds; methods named for seconds return seconds.
 *
 * Weeks run Monday to Sunday. Day-of-week indexes (getWeekIndex, getDayOfWeek) are 0 for Sunday
 * to 6 for Saturday.
 */
public class DateUtils {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        return format;
    }

    /** Seconds or milliseconds to milliseconds (see the class comment). */
    private static long millisOf(long time) {
        return Math.abs(time) > 100_000_000_000L ? time : time * 1000L;
    }

    private static long millisOf(String time) {
        return millisOf(Long.parseLong(time.trim()));
    }

    private static String write(long millis, String pattern) {
        return formatter(pattern == null || pattern.isEmpty() ? DATE_TIME : pattern).format(new Date(millis));
    }

    /** Millis of a date or date-time text in pattern; 0 when it does not parse. */
    private static long parseIn(String text, String pattern) {
        try {
            return formatter(pattern).parse(text.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** Millis of "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; 0 when none fits. */
    private static long parseAny(String text) {
        if (text == null) {
            return 0L;
        }
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm", DATE}) {
            try {
                return formatter(pattern).parse(text.trim()).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0L;
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static Calendar calendarOf(Date date) {
        return calendarOf(date.getTime());
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar dateCalendar(String date) {
        return calendarOf(parseAny(date));
    }

    private static String shiftDays(String date, int days) {
        Calendar calendar = dateCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return write(calendar.getTimeInMillis(), DATE);
    }

    // ---- now ----

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Now, in seconds. */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long currentTime() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    /** The phone's offset from UTC as "+08:00". */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.ENGLISH, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    // ---- formatting ----

    public static String format(String pattern) {
        return write(System.currentTimeMillis(), pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return format(pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    public static String format(Date date) {
        return write(date.getTime(), DATE);
    }

    public static String format(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatDate(Date date) {
        return write(date.getTime(), DATE);
    }

    public static String formatDate(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    /** A date ("yyyy-MM-dd") or a time in digits, written in pattern. */
    public static String formatDate(String dateOrTime, String pattern) {
        if (dateOrTime != null && dateOrTime.matches("-?\\d+")) {
            return write(millisOf(dateOrTime), pattern);
        }
        return write(parseAny(dateOrTime), pattern);
    }

    /** The date of a time in digits. */
    public static String formatDate(String time) {
        return write(millisOf(time), DATE);
    }

    public static String formatDefaultDate(Date date) {
        return write(date.getTime(), DATE);
    }

    public static String getDateString(Date date) {
        return write(date.getTime(), DATE);
    }

    public static String formatDay(Date date) {
        return write(date.getTime(), DATE);
    }

    public static String formatDay(long time) {
        return write(millisOf(time), DATE);
    }

    public static String formatDateTime(Date date) {
        return write(date.getTime(), DATE_TIME);
    }

    public static String formatDateTime(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    /** "yyyy-MM" of a date. */
    public static String formatMonth(Date date) {
        return write(date.getTime(), "yyyy-MM");
    }

    public static String formatYearMonth(Date date) {
        return write(date.getTime(), "yyyy-MM");
    }

    /** A date ("yyyy-MM-dd") written in pattern. */
    public static String convertDate(String date, String pattern) {
        return write(parseAny(date), pattern);
    }

    public static String convertDateFormat(String date, String pattern) {
        return convertDate(date, pattern);
    }

    public static String formatDateString(String date, String pattern) {
        return convertDate(date, pattern);
    }

    public static String formatDateText(String date, String pattern) {
        return convertDate(date, pattern);
    }

    public static String reformatDate(String date, String pattern) {
        return convertDate(date, pattern);
    }

    /** A time in digits written in pattern; an empty pattern gives "yyyy-MM-dd HH:mm:ss". */
    public static String formatTimestamp(String time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatTimestamp(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatMillis(long time) {
        return write(millisOf(time), DATE);
    }

    public static String formatMillis(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatMillis(String time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatTime(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatTime(String time, String pattern) {
        return write(millisOf(time), pattern);
    }

    /** The clock time "HH:mm" of a time in digits. */
    public static String formatTime(String time) {
        return write(millisOf(time), "HH:mm");
    }

    public static String formatTimeString(String time, String pattern) {
        return write(millisOf(time), pattern);
    }

    /** The date of a time in digits. */
    public static String formatSeconds(String time) {
        return write(millisOf(time), DATE);
    }

    public static String formatSeconds(String time, String pattern) {
        return write(millisOf(time), pattern);
    }

    public static String formatSeconds(long time, String pattern) {
        return write(millisOf(time), pattern);
    }

    /** Seconds as "mm:ss". */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatYear(String time) {
        return write(millisOf(time), "yyyy");
    }

    public static String formatDisplayDate(String time) {
        return write(millisOf(time), "yyyy");
    }

    public static String millisToDateTime(String time) {
        return write(millisOf(time), DATE_TIME);
    }

    public static String toDateTimes(String time) {
        return write(millisOf(time), DATE_TIME);
    }

    /** The date of a time in digits. */
    public static String dateFromString(String time) {
        return write(millisOf(time), DATE);
    }

    public static String toStandardDate(String time) {
        return write(millisOf(time), DATE);
    }

    public static String parse(String time) {
        return write(millisOf(time), DATE);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as "mm:ss", or "H:mm:ss" from an hour on. */
    public static String formatShortTime(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int seconds) {
        return formatShortTime(seconds);
    }

    public static String formatLabel(int seconds) {
        return formatShortTime(seconds);
    }

    // ---- parsing ----

    /** Millis of a date or date-time text ("yyyy-MM-dd[ HH:mm[:ss]]"); 0 when it does not parse. */
    public static long toTimestamp(String text) {
        return parseAny(text);
    }

    public static long toTimestamp(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long toTimestamp(Date date) {
        return date.getTime();
    }

    public static long getTimestamp(String text) {
        return parseAny(text);
    }

    /** The seconds of a moment. */
    public static long getTimestamp(Date date) {
        return date.getTime() / 1000L;
    }

    public static long parseTimestamp(String text) {
        return parseAny(text);
    }

    public static long parseTimestamp(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long parseTime(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long parseToMillis(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long parseMillis(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long toMillis(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long getTimeMillis(String text, String pattern) {
        return parseIn(text, pattern);
    }

    public static long parseDate(String text) {
        return parseAny(text);
    }

    public static long parseDateTime(String text) {
        return parseAny(text);
    }

    public static long parseUpdateTime(String text) {
        return parseAny(text);
    }

    public static long parseUpdateTimestamp(String text) {
        return parseAny(text);
    }

    public static long updateTimeToMillis(String text) {
        return parseAny(text);
    }

    public static long dateTimeToMillis(String text) {
        return parseAny(text);
    }

    public static long dateTimeToTimestamp(String text) {
        return parseAny(text);
    }

    public static long dateToMillis(String text) {
        return parseAny(text);
    }

    public static long dateToTimestamp(String text) {
        return parseAny(text);
    }

    public static long dayToMillis(String date) {
        return parseAny(date);
    }

    public static long parseDay(String date) {
        return parseAny(date);
    }

    public static long toDayTimestamp(String date) {
        return parseAny(date);
    }

    /** Seconds of a date or date-time text. */
    public static long toSeconds(String text) {
        return parseAny(text) / 1000L;
    }

    public static long getDateSeconds(String date) {
        return toSeconds(date);
    }

    public static long parseDateSeconds(String date) {
        return toSeconds(date);
    }

    public static long parseToSeconds(String date) {
        return toSeconds(date);
    }

    public static long parseSeconds(String text, String pattern) {
        return parseIn(text, pattern) / 1000L;
    }

    /** The moment a text in pattern names; null when it does not parse. */
    public static Date parseDate(String text, String pattern) {
        try {
            return formatter(pattern).parse(text.trim());
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static Date toDate(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static long toEpochSeconds(Date date) {
        return date.getTime() / 1000L;
    }

    // ---- fields of a moment (number: seconds or milliseconds) ----

    public static int getYear(long time) {
        return calendarOf(millisOf(time)).get(Calendar.YEAR);
    }

    public static int getYear(Date date) {
        return calendarOf(date).get(Calendar.YEAR);
    }

    /** The month, 1 to 12. */
    public static int getMonth(long time) {
        return calendarOf(millisOf(time)).get(Calendar.MONTH) + 1;
    }

    public static int getMonth(Date date) {
        return calendarOf(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return calendarOf(millisOf(time)).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDay(Date date) {
        return calendarOf(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(long time) {
        return getDay(time);
    }

    public static int getDayOfMonth(String date) {
        return dateCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long time) {
        return calendarOf(millisOf(time)).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(Date date) {
        return calendarOf(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHourOfDay(long time) {
        return getHour(time);
    }

    public static int getMinute(long time) {
        return calendarOf(millisOf(time)).get(Calendar.MINUTE);
    }

    public static int getMinute(Date date) {
        return calendarOf(date).get(Calendar.MINUTE);
    }

    public static int getMinuteOfHour(long time) {
        return getMinute(time);
    }

    /** 0 for Sunday to 6 for Saturday. */
    public static int getWeekIndex(long time) {
        return calendarOf(millisOf(time)).get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static int getDayOfWeek(long time) {
        return getWeekIndex(time);
    }

    /** The number of days in the month of a date. */
    public static int getDaysInMonth(String date) {
        return dateCalendar(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysOfMonth(String date) {
        return getDaysInMonth(date);
    }

    public static int getMonthDays(String date) {
        return getDaysInMonth(date);
    }

    // ---- day, week, month and year ranges ----

    public static Date getDayStart(Date date) {
        return startOfDay(calendarOf(date)).getTime();
    }

    /** The date of a moment, "yyyy-MM-dd". */
    public static String startOfDay(Date date) {
        return write(date.getTime(), DATE);
    }

    /** The first day (00:00) of the 14-day window that ends on date's day. */
    public static Date getStartDate(Date date) {
        Calendar calendar = startOfDay(calendarOf(date));
        calendar.add(Calendar.DAY_OF_MONTH, -13);
        return calendar.getTime();
    }

    public static Date adjustDate(Date date) {
        return getStartDate(date);
    }

    /** Monday 00:00 of the week holding date. */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = startOfDay(calendarOf(date));
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return calendar.getTime();
    }

    /** Sunday 23:59:59.999 of the week holding date. */
    public static Date getLastDayOfWeek(Date date) {
        Calendar calendar = calendarOf(getFirstDayOfWeek(date));
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public static Date getWeekStart(Date date) {
        return getFirstDayOfWeek(date);
    }

    public static Date getWeekEnd(Date date) {
        return getLastDayOfWeek(date);
    }

    /** The Monday 00:00 of the week holding a moment, in the unit given (seconds or ms). */
    public static long getWeekStart(long time) {
        long start = getFirstDayOfWeek(new Date(millisOf(time))).getTime();
        return millisOf(time) == time ? start : start / 1000L;
    }

    /** The first day (00:00) of date's month. */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = startOfDay(calendarOf(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /** The last moment of date's month. */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = calendarOf(getFirstDayOfMonth(date));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public static Date getMonthStart(Date date) {
        return getFirstDayOfMonth(date);
    }

    public static Date getMonthEnd(Date date) {
        return getLastDayOfMonth(date);
    }

    /** The first day (00:00) of the month holding a moment, in the unit given. */
    public static long getMonthStart(long time) {
        long start = getFirstDayOfMonth(new Date(millisOf(time))).getTime();
        return millisOf(time) == time ? start : start / 1000L;
    }

    /** January 1st 00:00 of date's year. */
    public static Date getFirstDayOfYear(Date date) {
        Calendar calendar = calendarOf(getFirstDayOfMonth(date));
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        return calendar.getTime();
    }

    /** The last moment of date's year. */
    public static Date getLastDayOfYear(Date date) {
        Calendar calendar = calendarOf(getFirstDayOfYear(date));
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public static Date getYearStart(Date date) {
        return getFirstDayOfYear(date);
    }

    public static Date getYearEnd(Date date) {
        return getLastDayOfYear(date);
    }

    public static Date getPeriodStart(Date date) {
        return getFirstDayOfYear(date);
    }

    public static Date getPeriodEnd(Date date) {
        return getLastDayOfYear(date);
    }

    /** December 31st of a date's year, "yyyy-MM-dd". */
    public static String getYearEndDate(String date) {
        return write(getLastDayOfYear(new Date(parseAny(date))).getTime(), DATE);
    }

    public static String getPeriodEndDate(String date) {
        return getYearEndDate(date);
    }

    // ---- shifting ----

    /** date plus days, "yyyy-MM-dd". */
    public static String addDays(int days, String date) {
        return shiftDays(date, days);
    }

    public static String getDateAfter(int days, String date) {
        return shiftDays(date, days);
    }

    public static String getDateOffset(int days, String date) {
        return shiftDays(date, days);
    }

    /** The seconds of 00:00 on the day days after a moment (seconds or milliseconds). */
    public static long addDays(int days, long time) {
        return getDaySeconds(days, millisOf(time));
    }

    /** date plus days, both in pattern. */
    public static String addDays(int days, String date, String pattern) {
        Calendar calendar = calendarOf(parseIn(date, pattern));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return write(calendar.getTimeInMillis(), pattern);
    }

    public static String offsetDate(int days, String date, String pattern) {
        return addDays(days, date, pattern);
    }

    /** Today plus days, in pattern. */
    public static String getDateFromToday(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return write(calendar.getTimeInMillis(), pattern);
    }

    public static String getOffsetDate(int days, String pattern) {
        return getDateFromToday(days, pattern);
    }

    public static String getDateOffsetFromToday(int days, String pattern) {
        return getDateFromToday(days, pattern);
    }

    /** The seconds of 00:00 on the day days after a moment given in milliseconds. */
    public static long getDaySeconds(int days, long millis) {
        Calendar calendar = startOfDay(calendarOf(millis));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** date plus months, "yyyy-MM-dd". */
    public static String addMonths(int months, String date) {
        Calendar calendar = dateCalendar(date);
        calendar.add(Calendar.MONTH, months);
        return write(calendar.getTimeInMillis(), DATE);
    }

    /** date plus years, "yyyy-MM-dd". */
    public static String addYears(int years, String date) {
        Calendar calendar = dateCalendar(date);
        calendar.add(Calendar.YEAR, years);
        return write(calendar.getTimeInMillis(), DATE);
    }

    /** The label of the day days after startDate (a chart column), "yyyy-MM-dd". */
    public static String formatDayOffset(int days, String startDate) {
        return shiftDays(startDate, days);
    }

    public static String getDateString(int days, String startDate) {
        return shiftDays(startDate, days);
    }

    public static String getWeekDate(int days, String startDate) {
        return shiftDays(startDate, days);
    }

    /** The month months after startDate's, "yyyy-MM". */
    public static String formatMonth(int months, String startDate) {
        return getOffsetDate(months, startDate, "yyyy-MM");
    }

    /** The month months after startDate's, in pattern. */
    public static String getOffsetDate(int months, String startDate, String pattern) {
        Calendar calendar = dateCalendar(startDate);
        calendar.add(Calendar.MONTH, months);
        return write(calendar.getTimeInMillis(), pattern);
    }

    /** A moment in milliseconds, down to its half hour: 10:44:59 gives 10:30:00. */
    public static long roundTimestamp(long millis) {
        long halfHour = 30L * 60 * 1000;
        long offset = TimeZone.getDefault().getOffset(millis);
        return Math.floorDiv(millis + offset, halfHour) * halfHour - offset;
    }
}
