package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The 3-2-1 countdown the Sport tab starts, which hands over to the live workout. */
@RunWith(RobolectricTestRunner.class)
public class SportCountdownActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void countsDownThenStartsTheWorkoutOfThatType() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SportCountdownActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), 3, 1000, "");
        Intent countdownIntent = shadowOf(app).getNextStartedActivity();
        SportCountdownActivity countdown = Robolectric.buildActivity(SportCountdownActivity.class, countdownIntent).setup().get();
        TextView number = countdown.findViewById(IdRes.count_down);

        clock.triggerActions();
        assertEquals("3", number.getText().toString());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals("1", number.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("GO", number.getText().toString());
        assertTrue(countdown.isFinishing());
        Intent sport = shadowOf(app).getNextStartedActivity();
        assertEquals(SportActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals(3, sport.getIntExtra("type", -1));
        assertEquals(1000, sport.getIntExtra("goalType", -1));
    }
}
