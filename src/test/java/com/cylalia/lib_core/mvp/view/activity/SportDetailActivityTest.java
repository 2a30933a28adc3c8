package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.google.gson.Gson;

import app.health.data.SportDetailRepository;
import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** A finished workout's detail page, opened the way the history list opens it. */
@RunWith(RobolectricTestRunner.class)
public class SportDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void reset() {
        UserOperationManager.get().setServerUserInfo(null);
        if (backend != null) {
            backend.close();
        }
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @SuppressWarnings("unchecked")
    private static BaseEntity<ServerUserInfo> answer(Object entity) {
        return (BaseEntity<ServerUserInfo>) entity;
    }

    @Test
    public void showsTheWorkoutsDistanceCaloriesSpeedAndPace() {
        SportDetailData run = new SportDetailData();
        run.setSportType(2);
        run.setDistance(5000);
        run.setDuration(1800);
        run.setCalorie(320);
        run.setSportTimes(1_700_000_000_000L);
        SportDetailActivity.launch(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new Gson().toJson(run), true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5.0", ((TextView) detail.findViewById(IdRes.sport_detail_distance)).getText().toString());
        assertEquals("320.0", ((TextView) detail.findViewById(IdRes.sport_detail_calorie_tv)).getText().toString());
        // 5 km in 30 minutes: 6 minutes a kilometre, 10 km/h.
        assertEquals("10.0", ((TextView) detail.findViewById(IdRes.sport_detail_speed_tv)).getText().toString());
        assertEquals("6'00\"", ((TextView) detail.findViewById(IdRes.sport_detail_pace_tv)).getText().toString());
    }

    @Test
    public void touchingTheCalorieChartShowsTheTouchedMinute() {
        SportDetailData run = new SportDetailData();
        run.setSportType(2);
        run.setDeviceType(1);
        run.setDuration(180);
        run.setCalorieDetails("10,20,30");
        run.setSportTimes(1_700_000_000_000L);
        SportDetailActivity.launch(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new Gson().toJson(run), true);
        SportDetailActivity detail = Robolectric.buildActivity(SportDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A finger at the right edge is nearest the last minute, which burnt 30 kcal.
        View chart = detail.findViewById(IdRes.sport_detail_calorie_view);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, chart.getWidth(), chart.getHeight() / 2f, 0));
        List<String> shown = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }
        });
        assertTrue(shown.toString(), shown.contains("3min  30.0kcal"));
    }

    @Test
    public void aRunWithoutTrackIsUploadedAndMarkedSo() throws Exception {
        backend = LocalBackend.startInline(app);
        SportDetailRepository repository = new SportDetailRepository(app);
        repository.registerWithEmail("walker@example.com", "secret", "1234").blockingFirst();
        ServerUserInfo user = answer(repository.loginWithEmail("walker@example.com", "secret").blockingFirst()).getData();
        UserOperationManager.get().setServerUserInfo(user);

        SportDetailData walk = new SportDetailData();
        walk.setMid(user.getUid());
        walk.setSportType(1);
        walk.setDistance(2000);
        walk.setDuration(1500);
        walk.setSportTimes(1_700_000_000L);
        walk.setDateTimes("2023-11-14 22:13:20");
        AppDatabase.getInstance(app).sportDetailDao().insert(walk);

        SportDetailActivity.launch(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new Gson().toJson(walk), false);
        Robolectric.buildActivity(SportDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<SportDetailData> stored = AppDatabase.getInstance(app).sportDetailDao().query(user.getUid(), 1);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getUpload());
    }
}
