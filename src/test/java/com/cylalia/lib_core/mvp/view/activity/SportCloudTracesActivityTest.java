package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.map.MyRoute;
import com.cylalia.lib_core.common.TrackManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.google.gson.Gson;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The routes kept on the phone: a shared route downloaded joins them, listed with their distance, and one deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class SportCloudTracesActivityTest {

    private static final int UID = 5401;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
        TrackManager.getInstance().releaseRoutes();
    }

    @After
    public void logOut() {
        TrackManager.getInstance().releaseRoutes();
        UserOperationManager.get().setServerUserInfo(null);
    }

    private static MyRoute route(String title, int metres, long createdAt) {
        MyRoute route = new MyRoute();
        route.setTitle(title);
        route.setTotalMileage(metres);
        route.setCreatTime(createdAt);
        route.setGpxPath("");
        route.setType(1);
        return route;
    }

    /** The list as the screen lays it out, its rows where a user touches them. */
    private static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listsTheSavedRoutesAndDeletesOne() {
        TrackManager.getInstance().addRoute(route("Canal", 4000, 1_700_000_000_000L));
        TrackManager.getInstance().addRoute(route("Park", 12345, 1_700_100_000_000L));
        TrackManager.getInstance().releaseRoutes();

        SportCloudTracesActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        SportCloudTracesActivity traces = Robolectric.buildActivity(SportCloudTracesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut(traces.findViewById(IdRes.rv_cloud_traces));
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest route comes first.
        assertEquals("12.35", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_distance)).getText().toString());

        tap(list.getChildAt(0).findViewById(IdRes.tv_delete));
        laidOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4.0", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_distance)).getText().toString());
        TrackManager.getInstance().releaseRoutes();
        assertEquals(1, TrackManager.getInstance().loadRoutes().size());
        assertEquals("Canal", TrackManager.getInstance().loadRoutes().get(0).getTitle());
    }

    @Test
    public void aDownloadedSharedRouteIsAmongTheSavedRoutes() throws Exception {
        try (BackendStandIn backend = BackendStandIn.start()) {
            String gpx = backend.serveFile("river.gpx", "<gpx><trk><trkseg><trkpt lat=\"45.76\" lon=\"4.83\"/>"
                    + "<trkpt lat=\"45.77\" lon=\"4.84\"/></trkseg></trk></gpx>");
            SportTracksRequest.ListDTO shared = new Gson().fromJson("{id:11, title:'River loop', sportType:1, totalMileage:5200,"
                    + " totalTime:1800, timestamp:1700000000000, location:'Lyon', filePath:'" + gpx + "'}", SportTracksRequest.ListDTO.class);
            SportTracksDetailActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), shared, 0, 1);
            Robolectric.buildActivity(SportTracksDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The route is fetched on the screen's own thread.
            for (int i = 0; i < 2000 && TrackManager.getInstance().loadRoutes().isEmpty(); i++) {
                Thread.sleep(5);
            }
        }
        TrackManager.getInstance().releaseRoutes();

        SportCloudTracesActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        SportCloudTracesActivity traces = Robolectric.buildActivity(SportCloudTracesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut(traces.findViewById(IdRes.rv_cloud_traces));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("River loop", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_address)).getText().toString());
        assertEquals("5.2", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_distance)).getText().toString());
        // The library's Run (1) is kept as a run, named so in my routes and picked in the type sheet, whose items carry names.
        assertEquals("Run", ((TextView) list.getChildAt(0).findViewById(IdRes.tv_type)).getText().toString());
        tap(traces.findViewById(IdRes.iv_cloud_traces_type));
        assertTrue(traces.secondaryTypeViews[1].isSelected());
        assertEquals("Run", ((TextView) ((ViewGroup) traces.secondaryTypeViews[1]).getChildAt(0)).getText().toString());
        assertEquals("Walk", ((TextView) ((ViewGroup) traces.secondaryTypeViews[0]).getChildAt(0)).getText().toString());
    }

    @Test
    public void theSheetNamesItsFurtherTypesItem() {
        MyRoute cycling = route("Hills", 20000, 1_700_000_000_000L);
        cycling.setType(4);
        TrackManager.getInstance().addRoute(cycling);

        SportCloudTracesActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        SportCloudTracesActivity traces = Robolectric.buildActivity(SportCloudTracesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tap(traces.findViewById(IdRes.iv_cloud_traces_type));
        // A Cycling route highlights item 4, the one that opens the further types.
        assertTrue(traces.secondaryTypeViews[3].isSelected());
        assertEquals("Other sports", ((TextView) traces.secondaryTypeViews[3].findViewById(IdRes.tv_name4)).getText().toString());
    }
}
