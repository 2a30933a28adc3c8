// Stand-in for cn.wandersnail.bluetooth.Connection (cn.wandersnail:classic-bluetooth, not served): one RFCOMM link to the device; its states are
// 0 disconnected, 1 connecting, 4 connected, 5 released
package cn.wandersnail.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Connection {

    public interface WriteCallback {
        void onResult(boolean success);
    }

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_RELEASED = 5;

    private final BluetoothDevice device;
    private final UUIDWrapper uuidWrapper;
    private final EventObserver observer;
    private volatile BluetoothSocket socket;
    private volatile boolean released;

    Connection(BluetoothDevice device, UUIDWrapper uuidWrapper, EventObserver observer) {
        this.device = device;
        this.uuidWrapper = uuidWrapper;
        this.observer = observer;
    }

    public void connect(ConnectCallback callback) {
        new Thread(() -> {
            notifyState(STATE_CONNECTING);
            try {
                BluetoothSocket link = device.createRfcommSocketToServiceRecord(uuidWrapper.getUuid());
                link.connect();
                socket = link;
            } catch (IOException | SecurityException e) {
                notifyState(STATE_DISCONNECTED);
                callback.onFail("connect failed", e);
                return;
            }
            notifyState(STATE_CONNECTED);
            callback.onSuccess();
            readLoop();
        }, "spp-connect").start();
    }

    private void readLoop() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int count;
            while (!released && (count = in.read(buffer)) > 0) {
                observer.onRead(device, uuidWrapper, Arrays.copyOf(buffer, count));
            }
        } catch (IOException e) {
            // the link dropped
        }
        if (!released) {
            notifyState(STATE_DISCONNECTED);
        }
    }

    public void write(String tag, byte[] value, WriteCallback callback) {
        boolean written = false;
        BluetoothSocket link = socket;
        if (link != null) {
            try {
                link.getOutputStream().write(value);
                written = true;
            } catch (IOException e) {
                written = false;
            }
        }
        observer.onWrite(device, uuidWrapper, tag, value, written);
        if (callback != null) {
            callback.onResult(written);
        }
    }

    /** Closes the link without telling the observer. */
    public void releaseNoEvent() {
        released = true;
        closeSocket();
    }

    void release() {
        releaseNoEvent();
        notifyState(STATE_RELEASED);
    }

    private void closeSocket() {
        BluetoothSocket link = socket;
        socket = null;
        if (link != null) {
            try {
                link.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void notifyState(int state) {
        observer.onConnectionStateChanged(device, uuidWrapper, state);
    }
}
