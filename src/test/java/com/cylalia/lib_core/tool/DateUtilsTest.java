package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The day, week, month and year ranges the history screens group their records by. */
public class DateUtilsTest {

    private TimeZone savedZone;

    @Before
    public void useShanghaiTime() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static Date at(String dateTime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
    }

    private static String text(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(date);
    }

    @Test
    public void weekRunsFromMondayToTheEndOfSunday() throws Exception {
        // 2024-03-03 is a Sunday: it belongs to the week that began on Monday 2024-02-26.
        assertEquals("2024-02-26 00:00:00.000", text(DateUtils.getWeekStart(at("2024-03-03 23:30:00"))));
        assertEquals("2024-03-03 23:59:59.999", text(DateUtils.getWeekEnd(at("2024-03-03 23:30:00"))));
        // A Monday starts its own week.
        assertEquals("2024-03-04 00:00:00.000", text(DateUtils.getFirstDayOfWeek(at("2024-03-04 00:00:00"))));
    }

    @Test
    public void monthAndYearRangesCoverLeapDaysAndDecember() throws Exception {
        assertEquals("2024-02-01 00:00:00.000", text(DateUtils.getMonthStart(at("2024-02-29 12:00:00"))));
        assertEquals("2024-02-29 23:59:59.999", text(DateUtils.getMonthEnd(at("2024-02-10 12:00:00"))));
        assertEquals(29, DateUtils.getDaysInMonth("2024-02-10"));
        assertEquals(28, DateUtils.getDaysInMonth("2023-02-10"));
        assertEquals("2023-12-31 23:59:59.999", text(DateUtils.getYearEnd(at("2023-06-15 08:00:00"))));
        assertEquals("2023-12-31", DateUtils.getYearEndDate("2023-06-15"));
    }

    @Test
    public void dayStartsAreStoredAsMillisAndReadBack() throws Exception {
        long day = DateUtils.toTimestamp("2024-03-03", "yyyy-MM-dd");
        assertEquals(at("2024-03-03 00:00:00").getTime(), day);
        assertEquals(day, DateUtils.toTimestamp("2024-03-03 00:00:00"));
        assertEquals("2024-03-03", DateUtils.formatMillis(day, "yyyy-MM-dd"));
        // Seconds and milliseconds of the same moment give the same fields.
        assertEquals(3, DateUtils.getDay(day / 1000));
        assertEquals(3, DateUtils.getDay(day));
        assertEquals(3, DateUtils.getMonth(day / 1000));
        assertEquals(2024, DateUtils.getYear(day));
    }

    @Test
    public void shiftedDatesCrossMonthAndYearEnds() {
        assertEquals("2024-03-01", DateUtils.addDays(1, "2024-02-29"));
        assertEquals("2023-12-31", DateUtils.addDays(-1, "2024-01-01"));
        assertEquals("2024-02-29", DateUtils.addMonths(1, "2024-01-29"));
        assertEquals("2023-03-03", DateUtils.addYears(-1, "2024-03-03"));
    }

    @Test
    public void halfHourSlotsStartOnTheHalfHour() throws Exception {
        assertEquals(at("2024-03-03 10:30:00").getTime(), DateUtils.roundTimestamp(at("2024-03-03 10:44:59").getTime()));
        assertEquals(at("2024-03-03 10:00:00").getTime(), DateUtils.roundTimestamp(at("2024-03-03 10:00:00").getTime()));
    }
}
