package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.google.gson.Gson;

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

import res.IdRes;

/** Sport history by type tab over the stored records, and its way into a workout's detail. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryActivity2Test {

    private static final int UID = 5201;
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

    private void store(int sportType, double distance, int duration, long sportTimes) {
        SportDetailData data = new SportDetailData();
        data.setMid(UID);
        data.setSportType(sportType);
        data.setDistance(distance);
        data.setDuration(duration);
        data.setSportTimes(sportTimes);
        AppDatabase.getInstance(app).sportDetailDao().insert(data);
    }

    @Test
    public void showsTheRidesOfTheChosenTypeAndOpensOne() {
        store(11, 20000, 3600, 1_700_000_000_000L);
        store(11, 10000, 1800, 1_700_100_000_000L);
        store(2, 5000, 1800, 1_700_200_000_000L);

        SportHistoryActivity2.startActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), 11);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SportHistoryActivity2 history = Robolectric.buildActivity(SportHistoryActivity2.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("30.0", ((TextView) history.findViewById(IdRes.tv_distance_value)).getText().toString());
        assertEquals("2", ((TextView) history.findViewById(IdRes.tv_times_value)).getText().toString());
        assertEquals("1.5", ((TextView) history.findViewById(IdRes.tv_duration_value)).getText().toString());

        // The month card lists its rides under their type name; tapping one opens its detail with the record as JSON.
        RecyclerView months = history.findViewById(IdRes.rcy_all_sport);
        RecyclerView rides = months.getChildAt(0).findViewById(IdRes.rcy_sport);
        assertEquals("Cycling", ((TextView) rides.getChildAt(0).findViewById(IdRes.adapter_sport_history_item_type)).getText().toString());
        tap(rides.getChildAt(0));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
        SportDetailData opened = new Gson().fromJson(detail.getStringExtra("data"), SportDetailData.class);
        assertEquals(11, opened.getSportType());
    }
}
