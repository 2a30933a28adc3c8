package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.WeightInfo;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.NoSwipeViewPager;
import com.cylalia.lib_core.widgets.RulerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.health.data.WeightService;
import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import res.StringRes;

/** Health screens that keep their records with the server as well, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthServerActivitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private WeightService account;
    private AppDatabase db;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.startInline(app);
        db = AppDatabase.getInstance(app);
        db.clearAllTables();
        account = new WeightService(app);
        logIn("walker@example.com", "secret");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ConnectedWatch.forget();
        db.clearAllTables();
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseEntity<T> answer(Object entity) {
        return (BaseEntity<T>) entity;
    }

    private void logIn(String email, String password) {
        assertTrue(answer(account.registerWithEmail(email, password, "1234").blockingFirst()).isSuccess());
        BaseEntity<ServerUserInfo> login = answer(account.loginWithEmail(email, password).blockingFirst());
        ServerUserInfo user = login.getData();
        user.setHeight(170);
        user.setWeight(72f);
        UserOperationManager.get().setServerUserInfo(user);
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aWeightAddedOnTheInputScreenIsStoredSentAndShown() {
        int uid = UserOperationManager.get().getUid();
        db.weightDao().insert(new Weight(null, 0, uid, 1_700_000_000L, "2023-11-14 22:13", 60.5f));

        WeightActivity.start(caller);
        WeightActivity weights = open(caller, WeightActivity.class);
        assertEquals("60.5", text(weights, IdRes.tv_cur_weight_value));
        // 60.5 kg at 1.70 m
        assertEquals("20.9", text(weights, IdRes.tv_cur_bmi_value));

        shown(weights.findViewById(IdRes.btn_add)).performClick();
        WeightInputActivity input = open(weights, WeightInputActivity.class);
        // The ruler starts at the last weight; saving it records a new weighing.
        shown(input.findViewById(IdRes.btn_save)).performClick();
        assertEquals(app.getString(StringRes.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());

        List<Weight> stored = db.weightDao().getAll(uid);
        assertEquals(2, stored.size());
        BaseEntity<List<WeightInfo>> sent = answer(account.downloadWeightRecords(0L, Long.MAX_VALUE).blockingFirst());
        assertEquals(1, sent.getData().size());
        assertEquals(60500, sent.getData().get(0).getWeight());
    }

    /** Drags the ruler by whole ticks; to the right shows smaller values. */
    private static void drag(RulerView ruler, int ticks) {
        float tick = AppUtils.dipToPx(8);
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 10f, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500f + ticks * tick + 1f, 10f, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500f + ticks * tick + 1f, 10f, 0));
    }

    @Test
    public void thePlanWizardsPlanIsComputedAndRunsOnTheWeightScreen() {
        WeightPlanAddActivity.start(caller);
        WeightPlanAddActivity wizard = open(caller, WeightPlanAddActivity.class);
        View next = shown(wizard.findViewById(IdRes.btn_next));
        next.performClick();
        // Goal 70 kg from 72 kg: two kilograms, so two to four weeks are offered.
        drag(wizard.findViewById(IdRes.rv_weight), 20);
        assertEquals("2.0", text(wizard, IdRes.tv_reduce_weight));
        next.performClick();
        wizard.findViewById(IdRes.rl_week4).performClick();
        next.performClick();
        assertTrue(wizard.isFinishing());

        WeightPlanResultActivity result = open(wizard, WeightPlanResultActivity.class);
        assertEquals("21" + app.getString(StringRes.app_day_unit), text(result, IdRes.tv_day));
        assertEquals("2.0" + app.getString(StringRes.app_weight_unit), text(result, IdRes.tv_reduce_weight));

        // The running plan is on the weight screen's plan card, on its first day.
        db.weightDao().insert(new Weight(null, 0, UserOperationManager.get().getUid(), 1_700_000_000L, "2023-11-14 22:13", 72f));
        WeightActivity.start(caller);
        WeightActivity weights = open(caller, WeightActivity.class);
        assertEquals("72.0", text(weights, IdRes.tv_cur_weight_value2));
        assertEquals("70.0", text(weights, IdRes.tv_goal_weight_value2));
        assertEquals("1/21", text(weights, IdRes.tv_percent2));
    }

    @Test
    public void aNewCurrentWeightStartsTheGoalAgainAtThatWeight() {
        WeightPlanAddActivity.start(caller);
        WeightPlanAddActivity wizard = open(caller, WeightPlanAddActivity.class);
        wizard.findViewById(IdRes.rl_weight).performClick();
        // The wheel runs from 5.0 kg in tenths: entry 700 is 75.0 kg.
        MineSettingsJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(700);
        ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos).performClick();
        View next = shown(wizard.findViewById(IdRes.btn_next));
        next.performClick();
        assertEquals("75.0", text(wizard, IdRes.tv_weight_value));

        // The ruler was not moved: nothing to lose yet, so the goal page stays.
        next.performClick();
        assertEquals(app.getString(StringRes.app_reduce_weight_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((NoSwipeViewPager) wizard.findViewById(IdRes.vp_weight)).getCurrentItem());
    }

    @Test
    public void aManOfFortyGetsTheIntakeOfHisAgeOnThePlan() {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        user.setGender(1);
        user.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 40) + "-06-15");
        WeightPlanResultActivity.start(caller, 72f, 70f, 21);
        WeightPlanResultActivity result = open(caller, WeightPlanResultActivity.class);
        // 72 kg * 11.5 + 880
        assertEquals("1708" + app.getString(StringRes.app_calorie_unit), text(result, IdRes.tv_intake));
    }

    @Test
    public void aManOfFortyGetsTheIntakeOfHisAgeOnTheRunningPlan() {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        user.setGender(1);
        user.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 40) + "-06-15");
        WeightPlan plan = new WeightPlan();
        plan.setWeight(72f);
        plan.setTargetWeight(70f);
        plan.setPlanTime(21);
        WeightPlanResultActivity2.start(caller, plan, 0);
        WeightPlanResultActivity2 result = open(caller, WeightPlanResultActivity2.class);
        // 72 kg * 11.5 + 880
        assertEquals("1708" + app.getString(StringRes.app_calorie_unit), text(result, IdRes.tv_intake));
    }

    /** Confirms the picker the row opened, at the value it shows first. */
    private static void pickFirstShown(Activity screen, int row) {
        screen.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos).performClick();
    }

    @Test
    public void theFemaleGuideSendsTheCycleAndOpensTheCycleCalendar() {
        FemaleGuideActivity.start(caller);
        FemaleGuideActivity guide = open(caller, FemaleGuideActivity.class);
        pickFirstShown(guide, IdRes.rl_date);
        pickFirstShown(guide, IdRes.rl_length);
        pickFirstShown(guide, IdRes.rl_period);
        assertTrue(guide.findViewById(IdRes.btn_start).isEnabled());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        int period = Integer.parseInt(text(guide, IdRes.tv_length));
        int cycle = Integer.parseInt(text(guide, IdRes.tv_period));

        guide.findViewById(IdRes.btn_start).performClick();

        assertEquals(today, SPUtils.get(app, "menstrual_recent_day", ""));
        FemaleInfoActivity info = open(guide, FemaleInfoActivity.class);
        assertEquals(period + app.getString(StringRes.app_day_unit), text(info, IdRes.tv_length));
        assertEquals(cycle + app.getString(StringRes.app_day_unit), text(info, IdRes.tv_period));
    }

    @Test
    public void aReportBuiltFromTheMonthsRecordsIsSentShownAndListed() throws Exception {
        int uid = UserOperationManager.get().getUid();
        long now = System.currentTimeMillis();
        db.heartDao().insert(new HeartData(null, uid, now, "AA", now, "today", 70, 110, 55, 72, false));
        db.bloodDao().insert(new BloodData(null, uid, now, "today", "AA", now, 130, 110, 120, 85, 75, 80, false));
        db.oxygenDao().insert(new OxygenData(null, uid, now, "AA", now, "today 08:00", 99, 95, 97, 97, false));
        // Sleep is kept in minutes: 450 is 7 h 30 min.
        db.sleepDao().insert(new SleepData(null, uid, "AA", now, "today", "23:00", 180, 270, 10, "", 1, 450, now, false));

        HealthReportActivity.start(caller);
        HealthReportActivity reports = open(caller, HealthReportActivity.class);
        androidx.recyclerview.widget.RecyclerView list = reports.findViewById(IdRes.rv_list);
        assertEquals(0, list.getAdapter().getItemCount());

        reports.findViewById(IdRes.btn_generate).performClick();
        ThreadPoolExecutor background = (ThreadPoolExecutor) AppUtils.EXECUTOR;
        long before = background.getCompletedTaskCount();
        ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos).performClick();
        // The report is put together off the main thread, then shown two seconds after it is sent.
        for (long end = System.currentTimeMillis() + 10_000; background.getCompletedTaskCount() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        HealthReportDetailsActivity details = open(reports, HealthReportDetailsActivity.class);
        assertTrue(details.getIntent().hasExtra("data"));
        View sleep = ((android.view.ViewGroup) details.findViewById(IdRes.llt_contain)).getChildAt(2);
        assertTrue(((TextView) sleep.findViewById(IdRes.tv_head)).getText().toString().endsWith(" 7:30"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theManualReportMeasuresHeartPressureAndOxygenInTurnAndRetriesAFailedStep() throws Exception {
        List<String> measured = new ArrayList<>();
        ConnectedWatch.connect(3, new ConnectedWatch.RecordingSender() {
            @Override
            public void sendTwoBytes(int firstByte, int secondByte) {
                measured.add(firstByte + "," + secondByte);
            }
        });
        HealthReportManualActivity.launch(caller, 3, 1);
        HealthReportManualActivity manual = open(caller, HealthReportManualActivity.class);
        TextView button = manual.findViewById(IdRes.btn_generate_report);

        button.performClick();
        assertEquals("1,2", measured.get(0));
        EventBus.getDefault().post(new KeyValuePair("receive_measurement_end"));
        assertEquals("1,5", measured.get(1));
        // Blood pressure fails: the step is offered again and measured again.
        EventBus.getDefault().post(new KeyValuePair("receive_measurement_error"));
        assertEquals(app.getString(StringRes.ecg_retest), button.getText().toString());
        button.performClick();
        assertEquals("1,5", measured.get(2));
        EventBus.getDefault().post(new KeyValuePair("receive_measurement_end"));
        assertEquals("1,7", measured.get(3));
        EventBus.getDefault().post(new KeyValuePair("receive_measurement_end"));

        assertEquals(4, measured.size());
        assertEquals(app.getString(StringRes.app_generate_report), button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
