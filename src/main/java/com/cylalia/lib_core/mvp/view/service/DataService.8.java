package com.cylalia.lib_core.mvp.view.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import app.account.BluetoothStateHolder;
import app.account.DeviceMacCache;
import app.taldarex.AtkL1Packet;
import com.brinotor.smlibrary.activity.SMGameH5Activity;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.ContactSyncManager;
import com.cylalia.lib_core.common.DataBus;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WifiDialogManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import contract2.BleDataView;
import contract2.WeatherView;
import event.EventBus;
import java.util.Arrays;
import java.util.Locale;
import listener.BleConnectListener;
import ui.ActivityStack;

/**
 * Receives decoded L1 packets from the watch and routes them by command and key to the presenter,
 * EventBus events, preferences and the transfer, OTA and connection managers. Most command
 * branches end in return; only 32775 and 32780 break out of the switch into the audio Bluetooth
 * block at the end of onFrkDataWrite.
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    private static final String TAG;
    private Context context;
    /**
     * Set once bindWatchDevice has been called from an install-state reply, so that binding is
     * requested at most once per service instance. It is only set on API 28 and above, so below
     * that the check runs again on every reply.
     */
    private boolean flagX = false;

    @Override
    public void onFrkDataWrite(AtkL1Packet packet) {

        // A null packet is ignored with no log and no event.
        if (packet == null) {
            return;
        }
        int cmd = packet.getCommand();
        int key = packet.getKey();
        LogUtils.i(TAG, "onFRKDataWrite cmd = " + cmd + " key = " + key + "status  = " + packet.getStatus());

        // Status replies are only handled for a few commands and keys
        if (packet.getStatus() == 1) {
            LogUtils.i(TAG, "onFRKDataWrite status cmd = " + cmd + " key = " + key + "status  = " + packet.getStatus());
            // Status packets that are not filtered out here fall through into the normal dispatch
            // below. So 36865 key 2 posts receiver_music_result and then also receiver_music_send,
            // and 32778/32779 still reach the OTA manager.
            switch (cmd) {
                case 32768:
                    if (key != 0 && key != 2) {
                        return;
                    }
                    break;
                case 32778:
                case 32779:
                    break;
                case 36865:
                    if (key == 2) {
                        byte[] payload = packet.getPayload();
                        if (payload != null && payload.length >= 4) {
                            // Unsigned little-endian 32-bit value; for example 10 27 00 00 gives
                            // 10000. A top byte of 0x80 or more makes the int negative.
                            int dataLen = ((payload[0] & 0xff) | ((payload[1] << 8) & 0xff00) | ((payload[2] << 16) & 0xff0000) | ((payload[3] << 24) & 0xff000000));
                            EventBus.getInstance().post(new KeyValuePair("receiver_music_result", dataLen));
                        }
                    }
                    break;
                default:
                    return;
            }
        }

        // Music replies always return from this block, so 36865 never reaches the main command
        // switch.
        if (cmd == 36865) {
            LogUtils.i(TAG, "music key = " + key);
            byte[] bytes1 = packet.getPayload();
            switch (key) {
                case 0: {
                    if (bytes1 == null || bytes1.length < 4) {
                        break;
                    }
                    int index = ((bytes1[0]) & 0xff) | ((bytes1[1] << 8) & 0xff);
                    int total = bytes1[3] << 8 & 0xff | bytes1[2] & 0xff;
                    LogUtils.d(TAG, "receiver music count" + index + "max=");
                    EventBus.getInstance().post(new KeyValuePair("receiver_music_count", total));
                    // When index reads as zero, the list-end event follows the count event
                    // straight away. Listeners must accept an end with no receiver_music_list
                    // items before it.
                    if (index == 0) {
                        EventBus.getInstance().post(new KeyValuePair("receiver_music_list_end"));
                    }
                }
                break;
                case 1: {
                    // Item layout is index (bytes 0-1), total (2-3), item length (4-5), then the
                    // item bytes from offset 6.
                    if (bytes1.length >= 6) {
                        int index = ((bytes1[0]) & 0xff) | ((bytes1[1] << 8) & 0xff);
                        int total = ((bytes1[2]) & 0xff) | ((bytes1[3] << 8) & 0xff);
                        int len = bytes1[5] << 8 & 0xFF | bytes1[4] & 0xFF;
                        // Keeps the copy inside the payload; an item whose declared length runs
                        // past the end is dropped without an event.
                        if (len > bytes1.length - 6) {
                            break;
                        }
                        byte[] bytes2 = new byte[len];
                        System.arraycopy(bytes1, 6, bytes2, 0, len);
                        MusicList musicList = new MusicList();
                        musicList.pack(bytes2);
                        LogUtils.d(TAG, "receiver music item" + musicList.toString());
                        EventBus.getInstance().post(new KeyValuePair("receiver_music_list", musicList));
                        // The last item resets the play mode to 0 before list end is posted. A
                        // total of 0 also counts as the last item, because any index is at least
                        // -1.
                        if (index >= total - 1) {
                            BluetoothStateHolder.getInstance().getJ2Helper().setPlayMode(0);
                            EventBus.getInstance().post(new KeyValuePair("receiver_music_list_end"));
                        }
                    }
                }
                break;
                case 2: {
                    // The whole payload, with no header, is handed to SendMusic.
                    SendMusic sendMusic = new SendMusic();
                    sendMusic.pack(bytes1);
                    LogUtils.d(TAG, "receiver send music" + sendMusic.toString());
                    EventBus.getInstance().post(new KeyValuePair("receiver_music_send", sendMusic));
                }
                break;
                case 3: {
                    LogUtils.d(TAG, "receiver delete music");
                    EventBus.getInstance().post(new KeyValuePair("receiver_music_delete"));
                }
                break;
            }
            return;
        }

        switch (cmd) {
            case 32768:
                switch (key) {
                    case 0:
                        presenter.syncAlarmStatus(packet);
                        break;
                    case 1:
                        presenter.syncStepGoal(packet);
                        break;
                    case 2:
                        presenter.syncFindPhone(packet);
                        break;
                    case 3:
                        presenter.syncWeekStart(packet);
                        break;
                    case 4:
                        presenter.syncDialList(packet);
                        break;
                    case 5:
                        presenter.syncAlarmList(packet);
                        break;
                }
                return;
            case 32769:
                switch (key) {
                    case 17:
                        // The name bytes are decoded with the platform default charset, which is
                        // UTF-8 on Android.
                        EventBus.getInstance().post(new KeyValuePair("receive_change_device_name", new String(packet.getPayload())));
                        break;
                    case 22:
                        // Locating starts only on result code 0. Keys 24 and 25 do the same with
                        // locate types 1 and 2.
                        if (packet.getResultCode() == 0) {
                            startLocating();
                        }
                        break;
                    case 24:
                        if (packet.getResultCode() == 0) {
                            locateWithType(1);
                        }
                        break;
                    case 25:
                        if (packet.getResultCode() == 0) {
                            locateWithType(2);
                        }
                        break;
                }
                return;
            case 32770:
                switch (key) {
                    case 0:
                        presenter.onDeviceStatusKey0(packet);
                        break;
                    case 2:
                        presenter.onDeviceStatusKey2(packet);
                        break;
                    case 3: {
                        byte[] batterys = packet.getPayload();
                        if (batterys == null || batterys.length < 2) {
                            break;
                        }
                        // Byte 0 is the level read unsigned (0-255), and byte 1 is the charge
                        // state.
                        int battery = batterys[0] & 0xff;
                        LogUtils.i(TAG, "设备电量： " + battery);
                        int isCharge = batterys[1] & 0xff;
                        LogUtils.i(TAG, "设备电量状态: " + isCharge);
                        // The level and charge state are stored before the event is posted, so a
                        // listener that reads them from preferences sees the new values.
                        SPUtils.put(this, "battery", battery);
                        SPUtils.put(this, "battery_type", isCharge);
                        EventBus.getInstance().post(new KeyValuePair("receive_battery", battery));
                    }
                    break;
                    case 4: {
                        byte[] statu = packet.getPayload();
                        if (statu == null || statu.length < 2) {
                            break;
                        }
                        LogUtils.i(TAG, ByteUtils.toHexUpperOrLower(statu));
                        int mediaStatu = statu[0] & 0xFF;
                        LogUtils.i(TAG, "媒体音频： " + mediaStatu);
                        int callStatu = statu[1] & 0xFF;
                        LogUtils.i(TAG, "通话音频: " + callStatu);
                        EventBus.getInstance().post(new KeyValuePair("receive_medai_status", mediaStatu));
                        EventBus.getInstance().post(new KeyValuePair("receive_call_status", callStatu));
                    }
                    break;
                    case 5: {
                        byte[] twsbs = packet.getPayload();
                        if (twsbs == null || twsbs.length < 1) {
                            break;
                        }
                        LogUtils.i(TAG, ByteUtils.toHexUpperOrLower(twsbs));
                        int twsb = twsbs[0] & 0xFF;
                        LogUtils.i(TAG, "tws： " + twsb);
                        EventBus.getInstance().post(new KeyValuePair("receive_tws_status", twsb));
                    }
                    break;
                    case 6: {
                        byte[] messageReplyBytes = packet.getPayload();
                        // A first byte of 1 turns file-transfer auto confirm on; any other value
                        // turns it off.
                        if (messageReplyBytes.length > 0) {
                            int isSupportReply = messageReplyBytes[0] & 0xFF;
                            LogUtils.i(TAG, "message reply： " + (isSupportReply == 1));
                            FileTransferManager.instance().setAutoConfirm(isSupportReply == 1);
                        }
                    }
                    break;
                }
                return;
            case 32771:
                switch (key) {
                    case 0:
                        EventBus.getInstance().post(new KeyValuePair("receive_find_device_response"));
                        break;
                    case 1:
                        openCameraIfPermitted();
                        break;
                    case 2:
                        AlarmPlayer.getInstance().stopAlarm();
                        break;
                    case 3:
                        showCancelRingDialog();
                        break;
                    case 4:
                        EventBus.getInstance().post(new KeyValuePair("exit_camera"));
                        break;
                    case 5:
                        EventBus.getInstance().post(new KeyValuePair("take_photo"));
                        break;
                    case 6: {
                        byte[] musicCtrl = packet.getPayload();
                        if (musicCtrl == null || musicCtrl.length < 1) {
                            break;
                        }
                        int value = musicCtrl[0] & 0xFF;
                        LogUtils.w(TAG, "音乐控制>>>" + (value));
                        // Only control values 4 to 7 (play, pause, next, previous) act; any other
                        // value is logged and ignored.
                        switch (value) {
                            case 4:
                                CameraController.getInstance().play();
                                break;
                            case 5:
                                CameraController.getInstance().pause();
                                break;
                            case 6:
                                CameraController.getInstance().next();
                                break;
                            case 7:
                                CameraController.getInstance().previous();
                                break;
                        }
                    }
                    break;
                    case 7: {
                        byte[] payload = packet.getPayload();
                        if (payload == null || payload.length < 1) {
                            break;
                        }
                        String responseStatus;
                        // 1 maps to start, 2 to end, 3 or 4 to error, and 5 to busy. Every other
                        // value, 0 included, is reported as not supported. Listeners receive the
                        // raw payload, not the parsed byte.
                        int success = payload[0] & 0xFF;
                        if (success == 1) {
                            responseStatus = "receive_measurement_start";
                        } else if (success == 2) {
                            responseStatus = "receive_measurement_end";
                        } else if ((success == 3 || success == 4)) {
                            responseStatus = "receive_measurement_error";
                        } else if (success == 5) {
                            responseStatus = "receive_measurement_device_busy";
                        } else {
                            responseStatus = "receive_measurement_not_supported";
                        }
                        EventBus.getInstance().post(new KeyValuePair(responseStatus, payload));
                    }
                    break;
                    case 12:
                        // BluetoothHidDevice exists from API 28, so older systems skip HID
                        // registration. The HID flag is set only from the success callback.
                        if (Build.VERSION.SDK_INT >= 28) {
                            BluetoothConnectionManager.getInstance().registerHidDevice(new BluetoothConnectionManager.Callback() {
                                @Override
                                public void onSuccess() {
                                    BluetoothStateHolder.getInstance().getJ2Helper().setHidConnected(true);
                                }
                            });
                        }
                        break;
                    case 14: {
                        // The Wi-Fi dialog is attached to the top activity and is skipped while
                        // that activity is finishing.
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (!activity.isFinishing()) {
                            WifiDialogManager.getInstance().show(activity);
                        }
                    }
                    break;
                    case 16:
                        EventBus.getInstance().post(new KeyValuePair("receive_dial_install_completion"));
                        break;
                    case 17: {
                        byte[] value = packet.getPayload();
                        // Byte 0 is the SPP flag and bytes 1-2 are an unsigned little-endian MTU.
                        // For example 01 F4 01 means supported with MTU 500.
                        if (value == null || value.length < 3) {
                            return;
                        }

                        // First byte: SPP support flag
                        int sppFilter = value[0] & 0xff;
                        SPUtils.put(context, "spp_file_support", sppFilter == 1);

                        // Next two bytes: MTU
                        int mtu = NumberUtils.readUnsignedShortLe(value, 1);

                        LogUtils.w(TAG, "spp support:" + (sppFilter == 1) + ",spp mtu:" + mtu);
                        // An MTU of 0 leaves any previously stored MTU in place, while the support
                        // flag is always overwritten.
                        if (mtu > 0) {
                            SPUtils.put(context, "spp_file_mtu", mtu);
                        }
                    }
                    break;
                }
                return;
            case 32772:
                switch (key) {
                    case 0:
                        EventBus.getInstance().post(new KeyValuePair("receive_sleep_data"));
                        presenter.syncSleepData(packet);
                        break;
                    case 1:
                        presenter.syncDataKey1(packet);
                        break;
                    case 2:
                        EventBus.getInstance().post(new KeyValuePair("receive_step_data"));
                        presenter.syncStepData(packet);
                        break;
                    case 3:
                        EventBus.getInstance().post(new KeyValuePair("receive_heart_data"));
                        presenter.syncHeartData(packet);
                        break;
                    case 4:
                        presenter.syncDataKey4(packet);
                        break;
                    case 10:
                        presenter.syncDataKey10(packet);
                        break;
                    case 11:
                        presenter.syncDataKey11(packet);
                        break;
                    case 12:
                        presenter.syncDataKey12(packet);
                        break;
                    case 13:
                        presenter.syncDataKey13(packet);
                        break;
                    case 14:
                        presenter.syncDataKey14(packet);
                        break;
                    case 15:
                        EventBus.getInstance().post(new KeyValuePair("receive_frk_new_ecg_start"));
                        break;
                    case 16:
                        EventBus.getInstance().post(new KeyValuePair("receive_frk_new_ecg_end"));
                        break;
                    case 17:
                        presenter.syncDataKey17(packet);
                        break;
                    case 20: {
                        byte[] bytes = packet.getPayload();
                        // Byte 0 selects the action: 0x02 resets, stores the sport id and posts
                        // success; 0x01 asks the helper for a GPS sync; 0x03 resets and stores the
                        // id without posting. Other values are ignored.
                        if (bytes.length > 0) {
                            byte data = bytes[0];
                            if (data == 0x02) {
                                presenter.resetDevice();
                                // The sport id is stored only when at least four bytes follow the
                                // status byte; otherwise the previous gps_sport_id stays.
                                if (bytes.length >= 5) {
                                    long id = NumberUtils.readLongLe(bytes, 1);
                                    SPUtils.put(MyApp.getInstance(), "gps_sport_id", id);
                                }
                                EventBus.getInstance().post(new KeyValuePair("receive_gps_data_success"));
                            } else if (data == 0x01) {
                                BluetoothStateHolder.getInstance().getJ2Helper().requestGpsSync();
                            } else if (data == 0x03) {
                                presenter.resetDevice();
                                if (bytes.length >= 5) {
                                    long id = NumberUtils.readLongLe(bytes, 1);
                                    SPUtils.put(MyApp.getInstance(), "gps_sport_id", id);
                                }
                            }
                        }
                    }
                    break;
                    case 21:
                        presenter.syncDataKey21(packet);
                        break;
                    case 22:
                        presenter.syncDataKey22(packet);
                        break;
                    case 23:
                        presenter.syncDataKey23(packet);
                        break;
                    case 24:
                        presenter.syncDataKey24(packet);
                        break;
                    case 25:
                        presenter.syncDataKey25(packet);
                        break;
                }
                return;
            case 32773:
                switch (key) {
                    case 0:
                        // The contact result is posted only for watch type 10 subtype 2. An empty
                        // payload is reported as 0.
                        if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                            byte[] bytes = packet.getPayload();
                            // The byte is signed, so a status of 0xFF is posted as -1.
                            byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                            EventBus.getInstance().post(new KeyValuePair("receive_contact_sync", (int) result));
                        }
                        break;
                    case 1:
                        // On any other watch type, key 1 starts a phone contact sync instead of
                        // reporting a result.
                        if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                            byte[] bytes = packet.getPayload();
                            byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                            EventBus.getInstance().post(new KeyValuePair("receive_contact_sync", (int) result));
                        } else {
                            ContactSyncManager.getInstance().syncContacts();
                        }
                        break;
                    case 3: {
                        byte[] bytes = packet.getPayload();
                        byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                        EventBus.getInstance().post(new KeyValuePair("receive_contact_sync_complete", (int) result));
                    }
                    break;
                }
                return;
            case 32774:
                if (key == 3) {
                    EventBus.getInstance().post(new KeyValuePair("receive_jx_qr_code"));
                }
                return;
            case 32775:
                if (key == 1) {
                    handleDeviceRequest();
                }
                break;
            case 32778:
            case 32779:
                AtkOtaManager.getInstance().onReceive(packet);
                return;
            case 32780:
                break;
            case 32781:
                switch (key) {
                    case 0: {
                        byte[] datas = packet.getPayload();
                        if (datas == null || datas.length == 0) {
                            return;
                        }
                        int length = datas[0] & 0xFF;
                        // The length byte must match the remaining bytes exactly; any mismatch
                        // drops the whole reply.
                        if (length + 1 != datas.length) {
                            return;
                        }
                        StringBuffer sbs = new StringBuffer();
                        // Each byte becomes eight digits, most significant bit first. Its binary
                        // text is parsed as a decimal number and zero-padded; 11111111 still fits
                        // in an int.
                        for (int i = 1; i <= length; i++) {
                            sbs.append(String.format(Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(datas[i] & 0xFF))));
                        }
                        // Reversing the whole string makes position 0 the lowest bit of the last
                        // state byte. For example one byte 0x05 gives 00000101, which becomes
                        // 10100000, so positions 0 and 2 are '1'.
                        String states = sbs.reverse().toString();
                        LogUtils.w(TAG, "app install state:" + states);
                        SPUtils.putInFile(context, "appstroe", "app_install_state", states);
                        EventBus.getInstance().post(new KeyValuePair("receive_atk_app_install_state_query", states));
                        // Binding needs HID BLE support, app-store entry 8 in the filter, and
                        // position 8 set. The length check means position 8 exists only when there
                        // are at least two state bytes.
                        if (!flagX && UserOperationManager.get().isSupportHidBleConnect()) {
                            int[] filter = UserOperationManager.get().getAppStore();
                            if (filter != null && NumberUtils.contains(filter, 8)) {
                                if (states.length() > 8 && states.charAt(8) == '1') {
                                    if (Build.VERSION.SDK_INT >= 28) {
                                        BluetoothConnectionManager.getInstance().bindWatchDevice();
                                        flagX = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 1:
                        if (packet.getPayload() == null || packet.getPayload().length < 2) {
                            break;
                        }
                        LogUtils.w(TAG, "install result:" + (packet.getPayload()[0] & 0xff) + "," + (packet.getPayload()[1] & 0xff));
                        EventBus.getInstance().post(new KeyValuePair("receive_atk_app_install", new Pair<>(packet.getPayload()[0] & 0xff, packet.getPayload()[1] & 0xff)));
                        break;
                    case 2:
                        if (packet.getPayload() == null || packet.getPayload().length < 2) {
                            break;
                        }
                        LogUtils.w(TAG, "uninstall result:" + (packet.getPayload()[0] & 0xff) + "," + (packet.getPayload()[1] & 0xff));
                        EventBus.getInstance().post(new KeyValuePair("receive_atk_app_uninstall", new Pair<>(packet.getPayload()[0] & 0xff, packet.getPayload()[1] & 0xff)));
                        break;
                    case 3: {
                        byte[] data = packet.getPayload();
                        // Unlike key 0, trailing bytes after the declared count are accepted and
                        // ignored.
                        if (data == null || data.length == 0 || data.length < (data[0] & 0xFF) + 1) {
                            break;
                        }
                        int lengths = data[0] & 0xFF;
                        StringBuffer sb = new StringBuffer();
                        // Each byte is reversed on its own and byte order is kept, so position 0
                        // is the lowest bit of the first state byte. This differs from key 0
                        // whenever more than one byte is sent. A single 0x05 still gives 10100000.
                        for (int i = 1; i < lengths + 1; i++) {
                            sb.append(new StringBuffer(String.format(Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(data[i] & 0xFF)))).reverse());
                        }
                        String state = sb.toString();
                        LogUtils.w(TAG, "app install state:" + state);
                        SPUtils.putInFile(context, "appstroe", "app_install_state", state);
                        EventBus.getInstance().post(new KeyValuePair("receive_atk_app_install_state_query", state));
                    }
                    break;
                }
                return;
            case 32782:
                if (key == 0 && packet.getResultCode() == 0) {
                    BluetoothStateHolder.getInstance().getJ2Helper().onRequestConfirmed();
                }
                return;
            case 32783:
                if (key == 0) {
                    byte[] data = packet.getPayload();
                    if (data.length > 0) {
                        byte count = data[0];
                        StringBuffer sb = new StringBuffer();
                        // Byte 0 is a record count followed by 6-byte records of type, position
                        // and a 4-byte id. A count of 0x80 or more is negative as a byte, so it
                        // never matches and the reply is ignored. A count of 0 with no records
                        // stores an empty string.
                        if (count * 6 == data.length - 1) {
                            // Records are joined as type_position_id separated by '-'. For example
                            // two records give "1_0_123-2_1_456".
                            for (int i = 0; i < count; i++) {
                                int index = i * 6;
                                int type = data[index + 1] & 0xff;
                                int position = data[index + 2] & 0xff;
                                long id = NumberUtils.readLongLe(data, index + 3);
                                sb.append(type);
                                sb.append("_");
                                sb.append(position);
                                sb.append("_");
                                sb.append(id);
                                if (i != count - 1) {
                                    sb.append("-");
                                }
                            }
                            SPUtils.putInFile(context, "dail", "dial_watch_device_data", sb.toString());
                        }
                    }
                } else if (key == 3) {
                    byte[] data = packet.getPayload();
                    if (data == null || data.length < 6) {
                        return;
                    }
                    // Byte 0 is not read; type is byte 1 and the id comes from bytes 2-5,
                    // little-endian.
                    int type = data[1] & 0xff;
                    long id = NumberUtils.readIntLe(data, 2);
                    DataEntity dataEntity = new DataEntity(type, 0, id);
                    EventBus.getInstance().post(new KeyValuePair("receive_atk_dial_uninstall_succeed", dataEntity));
                } else {
                    // Any key other than 0 and 3 on this command goes to the OTA control handler.
                    AtkOtaManager.getInstance().onReceiveControl(packet);
                }
                return;
            case 32784:
                switch (key) {
                    case 6:
                        EventBus.getInstance().post(new KeyValuePair("receive_gps_sport_sync_state_req"));
                        break;
                    case 7: {
                        byte[] data = packet.getPayload();
                        if (data == null || data.length < 8) {
                            break;
                        }
                        // Both fields are little-endian 32-bit values. Only the distance is
                        // posted, and the use time is only logged.
                        int totalDistance = (data[0] & 0xff) | ((data[1] << 8) & 0xff00) | ((data[2] << 16) & 0xff0000) | ((data[3] << 24) & 0xff000000);
                        int useTime = (data[4] & 0xff) | ((data[5] << 8) & 0xff00) | ((data[6] << 16) & 0xff0000) | ((data[7] << 24) & 0xff000000);
                        LogUtils.d(TAG, "gps sport = " + totalDistance + ", " + useTime);
                        // Sticky, so a screen that subscribes after the packet arrives still
                        // receives the request.
                        EventBus.getInstance().postSticky(new KeyValuePair("receive_gps_sport_image_sync_req", totalDistance));
                    }
                    break;
                    case 8:
                        LogUtils.d(TAG, "gps sport sync info");
                        EventBus.getInstance().postSticky(new KeyValuePair("receive_gps_sport_info_sync_req"));
                        break;
                }
                return;
            case 32785:
                if (key == 0) {
                    BluetoothStateHolder.getInstance().getJ2Helper().startSync(this);
                }
                return;
            case 32787: {
                byte[] bytes0 = packet.getPayload();
                switch (key) {
                    case 0: {
                        if (bytes0 == null || bytes0.length < 1) {
                            break;
                        }
                        int opt = (bytes0[0]) & 0xff;
                        // Option 0 closes the game screen only when it is the current activity.
                        if (opt == 0x00) {
                            if (ActivityStack.getInstance().getCurrentActivity().getClass().getSimpleName().equals("SMGameH5Activity")) {
                                ActivityStack.getInstance().finishActivity(SMGameH5Activity.class);
                            }
                        } else if (bytes0.length >= 5) {
                            // The game id is big-endian in bytes 1-4, unlike the little-endian
                            // fields elsewhere. For example 01 00 00 01 00 gives 256.
                            int gameID = ((bytes0[4]) & 0xff) | ((bytes0[3] << 8) & 0xff00) |
                                    ((bytes0[2] << 16) & 0xff0000) | ((bytes0[1] << 24) & 0xff000000);
                            UserOperationManager.get().setGameID(gameID);
                            LogUtils.d(TAG, "sm game opt = " + opt + " gameID = " + gameID);
                            presenter.setVibration(gameID);
                        }
                    }
                    break;
                    case 1:
                        LogUtils.d(TAG, "sm game response");
                        if (bytes0.length >= 18) {
                            int packetType = NumberUtils.readUnsignedShortLe(bytes0, 0);
                            int playerID = NumberUtils.readUnsignedShortLe(bytes0, 2);
                            int playerSpeedMode = NumberUtils.readUnsignedShortLe(bytes0, 4);
                            int playerExp = NumberUtils.readUnsignedShortLe(bytes0, 6);
                            int playerPower = NumberUtils.readUnsignedShortLe(bytes0, 8);
                            int playerDir = NumberUtils.readUnsignedShortLe(bytes0, 10);
                            int playerBaseSpeed = NumberUtils.readUnsignedShortLe(bytes0, 12);
                            int posX = NumberUtils.readUnsignedShortLe(bytes0, 14);
                            int posY = NumberUtils.readUnsignedShortLe(bytes0, 16);
                            // Of the decoded fields, only position and direction are used. Casting
                            // to short turns values above 32767 negative, so 40000 becomes -25536.
                            SMGameClient.getInstance().movePlayer(AppConfig2.defaultMode, (short) posX, (short) posY, (short) playerDir);
                        }
                        break;
                }
                return;
            }
            case 32788:
                FileTransferManager.instance().onControlPacket(packet);
                return;
            case 32789:
                FileTransferManager.instance().onDataPacket(packet);
                return;
            case 32790: {
                byte[] value = packet.getPayload();
                if (key == 0 && value.length > 0) {
                    EventBus.getInstance().post(new KeyValuePair("receive_jx_firmware_init", value[0]));
                }
                return;
            }
            case 32791:
                return;
            case 32792:
                FileTransferManager.instance().onChunkPacket(packet);
                return;
            case 32793:
                if (key == 1) {
                    if (packet.getResultCode() == 0) {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length > 1) {
                            try {
                                if (bytes[0] == 2) {
                                    // Byte 0 must be 2. Bytes 1-32 form the device id. If the
                                    // payload is shorter than 33 bytes, copyOfRange pads the id
                                    // with zeros.
                                    byte[] idBytes = Arrays.copyOfRange(bytes, 1, 33);
                                    String version = "0001";
                                    try {
                                        // With no byte 33, the index exception is caught and the
                                        // version stays "0001". A present byte is formatted as
                                        // four decimal digits, so 7 becomes "0007".
                                        version = String.format("%04d", bytes[33] & 0xff);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String deviceId = ByteUtils.toHexUpperOrLower(idBytes);
                                    // Auth info is cached per deviceId_version. The device id is
                                    // saved before the lookup, so it is stored even when the info
                                    // must be fetched.
                                    String authInfo = (String) SPUtils.getFromFile(context, SPUtils.AUTH_INFO_FILE, deviceId + "_" + version, "");
                                    SPUtils.put(context, SPUtils.KEY_AUTH_DEVICE_ID, deviceId);
                                    // With no cached info, the presenter fetches it and nothing is
                                    // sent to the watch from here.
                                    if (TextUtils.isEmpty(authInfo)) {
                                        presenter.getAuthInfo(deviceId, version);
                                        return;
                                    }
                                    if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                        BluetoothStateHolder.getInstance().getJ2Helper().sendAuthInfo(authInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (key == 2) {
                    byte[] bytes = packet.getPayload();
                    // Only an exact 32-byte id is accepted; any other length is ignored.
                    if (bytes.length == 32) {
                        String deviceId = ByteUtils.toHexUpperOrLower(bytes);
                        new StringBuilder().append("查询得到1980：").append(deviceId);
                        SPUtils.put(context, SPUtils.KEY_AUTH_DEVICE_ID, deviceId);
                    }
                }
                return;
            case 32794:
                switch (key) {
                    case 0:
                        if (presenter != null) {
                            presenter.getOfflineMap();
                        }
                        break;
                    case 1: {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length > 0) {
                            LogUtils.w(TAG, "星系同步返回" + (bytes[0] != 0 ? "失败" : "成功") + ",返回码：" + bytes[0]);
                        } else {
                            LogUtils.w(TAG, "星系同步返回失败");
                        }
                    }
                    break;
                    case 2: {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length > 0) {
                            LogUtils.w(TAG, "星系同步返回" + (bytes[0] != 0 ? "失败" : "成功") + ",返回码：" + bytes[0]);
                            // The event carries true only when the first byte is 0; an empty
                            // payload reports false.
                            EventBus.getInstance().post(new KeyValuePair("message_gpx", bytes[0] == 0));
                        } else {
                            LogUtils.w(TAG, "星系同步返回失败");
                            EventBus.getInstance().post(new KeyValuePair("message_gpx", Boolean.FALSE));
                        }
                    }
                    break;
                }
                return;
            case 32795:
                FileTransferManager.instance().onGroupDone(packet);
                return;
            case 32800:
                FileTransferManager.instance().onFinishPacket(packet);
                return;
            case 32801:
                FileTransferManager.instance().onAckPacket(packet);
                return;
            case 32802:
                FileTransferManager.instance().onStartPacket(packet);
                return;
            case 32803:
                FileTransferManager.instance().onStatusPacket(packet);
                return;
            case 32804:
                FileTransferManager.instance().onPacketReply(packet);
                return;
            case 32805:
                switch (key) {
                    case 0:
                        if (packet.getResultCode() == 0) {
                            EventBus.getInstance().post(new KeyValuePair("realcamera_enter"));
                        }
                        break;
                    case 1:
                        new StringBuilder().append("RealCameraExit:").append(packet.getResultCode());
                        if (packet.getResultCode() == 0) {
                            EventBus.getInstance().post(new KeyValuePair("realcamera_exit"));
                        }
                        break;
                    case 2:
                        if (packet.getResultCode() == 0) {
                            EventBus.getInstance().post(new KeyValuePair("realcamera_click"));
                        }
                        break;
                    case 3: {
                        byte[] bytes = packet.getPayload();
                        // The transmission event is posted only when the first byte is 1.
                        if (bytes.length >= 1 && (bytes[0] & 0xff) == 1) {
                            EventBus.getInstance().post(new KeyValuePair("realcamera_transmission"));
                        }
                    }
                    break;
                    case 5:
                        EventBus.getInstance().post(new KeyValuePair("realcamera_switch"));
                        break;
                    case 6: {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length >= 4) {
                            // The photo count is the first unsigned little-endian short. The
                            // second short is read and discarded, but it still requires four
                            // bytes.
                            int photoNumber = NumberUtils.readUnsignedShortLe(bytes, 0);
                            NumberUtils.readUnsignedShortLe(bytes, 2);
                            SPUtils.put(context, "camera_photo_number", photoNumber);
                        }
                    }
                    break;
                }
                return;
            case 32808:
                FileTransferManager.instance().onResultPacket(packet);
                return;
            case 32809:
                if (key == 0) {
                    byte[] capacity = packet.getPayload();
                    if (capacity != null && capacity.length >= 12) {
                        // The remaining capacity is the little-endian int at offset 8, so at least
                        // 12 bytes are required.
                        int remainingCapacity = NumberUtils.readIntLe(capacity, 8);
                        EventBus.getInstance().post(new KeyValuePair("cmd_remaining_capacity", remainingCapacity));
                    }
                }
                return;
            case 45058:
                if (key == 0) {
                    // Sync state is initialised from the packet before the sync starts.
                    BluetoothStateHolder.getInstance().getJ2Helper().onAppSyncInit(packet);
                    BluetoothStateHolder.getInstance().getJ2Helper().startSync(this);
                } else if (key == 1) {
                    BluetoothStateHolder.getInstance().getJ2Helper().onAppSyncUpdate(packet);
                }
                return;
            case 45059:
                switch (key) {
                    case 0:
                        LogUtils.d(TAG, "iot auth req");
                        BluetoothStateHolder.getInstance().getJ2Helper().startIotAuth();
                        break;
                    case 2: {
                        byte[] bytes = packet.getPayload();
                        boolean flag = false;
                        // A first byte of 0 means the device finished IoT init; any other value,
                        // or an empty payload, does nothing.
                        if (bytes != null && bytes.length > 0 && bytes[0] == 0x0) {
                            flag = true;
                        }
                        LogUtils.d(TAG, "iot device init resp flag = " + flag);
                        // If the IoT link is already up, the helper is only marked ready;
                        // otherwise the data bus is initialised.
                        if (flag) {
                            if (IotManager.getInstance().isConnected()) {
                                BluetoothStateHolder.getInstance().getJ2Helper().setIotReady(true);
                            } else {
                                DataBus.getInstance().init(context);
                            }
                        }
                    }
                    break;
                }
                return;
            default:
                return;
        }

        // Audio Bluetooth handling, reached for cmd 32775 and 32780
        if (key == 0) {
            byte[] states = packet.getPayload();
            // At least two bytes are required, though only byte 0 is used. 0x03 does nothing, 0x02
            // marks bonding in progress, and any other state posts a sticky open_audio_ble.
            if (states != null && states.length > 1) {
                byte state = states[0];
                if (state != (byte) 0x03) {
                    if (state == (byte) 0x02) {
                        BluetoothConnectionManager.getInstance().setBonding(true);
                    } else {
                        EventBus.getInstance().postSticky(new KeyValuePair("open_audio_ble"));
                    }
                }
                LogUtils.i("Audio Bluetooth connection status :" + ByteUtils.toHexUpperOrLower(states));
            }
        } else if (key == 1) {
            byte[] macs = packet.getPayload();
            if (macs == null) {
                LogUtils.e("Turning on audio Bluetooth returns a blank MAC");
                return;
            }
            // Byte 0 is not part of the address. The MAC is bytes 1-6 in reverse order, so x 66 55
            // 44 33 22 11 gives "11:22:33:44:55:66".
            if (macs.length >= 7) {
                String sMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        macs[6] & 0xFF, macs[5] & 0xFF, macs[4] & 0xFF, macs[3] & 0xFF, macs[2] & 0xFF, macs[1] & 0xFF);

                LogUtils.i("Audio Bluetooth for MAC is " + sMac);
                SPUtils.put(context, "audio_mac", sMac);

                boolean bt_a2dp_sink_staus = true;
                // Byte 7 is the sink status. When it is absent the status counts as true; when
                // present only 0x01 counts as true.
                if (macs.length >= 8) {
                    LogUtils.i("Audio Bluetooth data: " + (macs[7] & 0xff));
                    bt_a2dp_sink_staus = ((macs[7] & 0xff) == 0x01);
                }
                LogUtils.i("Audio Bluetooth bt_a2dp_sink_staus: " + bt_a2dp_sink_staus);
                // For watch type 10 subtype 2 with sink status set, the helper is activated
                // instead of bonding. Every other case bonds to the stored MAC.
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2 && bt_a2dp_sink_staus) {
                    AppUtils.helper.activate();
                } else {
                    BluetoothConnectionManager.getInstance().bondDevice(sMac);
                }
            }
        } else if (key == 3) {
            // Debounced: each key 3 packet cancels the pending save and reschedules it 1 s later,
            // so a burst leads to a single save.
            handler.removeCallbacks(deviceAddressTask);
            handler.postDelayed(deviceAddressTask, 1000L);
        }
    }

    /**
     * The connected device is read when the task runs, not when the packet arrives. If nothing is
     * connected by then, no address is saved.
     */
    private Runnable deviceAddressTask = new Runnable() {
           @Override
           public void run() {
               BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
               if (device != null) {
                   DeviceMacCache.getInstance().save(device.getAddress());
               }
           }
       };

    }
