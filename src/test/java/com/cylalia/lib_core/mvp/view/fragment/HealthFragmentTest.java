package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.HealthOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.SPUtils;
import com.fenrozo.myapp.mvp.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import res.StringRes;

/** The Health tab inside the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {

    private static final int UID = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppDatabase.getInstance(app).clearAllTables();
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (main != null) {
            main.pause().stop().destroy();
        }
        AppDatabase.getInstance(app).clearAllTables();
        UserOperationManager.get().setServerUserInfo(null);
        UserOperationManager.get().setDeviceAdapterData(null);
        ConnectedWatch.forget();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    private HealthFragment openHealthTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen reopens on the tab chosen last (kept for the process); the user taps Health.
        main.get().selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        return healthTabOf(main.get());
    }

    /** The Health tab among the main screen's pages. */
    static HealthFragment healthTabOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HealthFragment) {
                return (HealthFragment) fragment;
            }
        }
        throw new AssertionError("no health tab");
    }

    /** The card in the tab's list that holds a view of this id. */
    private static View card(HealthFragment health, int id) {
        for (Object order : health.orderList) {
            View view = ((HealthOrder) order).getView().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The card's view of this id, scrolled into the tab's list as a user scrolls to it. */
    private static View onScreen(HealthFragment health, int id) {
        for (int position = 0; position < health.orderList.size(); position++) {
            if (((HealthOrder) health.orderList.get(position)).getView().findViewById(id) != null) {
                health.healthRecycler.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idle();
                return card(health, id);
            }
        }
        throw new AssertionError("no card holds " + id);
    }

    /** The whole card (its buttons sit beside the clickable layout). */
    private static View cardOf(HealthFragment health, int id) {
        for (Object order : health.orderList) {
            if (((HealthOrder) order).getView().findViewById(id) != null) {
                return ((HealthOrder) order).getView();
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theTabShowsTodaysStoredStepsAndSleepAndEachCardOpensItsHistory() {
        AppDatabase db = AppDatabase.getInstance(app);
        db.stepDao().insert(new StepData(null, today(), "today", UID, "AA", 6543, 210.5, 4.25, today(), 1, false));
        SleepData sleep = new SleepData(null, UID, "AA", today() - 3_600_000L, "last night", "23:00", 180, 270, 10, "", 1, 450, today(), false);
        db.sleepDao().insert(sleep);

        HealthFragment health = openHealthTab();

        assertEquals("6543", text(card(health, IdRes.health_step_value)));
        assertEquals("4.25", text(card(health, IdRes.health_step_distance_value)));
        assertEquals(View.VISIBLE, card(health, IdRes.spv_sleep).getVisibility());

        // The step count on the card is what a user touches: the card around it opens the steps page.
        tap(onScreen(health, IdRes.health_step_value));
        Intent steps = nextStarted();
        assertEquals(StepDetailActivity.class.getName(), steps.getComponent().getClassName());
        tap(onScreen(health, IdRes.health_sleep_value));
        Intent sleepHistory = nextStarted();
        assertEquals(SleepDetailActivity.class.getName(), sleepHistory.getComponent().getClassName());
        assertEquals("last night", sleepHistory.getStringExtra("date"));
    }

    @Test
    public void theSleepCardShowsTheNightsHoursNotItsEmptyPlaceholder() {
        AppDatabase.getInstance(app).sleepDao().insert(new SleepData(null, UID, "AA", today() - 3_600_000L, "last night", "23:00", 180, 270, 10, "", 1, 450, today(), false));

        HealthFragment health = openHealthTab();

        assertEquals(View.VISIBLE, card(health, IdRes.rl_sleep_data).getVisibility());
        assertFalse(card(health, IdRes.rl_sleep_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOxygenGlucoseAndTemperatureCardsShowTheDaysReadings() {
        DeviceAdapterData adapter = new DeviceAdapterData();
        adapter.setBloodoxygen(true);
        adapter.setBloodglucose(true);
        adapter.setTemperature(true);
        UserOperationManager.get().setDeviceAdapterData(adapter);
        AppDatabase db = AppDatabase.getInstance(app);
        long eight = today() + 8 * 3_600_000L;
        db.oxygenDao().insert(new OxygenData(null, UID, today(), "AA", today(), "today", 99, 94, 97, 96, false));
        db.oxygenDetailDao().insert(new OxygenDetailData(null, today(), eight, "today 08:00", "AA", 96, false));
        // Glucose is kept in tenths of mmol/L.
        db.glucoseDao().insert(new GlucoseData(null, UID, today(), "AA", today(), "today", 78, 45, 60, 56, false));
        db.glucoseDetailDao().insert(new GlucoseDetailData(null, today(), eight, "today 08:00", "AA", 56, false));
        db.temperatureDao().insert(new TemperatureData(null, UID, "AA", today(), today(), "today", 36.5, 33.0, 36.5, 36.5, 36.5, 33.0, 33.0, 33.0, false));
        db.temperatureDetailDao().insert(new TemperatureDetailData(null, today(), eight, "today 08:00", "AA", 36.5, 33.0, false));

        HealthFragment health = openHealthTab();

        assertEquals("96%", text(card(health, IdRes.health_oxygen_value)));
        assertEquals("5.6 mmol/L", text(card(health, IdRes.health_glucose_value)));
        assertEquals("36.5 ℃", text(card(health, IdRes.health_temperature_value)));
    }

    @Test
    public void theStateIconAsksTheConnectedWatchForItsHistoryAndRefusesWithoutOne() throws Exception {
        HealthFragment health = openHealthTab();
        View stateIcon = health.getView().findViewById(IdRes.health_device_state_iv);

        shown(stateIcon).performClick();
        assertEquals(app.getString(StringRes.please_connect_device_first), ShadowToast.getTextOfLatestToast());
        assertFalse(events.contains("auto_syn_ble_data"));

        ConnectedWatch.connect(1);
        stateIcon.performClick();
        assertTrue(events.contains("receive_step_data_start"));
        assertTrue(events.contains("auto_syn_ble_data"));
        // A second tap while the first sync runs asks for nothing more.
        events.clear();
        stateIcon.performClick();
        assertTrue(events.isEmpty());
        EventBus.getDefault().post(new KeyValuePair("receive_data_success"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        stateIcon.performClick();
        assertTrue(events.contains("auto_syn_ble_data"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aMeasurementTheWatchStartsShowsLiveOnTheHeartCardUntilItEnds() throws Exception {
        DeviceAdapterData adapter = new DeviceAdapterData();
        adapter.setHeartStart(true);
        UserOperationManager.get().setDeviceAdapterData(adapter);
        List<String> measureCommands = new ArrayList<>();
        ConnectedWatch.connect(1, new ConnectedWatch.RecordingSender() {
            @Override
            public void sendTwoBytes(int firstByte, int secondByte) {
                measureCommands.add(firstByte + "," + secondByte);
            }
        });
        HealthFragment health = openHealthTab();
        View heartCard = cardOf(health, IdRes.health_heart_layout);
        View heartLayout = heartCard.findViewById(IdRes.health_heart_layout);

        // 1 starts, 2 stops; 2 is the heart-rate measurement.
        onScreen(health, IdRes.health_heart_layout);
        tap(heartCard.findViewById(IdRes.tv_opt));
        assertEquals("1,2", measureCommands.get(0));
        EventBus.getDefault().post(new KeyValuePair("receive_measurement_start"));
        assertEquals(View.VISIBLE, heartCard.findViewById(IdRes.rl_real_value).getVisibility());
        assertEquals(app.getString(StringRes.string_end_measurement), text(heartCard.findViewById(IdRes.tv_opt)));
        assertFalse(heartLayout.isEnabled());
        tap(heartCard.findViewById(IdRes.tv_opt));
        assertEquals("2,2", measureCommands.get(1));

        EventBus.getDefault().post(new KeyValuePair("receive_measurement_end"));
        assertEquals(View.GONE, heartCard.findViewById(IdRes.rl_real_value).getVisibility());
        assertEquals(app.getString(StringRes.string_manual_measurement), text(heartCard.findViewById(IdRes.tv_opt)));
        assertTrue(heartLayout.isEnabled());
    }

    @Test
    public void aCardRemovedInTheOrderEditorLeavesTheTab() {
        HealthFragment health = openHealthTab();
        assertNotNull(card(health, IdRes.health_heart_layout));

        shown(health.getView().findViewById(IdRes.btn_order)).performClick();
        Intent editor = nextStarted();
        assertEquals(HealthOrderActivity.class.getName(), editor.getComponent().getClassName());
        HealthOrderActivity order = Robolectric.buildActivity(HealthOrderActivity.class, editor).setup().get();
        androidx.recyclerview.widget.RecyclerView shown = order.findViewById(IdRes.rv_health_order);
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 5000);
        // The first card of the default order is the heart card.
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.iv_touch_item).performClick();
        order.finish();

        // The tab rebuilds its cards when the editor returns.
        shadowOf(main.get()).receiveResult(editor, android.app.Activity.RESULT_OK, null);
        assertNull(card(health, IdRes.health_heart_layout));
        assertNotNull(card(health, IdRes.health_sleep_layout));
    }

    @Test
    public void twoCardsRemovedInTurnAreTheTwoTapped() {
        HealthOrderActivity order = Robolectric.buildActivity(HealthOrderActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView shown = order.findViewById(IdRes.rv_health_order);
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 5000);
        // The heart card goes, and the sleep card, now first, is removed next.
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.iv_touch_item).performClick();
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.iv_touch_item).performClick();

        assertEquals(List.of("heart", "sleep"), SPUtils.getList(order, "health_item_remove", new ArrayList<>()));
    }
}
