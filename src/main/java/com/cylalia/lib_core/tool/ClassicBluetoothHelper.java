/*
 * Drives classic Bluetooth pairing and connection to the one device whose address subclasses
 * supply through getBoundDeviceAddress. The static initialize call must run first, because it
 * stores the Context used by startBluetooth and the receiver methods and fills the brand set that
 * addBond checks. startBluetooth registers a discovery receiver and requests an A2DP proxy, which
 * the profile listener keeps for later checks. addBond then goes through the Handler to either a
 * normal bond plus A2DP connect or, for listed brands, an RFCOMM socket connection on a new
 * thread.
 */
package com.cylalia.lib_core.tool;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙经典功能 相关
 */
public abstract class ClassicBluetoothHelper {


    public static String TAG = "CommonBt30Helper";
    /**
     * Static, so every instance shares it; it holds upper-case manufacturer names that initialize
     * fills and addBond matches against.
     */
    public static HashSet sppUseBrands = new HashSet();
    /**
     * Handler message codes: addBond posts the first two, connectSocket schedules the socket
     * check, and cancelPendingMessages clears all four.
     */
    private final int msgNormalBond = 0x10;
    private final int msgSocketBond = 0x11;
    private final int msgCheckSocket = 0x12;
    private final int msgCheckBondList = 0x13;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this instance, even when connectSocket posts from its worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case msgNormalBond:
                    LogUtils.i(TAG, "连接BT");
                    bondNormally();
                    break;

                case msgSocketBond:
                    bondBySocket();
                    break;

                case msgCheckSocket:
                    LogUtils.i(TAG, "延时检查SOCKET连接");
                    // Whether getInputStream succeeds or throws, both paths end by closing the
                    // socket, ten seconds after a successful connect.
                    if (socket != null) {
                        try {
                            socket.getInputStream();
                            LogUtils.i(TAG, "关闭socket连接");
                            socket.close();
                        } catch (Exception e) {
                            LogUtils.i(TAG, "mBluetoothSocket.getInputStream(); 异常");
                            e.printStackTrace();
                            try {
                                socket.close();
                            } catch (IOException ex) {
                                LogUtils.i(TAG, "mBluetoothSocket.close(); 异常");
                                ex.printStackTrace();
                            }
                        }
                    }
                    break;

                case msgCheckBondList:
                    checkPairedDeviceStatus();
                    break;
            }
        }
    };
    /**
     * Static, so the Context set by initialize is shared by all instances and stays null until
     * initialize runs.
     */
    private static Context appContext;
    private BluetoothSocket socket;
    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the three actions that registerDiscoveryReceiver adds to its filter are
            // delivered here.
            switch (action) {
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    LogUtils.i(TAG, "======== 成功关闭BT扫描 ========");
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    LogUtils.i(TAG, "======== 成功开启BT扫描 ========");

                    break;

                case BluetoothDevice.ACTION_FOUND:
                    // A found device goes on to the address check unless it reports the LE-only
                    // type, so classic, dual-mode and unknown-type devices all pass.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LogUtils.i(TAG, "扫描到BT设备 Bluetooth device found, " + device.getName() + "/" + device.getAddress() + ",type = " + device.getType());
                    /*
                        BluetoothDevice.DEVICE_TYPE_CLASSIC = 1 -> 经典蓝牙
                        BluetoothDevice.DEVICE_TYPE_LE = 2 -> 低功耗蓝牙设备

                    */
                    if (BluetoothDevice.DEVICE_TYPE_LE != device.getType()) {
                        // The address match is exact and case-sensitive. connectSocket clears
                        // connectAllowed on its first run, and nothing in this class sets it back,
                        // so only the first matching result starts a socket connect.
                        String boundDeviceAddress = getBoundDeviceAddress();
                        //只连接绑定记录
                        if (!TextUtils.isEmpty(boundDeviceAddress) && boundDeviceAddress.equals(device.getAddress()) && connectAllowed) {
                            connectSocketInThread(device);
                        }
                    }

                    break;
            }
        }
    };
    private HashSet pendingAddresses = new HashSet();
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                // Kept for bondBySocket's state check and for connectA2dp's reflective call; it is
                // cleared again when the A2DP service disconnects.
                a2dpProfile = (BluetoothA2dp) proxy;
                LogUtils.i(TAG, "拿到了设备A2D");
            }
        }

        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) {
                a2dpProfile = null;
            }

        }
    };

    BluetoothA2dp a2dpProfile = null;

    /**
     * Supplies the address of the device to pair with; an empty or null result makes the bond,
     * connect and check paths stop early.
     */
    public abstract String getBoundDeviceAddress();

    /* 特定手机品牌是否需要开启bt的Socket连接以保证配对成功 */

    public abstract boolean isSppConnectEnabled();


    /**
     * 初始化配置
     */
    public static void initialize(Context context) {

        appContext = context;

        sppUseBrands.clear();
        // Names are upper-cased with Locale.US, just as addBond upper-cases Build.MANUFACTURER, so
        // "realme" here matches a manufacturer string of "Realme".
        sppUseBrands.add("HUAWEI".toUpperCase(Locale.US));
        sppUseBrands.add("HONOR".toUpperCase(Locale.US));
        sppUseBrands.add("OPPO".toUpperCase(Locale.US));
        sppUseBrands.add("realme".toUpperCase(Locale.US));
        // vivo joins the list only on Android 13 (API 33) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sppUseBrands.add("vivo".toUpperCase(Locale.US));
        }
    }

    /**
     * 是否配对
     */
    private boolean isBonded(String address) {
        // Scans every bonded device instead of stopping at the first hit; the result is true if
        // any address equals the argument exactly.
        Set<BluetoothDevice> bondedDeviceList = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        logBondedList(bondedDeviceList, "isBond 本机 BT3.0 列表");
        boolean isBond = false;
        if (bondedDeviceList != null && bondedDeviceList.size() > 0) {
            for (BluetoothDevice pairedDevice : bondedDeviceList) {
                if (pairedDevice.getAddress().equals(address)) {
                    isBond = true;
                }
            }
        }
        LogUtils.i(TAG, address + " -> isBond = " + isBond);
        return isBond;
    }

    /**
     * 检查配对设备运行状态
     */
    private void checkPairedDeviceStatus() {
        String boundDeviceAddress = getBoundDeviceAddress();
        LogUtils.i(TAG, "检查BT 连接列表里面是否有设备存在 -> 本地当前绑定的设备 = " + boundDeviceAddress);
        // Runs only when a bound address exists but is missing from the system's bonded list; the
        // socket bond then follows after 2000 ms.
        if (!TextUtils.isEmpty(boundDeviceAddress) && !isBonded(boundDeviceAddress)) {
            LogUtils.i(TAG, "没有出现在已经配对列表中，配对有异常,准备移除配对，然后再次配对");
            LogUtils.i(TAG, "=============分割线=============");
            LogUtils.i(TAG, "延时2S后连接Socket（补救BT没有连接上的情况）");
            handler.sendEmptyMessageDelayed(msgSocketBond, 2 * 1000);

        }
    }


    private void connectSocketInThread(final BluetoothDevice device) {
        // connectSocket blocks inside BluetoothSocket.connect, so each call gets a fresh thread
        // and the handler's thread stays free.
        new Thread(() -> connectSocket(device)).start();
    }

    private void logBondedDeviceStates() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                boolean isConnected = false;
                try {
                    // isConnected is looked up through reflection; if the lookup or the call
                    // fails, the device is logged as not connected.
                    Method method = device.getClass().getMethod("isConnected");
                    isConnected = (boolean) method.invoke(device);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
                if (isConnected) {
                    LogUtils.i(TAG, "连接的设备 = " + device.getAddress() + "/" + device.getType());
                } else {
                    LogUtils.i(TAG, "未连接的设备 = " + device.getAddress() + "/" + device.getType());
                }
            }
        }
    }

    private void retryA2dpConnect() {
        connectA2dp();
    }

    private void connectSocket(BluetoothDevice device) {
        LogUtils.i(TAG, "connectSocket -> 即将连接BT3.0 = " + device.getAddress());
        if (connectAllowed) {
            connectAllowed = false;
        }
        try {
            LogUtils.i(TAG, "11111111111111111111111111111111111");

            // A fixed service UUID, looked up on the remote device when the RFCOMM socket
            // connects.
            UUID uuid = UUID.fromString("00006666-0000-1000-8000-00805F9B34FB");
            LogUtils.i(TAG, "22222222222222222222222222222222222");

            LogUtils.i(TAG, "33333333333333333333333333333333333");

            socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            BluetoothDevice bluetoothDevice = socket.getRemoteDevice();
            LogUtils.i(TAG, "bluetoothDevice = " + bluetoothDevice);

            LogUtils.i(TAG, "mBluetoothSocket.isConnected() = " + socket.isConnected());
            // connect blocks until the link is up or throws. On success, any earlier socket check
            // is dropped and a new one is scheduled 10 s later to close this socket.
            socket.connect();
            handler.removeMessages(msgCheckSocket);
            handler.sendEmptyMessageDelayed(msgCheckSocket, 10 * 1000);
            LogUtils.i(TAG, "44444444444444444444444444444444444");

        } catch (Throwable e) {
            LogUtils.i(TAG, "socket 连接异常 = " + e.toString());
            e.printStackTrace();
            // Any failure falls back to an A2DP connect attempt 600 ms later on the handler's
            // thread.
            handler.postDelayed(this::retryA2dpConnect, 600);
        }
    }

    private boolean connectAllowed = true;
    private boolean connecting = false;

    private void bondNormally() {
        String boundDeviceAddress = getBoundDeviceAddress();
        LogUtils.i(TAG, "normal_bond 本地当前绑定的设备 = " + boundDeviceAddress);
        if (!TextUtils.isEmpty(boundDeviceAddress)) {
            BluetoothDevice boundDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(boundDeviceAddress);
            // An already bonded device goes straight to connectA2dp; otherwise a bond is
            // requested, and no A2DP connect starts here.
            if (isBonded(boundDeviceAddress)) {
                LogUtils.i(TAG, "已经在系统配对列表里面了，直接发起连接");
                connectA2dp();
            } else {
                boolean result0 = boundDevice.createBond();
                LogUtils.i(TAG, "createBond = " + result0);
                // When the public createBond returns false, the same method is called again
                // through reflection; its result is only logged.
                if (!result0) {
                    try {
                        Method createBond = boundDevice.getClass().getDeclaredMethod("createBond");
                        createBond.setAccessible(true);
                        boolean invoke = (Boolean) createBond.invoke(boundDevice);
                        LogUtils.i(TAG, "invoke.createBond = " + invoke);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void logBondedList(Collection bondedDeviceList, String title) {
        try {
            if (bondedDeviceList != null && bondedDeviceList.size() > 0) {
                // Keyed by address, so the logged size counts distinct addresses; any cast or Gson
                // failure is caught, so logging cannot interrupt the caller.
                HashMap<String, String> hashMap = new HashMap<>();
                for (Object o : bondedDeviceList) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) o;
                    hashMap.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
                }
                LogUtils.i(TAG, title + " size = " + hashMap.size() + " -> " + new Gson().toJson(hashMap));
            } else {
                LogUtils.i(TAG, title + " size = 0 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bondBySocket() {
        String boundDeviceAddress = getBoundDeviceAddress();
        LogUtils.i(TAG, "socket_bond 本地当前绑定的设备 = " + boundDeviceAddress);
        if (!TextUtils.isEmpty(boundDeviceAddress)) {
            BluetoothDevice boundDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(boundDeviceAddress);
            // With no A2DP proxy yet, the connection state is unknown, so the socket path is
            // taken; with a proxy, that path is skipped only when the device already reports
            // STATE_CONNECTED.
            if (a2dpProfile != null) {
                int connectState = a2dpProfile.getConnectionState(boundDevice);
                LogUtils.i(TAG, "connectState = " + connectState);
                if (connectState != BluetoothProfile.STATE_CONNECTED) {
                    LogUtils.i(TAG, "音频没有连接上，尝试SPP连接 ");
                    connectSocketInThread(boundDevice);
                } else {
                    LogUtils.i(TAG, "音频已经连接上，不需要发起SPP连接 ");
                }
            } else {
                LogUtils.i(TAG, "bluetoothA2dp = null，尝试SPP连接 ");
                connectSocketInThread(boundDevice);
            }
        }
    }


    /* 关闭广播 */
    public void unregisterDiscoveryReceiver() {
        try {
            // Exceptions are swallowed here, including the IllegalArgumentException Android throws
            // when the receiver was never registered.
            appContext.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* 添加BT配对 */
    public final void addBond() {
        LogUtils.i(TAG, "btAddBond 蓝牙相关权限 -> Bluetooth.isPermission = " + true);
        String brand = Build.MANUFACTURER.toUpperCase(Locale.US);
        LogUtils.i(TAG, "当前手机品牌 = " + brand);
        // Pending bond messages are removed first so that repeated calls do not stack bond
        // attempts; the chosen message is then sent with no delay.
        handler.removeMessages(msgNormalBond);
        handler.removeMessages(msgSocketBond);
        LogUtils.i(TAG, "sppUSEBondList" + sppUseBrands.toString());
        LogUtils.i(TAG, "sppUSEBondList.contains(brand)：" + sppUseBrands.contains(brand) + ",isJxBtSppConn:" + isSppConnectEnabled());
        // Example: MANUFACTURER "Huawei" becomes "HUAWEI", which is in the set, so the socket path
        // runs when isSppConnectEnabled is true; a brand outside the set always takes the normal
        // bond.
        if (sppUseBrands.contains(brand) && isSppConnectEnabled()) {
            LogUtils.i(TAG, "isJxBtSppConn 延时2S后连接Socket（是需要特殊处理的手机品牌）");
            handler.sendEmptyMessage(msgSocketBond);
            logBondedDeviceStates();
        } else {
            LogUtils.i(TAG, "延时2S后连接BT");
            handler.sendEmptyMessage(msgNormalBond);
        }
    }

    /* 配对后，发起link */
    public void connectA2dp() {
        String boundDeviceAddress = getBoundDeviceAddress();
        LogUtils.i(TAG, "btConnect -> 本地当前绑定的设备 = " + boundDeviceAddress);
        if (TextUtils.isEmpty(boundDeviceAddress)) {
            return;
        }
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(boundDeviceAddress);

        Method connect;
        try {
            // BluetoothA2dp.connect is called through reflection on the stored proxy; if
            // a2dpProfile is still null, the invoke throws, and the exception is caught and
            // printed.
            connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            connect.setAccessible(true);
            boolean state = (boolean) connect.invoke(this.a2dpProfile, remoteDevice);
            LogUtils.i(TAG, "btConnect -> state = " + state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 删除蓝牙配对  */
    public void removeBond(String addressExtra) {
        LogUtils.i(TAG, "btRemoveBond 蓝牙相关权限 -> Bluetooth.isPermission = " + true);
        // Queued bond and socket-check messages are cancelled first, so no scheduled attempt
        // re-pairs the device after its bond is removed.
        cancelPendingMessages();
        // A non-empty explicit address takes priority over the bound address.
        String address = !TextUtils.isEmpty(addressExtra) ? addressExtra : getBoundDeviceAddress();
        LogUtils.i(TAG, "本地当前绑定的设备 = " + address);
        if (TextUtils.isEmpty(address)) {
            return;
        }
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            Method createBondMethod = BluetoothDevice.class.getDeclaredMethod("removeBond");
            createBondMethod.setAccessible(true);
            boolean result = (boolean) createBondMethod.invoke(device);
            LogUtils.setTag("LogUtils");
            LogUtils.i(TAG, "移除绑定BT3.0 result =" + result);
            // If discovery is still running after the removal, it is cancelled.
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                LogUtils.i(TAG, "正在开启扫描");
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "移除绑定BT3.0 异常" + e.toString());
        }

    }

    public void cancelPendingMessages() {
        if (handler != null) {
            handler.removeMessages(msgNormalBond);
            handler.removeMessages(msgSocketBond);
            handler.removeMessages(msgCheckSocket);
            handler.removeMessages(msgCheckBondList);
        }
    }

    /* 初始化 */
    public void startBluetooth() {
        LogUtils.i(TAG, "======init=======");
        registerDiscoveryReceiver();
        // Profile 2 matches BluetoothProfile.A2DP, the only profile profileListener stores; the
        // proxy arrives asynchronously, so a2dpProfile may still be null right after this returns.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(appContext, profileListener, 2);
    }

    /* 注册扫描广播 */
    protected void registerDiscoveryReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            // Registration failures are caught; once registered, the receiver only acts on found
            // devices while connectAllowed is still true.
            appContext.registerReceiver(discoveryReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
