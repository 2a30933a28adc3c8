package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.fenrozo.myapp.mvp.activity.MainActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import res.IdRes;

/** The Sport tab of the main screen: totals from the stored records, start and history. */
@RunWith(RobolectricTestRunner.class)
public class NewSportFragment2Test {

    private static final int UID = 4801;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // The presenter hands the stored records to the main thread; here everything runs in place.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        user.setToken("token");
        UserOperationManager.get().setServerUserInfo(user);
    }

    @After
    public void logOut() {
        UserOperationManager.get().setServerUserInfo(null);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private void store(int sportType, double distance, long sportTimes) {
        SportDetailData data = new SportDetailData();
        data.setMid(UID);
        data.setSportType(sportType);
        data.setDistance(distance);
        data.setSportTimes(sportTimes);
        AppDatabase.getInstance(app).sportDetailDao().insert(data);
    }

    private NewSportFragment2 openSportTab() {
        // Hosted the way the main screen's sport tab hosts it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewSportFragment2 sport = (NewSportFragment2) new MainActivity().createSportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sport).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return sport;
    }

    @Test
    public void runTotalsAddUpAndStartOpensTheOutdoorCountdown() {
        store(2, 5000, 1_700_000_000_000L);
        store(5, 3000, 1_700_100_000_000L);
        store(1, 9000, 1_700_200_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        NewSportFragment2 sport = openSportTab();
        TextView total = sport.getView().findViewById(IdRes.sport_all_data);
        assertEquals("8.0", total.getText().toString());

        tap(sport.getView().findViewById(IdRes.rb_out_door));
        tap(sport.getView().findViewById(IdRes.rl_sport_go));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void historyOfRidesLeadsBackToStartingARide() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        store(11, 20000, 1_700_000_000_000L);
        NewSportFragment2 sport = openSportTab();
        tap(sport.getView().findViewById(IdRes.rb_ride));
        assertEquals("20.0", ((TextView) sport.getView().findViewById(IdRes.sport_all_data)).getText().toString());
        tap(sport.getView().findViewById(IdRes.rl_sport_title));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SportHistoryActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("type", -1));

        // The history's start button goes back to the main screen with the ride tab chosen.
        SportHistoryActivity2 history = Robolectric.buildActivity(SportHistoryActivity2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(sport.getView().findViewById(IdRes.rb_walk));
        tap(history.findViewById(IdRes.tv_start_sport));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IdRes.rb_ride, ((RadioGroup) sport.getView().findViewById(IdRes.rg_sport_type)).getCheckedRadioButtonId());
        tap(sport.getView().findViewById(IdRes.rl_sport_go));
        Intent countdown = shadowOf(app).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(5, countdown.getIntExtra("type", -1));
    }

    @Test
    public void anIndoorRunExplainsStepCountingThenCountsDown() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        NewSportFragment2 sport = openSportTab();
        tap(sport.getView().findViewById(IdRes.rb_in_door));
        tap(sport.getView().findViewById(IdRes.rl_sport_go));
        // The step-counting note is drawn on its own panel; its button is touched where it is drawn.
        tap(ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos));
        // On this Android version the body-activity permission is explained before it is asked for.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent countdown = shadowOf(app).getNextStartedActivity();
        assertEquals(SportCountdownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(1, countdown.getIntExtra("type", -1));
    }
}
