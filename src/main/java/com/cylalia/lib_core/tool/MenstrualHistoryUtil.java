package com.cylalia.lib_core.tool;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The period days (yyyy-MM-dd) worked out from the cycle settings the female assistant stores:
 * the recorded period starts ("menstrual_history" and "menstrual_recent_day"), the period length
 * ("menstrual_period_duration", 5 by default) and the cycle length ("menstrual_interval_duration",
 * 28 by default).
 */
public class MenstrualHistoryUtil {

    /** Every recorded period start, oldest first, each once. */
    public static List<String> getHistoryList() {
        return new ArrayList<>(starts(AppUtils.appContext));
    }

    /** The days of the latest recorded period that began on or before today; empty if none has. */
    public static List<String> getRecentHistory() {
        Context context = AppUtils.appContext;
        String latest = starts(context).floor(today());
        return latest == null ? new ArrayList<>() : periodDays(latest, periodDuration(context));
    }

    /**
     * The days of the next period beginning after today: the latest start moved on by whole
     * cycles, or the first recorded start still to come.
     */
    public static List<String> getPendingHistory() {
        Context context = AppUtils.appContext;
        TreeSet<String> starts = starts(context);
        String today = today();
        String latest = starts.floor(today);
        if (latest == null) {
            String next = starts.higher(today);
            return next == null ? new ArrayList<>() : periodDays(next, periodDuration(context));
        }
        int interval = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        if (interval <= 0) {
            return new ArrayList<>();
        }
        Calendar next = calendar(latest);
        do {
            next.add(Calendar.DAY_OF_MONTH, interval);
        } while (format(next).compareTo(today) <= 0);
        return periodDays(format(next), periodDuration(context));
    }

    private static TreeSet<String> starts(Context context) {
        TreeSet<String> starts = new TreeSet<>();
        List<String> history = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
        List<String> all = new ArrayList<>(history);
        all.add((String) SPUtils.get(context, "menstrual_recent_day", ""));
        for (String day : all) {
            // Dates are compared as text, so each one is rewritten in the one zero-padded form.
            Calendar calendar = TextUtils.isEmpty(day) ? null : calendar(day);
            if (calendar != null) {
                starts.add(format(calendar));
            }
        }
        return starts;
    }

    private static int periodDuration(Context context) {
        return (int) SPUtils.get(context, "menstrual_period_duration", 5);
    }

    private static List<String> periodDays(String start, int days) {
        List<String> list = new ArrayList<>();
        Calendar calendar = calendar(start);
        for (int i = 0; i < days; i++) {
            list.add(format(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    private static String today() {
        return format(calendar(new Date()));
    }

    private static Calendar calendar(String day) {
        try {
            return calendar(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }
}
