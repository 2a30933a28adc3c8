package com.cylalia.lib_core.mvp.view.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.SportActivity;
import com.cylalia.lib_core.mvp.view.activity.SportDetailActivity;
import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import res.IdRes;

/** A live outdoor run: the workout screen starts the tracking service, fixes add up, ending saves. */
@RunWith(RobolectricTestRunner.class)
public class SportServiceTest {

    private static final int UID = 5001;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Runnable> toDestroy = new ArrayList<>();

    @Before
    public void logIn() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        user.setToken("token");
        UserOperationManager.get().setServerUserInfo(user);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void logOut() {
        // Stopping a service or finishing a screen here does not destroy it; the EventBus would keep them.
        toDestroy.forEach(Runnable::run);
        UserOperationManager.get().setServerUserInfo(null);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private static LocationResult fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(3f);
        location.setTime(System.currentTimeMillis());
        return LocationResult.create(Collections.singletonList(location));
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void fixesAddUpOnScreenAndEndingSavesTheRunAndOpensItsDetail() {
        AppCompatActivity countdown = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SportActivity.startSport(countdown, 2, 1000, "");
        Intent sportIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<SportActivity> sportController = Robolectric.buildActivity(SportActivity.class, sportIntent).setup();
        toDestroy.add(sportController::destroy);
        SportActivity sport = sportController.get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(SportService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<SportService> serviceController = Robolectric.buildService(SportService.class, serviceIntent).create().startCommand(0, 1);
        toDestroy.add(serviceController::destroy);
        SportService service = serviceController.get();

        // About 111 m north each time; a fix 5 m on adds nothing.
        service.locationCallback.onLocationResult(fix(48.8500, 2.3500));
        service.locationCallback.onLocationResult(fix(48.8510, 2.3500));
        service.locationCallback.onLocationResult(fix(48.85105, 2.3500));
        service.locationCallback.onLocationResult(fix(48.8520, 2.3500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.22", ((TextView) sport.findViewById(IdRes.sport_distance)).getText().toString());

        longPress(sport.findViewById(IdRes.sport_end_iv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<SportDetailData> saved = AppDatabase.getInstance(app).sportDetailDao().query(UID, 2);
        assertEquals(1, saved.size());
        assertEquals(222, saved.get(0).getDistance(), 1);
        assertEquals(3, saved.get(0).getSportTrajectoryDetails().split(",").length);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(222, new Gson().fromJson(detail.getStringExtra("data"), SportDetailData.class).getDistance(), 1);
        assertTrue(sport.isFinishing());
    }

    @Test
    public void groundCoveredWhilePausedIsNotCounted() {
        ServerUserInfo other = new ServerUserInfo();
        other.setUid(UID + 1);
        UserOperationManager.get().setServerUserInfo(other);
        Intent start = new Intent(app, SportService.class).putExtra("type", 2).putExtra("goalType", 1000);
        ServiceController<SportService> controller = Robolectric.buildService(SportService.class, start).create().startCommand(0, 1);
        toDestroy.add(controller::destroy);
        SportService service = controller.get();

        service.locationCallback.onLocationResult(fix(48.8500, 2.3500));
        service.locationCallback.onLocationResult(fix(48.8510, 2.3500));
        EventBus.getDefault().post(new KeyValuePair("WearPro.pause_sport"));
        service.locationCallback.onLocationResult(fix(48.8555, 2.3500));
        EventBus.getDefault().post(new KeyValuePair("WearPro.start_sport"));
        // The first fix after resuming only restarts the line; the next one counts again.
        service.locationCallback.onLocationResult(fix(48.8560, 2.3500));
        service.locationCallback.onLocationResult(fix(48.8570, 2.3500));
        EventBus.getDefault().post(new KeyValuePair("WearPro.stop_sport"));
        shadowOf(Looper.getMainLooper()).idle();

        List<SportDetailData> saved = AppDatabase.getInstance(app).sportDetailDao().query(UID + 1, 2);
        assertEquals(1, saved.size());
        assertEquals(222, saved.get(0).getDistance(), 1);
    }

    @Test
    public void anIndoorRunMeasuresItsDistanceFromTheStepCounter() {
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        SportService service = indoorRun(UID + 2, counter);

        // The counter runs since boot: its first reading is only the baseline.
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5000}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5100}).build());
        EventBus.getDefault().post(new KeyValuePair("WearPro.stop_sport"));
        shadowOf(Looper.getMainLooper()).idle();

        SportDetailData saved = AppDatabase.getInstance(app).sportDetailDao().query(UID + 2, 3).get(0);
        assertEquals(100, saved.getStepNumber());
        // 100 steps of 0.415 times 1.80 m.
        assertEquals(74.7, saved.getDistance(), 0.01);
    }

    @Test
    public void anIndoorRunCountsEachStepOfAStepDetector() {
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        SportService service = indoorRun(UID + 3, detector);

        // A phone with no step counter: the detector reports 1 for each step, the first only starts the count.
        for (int i = 0; i < 4; i++) {
            service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1}).build());
        }
        EventBus.getDefault().post(new KeyValuePair("WearPro.stop_sport"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, AppDatabase.getInstance(app).sportDetailDao().query(UID + 3, 3).get(0).getStepNumber());
    }

    /** Starts an indoor run of a 1.80 m runner on a phone whose only step sensor is the given one. */
    private SportService indoorRun(int uid, Sensor stepSensor) {
        ServerUserInfo runner = new ServerUserInfo();
        runner.setUid(uid);
        runner.setHeight(180);
        UserOperationManager.get().setServerUserInfo(runner);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(stepSensor);
        Intent start = new Intent(app, SportService.class).putExtra("type", 1).putExtra("goalType", 1000);
        ServiceController<SportService> controller = Robolectric.buildService(SportService.class, start).create().startCommand(0, 1);
        toDestroy.add(controller::destroy);
        return controller.get();
    }
}
