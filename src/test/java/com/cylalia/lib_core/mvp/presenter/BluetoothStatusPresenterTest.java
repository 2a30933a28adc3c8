package com.cylalia.lib_core.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import contract2.QrCodeListView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The QR code list screen's labels: the stored codes of the slots the watch offers. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStatusPresenterTest {

    /** No user is logged in, so the stored codes carry uid -1. */
    private static final int NO_USER = -1;

    private Context context;
    private final List<String> shown = new ArrayList<>();

    @Before
    public void watchWithTwoSlots() {
        context = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"qrCode\":{\"list\":[5,3],\"width\":100,\"height\":100,\"maxPacketSize\":165}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
    }

    @After
    public void forget() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        UserOperationManager.get().setDeviceAdapterData(null);
        AppDatabase.getInstance(context).qRCodeDao().deleteAll();
    }

    private static QRCodeData code(int type, String remark) {
        QRCodeData code = new QRCodeData();
        code.setMid(NO_USER);
        code.setType(type);
        code.setRemark(remark);
        return code;
    }

    private BluetoothStatusPresenter screen() {
        return new BluetoothStatusPresenter(new QrCodeListView() {
            @Override
            public void onResponseQRCodeData(List<QRCodeData> qrCodeDataList) {
                for (QRCodeData data : qrCodeDataList) {
                    shown.add(data.getIndex() + ":" + data.getRemark());
                }
            }

            @Override
            public void onResponseQRCodeEmptyData() {
                shown.add("empty");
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
    }

    @Test
    public void theCodesOfTheWatchsSlotsAreShownInSlotOrder() {
        AppDatabase.getInstance(context).qRCodeDao().insert2(code(3, "pay"), code(4, "gone"), code(5, "card"));
        screen().queryByType(null);
        List<String> expected = new ArrayList<>();
        expected.add("0:card");
        expected.add("1:pay");
        assertEquals(expected, shown);
    }

    @Test
    public void noStoredCodeShowsTheEmptyList() {
        screen().queryByType(null);
        assertEquals(1, shown.size());
        assertEquals("empty", shown.get(0));
    }
}
