/*
 * Pairs and connects Bluetooth devices one bond at a time, using a MAC passed to bondDevice and
 * the device that BluetoothStateHolder reports as connected. init stores the context, registers
 * the broadcast receiver and requests the A2DP proxy and, on API 28 and up, a second profile proxy
 * that is cast to BluetoothHidDevice. bondDevice and bindWatchDevice record a MAC and add it to
 * pendingDevices. While another MAC is already queued they return, and the receiver starts the
 * queued one when the current bond finishes. The receiver also unpairs freshly bonded devices when
 * the saved bind_device flag is false, and forwards A2DP play state to the BLE connection.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothConnectionManager {

    /**
     * Set by init and null until then, so bondDevice and clearAudioBond need init to have run
     * first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Volatile so the double-checked locking in getInstance hands out a fully constructed object.
     */
    private static volatile BluetoothConnectionManager instance;
    private Context context;
    /**
     * Null until the A2DP proxy connects and again after it disconnects; connectA2dp and
     * setPriority call through it by reflection.
     */
    private BluetoothA2dp a2dpProfile;
    /**
     * Set only in onServiceConnected on API 28+; connectHid does nothing while it is null.
     */
    private BluetoothHidDevice hidDevice;
    /**
     * Last MAC passed to bondDevice; the receiver's first branch and the A2DP proxy callback act
     * on this address.
     */
    private String connectedMac;
    /**
     * Raw list of MAC strings shared by bondDevice, bindWatchDevice and the receiver. Only a call
     * that leaves it at size 1 starts a bond, and later callers wait. Example: with hidMac B
     * pending, bondDevice("A") gives [B, A] and returns; once B bonds it is removed, leaving [A],
     * and the receiver calls bondDevice(A), which now proceeds.
     */
    private List pendingDevices = new ArrayList();
    /**
     * While true, a BOND_NONE broadcast for connectedMac makes the receiver call bondDevice again
     * after the deliberate unpair step. A failed bond clears it and ends the attempt.
     */
    private boolean bonding;
    /**
     * Receives the proxies requested in init. They arrive asynchronously, so a connect is issued
     * here for whichever device is known when each proxy lands.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // When the A2DP proxy arrives it immediately connects connectedMac, if one is set by
            // then.
            if (profile == BluetoothProfile.A2DP) {
                a2dpProfile = (BluetoothA2dp) proxy;
                BluetoothDevice device = connectedMac == null ? null : bluetoothAdapter.getRemoteDevice(connectedMac);
                if (device != null) {
                    connectA2dp(device);
                }
            } else if (profile == 19) {
                // This proxy is cast to BluetoothHidDevice, a class that only exists from API 28,
                // hence the version check.
                if (Build.VERSION.SDK_INT >= 28) {
                    hidDevice = (BluetoothHidDevice) proxy;
                    // Connects whatever device BluetoothStateHolder reports now; with none,
                    // nothing connects until connectHid is called later.
                    BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
                    if (device != null) {
                        connectHid(device);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only the A2DP reference is cleared here; hidDevice keeps its last proxy.
            if (profile == BluetoothProfile.A2DP) {
                a2dpProfile = null;
            }
        }
    };


    /**
     * Raises the A2DP priority first, then invokes BluetoothA2dp's connect by reflection on the
     * current proxy. The boolean result is only logged, and any reflection or invocation exception
     * is printed and swallowed.
     */
    private void connectA2dp(BluetoothDevice device) {
        setPriority(device, 100);
        try {
            Method connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            boolean ret = (boolean) connect.invoke(a2dpProfile, device);
            LogUtils.log("audio connection："+ret);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Lazily creates the single instance; init(context) must still be called before any bonding or
     * connecting.
     */
    public static BluetoothConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new BluetoothConnectionManager();
                }
            }
        }
        return instance;
    }


    private BluetoothConnectionManager() {

    }


    // 监听A2DP/配对/HID状态变化
    private void registerReceiver() {
        // The HID connection action is added only on API 28+, where BluetoothHidDevice exists.
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 28) {
            filter.addAction(BluetoothHidDevice.ACTION_CONNECTION_STATE_CHANGED);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, 2); // 2 即 Context.RECEIVER_EXPORTED
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * setPriority here affects only the A2DP priority, and it is skipped inside setPriority when
     * no A2DP proxy is bound.
     */
    public void connectHid(BluetoothDevice device) {
        if (device == null || hidDevice == null) {
            return;
        }
        setPriority(device, 100);
        if (Build.VERSION.SDK_INT >= 28) {
            hidDevice.connect(device);
        }
    }

    /**
     * Address of the device last captured by bindWatchDevice; null until bindWatchDevice finds a
     * device.
     */
    private String hidMac;

    /**
     * Dispatches each filtered broadcast by device address. Broadcasts for connectedMac are
     * handled in the first branch and then return. For UserOperationManager's MAC the play state
     * is forwarded, and control falls through to the hidMac check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            System.err.println("hidble connect state=进入" + device.getAddress());
            System.err.println("hidblemHidMac connect state=进入" + hidMac);
            System.err.println("action" + intent.getAction());
            if (device.getAddress() == null) {
                return;
            }
            if (device.getAddress().equals(connectedMac)) {
                String action = intent.getAction();
                if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    System.err.println("connect state=" + state);
                } else if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                    System.err.println("play state=" + state);
                } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    System.err.println("bond state=" + bondState);
                    // After a finished bond, the next MAC starts only when exactly one remains and
                    // it equals hidMac; any other count clears the queue.
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        bonding = false;
                        pendingDevices.remove(connectedMac);
                        boolean isBind = (boolean) SPUtils.get(context, "bind_device", false);
                        if (isBind) { // app内已绑定
                            if (pendingDevices.size() == 1) {
                                String mac = (String) pendingDevices.get(0);
                                if (hidMac.equals(mac)) { // 下一个待绑定设备
                                    bindWatchDevice();
                                }
                            } else {
                                pendingDevices.clear();
                            }
                        } else {
                            // Without the app-level bind flag, a bond that has just completed is
                            // removed again at once.
                            removeBond(device);
                        }
                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                        if (bonding) { // 上一个设备bond失败
                            // BOND_NONE right after BONDING means createBond failed, so the
                            // attempt ends. BOND_NONE coming from BONDED is the removal started by
                            // bondDevice, so bonding restarts for the same MAC.
                            if (intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR) == BluetoothDevice.BOND_BONDING) {
                                bonding = false;
                                pendingDevices.remove(connectedMac);
                            } else {
                                bondDevice(connectedMac);
                            }
                        }
                    }
                }
                return;
            } else if (device.getAddress().equals(UserOperationManager.get().getMac())) {
                String action = intent.getAction();
                if (action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                    System.err.println("play state=" + state);
                    // Forwarded only while music sync is on and the watch type equals 8. Not
                    // playing sends 0 and playing sends 1; other states send nothing.
                    if (!NumberUtils.isMusicSyncOff(context)) {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                            if (BluetoothA2dp.STATE_NOT_PLAYING ==
                                    state) {
                                BluetoothStateHolder.getInstance().getBleClientManager().getConnection().setMusicPlayerState((byte) 0);
                            } else if (BluetoothA2dp.STATE_PLAYING == state) {
                                BluetoothStateHolder.getInstance().getBleClientManager().getConnection().setMusicPlayerState((byte) 1);
                            }
                        }
                    }
                }
            }

            // Not chained with else-if, so a device that matched UserOperationManager's MAC above
            // can still reach this check.
            if (device.getAddress().equals(hidMac)) {
                String action = intent.getAction();
                System.err.println("hidblemaction connect state=进入" + action);
                if (action.equals(BluetoothHidDevice.ACTION_CONNECTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    System.err.println("hidble connect state=" + state);
                } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    boolean isBind = (boolean) SPUtils.get(context, "bind_device", false);
                    System.err.println("bond state=" + bondState);
                    System.err.println("bond state:isBind=" + isBind);
                    // callback.onSuccess runs before the queued connectedMac bond is started; the
                    // queue is cleared unless exactly connectedMac remains.
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        pendingDevices.remove(hidMac);
                        if (!isBind) {
                            removeBond(device);
                        } else { // app内已绑定
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            if (pendingDevices.size() == 1) {
                                String mac = (String) pendingDevices.get(0);
                                if (connectedMac.equals(mac)) { // 下一个待绑定设备
                                    bondDevice(connectedMac);
                                }
                            } else {
                                pendingDevices.clear();
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * Registers the receiver before requesting proxies, which arrive later through
     * profileListener. With a null adapter the receiver is still registered but no proxy is
     * requested.
     */
    public void init(Context context) {
        this.context = context;
        this.bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        registerReceiver();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
            if (Build.VERSION.SDK_INT >= 28) {
                bluetoothAdapter.getProfileProxy(context, profileListener, 19);
            }
        }
    }

    /**
     * True from when bondDevice starts a bond or removal until the bond completes or fails, or
     * until setBonding or clearAudioBond resets it.
     */
    public boolean isBondingInProgress() {
        return bonding;
    }


    /**
     * Queues mac and bonds it only when it is the sole entry. An already bonded device is unpaired
     * first; the BOND_NONE broadcast then calls this method again, which finds it unbonded and
     * calls createBond, so the result is a fresh pairing.
     */
    public void bondDevice(String mac) {
        this.connectedMac = mac;
        if (!pendingDevices.contains(connectedMac)) {
            pendingDevices.add(connectedMac);
        }
        // Another MAC is still bonding, so this one waits in the list and is started from the
        // receiver.
        if (pendingDevices.size() > 1) {
            return;
        }
        try {
            BluetoothDevice device =
                    bluetoothAdapter.getRemoteDevice(mac);
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                this.bonding = true;
                device.createBond();
            } else {
                this.bonding = true;
                removeBond(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.bonding = false;
            pendingDevices.remove(mac);
        }
    }

    /**
     * Captures the BluetoothStateHolder device as hidMac and bonds it through the same queue as
     * bondDevice. With no device it returns before touching the queue.
     */
    public void bindWatchDevice() {
        BluetoothDevice device =
                BluetoothStateHolder.getInstance().getConnectedDevice();
        if (device != null) {
            hidMac = device.getAddress();
        } else {
            return;
        }

        if (!pendingDevices.contains(hidMac)) {
            pendingDevices.add(hidMac);
        }
        if (pendingDevices.size() > 1) {
            return;
        }
        try {
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                device.createBond();
            } else {
                // Dequeued here so that a later bondDevice call is not held behind it.
                pendingDevices.remove(hidMac);
                if (callback != null) { // 如果bond状态为已bond过（不会进广播onReceive），要及时回调
                    callback.onSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notified when the hidMac device bonds while the bind flag is set, or when it is found
     * already bonded.
     */
    private ConnectCallback2 callback;

    /**
     * Starts bindWatchDevice immediately, so onSuccess can run before this method returns if the
     * device is already bonded.
     */
    public void setCallback(ConnectCallback2 callback) {
        this.callback = callback;
        bindWatchDevice();

    }

    public interface ConnectCallback2 {

        void onSuccess();

    }

    /**
     * Invokes BluetoothDevice's removeBond by reflection with no arguments. Failures are printed
     * and ignored, and the receiver learns the outcome from the bond-state broadcast.
     */
    public void removeBond(BluetoothDevice btDevice) {
        try {
            Method m = btDevice.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(btDevice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With false, a later BOND_NONE for connectedMac no longer restarts bondDevice.
     */
    public void setBonding(boolean bonding) {
        this.bonding = bonding;
    }

    /**
     * On API 28+, first asks the runtime by reflection to apply hidden-API exemptions, swallowing
     * any Throwable so this step never stops the rest. It then invokes BluetoothA2dp's setPriority
     * by reflection, and does nothing when no A2DP proxy is bound.
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Method forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                Class vmRuntimeClass = (Class) forNameMethod.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntimeMethod = (Method) getDeclaredMethodMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptionsMethod = (Method) getDeclaredMethodMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});
                Object vmRuntime = getRuntimeMethod.invoke(null);
                setHiddenApiExemptionsMethod.invoke(vmRuntime, new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                // 反射失败时忽略
            }
        }

        if (a2dpProfile == null) {
            return;
        }
        // 优先级：100-开启
        try {
            Method setPriority = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            setPriority.invoke(a2dpProfile, device, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清空音频绑定：解除已保存的音频设备配对并清除记录
     */
    public void clearAudioBond() {
        // Reset first so a BOND_NONE caused by the removal below does not restart bonding. The MAC
        // comes from the app-wide instance, not the init context, and nothing is removed when none
        // is saved. The record is cleared even if removal failed, since removeBond swallows
        // errors.
        bonding = false;
        String oldMac = (String) SPUtils.get(MyApp.getInstance(), "audio_mac", "");
        if (!TextUtils.isEmpty(oldMac)) {
            BluetoothDevice oldDevice = bluetoothAdapter
                    .getRemoteDevice(oldMac);
            removeBond(oldDevice);
            SPUtils.put(MyApp.getInstance(), "audio_mac", "");
        }
    }

}
