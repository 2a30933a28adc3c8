package com.cylalia.lib_core.mvp.view.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.tallaren.mas.api.GxTime;
import com.tallaren.mas.callback.TallarenResolver;
import com.brinotor.smlibrary.listener.IGameGSensor;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.DeviceManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.mvp.presenter.HealthDataPresenter;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.ConnectionTracker;
import com.cylalia.lib_core.tool.HexUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.Logger;
import ble.BluetoothStateHolder;

import listener.BleConnectListener;

import contract2.BleDataView;
import contract2.WeatherView;

import event.EventBus;
import org.json.JSONObject;

import app.taldarex.AtkL1Packet;
import activity.ActivityStack;

/**
 * 数据处理服务
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    /**
     * Static, so the value is shared across service instances; in this class only a failed
     * GxTime.sync sets it to false.
     */
    public static boolean isDeviceConnected = false;
    private static final String TAG;
    private CallAndSmsReceive callAndSmsReceiver;

    private boolean alexaLoggedIn;
    private boolean alexaLoginInProgress = false;
    private int mode;
    private StateReceiver broadcastReceiver;
    private Context context;
    private final StringBuffer logBuffer = new StringBuffer();
    private final Runnable scheduledTask = () -> executeScheduledTask();
    private IGameGSensor gameGSensor;


    @Override
    public void onConnecting(BluetoothDevice device) {
        if (null != device) {
            Logger.debug(getClass().getSimpleName(), "onConnecting = " + device.getName() + " : " + device.getAddress());
        }
        // Clears state left from any earlier connection before marking this attempt as connecting;
        // a null device only skips the log line.
        DeviceManager.getInstance().resetState();
        DeviceManager.getInstance().markConnecting();
        EventBus.getDefault().post(new KeyValuePair("connecting"));
        ConnectionTracker.getInstance().onConnecting();
    }


    @Override
    public void onDeviceData(DeviceAdapterData deviceAdapterData) {
        super.onDeviceData(deviceAdapterData);
    }


    @Override
    protected BleDataView createPresenter() {
        return new HealthDataPresenter(this);
    }


    @Override
    public void handleAlexaData(AtkL1Packet packet) {
        if (packet == null) return;
        int cmd = packet.getCmd();
        int key = packet.getKey();
        byte[] data = packet.getPayload();
        // the device info packet carries the device key, so its payload is not logged
        Logger.debug(TAG, "onAlexaDataWrite cmd = " + cmd + " key = " + key + " data = "
                + (cmd == 53 ? "<hidden>" : HexUtils.toHexString(data)));
        // Every packet with a non-null reference is posted, whatever its cmd, before the switch
        // below handles it.
        EventBus.getDefault().post(new KeyValuePair("receive_alexa_speech", data));
        switch (cmd) {
            case 48:
                if (key == 0) {
                    Logger.debug(TAG, "stop speech");
                } else if (key == 1) {
                    Logger.debug(TAG, "start speech");
                } else if (key == 4) {
                    Logger.debug(TAG, "end point");
                }
                break;
            case 49:
                Logger.debug(TAG, "ALEXA_SPEECH_CMD ");
                break;
            case 52:
                if (null != data) {
                    int length = data.length;
                }
                break;
            case 53:
                // The payload is split as 16 bytes pID, 32 bytes dID and 16 bytes key, 64 in all;
                // shorter payloads are dropped without storing anything, and bytes past 64 are
                // ignored.
                if (null != data && data.length >= 64) {
                    Logger.debug(TAG, "device info");
                    byte[] pIdArr = new byte[16];
                    byte[] dIdArr = new byte[32];
                    byte[] dKeyArr = new byte[16];
                    System.arraycopy(data, 0, pIdArr, 0, pIdArr.length);
                    System.arraycopy(data, 16, dIdArr, 0, dIdArr.length);
                    System.arraycopy(data, 48, dKeyArr, 0, dKeyArr.length);
                    // Unlike dID, pID and dKey keep all 16 bytes, including any trailing zero
                    // bytes.
                    String pID = new String(pIdArr);
                    // dID ends at the first zero byte; without one it stays empty
                    int len = 0;
                    for (int i = 0; i < dIdArr.length; i++) {
                        byte b = dIdArr[i];
                        if (b == 0) {
                            len = i;
                            break;
                        }
                    }
                    String dID = new String(dIdArr, 0, len);
                    String dKey = new String(dKeyArr);
                    Logger.debug(TAG, "pID = " + pID + " dID = " + dID);
                    SPUtils.put(context, "ALEXA_PID", pID);
                    SPUtils.put(context, "ALEXA_DID", dID);
                    SPUtils.put(context, "ALEXA_KEY", dKey);
                    // The certificate is set up only when a login was stored earlier and this
                    // service has not logged in yet.
                    if ((boolean) SPUtils.get(context, "ALEXA_LOGIN", false)) {
                        if (!alexaLoggedIn) {
                            initCertificate();
                        }
                    }
                }
                break;
            case 54:
                // Answers cmd 54 with the current mode value.
                BluetoothStateHolder.getInstance().getAlexaHelper().sendMode(mode);
                break;
            case 55:
                Logger.debug(TAG, "DND key = " + key);
                break;
        }
    }


    /**
     * Reacts to Bluetooth adapter, ACL, time, time zone, locale and screen broadcasts.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) { // 蓝牙状态改变
                // A missing extra counts as STATE_OFF and runs the off branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: // 蓝牙已关闭
                        // The reset is posted to the service handler rather than run inside
                        // onReceive.
                        DataService.getHandler(DataService.this).post(new Runnable() {
                            @Override
                            public void run() {
                                DeviceManager.getInstance().resetState();
                                DeviceManager.getInstance().handleBluetoothOff();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON: // 蓝牙正在打开
                        DataService.setCalibrating(DataService.this, true);
                        // The transitional states return here, so only STATE_OFF and STATE_ON
                        // reach the pairing reconnect below.
                        return;
                    case BluetoothAdapter.STATE_ON: // 蓝牙已打开
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF: // 蓝牙正在关闭
                        DataService.setCalibrating(DataService.this, false);
                        DataService.getHandler(DataService.this).post(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothStateHolder.getInstance().disconnect();
                                BluetoothStateHolder.getInstance().release();
                            }
                        });
                        return;
                    default:
                        return;
                }
                // A missing bind_device value counts as not pairing.
                boolean isPairing = (boolean) SPUtils.get(DataService.getContext(DataService.this), "bind_device", false);
                if (DataService.isCameraFlag(DataService.this) && isPairing) {
                    // retry every second until the connection state becomes 2
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The next run is posted before the state check, so the loop keeps
                            // going; once the state is 2, removeCallbacks cancels that just-posted
                            // run and the retries stop.
                            DataService.getHandler(DataService.this).postDelayed(this, 1_000);
                            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                                DeviceManager.getInstance().reconnect();
                            } else {
                                DataService.getHandler(DataService.this).removeCallbacks(this);
                            }
                        }
                    };
                    // The first reconnect check runs after 50 ms; later ones run every 1000 ms.
                    DataService.getHandler(DataService.this).postDelayed(runnable, 50);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                // Time and zone changes reach the device only while the connection state is 2.
                if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                    // Time sync depends on the device type: 6 uses WatchCommandSender, 9 and 10
                    // use the Tallaren helper, 4 uses triggerSyncTime, and every other type sends
                    // both time and time zone through the command helper.
                    if (BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                        // prepareSync runs before syncTime for type 6.
                        WatchCommandSender.getInstance().prepareSync();
                        WatchCommandSender.getInstance().syncTime(DataService.getContext(DataService.this));
                    } else if (BluetoothStateHolder.getInstance().getDeviceType() != 4) {
                        if (BluetoothStateHolder.getInstance().getDeviceType() == 10 || BluetoothStateHolder.getInstance().getDeviceType() == 9) {
                            BluetoothStateHolder.getInstance().getTallarenHelper().syncTime(DataService.getContext(DataService.this));
                            if (isDeviceConnected) {
                                int offset = com.cylalia.lib_core.tool.AppUtils.getTimeZoneOffsetMinutes();
                                // The time is sent in whole seconds, so 1_700_000_123_456 ms
                                // becomes 1_700_000_123.
                                GxTime.sync(System.currentTimeMillis() / 1000, offset, new TallarenResolver() {
                                    @Override
                                    public Integer onSuccess(JSONObject data) {
                                        Logger.info(DataService.getLogTag(), "GxTime.sync:onSuccess" + data);
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_success"));
                                        return 0;
                                    }

                                    @Override
                                    public Integer onFailed(JSONObject err) {
                                        Logger.info(DataService.getLogTag(), "GxTime.sync:onFailed：" + err);
                                        // After a failure, later time changes skip GxTime.sync
                                        // until isDeviceConnected is set true again.
                                        isDeviceConnected = false;
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_fail"));
                                        return 0;
                                    }
                                });
                            }
                        } else {
                            BluetoothStateHolder.getInstance().getCommandHelper().syncTime(DataService.getContext(DataService.this));
                            BluetoothStateHolder.getInstance().getCommandHelper().syncTimeZone(DataService.getContext(DataService.this));
                        }
                    } else {
                        DataService.triggerSyncTime(DataService.this);
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                EventBus.getDefault().post(new KeyValuePair("receive_locale_changed"));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                boolean isForeground = ActivityStack.getInstance().isForeground();
                // The one-pixel screen opens only if the app is in the foreground when the screen
                // turns off, but screen on always posts the close event.
                if (isForeground) {
                    EventBus.getDefault().post(new KeyValuePair("open_onePixel"));
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new KeyValuePair("close_onePixel"));
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String deviceName = device.getName();
                    String deviceAddress = device.getAddress();
                    int bondState = device.getBondState();
                    String message = "Device connected: " + deviceName + " (" + deviceAddress + "),device.getBondState:" + bondState;
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String deviceName = device.getName();
                    String deviceAddress = device.getAddress();
                    String message = "Device disconnected: " + deviceName + " (" + deviceAddress + ")";
                }
            }
        }
    }

}
