package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The history screens the Health tab's cards open, reading what the watch synced into Room. */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryActivitiesTest {

    private static final int UID = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDatabase db;
    /** The screen the starters are called from, as the Health tab's cards call them. */
    private Activity caller;

    @Before
    public void setUp() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        db = AppDatabase.getInstance(app);
        db.clearAllTables();
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        db.clearAllTables();
        UserOperationManager.get().setServerUserInfo(null);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String todayText() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today());
    }

    /** Builds the screen its starter asked for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The day page, the one shown first. */
    private static android.view.View dayPage(Activity screen) {
        for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theStepHistoryShowsTheDaysGoalProgressAndCalories() {
        db.stepDao().insert(new StepData(null, today(), todayText(), UID, "AA", 6000, 210.5, 4.25, today(), 1, false));

        StepDetailActivity.start(caller, todayText());
        StepDetailActivity steps = open(StepDetailActivity.class);

        android.view.View day = steps.dayFragment.getView();
        // 6000 of the default goal of 5000 steps.
        assertEquals("120%", text(day, IdRes.tv_progress));
        assertEquals("210.5", text(day, IdRes.tv_calc_value));
        assertEquals("4.25", text(day, IdRes.tv_distance_value));

        // The week page counts this week's days only; a day of an earlier week is left out.
        db.stepDao().insert(new StepData(null, today() - 8 * 86_400_000L, "a week ago", UID, "AA", 9000, 99, 7, today() - 8 * 86_400_000L, 1, false));
        shown(steps.findViewById(IdRes.rb_week)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View week = steps.weekFragment.getView();
        assertEquals("210.5", text(week, IdRes.tv_calc_value));
    }

    @Test
    public void theSleepHistoryShowsTheNightsTotalAndItsRating() {
        db.sleepDao().insert(new SleepData(null, UID, "AA", today(), todayText(), "23:00", 180, 270, 10, "", 1, 450, today(), false));

        SleepDetailActivity.launch(caller, todayText());
        SleepDetailActivity sleep = open(SleepDetailActivity.class);

        android.view.View day = dayPage(sleep);
        // Minutes: 450 is 7 h 30 min, inside the normal 7–9 hours.
        assertEquals("7", text(day, IdRes.tv_total_hour));
        assertEquals("30", text(day, IdRes.tv_total_min));
        assertEquals(app.getString(res.StringRes.app_data_normal), text(day, IdRes.tv_total_state));
    }

    @Test
    public void aLateAnswerForTheDayBeforeLeavesTheNightShownAlone() {
        db.sleepDao().insert(new SleepData(null, UID, "AA", today(), todayText(), "23:00", 180, 270, 10, "", 1, 450, today(), false));
        SleepDetailActivity.launch(caller, todayText());
        android.view.View day = dayPage(open(SleepDetailActivity.class));

        // The day before is asked for, but its answer comes only after the user is back on today.
        TestScheduler slow = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> slow);
        day.findViewById(IdRes.iv_pre).performClick();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        day.findViewById(IdRes.iv_next).performClick();
        slow.triggerActions();

        assertEquals("7", text(day, IdRes.tv_total_hour));
        assertEquals("30", text(day, IdRes.tv_total_min));
    }

    @Test
    public void theBloodPressureHistoryShowsTheDaysRangesAndAverages() {
        db.bloodDao().insert(new BloodData(null, UID, today(), todayText(), "AA", today(), 135, 110, 122, 88, 70, 79, false));

        BpDetailActivity.start(caller, todayText());
        BpDetailActivity pressure = open(BpDetailActivity.class);

        android.view.View day = dayPage(pressure);
        assertEquals("135-110", text(day, IdRes.tv_sbp_value));
        assertEquals("88-70", text(day, IdRes.tv_dbp_value));
        assertEquals("122", text(day, IdRes.tv_avg_sbp_value));
        assertEquals("79", text(day, IdRes.tv_avg_dbp_value));
    }

    @Test
    public void theHeartRateHistoryShowsTheDaysRestingRate() {
        // Samples of the six hours before the last one are shown; the 01:00 one is left out.
        db.heartDao().insert(new HeartData(null, UID, today(), "AA", today(), todayText(), 72, 118, 50, 70, false));
        db.heartDetailDao().insert(
                new HeartDetailData(null, today(), today() + 3_600_000L, todayText() + " 01:00", "AA", 50, 0, false),
                new HeartDetailData(null, today(), today() + 6 * 3_600_000L, todayText() + " 06:00", "AA", 58, 0, false),
                new HeartDetailData(null, today(), today() + 9 * 3_600_000L, todayText() + " 09:00", "AA", 96, 0, false));

        HeartDetailActivity.start(caller, todayText());
        HeartDetailActivity heart = open(HeartDetailActivity.class);

        // The resting rate is the day's lowest measured rate.
        assertEquals("58", text(dayPage(heart), IdRes.tv_walk_goal_value));
    }

    @Test
    public void theBloodOxygenHistoryShowsTheDaysRangeAndLatestReading() {
        db.oxygenDao().insert(new OxygenData(null, UID, today(), "AA", today(), todayText() + " 08:15", 99, 94, 97, 96, false));

        Spo2DetailActivity.start(caller, todayText());
        android.view.View day = dayPage(open(Spo2DetailActivity.class));

        assertEquals("94%-99%", text(day, IdRes.tv_avg_sbp_value));
        assertEquals("96%", text(day, IdRes.tv_sbp_value));
        assertEquals("08:15", text(day, IdRes.tv_recent_time));
    }

    @Test
    public void theGlucoseHistoryShowsTheDaysRangeAndLatestReadingInMmolPerLitre() {
        // Kept in tenths: 45 to 78 is 4.5 to 7.8 mmol/L.
        db.glucoseDao().insert(new GlucoseData(null, UID, today(), "AA", today(), todayText() + " 07:40", 78, 45, 60, 56, false));

        BloodSugarDetailActivity.start(caller, todayText());
        android.view.View day = dayPage(open(BloodSugarDetailActivity.class));

        assertEquals("4.5-7.8 mmol/L", text(day, IdRes.tv_avg_sbp_value));
        assertEquals("5.6 mmol/L", text(day, IdRes.tv_sbp_value));
        assertEquals("07:40", text(day, IdRes.tv_recent_time));
    }

    /** Midnight of a day of a week in March 2025 (Monday the 10th to Sunday the 16th). */
    private static long march(int day) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(today());
        date.set(2025, Calendar.MARCH, day);
        return date.getTimeInMillis();
    }

    /** Shows the screen's period tab (rb_week, rb_year) and returns its page. */
    private static android.view.View period(Activity screen, int tab) {
        shown(screen.findViewById(tab)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dayPage(screen);
    }

    @Test
    public void aLateAnswerForTheWeekBeforeLeavesThisWeekShownAlone() {
        db.sleepDao().insert(new SleepData(null, UID, "AA", today(), todayText(), "23:00", 180, 270, 10, "", 1, 450, today(), false));
        SleepDetailActivity.launch(caller, todayText());
        android.view.View week = period(open(SleepDetailActivity.class), IdRes.rb_week);

        // The week before is asked for, but its answer comes only after the user is back on this week.
        TestScheduler slow = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> slow);
        week.findViewById(IdRes.iv_pre).performClick();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        week.findViewById(IdRes.iv_next).performClick();
        slow.triggerActions();

        assertEquals("7", text(week, IdRes.tv_total_hour));
        assertEquals("30", text(week, IdRes.tv_total_min));
    }

    @Test
    public void thePeriodPagesAverageStepsPerDayAndSleepPerNight() {
        db.stepDao().insert(new StepData(null, march(11), "2025-03-11", UID, "AA", 3000, 100.5, 2.25, march(11), 1, false),
                new StepData(null, march(12), "2025-03-12", UID, "AA", 4000, 190.5, 2.75, march(12), 1, false));
        StepDetailActivity.start(caller, "2025-03-12");
        android.view.View week = period(open(StepDetailActivity.class), IdRes.rb_week);
        assertEquals("2.5", text(week, IdRes.tv_distance_value));
        assertEquals("145.5", text(week, IdRes.tv_calc_value));

        // Two 8 h nights of one month: the year page's month bar holds both, the average night is 8 h.
        db.sleepDao().insert(new SleepData(null, UID, "AA", march(11), "2025-03-11", "23:00", 180, 300, 0, "", 0, 480, march(11), false),
                new SleepData(null, UID, "AA", march(12), "2025-03-12", "23:00", 180, 300, 0, "", 0, 480, march(12), false));
        SleepDetailActivity.launch(caller, "2025-03-12");
        android.view.View year = period(open(SleepDetailActivity.class), IdRes.rb_year);
        assertEquals("8", text(year, IdRes.tv_total_hour));
        assertEquals("0", text(year, IdRes.tv_total_min));
    }

    @Test
    public void theOxygenAndGlucoseWeekPagesShowTheirAverageAndRange() {
        db.oxygenDao().insert(new OxygenData(null, UID, march(11), "AA", march(11), "2025-03-11 08:15", 99, 94, 97, 96, false));
        Spo2DetailActivity.start(caller, "2025-03-12");
        android.view.View oxygen = period(open(Spo2DetailActivity.class), IdRes.rb_week);
        assertEquals("94%-99%", text(oxygen, IdRes.tv_avg_sbp_value));
        assertEquals("97%", text(oxygen, IdRes.tv_sbp_value));

        db.glucoseDao().insert(new GlucoseData(null, UID, march(11), "AA", march(11), "2025-03-11 07:40", 78, 45, 60, 56, false));
        BloodSugarDetailActivity.start(caller, "2025-03-12");
        android.view.View glucose = period(open(BloodSugarDetailActivity.class), IdRes.rb_week);
        assertEquals("4.5-7.8 mmol/L", text(glucose, IdRes.tv_avg_sbp_value));
        assertEquals("6.0 mmol/L", text(glucose, IdRes.tv_sbp_value));
        // Like the oxygen and step weeks, the label is the week's first and last day.
        assertEquals("03-10-03-16", text(glucose, IdRes.tv_date));
    }

    @Test
    public void theOxygenYearPageAveragesEveryDayOfTheMonth() {
        // Three days of March averaging 90, 90 and 99: the month's bar and the page show 93.
        db.oxygenDao().insert(new OxygenData(null, UID, march(10), "AA", march(10), "2025-03-10 08:15", 99, 90, 90, 90, false),
                new OxygenData(null, UID, march(11), "AA", march(11), "2025-03-11 08:15", 99, 90, 90, 90, false),
                new OxygenData(null, UID, march(12), "AA", march(12), "2025-03-12 08:15", 99, 90, 99, 99, false));
        Spo2DetailActivity.start(caller, "2025-03-12");
        android.view.View year = period(open(Spo2DetailActivity.class), IdRes.rb_year);
        assertEquals("93%", text(year, IdRes.tv_sbp_value));
    }

    @Test
    public void theTemperatureScreenShowsTodaysReadingInTheChosenUnit() {
        db.temperatureDao().insert(new TemperatureData(null, UID, "AA", today(), today(), todayText(), 36.5, 33.0, 36.5, 36.5, 36.5, 33.0, 33.0, 33.0, false));
        db.temperatureDetailDao().insert(new TemperatureDetailData(null, today(), today() + 8 * 3_600_000L, todayText() + " 08:00", "AA", 36.5, 33.0, false));

        TemperatureActivity.launchTemperature(caller);
        TemperatureActivity celsius = open(TemperatureActivity.class);
        assertEquals("36.5 ℃", ((TextView) celsius.findViewById(IdRes.tv_temperature_desc)).getText().toString());

        SPUtils.put(app, "temperature", false);
        TemperatureActivity.launchTemperature(caller);
        TemperatureActivity fahrenheit = open(TemperatureActivity.class);
        assertEquals("97.7 ℉", ((TextView) fahrenheit.findViewById(IdRes.tv_temperature_desc)).getText().toString());
    }

    @Test
    public void theEcgHistoryListsTodaysReportsAndOpensOneWithItsReadings() {
        db.ecgReportDao().insert(new EcgReportData(null, UID, "AA", today() + 9 * 3_600_000L, todayText() + " 09:00", 74, 175, 70, "12,-3,40", false));

        EcgReportHistoryActivity.start(caller);
        EcgReportHistoryActivity history = open(EcgReportHistoryActivity.class);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(IdRes.ecg_list_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(EcgReportDetailActivity.class.getName(), intent.getComponent().getClassName());
        EcgReportDetailActivity report = Robolectric.buildActivity(EcgReportDetailActivity.class, intent).setup().get();
        assertEquals(todayText(), ((TextView) report.findViewById(IdRes.detail_ecg_report_time)).getText().toString());
        assertEquals("74", ((TextView) report.findViewById(IdRes.detail_ecg_report_heart)).getText().toString());
        assertEquals("175", ((TextView) report.findViewById(IdRes.detail_ecg_report_height)).getText().toString());
    }
}
