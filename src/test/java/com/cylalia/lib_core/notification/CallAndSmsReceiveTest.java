package com.cylalia.lib_core.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;
import com.mediatek.wearable.r_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.account.BluetoothStateHolder;
import notification.NotificationHelper;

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

    /** An SMS reaches a type-2 watch once, through the MediaTek helper alone. */
    @Test
    public void smsReachesATypeTwoWatchOnce() throws Exception {
        BluetoothStateHolder.getInstance().setWatchType(2);
        // Its MediaTek link up, which the SDK's stand-in has no watch to bring up.
        Field linkState = r_2.class.getDeclaredField("state");
        linkState.setAccessible(true);
        linkState.set(r_2.t(), r_2.STATE_CONNECTED);
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        SPUtils.put(MyApp.getInstance(), "tb_sms_notify", true);
        List<Object> helper = NotificationHelper.getInstance(MyApp.getInstance()).sent;
        int before = helper.size();
        // "How are you?" from +31641600986.
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();

        receiver.onReceive(MyApp.getInstance(), new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        linkState.set(r_2.t(), r_2.STATE_NONE);

        assertEquals(before + 1, helper.size());
        assertEquals(0, sender.commands.size());
    }

    /** With the call switch off (its default) nothing is sent. */
    @Test
    public void callSwitchOffSendsNothing() {
        callState(TelephonyManager.EXTRA_STATE_RINGING);

        assertEquals(0, sender.commands.size());
    }
}
