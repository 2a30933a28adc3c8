package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import res.IdRes;
import res.StringRes;

/** Maps for the watch: the two sources offered, the offline maps kept for this account, and the area search. */
@RunWith(RobolectricTestRunner.class)
public class MapTransListActivityTest {

    private static final int UID = 5501;
    private static final String WATCH_MAC = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(UID);
        UserOperationManager.get().setServerUserInfo(user);
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setMaps(true);
        adapterData.setCustomMaps(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);
        AppConfigData config = new AppConfigData();
        config.setMapsResourceIntl("https://maps.test/intl.html");
        UserOperationManager.get().setAppConfigData(config);
    }

    @After
    public void tearDown() throws Exception {
        UserOperationManager.get().setServerUserInfo(null);
        UserOperationManager.get().setAppConfigData(new AppConfigData());
        ConnectedWatch.forget();
    }

    private RecyclerView openSources() {
        MapTransListActivity.launch(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        MapTransListActivity list = Robolectric.buildActivity(MapTransListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(IdRes.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        return rows;
    }

    @Test
    public void googleNavigationToTheWatchIsGivenTheWgs84Point() {
        PackageInfo google = new PackageInfo();
        google.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(google);
        GPSMainActivity gps = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        gps.findViewById(IdRes.iv_navigation).performClick();
        RecyclerView maps = ShadowDialog.getLatestDialog().findViewById(IdRes.rv_list);
        maps.measure(0, 0);
        maps.layout(0, 0, 1080, 2000);
        maps.getChildAt(0).performClick();

        // The watch's point is GCJ-02, as AMap shows it; Google Maps takes WGS-84.
        double[] wgs = CoordTransform.gcjToWgsApprox(22.5711380, 113.951343);
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=" + wgs[0] + "," + wgs[1],
                shadowOf(gps).getNextStartedActivity().getDataString());
    }

    /** The track screen (in Chinese, so on AMap) closed partway through its walk draws no later point on it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aTrackClosedPartwayIsDrawnNoFurther() throws Exception {
        ActivityController<GPSPathActivity> screen = Robolectric.buildActivity(GPSPathActivity.class).setup();
        TextView distance = screen.get().findViewById(IdRes.tv_avg_value);
        // The walk starts after 500 ms with its first point.
        for (int i = 0; i < 100 && distance.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        String shown = distance.getText().toString();
        screen.pause().stop().destroy();
        // Its next point would come 2 s later.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown, distance.getText().toString());
    }

    /** An AMap address (the screen in Chinese) that does not hold the township it names is shown whole. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void anAddressWithoutItsTownshipIsShownWhole() {
        GPSPathActivity path = Robolectric.buildActivity(GPSPathActivity.class).setup().get();
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("1 Lianhua Road, Futian, Shenzhen");
        address.setTownship("Lianhua Street");
        // AMap's search keeps the screen's listener in its delegate.
        GeocodeSearch.OnGeocodeSearchListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(path, "geocodeSearch"), "a"), "b");
        listener.onRegeocodeSearched(new RegeocodeResult(null, address), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("1 Lianhua Road, Futian, Shenzhen", ((TextView) path.findViewById(IdRes.tv_path)).getText().toString());
    }

    @Test
    public void withoutAWatchNothingOpens() {
        RecyclerView rows = openSources();
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).findViewById(IdRes.layout_item).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theConfiguredDownloadPageAndTheOfflineMapsOpenWithAWatch() throws Exception {
        ConnectedWatch.connect(7);
        SPUtils.put(app, "mac", WATCH_MAC);
        OfflineMap pushed = new OfflineMap();
        pushed.setName("Lyon");
        pushed.setCreatTime(2);
        pushed.setMacs(Collections.singletonList(WATCH_MAC));
        OfflineMap fresh = new OfflineMap();
        fresh.setName("Alps");
        fresh.setCreatTime(1);
        SPUtils.putString(app, "offlinemap_file", "offlinemap_list_" + UID, new Gson().toJson(Arrays.asList(pushed, fresh)));

        RecyclerView rows = openSources();
        rows.getChildAt(0).findViewById(IdRes.layout_item).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://maps.test/intl.html", web.getStringExtra("url"));

        rows.getChildAt(1).findViewById(IdRes.layout_item).performClick();
        MapOfflineActivity offline = Robolectric.buildActivity(MapOfflineActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The map not yet on this watch first, then a header and the one pushed to it.
        assertEquals(app.getString(StringRes.app_offline_map_local, "2"), ((TextView) offline.findViewById(IdRes.tv_map_num)).getText().toString());
        RecyclerView maps = offline.findViewById(IdRes.rv_list);
        assertEquals(3, maps.getAdapter().getItemCount());

        offline.findViewById(IdRes.btn_opt).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(MapOfflineSearchActivity.class.getName(), search.getComponent().getClassName());
        // The area search opens on the Google map, its place search set up with the manifest's key.
        assertFalse(Robolectric.buildActivity(MapOfflineSearchActivity.class, search).setup().get().isFinishing());
    }
}
