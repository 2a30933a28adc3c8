package com.cylalia.lib_core.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** Call alerts: the phone's call states reach the connected watch as call frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class CallAndSmsReceiveTest {

    private ConnectedWatch.RecordingSender sender;
    private final CallAndSmsReceive receiver = new CallAndSmsReceive();

    @Before
    public void connectWatch() throws Exception {
        sender = ConnectedWatch.connect(7);
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
    }

    @After
    public void forgetWatch() throws Exception {
        ConnectedWatch.forget();
    }

    private void callState(String state) {
        Intent intent = new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101");
        receiver.onReceive(MyApp.getInstance(), intent);
    }

    /** Ringing, off-hook and idle go out as 0x00, 0x10 and 0x0F, each with the caller's number. */
    @Test
    public void callStatesGoToTheWatchWithTheNumber() {
        SPUtils.put(MyApp.getInstance(), "tb_call_notify", true);

        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        callState(TelephonyManager.EXTRA_STATE_IDLE);

        byte[] number = "5550101".getBytes(StandardCharsets.UTF_16LE);
        assertEquals(3, sender.commands.size());
        assertArrayEquals(ConnectedWatch.frame(0x00, number), sender.commands.get(0));
        assertArrayEquals(ConnectedWatch.frame(0x10, number), sender.commands.get(1));
        assertArrayEquals(ConnectedWatch.frame(0x0F, number), sender.commands.get(2));
    }

    /** With the call switch off (its default) nothing is sent. */
    @Test
    public void callSwitchOffSendsNothing() {
        callState(TelephonyManager.EXTRA_STATE_RINGING);

        assertEquals(0, sender.commands.size());
    }
}
