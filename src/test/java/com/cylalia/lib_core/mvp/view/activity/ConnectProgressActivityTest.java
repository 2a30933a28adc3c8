package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import app.account.BluetoothStateHolder;
import app.taldarex.ScanResult2;

/** A watch picked from the scan is paired, and once bound the user continues to the tips. */
@RunWith(RobolectricTestRunner.class)
public class ConnectProgressActivityTest {

    @After
    public void forgetTheWatch() throws Exception {
        Field instance = BluetoothStateHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aBoundWatchLeadsToTheTipsAndBackToTheScan() {
        MyApp app = MyApp.getInstance();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothStateHolder.getInstance().initState();
        BluetoothStateHolder.getInstance().setWatchType(7);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        Activity scan = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ConnectProgressActivity.start(scan, "Runner 7", new ScanResult2(watch, -40, 7, "Runner 7"), 101);
        ShadowActivity.IntentForResult started = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        ActivityController<ConnectProgressActivity> screen = Robolectric.buildActivity(ConnectProgressActivity.class, started.intent).setup();
        Activity progress = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Runner 7", ((TextView) progress.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("Runner 7", SPUtils.get(app, "deviceName", ""));
        assertEquals(1, shadowOf(watch).getBluetoothGatts().size());

        EventBus.getDefault().post(new KeyValuePair("bind_success"));
        assertEquals(app.getString(R.string.app_pair_success), ((TextView) progress.findViewById(R.id.tv_scan_title)).getText().toString());
        progress.findViewById(R.id.btn_opt).performClick();

        assertEquals(1001, shadowOf(progress).getResultCode());
        assertEquals(ConnectCompleteTipActivity.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        // Finished, and closed, so it hears no later test's link events.
        screen.destroy();
    }
}
