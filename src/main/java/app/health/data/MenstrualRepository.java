/*
 * Turns a date range into a map of colour-marked days for the calendar view, classifying each day
 * with NumberUtils against cycle settings stored in SharedPreferences. It also uploads a
 * cycle-history object as JSON. queryMenstrualDays also passes the stored history list to the
 * classifier, while queryMenstrualStats uses only the settings and a different colour set. Both
 * methods walk day numbers within the start date's year and month.
 */
package app.health.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import contract2.MenstrualApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import res.ColorRes;

/**
 * 月经周期相关仓库封装：计算日历标记、上传月经历史数据。
 */
public class MenstrualRepository extends HealthRepository implements MenstrualApi {
    public MenstrualRepository(Context context) {
        super(context);
    }

    /**
     * Turns a dash-separated date into a calendar-library day, resolving the colour resource
     * against this repository's context and attaching the scheme text as its label.
     */
    private Calendar buildCalendarDay(String date, int colorRes, String schemeText) {
        int[] parts = parseDate(date);
        Calendar calendar = new Calendar();
        calendar.setYear(parts[0]);
        calendar.setMonth(parts[1]);
        calendar.setDay(parts[2]);
        calendar.setSchemeColor(ContextCompat.getColor(context, colorRes));
        calendar.setScheme(schemeText);
        return calendar;
    }

    /**
     * Splits on '-' and parses the three fields as year, month and day, as written. Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private int[] parseDate(String date) {
        int[] result = new int[3];
        String[] split = date.split("-");
        result[0] = Integer.parseInt(split[0]);
        result[1] = Integer.parseInt(split[1]);
        result[2] = Integer.parseInt(split[2]);
        return result;
    }

    @Override
    public Map queryMenstrualDays(String startDate, String endDate) {
        Map<String, Calendar> calendars = new HashMap<>();
        // With no stored recent day, today's formatted date is the default, so the cycle is
        // computed as if it began today.
        String defaultRecentDay = DateUtils.formatDate(new Date());
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", defaultRecentDay);
        // With nothing stored, an interval of 28 days and a period of 5 days are used; the casts
        // assume the stored values are ints.
        int intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        int periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        List reportList = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
        // Only the day fields of start and end bound the loop, and the end's year and month are
        // ignored. For example, start day 25 and end day 3 run no iterations and return an empty
        // map, so the range must lie within one month.
        int[] start = parseDate(startDate);
        int[] end = parseDate(endDate);
        for (int day = start[2]; day <= end[2]; day++) {
            // Month and day are zero-padded to two digits, so month 3 and day 7 give "-03-07".
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            String current = start[0] + "-" +
                    String.format(Locale.ENGLISH, "%02d", start[1]) + "-" +
                    String.format(Locale.ENGLISH, "%02d", day);
            LogUtils.log("hq", "date = " + current);
            // Codes 0 to 3 mark menstruation, predicted menstruation, safe days and ovulation; any
            // other code leaves the day out of the map.
            int result = NumberUtils.getDayTypeWithHistory(reportList, recentDay, current, intervalDuration, periodDuration);
            if (result == 0) {
                Calendar item = buildCalendarDay(current, ColorRes.cl_menstruation, "menstruation");
                // The key is the Calendar's toString, so two entries for the same day would leave
                // only the later one.
                calendars.put(item.toString(), item);
            } else if (result == 1) {
                Calendar item = buildCalendarDay(current, ColorRes.cl_forecast_menstruation, "prediction");
                calendars.put(item.toString(), item);
            } else if (result == 2) {
                Calendar item = buildCalendarDay(current, ColorRes.cl_safe, "safety");
                calendars.put(item.toString(), item);
            } else if (result == 3) {
                Calendar item = buildCalendarDay(current, ColorRes.cl_ovulation, "ovulation");
                calendars.put(item.toString(), item);
            }
        }
        return calendars;
    }

    @Override
    public Map queryMenstrualStats(String startDate, String endDate) {
        Map<String, Calendar> calendars = new HashMap<>();
        String defaultRecentDay = DateUtils.formatDate(new Date());
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", defaultRecentDay);
        // Unlike queryMenstrualDays, no history list is read here; days are classified only from
        // the recent day and the two durations.
        int periodDuration = (int) SPUtils.get(context, "menstrual_period_duration", 5);
        int intervalDuration = (int) SPUtils.get(context, "menstrual_interval_duration", 28);
        int[] start = parseDate(startDate);
        int[] end = parseDate(endDate);
        for (int day = start[2]; day <= end[2]; day++) {
            String current = start[0] + "-" +
                    String.format(Locale.ENGLISH, "%02d", start[1]) + "-" +
                    String.format(Locale.ENGLISH, "%02d", day);
            int result = NumberUtils.getDayType(recentDay, current, intervalDuration, periodDuration);
            if (result == 0) {
                Calendar item = buildCalendarDay(current, ColorRes.color_menstruation, "menstruation");
                calendars.put(item.toString(), item);
            } else if (result == 1) {
                // Actual and predicted menstruation share one colour in this view and differ only
                // in their scheme text.
                Calendar item = buildCalendarDay(current, ColorRes.color_menstruation, "prediction");
                calendars.put(item.toString(), item);
            } else if (result == 2) {
                Calendar item = buildCalendarDay(current, ColorRes.color_safety, "safety");
                calendars.put(item.toString(), item);
            } else if (result == 3) {
                Calendar item = buildCalendarDay(current, ColorRes.color_ovulation, "ovulation");
                calendars.put(item.toString(), item);
            }
        }
        return calendars;
    }

    @Override
    public Flowable submitMenstrualHistory(String token, MensturalHistory2 mensturalHistory) {
        Gson gson = new Gson();
        // Gson serialises the whole history object by its field names, and the result is sent as a
        // UTF-8 JSON body with the given token.
        String json = gson.toJson(mensturalHistory);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getApiService().uploadMensturalHistory(token, body)
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
