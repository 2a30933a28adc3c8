/*
 * Pairs with and connects to one classic Bluetooth audio device, held in a lazily created
 * singleton. init stores the target device, registers a receiver for discovery and ACL link
 * events, requests HEADSET and A2DP profile proxies and starts discovery, in that order. When
 * discovery reports a device with the target's address, discovery is cancelled and pairDevice
 * starts a BR/EDR bond through reflection. When an ACL link to the target comes up and both
 * proxies are present, the headset profile is connected first and A2DP only after that succeeds.
 * The device, headset and a2dp fields are shared by the receiver, the proxy callbacks and the
 * public methods.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothConnector {
    private static BluetoothConnector instance;

    private BluetoothConnector() {

    }

    public static BluetoothConnector getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (BluetoothStateHolder.class) {
                if (instance == null) {
                    instance = new BluetoothConnector();
                }
            }
        }
        return instance;
    }

    private BluetoothHeadset headset;
    private BluetoothA2dp a2dp;
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; only startDiscovery checks for
     * that.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice device;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice bdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only link events for the device stored by init or pairDevice are acted on; other
                // devices are ignored.
                if (bdevice.equals(device)) {
                    // Both proxies arrive asynchronously through initProfiles, so an ACL event
                    // that comes before either one does nothing.
                    if (headset != null && a2dp != null) {
                        boolean mHFP = connectHeadset(headset, device);
                        new StringBuilder().append("conect HFP:").append(mHFP);
                        if (mHFP) {
                            // A2DP is attempted only when the headset connection returned true.
                            boolean mA2dp = connectA2dp(a2dp, device);
                            new StringBuilder().append("conect A2dp:").append(mA2dp);
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice bdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bdevice.equals(device)) {
                    //接收到的BluetoothDevice对象与原来设置的设备相同
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //搜索到设备
                BluetoothDevice bdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Results with no address are skipped before the comparison.
                if (null == bdevice.getAddress()) {
                    return;
                }
                // Devices are matched by address string, so a different BluetoothDevice object for
                // the same hardware still matches; init must have set device first.
                if (bdevice.getAddress().equals(device.getAddress())) {
                    // Discovery is stopped before bonding because an ongoing inquiry slows
                    // connection attempts on the adapter.
                    adapter.cancelDiscovery();
                    pairDevice(bdevice);
                }
            }
        }
    };

    public void pairDevice(BluetoothDevice device) {
        // An already bonded device changes nothing: the device field and the saved address keep
        // their previous values.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

        } else {
            this.device = device;
            // The address is saved under "audio_mac" before the bond starts, so it is stored even
            // if bonding later fails.
            SPUtils.putString(MyApp.getInstance(), "audio_mac",this.device.getAddress());
            //第二个参数指定以蓝牙协议具体那一层进行配对
            createBond(device, BluetoothDevice.TRANSPORT_BREDR);
        }
    }

    private void initProfiles(Context context) {
        // getProfileProxy answers through the listener, so headset and a2dp stay null until each
        // service connects and are cleared again when it disconnects.
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    headset = (BluetoothHeadset) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    headset = null;
                }
            }
        }, BluetoothProfile.HEADSET);
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dp = (BluetoothA2dp) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.A2DP) {
                    a2dp = null;
                }
            }
        }, BluetoothProfile.A2DP);
    }

    private void registerBluetoothReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        // 注册蓝牙设备扫描
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 注册API完成连接事件监听
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // 注册API断开连接事件监听
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The receiver-export flag exists from API 33; there the receiver is registered as
        // exported, and older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 连接a2dp
     */
    public boolean connectA2dp(BluetoothA2dp a2dp, BluetoothDevice btDevice) {
        boolean isConnect = false;
        try {
            // connect is not public API, so it is looked up with getDeclaredMethod and made
            // accessible; a missing method or a failed call is printed and yields false.
            Method connectMethod = BluetoothA2dp.class.getDeclaredMethod("connect",
                    new Class[]{BluetoothDevice.class});
            connectMethod.setAccessible(true);
            isConnect = (Boolean) connectMethod.invoke(a2dp, btDevice);//反射方法并传入device
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        return isConnect;
    }

    /**
     * 连接headset
     */
    public boolean connectHeadset(BluetoothHeadset headset, BluetoothDevice btDevice) {
        boolean isConnect = false;
        try {
            Method connectMethod = BluetoothHeadset.class.getDeclaredMethod("connect",
                    new Class[]{BluetoothDevice.class});
            connectMethod.setAccessible(true);
            isConnect = (Boolean) connectMethod.invoke(headset, btDevice);//反射方法并传入device
        } catch (NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        return isConnect;
    }

    /**
     * The device is stored before the receiver is registered, so a discovery result can be
     * compared as soon as discovery starts at the end.
     */
    public void init(Context context,BluetoothDevice device) {
        this.device=device;
        registerBluetoothReceiver(context);
        initProfiles(context);
        startDiscovery(context);
    }

    public void createBond(BluetoothDevice device, int transport) {
        try {
            // 获取createBond方法
            Method method = BluetoothDevice.class.getMethod("createBond",
                    new Class[]{int.class});
            // 调用createBond方法与device配对
            method.invoke(device, transport);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDiscovery(Context context) {
        if (null != adapter) {
            adapter.startDiscovery();
        }
    }
}
