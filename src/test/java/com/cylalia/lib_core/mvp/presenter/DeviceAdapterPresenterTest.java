package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.BluetoothStateHolder;
import contract2.DeviceView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The device tab's watch face preview after binding: the face stored for the bound watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterPresenterTest {

    private static final int FIRMWARE_CODE = 12;
    /** No user is logged in, so the stored faces carry uid -1. */
    private static final int NO_USER = -1;

    private Context context;
    private final List<List> shown = new ArrayList<>();

    @Before
    public void boundWatch() {
        context = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", String.valueOf(FIRMWARE_CODE));
    }

    @After
    public void forget() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        AppDatabase.getInstance(context).watchFaceDao().deleteAll();
    }

    private static WatchFaceData face(int devicePlan, String preview) {
        WatchFaceData face = new WatchFaceData();
        face.setMid(NO_USER);
        face.setDevicePlan(devicePlan);
        face.setNumber(FIRMWARE_CODE);
        face.setFlag(1);
        face.setPreview(preview);
        return face;
    }

    @Test
    public void theFaceStoredForTheBoundWatchIsShown() {
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        AppDatabase.getInstance(context).watchFaceDao().insert(face(watchType, "bound.png"), face(watchType + 1, "other.png"));
        DeviceAdapterPresenter presenter = new DeviceAdapterPresenter(new DeviceView() {
            @Override
            public void onWatchFacesLoaded(List watchFaces) {
                shown.add(watchFaces);
            }

            @Override
            public void showToast(String message) {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public Context getContext2() {
                return context;
            }
        });

        presenter.loadWatchFace("2026-12-15");

        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).size());
        assertEquals("bound.png", ((WatchFaceData) shown.get(0).get(0)).getPreview());
    }
}
