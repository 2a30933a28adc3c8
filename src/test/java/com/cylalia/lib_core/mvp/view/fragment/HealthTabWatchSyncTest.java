package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.fenrozo.myapp.mvp.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.account.BluetoothStateHolder;
import app.account.WatchStandIn;
import res.IdRes;

/**
 * The Health tab and its histories after the app's own sync from the watch (WatchStandIn, an ATK
 * watch reached by DataService as in WatchJobsTest): the cards, a re-sync, the ECG reports.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTabWatchSyncTest {

    private final MyApp app = MyApp.getInstance();
    /** The clock of the sync's closing stages (one a second). */
    private final TestScheduler clock = new TestScheduler();
    private final List<String> events = new ArrayList<>();
    private WatchStandIn watch;
    private ServiceController<DataService> service;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppDatabase.getInstance(app).clearAllTables();
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(7);
        UserOperationManager.get().setServerUserInfo(user);
        WatchStandIn.bluetoothOn(app);
        WatchStandIn.boundBefore(app);
        service = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1);
        watch = new WatchStandIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (main != null) {
            main.pause().stop().destroy();
        }
        service.destroy();
        WatchStandIn.forgetLink();
        HealthSyncManager.getInstance().reset();
        AppDatabase.getInstance(app).clearAllTables();
        UserOperationManager.get().setServerUserInfo(null);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The app reconnects the bound watch; the connect starts a sync. */
    private void connectBoundWatch() {
        ConnectionManager.getInstance().connect(WatchStandIn.ADDRESS);
        idle();
        watch.acceptConnection();
        idle();
        assertEquals(2, BluetoothStateHolder.getInstance().getConnectionStatus());
    }

    /** The stages that close a sync come a second apart. */
    private void closingStagesPass() {
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
    }

    private HealthFragment openHealthTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(0);
        idle();
        return HealthFragmentTest.healthTabOf(main.get());
    }

    /** The text of a view in one of the tab's cards. */
    private static String card(HealthFragment health, int id) {
        for (Object order : health.orderList) {
            View view = ((HealthOrder) order).getView().findViewById(id);
            if (view != null) {
                return ((TextView) view).getText().toString();
            }
        }
        throw new AssertionError("no card with " + id);
    }

    /** The screen a starter asked for, built. */
    private static <T extends Activity> T open(Activity caller, Class<T> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSyncEndsAndTheTabThenShowsTheWatchsHeartRateAndSleep() {
        // 23:00 to 01:00 deep, 01:00 to 07:00 light: 480 minutes.
        watch.sleep.add(new int[]{23 * 60, 25 * 60, 1});
        watch.sleep.add(new int[]{25 * 60, 31 * 60, 2});
        watch.heartRates.add(new int[]{8 * 60, 70});
        watch.heartRates.add(new int[]{9 * 60, 90});
        HealthFragment health = openHealthTab();

        connectBoundWatch();
        closingStagesPass();

        assertTrue(events.contains("receive_data_success"));
        assertEquals("90", card(health, IdRes.health_heart_value));
        assertEquals("8", card(health, IdRes.health_sleep_value));
        assertEquals("0", card(health, IdRes.health_sleep_value2));
        // A sync the state icon starts ends too, so the next tap starts another.
        View stateIcon = health.getView().findViewById(IdRes.health_device_state_iv);
        shown(stateIcon).performClick();
        idle();
        closingStagesPass();
        events.clear();
        stateIcon.performClick();
        assertTrue(events.contains("auto_syn_frk_data"));
    }

    @Test
    public void aReSyncedDayStaysOneDayInRoomAndInTheWeeksHistory() {
        watch.steps.add(new int[]{8, 1200, 900, 50});
        watch.sleep.add(new int[]{23 * 60, 31 * 60, 2});
        connectBoundWatch();
        closingStagesPass();

        watch.steps.set(0, new int[]{8, 2500, 1800, 80});
        EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
        idle();

        AppDatabase db = AppDatabase.getInstance(app);
        assertEquals(1, db.stepDao().getAll().size());
        assertEquals(2500, db.stepDao().getAll().get(0).getTotalStep());
        assertEquals(1, db.stepDetailDao().getAll().size());
        assertEquals(1, db.sleepDao().getAll().size());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        StepDetailActivity.start(caller, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        StepDetailActivity history = open(caller, StepDetailActivity.class);
        shown(history.findViewById(IdRes.rb_week)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View week = null;
        for (Fragment page : ((FragmentActivity) history).getSupportFragmentManager().getFragments()) {
            week = page.isVisible() ? page.getView() : week;
        }
        // The week adds up the day's calories once: 80, not 50 + 80.
        assertEquals("80.0", ((TextView) week.findViewById(IdRes.tv_calc_value)).getText().toString());
    }

    @Test
    public void anEcgTheWatchRecordsIsSavedAndListedInTheHistory() {
        openHealthTab();
        connectBoundWatch();

        // The watch's ECG: its start, a sample (the heart rate), its end.
        watch.notifyApp(watch.frame(0x8004, 15, 0, null));
        watch.notifyApp(watch.frame(0x8004, 17, 0, new byte[]{74}));
        watch.notifyApp(watch.frame(0x8004, 16, 0, null));
        idle();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EcgReportHistoryActivity.start(caller);
        EcgReportHistoryActivity history = open(caller, EcgReportHistoryActivity.class);
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(IdRes.ecg_list_recyclerView);
        // Each main screen still open in this process saves one; this screen's is among them.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
