package com.cylalia.lib_core.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.cylalia.lib_core.MyApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.account.BluetoothStateHolder;
import app.account.WatchCommandSender;

/**
 * Test support: the app's BluetoothStateHolder connected, through Robolectric's Bluetooth shadows,
 * to a watch of the given type, its command sender recording what the app hands it.
 */
public final class ConnectedWatch {

    /** What is handed to the watch's command sender. */
    public static class RecordingSender extends WatchCommandSender {
        public final List<byte[]> commands = new ArrayList<>();
        /** Command, sub-command and payload of each typed command. */
        public final List<Object[]> typedCommands = new ArrayList<>();
        final List<int[]> framedHeaders = new ArrayList<>();
        final List<byte[]> framedChunks = new ArrayList<>();

        @Override
        public void sendCommandData(byte[] data) {
            commands.add(data);
        }

        @Override
        public void sendCommand(byte command, byte subCommand, byte[] payload) {
            typedCommands.add(new Object[]{command, subCommand, payload});
        }

        @Override
        public void sendFramedData(int type, int index, int offset, int length, int total, byte[] chunk) {
            framedHeaders.add(new int[]{type, index, offset, length, total});
            framedChunks.add(chunk);
        }
    }

    public static RecordingSender connect(int watchType) throws Exception {
        return connect(watchType, new RecordingSender());
    }

    public static <S extends RecordingSender> S connect(int watchType, S sender) throws Exception {
        BluetoothStateHolder holder = BluetoothStateHolder.getInstance();
        holder.initState();
        holder.setWatchType(watchType);
        Field field = BluetoothStateHolder.class.getDeclaredField("watchCommandSender");
        field.setAccessible(true);
        field.set(holder, sender);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        holder.connectDevice(watch);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(watch.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, holder.getConnectionStatus());
        return sender;
    }

    /** The holder is a process-wide singleton; the next test connects a fresh one. */
    public static void forget() throws Exception {
        Field instance = BluetoothStateHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static byte[] frame(int type, byte[] text) {
        byte[] frame = new byte[text.length + 1];
        frame[0] = (byte) type;
        System.arraycopy(text, 0, frame, 1, text.length);
        return frame;
    }

    private ConnectedWatch() {
    }
}
