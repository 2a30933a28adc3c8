package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The female assistant (job: cycle settings): recorded, latest and next period days. */
@RunWith(RobolectricTestRunner.class)
public class MenstrualHistoryUtilTest {

    private static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    private static List<String> days(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(day(from + i));
        }
        return list;
    }

    @Test
    public void periodsFollowTheLatestStartByWholeCycles() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        SPUtils.put(app, "menstrual_period_duration", 4);
        SPUtils.put(app, "menstrual_interval_duration", 28);
        SPUtils.put(app, "menstrual_recent_day", day(-30));
        SPUtils.putList(app, "menstrual_history", Arrays.asList(day(-30), day(-58)));

        assertEquals(Arrays.asList(day(-58), day(-30)), MenstrualHistoryUtil.getHistoryList());
        assertEquals(days(-30, 4), MenstrualHistoryUtil.getRecentHistory());
        // -30 + 28 is two days ago, already past, so the next period is one more cycle on.
        assertEquals(days(26, 4), MenstrualHistoryUtil.getPendingHistory());

        // A start still to come: nothing recent yet, and that start is the next period.
        SPUtils.putList(app, "menstrual_history", new ArrayList<>());
        SPUtils.put(app, "menstrual_recent_day", day(3));
        assertEquals(new ArrayList<>(), MenstrualHistoryUtil.getRecentHistory());
        assertEquals(days(3, 4), MenstrualHistoryUtil.getPendingHistory());
    }
}
