package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import com.brinotor.smlibrary.activity.SMGameH5Activity;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.DeviceQueryManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.ActivityStack;

import app.taldarex.BleFrame;

import app.account.WatchCommandSender;
import app.account.WatchBleManager;

import listener.BleConnectListener;
import java.lang.reflect.Method;

import contract2.BleDataView;
import contract2.WeatherView;

import event.EventBus;

/**
 * Bluetooth data service. It routes each incoming frame by class byte body[0] and command byte
 * body[2] to the presenter, the event bus or system services.
 */
public class DataService  extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    private static final String TAG;

    private Context context;

    // 接收到数据之后的回调
    @Override
    public void onDataReceived(byte[] data) {
        // The frame starts with an 8-byte prefix. The body after it needs at least 3 bytes,
        // because class and command are read from body[0] and body[2], so 8 + 3 = 11.
        if (data == null || data.length < 11) {
            return;
        }
        // The body keeps every byte after the prefix. Offsets used below count from this body, not
        // from the raw frame.
        int hexLength = data.length - 8;
        byte[] body = new byte[hexLength];
        System.arraycopy(data, 8, body, 0, hexLength);
        // body[1] is not used for dispatch.
        byte commendClass = body[0];
        byte command = body[2];
        int dataLength = 0;
        if (body.length >= 5) {
            // The payload length is big-endian in body[3..4]. Example: 0x01 0x02 gives 258. It
            // stays 0 when the body is shorter than 5 bytes, which blocks most 0x0A commands
            // below.
            dataLength = (body[3] << 8) & 0xFF00 | (body[4] & 0xFF);
        }
        switch (commendClass) {
            case 0x01:
                switch (command) {
                    case 0x13:
                        if (null != presenter) {
                            presenter.onCommand0113(body);
                        }
                }
                break;
            case 0x02:
                switch (command) {
                    case 0x2f:
                        if (null != presenter) {
                            presenter.onCommand022F(body);
                        }
                        break;
                }
                break;
            case 0x03:
                break;
            case 0x04:
                switch (command) {
                    case 0x40:
                        if (body.length >= 7) {
                            // Level and state are stored in preferences before the event is
                            // posted, so a subscriber that reads them back sees the new values.
                            int currentPower = body[5] & 0xFF;
                            LogUtils.print(TAG, "设备电量： " + currentPower);
                            int currentPowerState = body[6] & 0xFF;
                            LogUtils.print(TAG, "设备电量状态: " + currentPowerState);
                            SPUtils.putInt(this, "battery", currentPower);
                            SPUtils.putInt(this, "battery_type", currentPowerState);
                            EventBus.getDefault().post(new KeyValuePair("receive_battery", currentPower));
                        }
                        break;
                    case 0x46:
                        BleFrame bleFrame = new BleFrame();
                        bleFrame.parse(data);
                        // The camera opens only when this frame's sequence id is not one less than
                        // WatchCommandSender's current sequence. A frame carrying exactly that id
                        // is ignored here.
                        if (bleFrame.getSequenceId() != WatchCommandSender.getSequence() - 1) {
                            openCameraIfPermitted();
                        }
                        break;
                    case 0x47: // 拍照
                        EventBus.getDefault().post(new KeyValuePair("take_photo"));
                        break;
                    case 0x48: // 退出拍照
                        EventBus.getDefault().post(new KeyValuePair("exit_camera"));
                        break;
                }
                break;
            case 0x05:
                switch (command) {
                    case 0x50:
                        EventBus.getDefault().post(new KeyValuePair("receive_find_device_response"));
                        break;
                    case 0x51:
                        BleFrame bleFrame = new BleFrame();
                        bleFrame.parse(data);
                        showCancelRingDialog();
                        break;
                }
                break;
            case 0x06:
                break;
            case 0x07:
                break;
            case 0x0A:
                // Bytes are signed, so commands of 0x80 and above must be compared through a
                // (byte) cast. These three events are posted before the length check, so they fire
                // even for an empty payload.
                if (command == (byte) 0xA3) {//步数
                    EventBus.getDefault().post(new KeyValuePair("receive_step_data"));
                } else if (command == (byte) 0xA2) {//睡眠
                    EventBus.getDefault().post(new KeyValuePair("receive_sleep_data"));
                } else if (command == (byte) 0xA4) { // 心率
                    EventBus.getDefault().post(new KeyValuePair("receive_heart_data"));
                }
                // 数据长度为0时只处理0xA5
                if (dataLength != 0 || command == (byte) 0xA5) {
                    // Apart from 0xA5, every command here is dispatched only when the payload
                    // length is non-zero.
                    switch (command) {
                        case (byte) 0x8B:
                            if (body.length >= 5) {
                                // body[4] is also the low byte of the payload length read above. A
                                // value of 0 closes the game page, but only when it is the
                                // activity currently on top.
                                int homeAwayState = body[4] & 0xFF;
                                if (homeAwayState == 0) {
                                    Activity activity = ActivityStack.getInstance().currentActivity();
                                    // The top activity is matched by simple class name before the
                                    // game page is finished.
                                    if (activity.getClass().getSimpleName().equals("SMGameH5Activity")) {
                                        ActivityStack.getInstance().finishActivity(SMGameH5Activity.class);
                                    }
                                }
                            }
                            break;
                        case (byte) 0x8C:
                            // The last of nine 16-bit fields sits at offsets 21-22, hence 23
                            // bytes. Only cadence, spm and stride are passed on, each narrowed to
                            // short.
                            if (body.length >= 23) {
                                int aimX = NumberUtils.getInt16(body, 5);
                                int speedX = NumberUtils.getInt16(body, 7);
                                int aimY = NumberUtils.getInt16(body, 9);
                                int speedY = NumberUtils.getInt16(body, 11);
                                int distance = NumberUtils.getInt16(body, 13);
                                int stride = NumberUtils.getInt16(body, 15);
                                int speedKm = NumberUtils.getInt16(body, 17);
                                int cadence = NumberUtils.getInt16(body, 19);
                                int spm = NumberUtils.getInt16(body, 21);
                                SMGameClient.getInstance().movePlayer(AppConfig2.defaultMode, (short) cadence, (short) spm, (short) stride);
                            }
                            break;
                        case (byte) 0xA5://实时运动
                            LogUtils.print(TAG, "BRACELREALSPORT" + dataLength);
                            // With a non-zero length, watch types 3, 9 and 10 always go to the
                            // presenter. Other types go to the presenter unless the mode is 0xAA,
                            // 0xB0, 0xB2 or 0xB3; those modes go only to the lifecycle tracker,
                            // flagged false.
                            if (dataLength > 0) {
                                int mode = body[5] & 0xFF;
                                int type = WatchBleManager.getInstance().getWatchType();
                                if (type == 3 || type == 9 || type == 10) {
                                    if (presenter != null) {
                                        presenter.onBraceletRealSport(body);
                                    }
                                } else if (mode != 0xAA && mode != 0xB0  && mode != 0xB2 && mode != 0xB3) {
                                    if (presenter != null) {
                                        presenter.onBraceletRealSport(body);
                                    }
                                }else {
                                    AppLifecycleTracker.getInstance().dispatchSportData(false,body);
                                }
                            } else {
                                // A zero-length 0xA5 is sent to both the tracker (flagged true)
                                // and the presenter.
                                AppLifecycleTracker.getInstance().dispatchSportData(true,body);
                                if (presenter != null) {
                                    presenter.onBraceletRealSport(body);
                                }
                            }

                            break;
                        case (byte) 0xA6:
                            LogUtils.print(TAG, "BRACELREALSPORT2");
                            int watchType = WatchBleManager.getInstance().getWatchType();
                            // 0xA6 is acted on only for watch types 3, 9 and 10. For any other
                            // type it is dropped.
                            if (watchType == 3 || watchType == 9 || watchType == 10) {
                                if (presenter != null) {
                                    presenter.onCommand0AA6(body);
                                }
                            }
                            break;
                        case (byte) 0xB1:
                            if (presenter != null) {
                                presenter.onCommand0AB1(body);
                            }
                            break;
                        case (byte) 0xB2:
                            if (presenter != null) {
                                presenter.onCommand0AB2(body);
                            }
                            break;
                        case (byte) 0xB3:
                            if (presenter != null) {
                                presenter.onCommand0AB3(body);
                            }
                            break;
                        case (byte) 0xB5://实时状态
                            if (body.length >= 6) {
                                int sportState = body[5] & 0xff;
                                LogUtils.print(TAG, "real sport state = " + sportState);
                            }
                            break;
                        case (byte) 0xB6://实时数据
                            LogUtils.print(TAG,"real sport data ");
                            if (presenter != null) {
                                presenter.onRealSportData(body);
                            }
                            break;
                        case (byte) 0xBA:
                            if (presenter != null) {
                                presenter.onCommand0ABA(body);
                            }
                            break;
                        case (byte) 0xAB:
                            if (presenter != null) {
                                presenter.onCommand0AAB(body);
                            }
                            break;
                        case (byte) 0xAC:
                            if (presenter != null) {
                                presenter.onCommand0AAC(body);
                            }
                            break;
                        case (byte) 0xA4://心率
                            if (presenter != null) {
                                presenter.onHeartData(body);
                            }
                            break;
                        case (byte) 0xA3://步数
                            if (presenter != null) {
                                presenter.onStepData(body);
                            }
                            break;
                        case (byte) 0xA2://睡眠
                            if (presenter != null) {
                                presenter.onSleepData(body);
                            }
                            break;
                        default:
                            break;
                    }
                }


                break;
            case 0x0C:
                break;
            case 0x0D: // 通话
                switch (command) {
                    case 0x02:
                        endPhoneCall();
                        break;
                    case 0x03:
                        // From API 28 the call is answered through TelecomManager. Without
                        // ANSWER_PHONE_CALLS granted, nothing happens and nothing is reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                            if (telecomManager != null) {
                                try {
                                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                                        LogUtils.info(TAG, "acceptCall");
                                        telecomManager.acceptRingingCall();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                                        Context.TELEPHONY_SERVICE);
                                // Below API 28, the call is answered by reaching getITelephony and
                                // answerRingingCall through reflection. Any failure, such as a
                                // missing method or a denied permission, is only printed, and the
                                // call keeps ringing.
                                Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod(
                                        "getITelephony");
                                getITelephonyMethod.setAccessible(true);
                                Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
                                Method acceptRingingCallMethod = iTelephony.getClass().getMethod("answerRingingCall");
                                acceptRingingCallMethod.setAccessible(true);
                                acceptRingingCallMethod.invoke(iTelephony);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0x04:
                        CameraController.getInstance().volumeUp();
                        break;
                    case 0x05:
                        CameraController.getInstance().volumeDown();
                        break;
                    case 0x06:
                        CameraController.getInstance().playOrPause();
                        break;
                    case 0x07:
                        CameraController.getInstance().nextTrack();
                        break;
                }
                // This second switch runs after the first for every 0x0D frame. Their case values
                // do not overlap, so each command is handled at most once.
                switch (command) {
                    case (byte) 0x09:
                        if (body.length >= 6) {
                            // body[5] is posted as an unsigned value from 0 to 255.
                            int type = body[5] & 0xff;
                            EventBus.getDefault().postSticky(new KeyValuePair("receive_course_screen", type));
                        }
                        break;
                    case (byte) 0x10:
                        if (body.length >= 6) {
                            int type = body[5] & 0xff;
                            EventBus.getDefault().postSticky(new KeyValuePair("receive_course_control", type));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 0x11: // ECG
                switch (command) {
                    case 0x06: // 开始运行心电
                        EventBus.getDefault().post(new KeyValuePair("receive_ecg_start"));
                        break;
                    case 0x07: // 返回心电值

                        // The ECG value is body[11], or 0 when the body is too short. A zero value
                        // is never posted.
                        int ecgValue = body.length >= 12 ? body[11] & 0xFF : 0;
                        if (ecgValue > 0) {
                            EventBus.getDefault().post(new KeyValuePair("receive_ecg_data", ecgValue));
                        }
                        break;
                    case 0x08: // 结束运行心电

                        EventBus.getDefault().post(new KeyValuePair("receive_ecg_end"));
                        break;
                }
                break;
            case 0x12:
                switch (command) {
                    case 0x03:
                        if (presenter != null) {
                            presenter.onCommand1203(body);
                        }
                        break;
                    case 0x05:
                        if (presenter != null) {
                            presenter.onCommand1205(body);
                        }
                        break;
                }
                break;
            case 0x14:
                switch (command) {
                    case 0x04:
                        EventBus.getDefault().post(new KeyValuePair("receive_dial_send_data_response"));
                        break;
                }
                break;
            case 0x16:
                switch (command) {
                    case 0x06:
                        EventBus.getDefault().post(new KeyValuePair("receive_dial_upgrade_start_response"));
                        break;
                }
                break;
            case 0x70:
                switch (command) {
                    case (byte) 0x84: // 新app安装/卸载
                        if (body.length >= 7) {
                            int installOrUninstallResult = body[5] & 0xFF;
                            int installResult = body[6] & 0xFF;
                            LogUtils.info(TAG, "install result:" + installResult + "," + installOrUninstallResult);
                            EventBus.getDefault().post(new KeyValuePair("receive_xky_app_install_or_uninstall", new Pair(installResult, installOrUninstallResult)));
                        }
                        break;
                    case (byte) 0x83: // 新app安装状态查询
                        // The declared length is clamped to the bytes actually present after the
                        // 5-byte header. Example: declared 10 with a 12-byte body gives 7. A body
                        // shorter than 5 gives 0, which yields an empty state string.
                        int dataLen = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        StringBuffer masterString = new StringBuffer();
                        for (int i = 5; i < dataLen + 5; i++) {
                            // Each byte becomes an 8-character bit string, least significant bit
                            // first. Example: 0x05 gives binary "101", read as decimal 101, padded
                            // to "00000101", reversed to "10100000". So character k of the final
                            // string is bit k%8 of payload byte k/8.
                            masterString.append(new StringBuffer(String.format(java.util.Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(body[i] & 0xFF)))).reverse());
                        }
                        String installState = masterString.toString();
                        LogUtils.info(TAG, "app install state:" + installState);
                        // The 0x72/0x8A handler writes the same key and posts the same event, so
                        // both commands overwrite one stored state.
                        SPUtils.putToFile(context, "appstroe", "app_install_state", installState);
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", installState));
                        break;
                    case (byte) 0x8E: // 手势
                        if (body.length >= 8) {
                            int call = body[5] & 0xFF;
                            int message = body[6] & 0xFF;
                            int reminder = body[7] & 0xFF;
                            GestureResult gestureResult = new GestureResult();
                            gestureResult.setCall(call == 1);
                            gestureResult.setAlarm(message == 1);
                            gestureResult.setReminder(reminder == 1);
                            EventBus.getDefault().postSticky(new KeyValuePair("receive_gesture_result", gestureResult));
                        }
                        break;
                    case 0x74:
                        DeviceQueryManager.getInstance().handleRequest();
                        break;
                    case 0x71:
                        DeviceSyncManager.getInstance().handleRequest();
                        break;
                    case 0x72:
                        if (body.length >= 6) {
                            // Mapping: 1 is start, 2 and 6 are end, 3 and 4 are error, 5 is busy,
                            // and any other value is not supported. The whole body is posted with
                            // the action.
                            int count = body[5] & 0XFF;
                            String action = "receive_measurement_not_supported";
                            if (count == 1) {
                                action = "receive_measurement_start";
                            } else if (count == 2) {
                                action = "receive_measurement_end";
                            } else if (count == 3 || count == 4) {
                                action = "receive_measurement_error";
                            } else if (count == 5) {
                                action = "receive_measurement_device_busy";
                            } else if (count == 6) {
                                action = "receive_measurement_end";
                            }
                            EventBus.getDefault().post(new KeyValuePair(action, body));
                        }
                        break;
                    case 0x7C: // 请求同步gps数据
                        if (body.length >= 13) {
                            // These fields are little-endian, unlike the big-endian length at
                            // body[3..4]. Example: 01 00 00 00 gives 1. Each shifted byte is
                            // masked, so sign extension from a negative byte cannot leak into
                            // higher bits.
                            int sportType = body[5] & 0xFF | body[6] << 8 & 0xFF00 | body[7] << 16 & 0xFF0000 | body[8] << 24 & 0xFF000000;
                            int sportId = body[9] & 0xFF | body[10] << 8 & 0xFF00 | body[11] << 16 & 0xFF0000 | body[12] << 24 & 0xFF000000;
                            LogUtils.d(TAG, "gps sport = " + sportType +", " + sportId);
                            EventBus.getDefault().postSticky(new KeyValuePair("receive_gps_sport_image_sync_req", sportType));
                        }
                        break;
                    case 0x7D: // 请求传输运动相关信息
                        LogUtils.d(TAG, "gps sport sync info");
                        EventBus.getDefault().postSticky(new KeyValuePair("receive_gps_sport_info_sync_req"));
                        break;
                    case 0x7B: // 查询同步状态
                        EventBus.getDefault().post(new KeyValuePair("receive_gps_sport_sync_state_req"));
                        break;
                }
                break;
            case 0x72: // 应用市场
                switch (command) {
                    case (byte) 0x88:
                        if (body.length >= 13) {
                            // Same little-endian layout as the 0x7C fields. Only the app id is
                            // posted.
                            int appId = body[5] & 0xFF | body[6] << 8 & 0xFF00 | body[7] << 16 & 0xFF0000 | body[8] << 24 & 0xFF000000;
                            int errorCode = body[9] & 0xFF | body[10] << 8 & 0xFF00 | body[11] << 16 & 0xFF0000 | body[12] << 24 & 0xFF000000;
                            LogUtils.d(TAG, "app install = " + appId +", " + errorCode);
                            EventBus.getDefault().postSticky(new KeyValuePair("Applet_Downlaod_Response", appId));
                        }
                        break;
                    case (byte) 0x89:
                        int dataLen = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        int appIdList = 0;
                        // Big-endian, the opposite of the 0x88 fields. Example: payload 01 02
                        // gives 0x0102 = 258.
                        for (int i = 0; i < dataLen; i++) { // 高位放在前面
                            appIdList |= (body[i + 5] & 0xFF) << (8 * (dataLen - 1 - i));
                        }
                        EventBus.getDefault().post(new KeyValuePair("Applet_Downlaod_Over", appIdList));
                        break;
                    case (byte) 0x8A:
                        int dataLen1 = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        StringBuffer masterString = new StringBuffer();
                        for (int i = 5; i < dataLen1 + 5; i++) {
                            masterString.append(new StringBuffer(String.format(java.util.Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(body[i] & 0xFF)))).reverse());
                        }
                        String installState = masterString.toString();
                        LogUtils.info(TAG, "app install state:" + installState);
                        SPUtils.putToFile(context, "appstroe", "app_install_state", installState);
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", installState));
                        break;
                }
                break;
            case (byte) 0x71:
                switch (command) {
                    case (byte) 0x85:
                        WatchBleManager.getInstance().getLocationHelper().requestLocation(this);
                        break;
                }
                break;
            case (byte) 0x7E:
                switch (command) {
                    case (byte) 0x7E:
                        if (body.length >= 6) {
                            // A zero in body[5] posts the audio event. Any other value marks
                            // bonding in progress instead.
                            if (body[5] == 0) {
                                EventBus.getDefault().postSticky(new KeyValuePair("open_audio_ble"));
                            } else {
                                BluetoothConnectionManager.getInstance().setBonding(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case (byte) 0x7F:
                switch (command) {
                    case (byte) 0x7f:
                        // Action 6 carries a 6-byte address in body[5..10], hence 11 bytes. It is
                        // formatted as uppercase colon-separated hex in byte order.
                        int actionType = body.length >= 5 ? body[4] & 0xff : 0;
                        if (actionType == 6 && body.length >= 11) {
                            String audioMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", body[5] & 0xff, body[6] & 0xff
                                    , body[7] & 0xff, body[8] & 0xff, body[9] & 0xff, body[10] & 0xff);
                            // An all-zero address is neither stored nor bonded.
                            if (!"00:00:00:00:00:00".equals(audioMac)) {
                                SPUtils.putString(context, "audio_mac", audioMac);
                                BluetoothConnectionManager.getInstance().bondDevice(audioMac);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

}
