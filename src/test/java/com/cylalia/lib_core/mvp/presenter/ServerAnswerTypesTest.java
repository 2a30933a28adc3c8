package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import app.health.data.WeightService;
import backend.BackendStandIn;
import backend.LocalBackend;
import contract2.BaseDataView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The backend's answers read as the beans the presenter DataService uses takes from them. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswerTypesTest {

    private MyApp app;
    private BackendStandIn backend;
    private HealthDataPresenter presenter;
    private ActivityController<AppCompatActivity> host;

    @Before
    @SuppressWarnings("unchecked")
    public void loggedIn() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MyApp.getInstance();
        backend = LocalBackend.start(app);
        WeightService account = new WeightService(app);
        account.registerWithEmail("walker@example.com", "secret1", "1234").blockingFirst();
        UserOperationManager.get().setServerUserInfo(
                ((BaseEntity<ServerUserInfo>) account.loginWithEmail("walker@example.com", "secret1").blockingFirst()).getData());
        presenter = new HealthDataPresenter(new BaseDataView() {
            @Override
            public void showToast(String message) {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public Context getContext2() {
                return app;
            }
        });
    }

    @After
    public void forget() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        AppDatabase.getInstance(app).deviceAdapterDao().deleteAll(AppDatabase.getInstance(app).deviceAdapterDao().query(9, 12));
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().setServerUserInfo(null);
        SPUtils.put(app, "bind_device", false);
        backend.close();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The firmware the server offers reaches the device tab, which marks the update. */
    @Test
    public void theOfferedFirmwareIsMarkedOnTheDeviceTab() {
        SPUtils.putInFile(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", "V1.0.7");
        backend.serve("updateFirmware", BackendStandIn.CODE_OK, Map.of("version", "V1.0.8", "file", "fw108.bin"));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        com.fenrozo.myapp.mvp.fragment.DeviceFragment tab = new com.fenrozo.myapp.mvp.fragment.DeviceFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // As DataService asks once the watch is connected.
        presenter.requestFirmwareUpdate(6, 12);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.device_firmware_version_new).getVisibility());
    }

    /** The device config the server answers a bind with is kept in Room. */
    @Test
    public void theBindAnswerIsKeptInRoom() {
        backend.serve("bindDevice", BackendStandIn.CODE_OK, Map.of("devicePlan", 9, "number", 12, "updateTime", "1700000000", "name", "Runner 7"));

        presenter.bindDevice(9, 12, "V1.0.7", "00:11:22:33:44:55", "Runner 7", "00:11:22:33:44:55");

        List<DeviceAdapterData> stored = AppDatabase.getInstance(app).deviceAdapterDao().query(9, 12);
        assertEquals(1, stored.size());
        assertEquals("Runner 7", stored.get(0).getName());
        assertEquals("12", SPUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", ""));
    }
}
