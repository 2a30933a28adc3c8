/*
 * Drives one selected Bluetooth device through bonding and hands it off for connection.
 * onDeviceSelected either starts bonding or resumes the connect step. A receiver registered in the
 * constructor tracks bond changes, auto-confirms passkey or consent pairing for the selected
 * device, and resumes connecting once that device is bonded. Resuming asks the subclass's isReady
 * and, when it is not ready, arms a 15-second Handler timeout that reports failure. Progress goes
 * to the PairingCallback as integer state codes, and release must be called to cancel the timeout
 * and unregister the receiver.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 蓝牙配对管理器
 */
public abstract class BluetoothPairingManager implements BondStateListener {

    protected Context context = null;
    protected BluetoothAdapter adapter;
    // the device selected by user
    protected BluetoothDevice connectedDevice = null;
    // the device bonded
    protected BluetoothDevice bondedDevice = null;
    /**
     * pendingDevice, connecting and autoConnect drive readyConnect; in this class only
     * readyConnect changes connecting, and nothing assigns pendingDevice or autoConnect.
     */
    protected BluetoothDevice pendingDevice = null;
    protected PairingCallback callback = null;

    protected boolean connecting = false;
    protected boolean autoConnect = true; // 是否自动连接
    protected boolean reconnectPending = false; // 是否断开重连

    public BluetoothPairingManager(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Field initializers such as handler and bondReceiver run before this body, so the
        // receiver exists when it is registered; new Handler() binds to the constructing thread's
        // Looper, so construct this on a Looper thread.
        registerReceiver();
    }

    /**
     * 选择要连接的设备，未配对时先发起配对
     */
    public void onDeviceSelected(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Stored before the switch so that later bond broadcasts and pairing requests can be
        // matched against it.
        connectedDevice = device;

        switch (connectedDevice.getBondState()) {
            case BluetoothDevice.BOND_NONE: // 没有配对，开始配对，配对完成后再重连
                startBond();

                break;
            case BluetoothDevice.BOND_BONDED: //已经配对
            // A bond in progress is treated like a finished one: resumeConnect either connects now
            // or arms the timeout, whose expiry reports failure only if isReady is still false.
            case BluetoothDevice.BOND_BONDING: // 正在绑定

                // An earlier broadcast's device is kept if one is already set, and that is the
                // device notifyState reports.
                if (bondedDevice == null) {
                    bondedDevice = connectedDevice;
                }
                resumeConnect();
                break;
        }
    }

    /**
     * start bonding
     */
    private void startBond() {
        try {
            // Discovery is canceled first because an active scan competes with bonding; any
            // exception is printed and swallowed, so no failure code is sent and progress depends
            // on later bond broadcasts.
            adapter.cancelDiscovery();
            connectedDevice.createBond();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resume connect process
     */
    private void resumeConnect() {

        // Cleared first so that a readyConnect call arriving after this point is no longer held
        // back.
        reconnectPending = false;

        if (isReady()) {
            requestConnect();
        } else if (!scheduleTimeout()) {
            onConnectFailed();
        }
    }

    protected abstract boolean isReady();

    protected void requestConnect() {
        if (callback != null) {
            callback.connect();
        }
    }

    protected boolean scheduleTimeout() {
        // Removing before posting restarts the window: two calls 5 s apart fire once, 15 s after
        // the second.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 15 * 1000);
        return true;
    }

    private Handler handler = new Handler();

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Rechecked at expiry, so becoming ready within the 15 seconds means no failure is
            // reported.
            if (!isReady()) {
                onConnectFailed();
            }
        }
    };

    protected void onConnectFailed() {
        // The pending timeout is canceled so failure is reported once; clearing the selection
        // afterwards stops a later BOND_BONDED broadcast for that device from resuming the
        // connect.
        handler.removeCallbacks(timeoutTask);
        notifyState(4);
        connectedDevice = null;
    }

    public abstract BluetoothDevice getTargetDevice();

    protected void readyConnect() {
        // Locks on this, so it runs serialized with any other code that synchronizes on the
        // instance.
        synchronized (this) {
            if (!connecting || reconnectPending) {
                return;
            }

            final BluetoothDevice device = pendingDevice;

            // With no pendingDevice, connecting stays true so a later call can still act;
            // otherwise it is cleared even when no connect is requested, for example when the
            // selection is a different device.
            if (device != null) {
                if (connectedDevice != null
                        && device.equals(connectedDevice)) {
                    requestConnect();
                } else if (connectedDevice == null && autoConnect) {
                    requestConnect();
                }
                connecting = false;
            }
        }
    }

    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // bond state changed
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                        BluetoothDevice.ERROR);

                // Set from every bond broadcast, including those for other devices, before
                // handleBondState so that notifyState reports the device the broadcast is about.
                bondedDevice = device;
                handleBondState(bondState);

                // handleBondState runs first, canceling the old timeout and reporting code 1;
                // resumeConnect may then arm a fresh timeout if the subclass is not ready yet.
                if (bondState == BluetoothDevice.BOND_BONDED && device != null) {
                    if (connectedDevice != null
                            && device.equals(connectedDevice)) {
                        resumeConnect();
                    }
                }

            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                // handle paring request
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int type = intent.getIntExtra(
                        BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                // Only the selected device is auto-confirmed; if the consent constant is missing,
                // getPairingConsentVariant gives -1, which the ERROR default never equals, so only
                // passkey confirmation matches.
                if (device != null && device.equals(connectedDevice)
                        && (type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || type == getPairingConsentVariant())) {
                    try {

                        // Invoked reflectively; a failure is printed and ignored, and this code
                        // then gives no answer to the request.
                        Method m = device.getClass().getMethod(
                                "setPairingConfirmation", boolean.class);
                        // 1.confirm
                        m.invoke(device, true);// true confirm
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
                Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);

                for (int i = 0; i < uuids.length; i++) {
                }
            }
        }
    };

    protected void handleBondState(int bondState) {
        final int state = bondState;
        // The timeout is canceled on any BOND_BONDED broadcast, even one for a device other than
        // the selection.
        if (state == BluetoothDevice.BOND_BONDED) {
            handler.removeCallbacks(timeoutTask);
            notifyState(1);

        } else if (state == BluetoothDevice.BOND_BONDING) {
            notifyState(2);

        } else if (state != BluetoothDevice.BOND_NONE) {
            if (state == BluetoothDevice.BOND_BONDING) {
                notifyState(5);
            }
        } else {
            // On a drop to BOND_NONE, whether from unpairing or a failed bond, disconnect is
            // requested when nothing is selected or the selection is this broadcast's device; the
            // selection is cleared either way. Example: selected A, broadcast for B, so no
            // disconnect, but A is still cleared and code 3 is sent.
            if (callback != null) {
                if (connectedDevice == null
                        || (connectedDevice != null && connectedDevice
                        .equals(bondedDevice))) {
                    callback.disconnect();
                }
            }
            connectedDevice = null;
            notifyState(3);
        }
    }

    protected void notifyState(int state) {
        if (callback != null) {
            // Always sends bondedDevice, which is null before any broadcast and may differ from
            // the selected device.
            callback.notifyState(bondedDevice, state);
        }
    }

    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        context.registerReceiver(bondReceiver, filter);
    }

    public void release() {
        // Calling release a second time makes unregisterReceiver throw IllegalArgumentException,
        // since the receiver is no longer registered.
        handler.removeCallbacks(timeoutTask);

        unregisterReceiver();
    }

    public void setCallback(PairingCallback callback) {
        this.callback = callback;
    }

    protected void unregisterReceiver() {
        context.unregisterReceiver(bondReceiver);
    }

    /**
     * get consent pairing variant, -1 if not found
     */
    public static int getPairingConsentVariant() {
        // Looked up by name at runtime rather than referenced directly; each call rescans the
        // public fields, and -1 results when the field is absent or unreadable.
        Field[] fields = BluetoothDevice.class.getFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            //静态 、 公有 、 final
            if (Modifier.isStatic(modifiers)
                    && Modifier.isPublic(modifiers)
                    && Modifier.isFinal(modifiers)) {
                try {
                    String name = field.getName();
                    //get field
                    if (name.equals("PAIRING_VARIANT_CONSENT")) {
                        // get field value
                        return field.getInt(null);
                    }
                } catch (Exception e) {
                }
            }
        }
        return -1;
    }
}
