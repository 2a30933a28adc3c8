package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import res.IdRes;

/** The shared route library: the server's routes listed, one opened, liked, and the like shown back in the list. */
@RunWith(RobolectricTestRunner.class)
public class SportTracksManageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = LocalBackend.startInline(app);
    }

    @After
    public void stopBackend() {
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void listsTheRoutesOpensOneAndALikeComesBackToItsRow() {
        backend.serve("sportTracksFindTracks", 0, JsonParser.parseString("{pageNum:1, isNextPage:'n', list:["
                + "{id:11, title:'River loop', sportType:1, totalMileage:5200, totalTime:1800, likes:7, filePath:'', location:'Lyon'},"
                + "{id:12, title:'Hill climb', sportType:4, totalMileage:3000, totalTime:3600, likes:2, filePath:''}]}"));
        backend.serve("sportTracksLikes", 0, 8);

        SportTracksManageActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        ActivityController<SportTracksManageActivity> controller =
                Robolectric.buildActivity(SportTracksManageActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SportTracksManageActivity manage = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = manage.findViewById(IdRes.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("River loop", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_address)).getText().toString());

        tap(list.getChildAt(0));
        Intent open = shadowOf(manage).getNextStartedActivityForResult().intent;
        ActivityController<SportTracksDetailActivity> detailController = Robolectric.buildActivity(SportTracksDetailActivity.class, open).setup();
        SportTracksDetailActivity detail = detailController.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("River loop", ((TextView) detail.findViewById(IdRes.tv_address)).getText().toString());
        assertEquals("5.2", ((TextView) detail.findViewById(IdRes.tv_distance)).getText().toString());
        assertEquals("7", ((TextView) detail.findViewById(IdRes.tv_like_num)).getText().toString());

        tap(detail.findViewById(IdRes.iv_like));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", ((TextView) detail.findViewById(IdRes.tv_like_num)).getText().toString());

        // Back in the list, the row shows the new count.
        detail.finish();
        shadowOf(manage).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("8", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_like_num)).getText().toString());
    }

    @Test
    public void aFailedPullStopsTheSpinner() {
        backend.serve("sportTracksFindTracks", 0, JsonParser.parseString("{pageNum:1, isNextPage:'n', list:["
                + "{id:11, title:'River loop', sportType:1, totalMileage:5200, totalTime:1800, likes:7, filePath:''}]}"));
        SportTracksManageActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        SportTracksManageActivity manage =
                Robolectric.buildActivity(SportTracksManageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The network is down: the pull's request fails, and the spinner closes so the user can pull again.
        backend.serve("sportTracksFindTracks", 1, null);
        SmartRefreshLayout refresh = manage.findViewById(IdRes.srl_refreshLayout);
        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(1, ((RecyclerView) manage.findViewById(IdRes.rv_list)).getAdapter().getItemCount());
    }
}
