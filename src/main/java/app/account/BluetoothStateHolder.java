/*
 * Keeps one process-wide BLE link to a watch and routes everything that crosses it. Scan results
 * are sorted into numeric watch types, and that type picks the connect path: the BleManager chain,
 * r_2.t(), the DeviceConfigRepository, or the CRP client. It also picks the GATT layout whose
 * characteristics the writes and notifications use. Outgoing bytes go through worker objects built
 * around messageHandler, which runs on the main looper and either writes packets or hands received
 * data to every registered BleConnectListener. initState must run first, since it sets context,
 * restores the persisted type and creates the workers; initSdk must run before a type 4 connect.
 */
package app.account;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.android.mltcode.paycertification.call.VerificationListener;
import com.android.mltcode.paycertificationapi.PayCertificationApi;
import com.caltenex.ble.CRPBleClient;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.scan.CRPScanRecordParser;
import com.caltenex.ble.scan.bean.CRPScanRecordInfo;
import com.mediatek.wearable.r_2;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.BluetoothConnector;
import com.cylalia.lib_core.common.DataBus;
import com.cylalia.lib_core.common.JxdUpdateController;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.RtkDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.ble.command.AtkCommandSender;
import app.ble.command.AtkFrameHandler;
import app.ble.command.BleConnection;
import app.ble.command.BleSendThread;
import app.ble.command.BleUuids;
import app.ble.command.PacketSender;
import app.ble.command.SendTimeoutTask;

import app.taldarex.AtkL1Packet;
import app.taldarex.ScanResult2;

import command.CompletableHelper;
import repository.DeviceConfigRepository;

import bandstate.ConnectionState;
import bandstate.DeviceEvent;

import listener.BleConnectListener;
import blelistener.BleNotifyCallback;
import blelistener.BleStateListener;
import blelistener.BleWriteCallback;

import dial.DialTransfer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DefaultMtuSplitter;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;

import res.WearableRes;

import thirdparty.SdkInitializer;

import voice.VoiceServiceManager;

import wearlistener.WearableStateListener;

/**
 * Extends BleManager for the GATT connection, request queue and MTU handling. Implements
 * WearableStateListener so that onConnectChange can map the states that arrive through that
 * interface onto the same listener calls that ConnectionCallback makes. The class is a singleton
 * reached through getInstance; its constructor is private.
 */
public class BluetoothStateHolder extends BleManager implements WearableStateListener {
    /**
     * Repository taken from CompletableHelper in initSdk. Type 4 uses it to connect, to close and
     * to report state. It stays null until initSdk runs, and connectDevice, disconnectDevice,
     * getConnectedDevice and getConnectState check it for null before use.
     */
    private DeviceConfigRepository bindController;
    /**
     * Numeric type given to a watch by the scan classification. It is persisted under "WATCH" by
     * setWatchType and reloaded in initState. Every per-type branch reads it: connect, disconnect,
     * MTU size and the routing of written and notified data. Its default of 0 matches none of
     * those branches.
     */
    private int watchType;
    /**
     * Written only by onConnectionStateChanged, with the raw status from the CRP connection.
     * getConnectState reads it only for type 8.
     */
    private int connectState;
    /**
     * Sub type, persisted under "WATCHSUBTYPE". It is set when the key 87 advertisement arrives
     * through onScanResult, or when the UUID_10 layout carries the VoiceServiceManager service. It
     * selects the 247 MTU for type 10, dial routing for type 10 sub type 2, and the
     * BluetoothConnector start for the UUID_04 layout.
     */
    private int watchSubType;
    private int workMode;
    /**
     * Listeners receive every connection and data event. The list is a CopyOnWriteArrayList, so
     * the loops in the connection and handler callbacks cannot throw if a listener is added or
     * removed during delivery.
     */
    private List<BleConnectListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Stays null until initState, which also uses it as its run-once guard. Scan classification
     * and setWatchType/setWatchSubType pass it to SPUtils.
     */
    private Context context;
    private BluetoothGatt bluetoothGatt;
    /**
     * Receives scan results. startScan and startScanByAddress set it and stopScan clears it. Both
     * scan callbacks return early while it is null, so results that arrive after stopScan are
     * dropped.
     */
    private BleStateListener scanListener;
    private AlexaHelper alexaHelper;

    private WatchCommandSender watchCommandSender;
    private AppLifecycleManager bleClientManager;
    private DeviceCommandSender deviceCommandSender;
    private boolean scanning;
    /**
     * When true, every result is reported as type 0 with its advertised name and none of the
     * classification runs.
     */
    private boolean scanByNameOnly = false;

    /**
     * Address that a result must match before onTargetDeviceFound fires. startScanByAddress sets
     * it and startScan resets it to null.
     */
    private String scanAddress;


    /**
     * Main write characteristic of the matched layout. writeWatchData, sendBleData and
     * writeAlexaData-style callers check it for null and stop sending while it is null.
     * GattCallback.onDeviceDisconnected clears it.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set only by the UUID_10 layout when service UUID_16 is present. Its notifications go to
     * payCertCallback and writeMltcodeData writes to it.
     */
    private BluetoothGattCharacteristic mltcodeCharacteristic;

    /**
     * Second write path. The UUID_22 layout takes it from UUID_24 and the UUID_37 layout takes it
     * from service UUID_40 (UUID_41). sendTjdData writes to it.
     */
    private BluetoothGattCharacteristic writeCharacteristic2;
    private BluetoothGattCharacteristic rxCharacteristic;
    /**
     * Main notify characteristic of the matched layout. initialize binds it to notifyCallback.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic2;
    /**
     * These two are found only in the UUID_10 layout's VoiceServiceManager service. Notifications
     * on the first go to VoiceServiceManager; sendRtkData writes to the second.
     */
    private BluetoothGattCharacteristic alexaNotifyCharacteristic;
    private BluetoothGattCharacteristic alexaWriteCharacteristic;

    /**
     * True once a layout's required characteristics are all present.
     * shouldClearCacheWhenDisconnected reads it, and onDeviceDisconnected leaves it unchanged.
     */
    private boolean characteristicsReady;
    /**
     * Command queue for types 9 and 10. sendMessage and initState create it around messageHandler.
     * writeCallback reports write completions to it and notifyCallback gives it the received
     * frames.
     */
    private AtkCommandSender ackSender;
    /**
     * Frame handler for the secondary channel of types 9 and 10. alexaReceiveCallback feeds it the
     * rxCharacteristic notifications, and sendAlexaMessage queues outgoing packets on it.
     */
    private AtkFrameHandler alexaSender;

    /**
     * Write side of the UUID_18 or UUID_19 service in the UUID_07 layout. writeAlexaData returns
     * without writing while it is null.
     */
    private BluetoothGattCharacteristic alexaTxCharacteristic;


    /**
     * Workers. initState builds all four around messageHandler. queueSendData and
     * queueDataWithRecord rebuild sendThread and queueThread when sendThread is not alive.
     * queueThread holds whichever sendThread and dialThread existed when it was built.
     */
    private BleSendThread sendThread;
    private BleConnection dialThread;
    private PacketSender packetThread;
    private SendTimeoutTask queueThread;

    private static final String TAG = "u";

    /**
     * Volatile so that the double-checked locking in getInstance never hands a thread a reference
     * to a partly built object.
     */
    private static volatile BluetoothStateHolder instance;


    /**
     * Completion of writes on the main write characteristic. For type 6 it marks PacketSender's
     * write as done, creating and starting that worker first if none exists. For types 9 and 10 it
     * tells ackSender. Other types only log.
     */
    private final BleWriteCallback writeCallback = new BleWriteCallback() {
        @Override
        public void onDataSent(BluetoothDevice device, Data data) {
            super.onDataSent(device, data);
            LogUtils.trace(TAG, "onDataSent = " + ByteUtils.toHexUpperOrLower(data.getValue()));
            if (watchType == 6) {
                if (packetThread == null) {
                    packetThread = new PacketSender(messageHandler);
                    packetThread.start();
                }
                packetThread.setWriteDone(true);
            } else if (watchType == 9 || watchType == 10) {
                if (ackSender != null) {
                    ackSender.onWriteComplete();
                }
            }

        }
    };

    /**
     * Notifications on the main notify characteristic, routed by watchType. Type 6 text is decoded
     * as UTF-8 and buffered. Types 9 and 10 go to ackSender. Every other type goes to dialThread's
     * response check.
     */
    private final BleNotifyCallback notifyCallback = new BleNotifyCallback() {

        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            super.onDataReceived(device, data);
            if (watchType == 6 && data.getValue() != null) {
                byte[] bytes = data.getValue();
                String dataStr = new String(bytes, StandardCharsets.UTF_8);
                LogUtils.trace(TAG, "TJD onDataReceive = " + ByteUtils.toHexUpperOrLower(bytes) + " ; " + dataStr);
                // The append and parse run on the main looper, which serializes them. Chunks from
                // other threads are posted in arrival order, because one Handler runs its posts in
                // sequence.
                BluetoothStateHolder.this.postOnMain(() -> appendTjdBuffer(dataStr));
            } else {
                LogUtils.trace(TAG, "onDataReceived = " + ByteUtils.toHexUpperOrLower(data.getValue()));

                if (watchType == 9 || watchType == 10) {
                    String hex = ByteUtils.toHexUpperOrLower(data.getValue());
                    // This one exact frame is dropped before ackSender sees it. The match is a
                    // case-sensitive string comparison with the hex text that ByteUtils produces.
                    if ("bb000000acbe000000000000".equals(hex)) {
                        LogUtils.trace(TAG, "onDataReceived = 跳出");
                        return;
                    }
                    ackSender.receiveData(data.getValue());
                } else {
                    // dialThread is created only in initState, so every type other than 6, 9 and
                    // 10 needs initState to have run before notifications arrive. A frame
                    // dialThread accepts resets the timeout count and unposts the timeout task,
                    // then reports the response to sendThread along with pendingPackets.
                    if (dialThread.isResponse(data.getValue())) {
                        if (queueThread != null) {
                            queueThread.resetTimeoutCount();
                            messageHandler.removeCallbacks(queueThread);
                        }

                        if (sendThread != null) {
                            sendThread.onAckResult(true, pendingPackets);
                        }
                    }
                }
            }
        }

        // Builds one message from the type 6 text chunks. A chunk whose text already appears
        // anywhere in the buffer is skipped. A chunk containing '#' ends the message. The buffer
        // is then split on single spaces, and with more than five tokens the first five, each
        // followed by a space, become initData. Every '#' and every copy of that prefix are
        // stripped from the rest, which becomes infoData. Example: "A B C D E temp=3#" gives
        // tokens A…E and "temp=3#", so initData is "A B C D E " and infoData is "temp=3". The
        // buffer is emptied after any '#' chunk, even when five tokens or fewer were present.
        private void appendTjdBuffer(String dataStr) {
            if (receiveBuffer.toString().contains(dataStr)) {
                return;
            }
            receiveBuffer.append(dataStr);
            LogUtils.d(TAG, "TJDBuffer = " + receiveBuffer.toString() + " ; length = " + receiveBuffer.toString().length());
            if (dataStr.contains("#")) {
                String[] tjdBuffer = receiveBuffer.toString().split(" ");
                if (tjdBuffer.length > 5) {
                    String initData = tjdBuffer[0] + " " + tjdBuffer[1] + " " + tjdBuffer[2] + " " + tjdBuffer[3] + " " + tjdBuffer[4] + " ";
                    String infoData = receiveBuffer.toString().replace(initData, "").replace("#", "");
                    if (callbacks.size() > 0) {
                        for (BleConnectListener callback : callbacks) {
                            callback.onTjdInfoReceived(initData, infoData);
                        }
                    }
                }
                //清空receiveBuffer
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }


    };

    /**
     * Write callback for writeCharacteristic2. It is used by sendTjdData and by the indication set
     * up in initialize, and it only logs.
     */
    private final BleWriteCallback rtkSendCallback = new BleWriteCallback() {
        @Override
        public void onDataSent(BluetoothDevice device, Data data) {
            super.onDataSent(device, data);
            LogUtils.trace(TAG, "onRtkDialDataSent = " + ByteUtils.toHexUpperOrLower(data.getValue()));
        }
    };
    /**
     * Notifications on notifyCharacteristic2. Non-empty payloads go to RtkDialController for type
     * 7 and to DialUpgradeSender for type 6; payloads for other types are logged and dropped.
     */
    private final BleNotifyCallback rtkReceiveCallback = new BleNotifyCallback() {
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            super.onDataReceived(device, data);
            LogUtils.trace(TAG, "onRtkDialDataReceived = " + ByteUtils.toHexUpperOrLower(data.getValue()));
            if (data.getValue() != null && data.getValue().length > 0) {
                byte[] val = data.getValue();
                if (BluetoothStateHolder.getInstance().getWatchType() == 7) {
                    RtkDialController.getInstance().onPacketReceived(val);
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                    DialUpgradeSender.getInstance().onPacketAck(val);
                }
            }
        }
    };
    private final BleWriteCallback alexaSendCallback = new BleWriteCallback() {
        @Override
        public void onDataSent(BluetoothDevice device, Data data) {
            super.onDataSent(device, data);
            LogUtils.trace(TAG, "onAlexaDataSent = " + ByteUtils.toHexUpperOrLower(data.getValue()));

        }
    };

    /**
     * Notifications on rxCharacteristic, the read side of the UUID_18/UUID_19 service. Only types
     * 9 and 10 forward them to alexaSender.
     */
    private final BleNotifyCallback alexaReceiveCallback = new BleNotifyCallback() {
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            super.onDataReceived(device, data);
            LogUtils.trace(TAG, "onAlexaDataReceived = " + ByteUtils.toHexUpperOrLower(data.getValue()));
            if (watchType == 9 || watchType == 10) {
                alexaSender.receiveData(data.getValue());
            }
        }
    };


    /**
     * Notifications on mltcodeCharacteristic are passed in full to
     * PayCertificationApi.distributionData. Its error, success and unknown results are only
     * logged.
     */
    private final BleNotifyCallback payCertCallback = new BleNotifyCallback() {
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            super.onDataReceived(device, data);
            LogUtils.trace(TAG, "微信授权数据回调 Received = " + ByteUtils.toHexUpperOrLower(data.getValue()));
            PayCertificationApi.distributionData(data.getValue(), new VerificationListener() {
                @Override
                public void onError(int errCode) {
                    LogUtils.trace("zl", "onError: 错误码: " + errCode);
                }

                @Override
                public void onSuccess() {
                    LogUtils.trace("zl", "onSuccess: 校验成功");
                }

                @Override
                public void onUnknown(int errCode) {
                    LogUtils.trace("zl", "onError: 未知错误码: " + errCode);
                }
            });
        }
    };

    /**
     * Sorts advertisements into watch types by a fixed precedence: manufacturer key 61679 (type
     * 8), keys 5745/27328 (9), 5760/27312 (10), 5761 (10, sub 1), 6272 (10, sub 2), 87 (3, sub 1),
     * 16980/21576 (4), then service UUIDs, key 86 (3), a manufacturer data suffix (6), and finally
     * the scanAddress match. onBatchScanResults and onScanResult apply the same table.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List list) {
            super.onBatchScanResults(list);
            if (scanListener == null) {
                return;
            }
            for (Object obj : list) {
                ScanResult result = (ScanResult) obj;
                if (scanByNameOnly) {
                    scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                    return;
                }
                ScanRecord record = result.getScanRecord();
                boolean res;

                // The parsed MCU platform becomes the sub type and is also stored under
                // KEY_MCU_PLATFORM, so the last such advertisement seen sets the stored value. A
                // null platform leaves the sub type unset.
                if (record != null && record.getManufacturerSpecificData(61679) != null) {
                    try {
                        byte[] scanRecordBytes = record.getBytes();
                        CRPScanRecordInfo scanRecordInfo = CRPScanRecordParser.parseScanRecord(scanRecordBytes);
                        CRPScanRecordInfo.McuPlatform mcuPlatform = scanRecordInfo.getPlatform();
                        ScanResult2 scanResult2 = new ScanResult2(result.getDevice(), result.getRssi(), 8, result.getScanRecord().getDeviceName());
                        if(mcuPlatform != null) {
                            scanResult2.setSubType(mcuPlatform.getValue());
                            SPUtils.put(context, SPUtils.KEY_MCU_PLATFORM, mcuPlatform.getValue());
                        }
                        scanListener.onDeviceFound(scanResult2);
                        return;

                    } catch (Exception e) {
                        System.err.println(e.getMessage());
                        // A parse failure leaves res true. This result still goes through the
                        // keyed and UUID checks below, but skips the key-86, manufacturer-suffix
                        // and scanAddress checks.
                        res = true;
                    }
                } else {
                    res = false;
                }
                if (record != null && (record.getManufacturerSpecificData(5745) != null || record.getManufacturerSpecificData(27328) != null)) {
                    scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 9, result.getScanRecord().getDeviceName()));
                    break;
                }
                if (record != null && (record.getManufacturerSpecificData(5760) != null || record.getManufacturerSpecificData(27312) != null)) {
                    ScanResult2 scanResult2 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                    scanListener.onDeviceFound(scanResult2);
                    break;
                }
                if (record != null
                        && (record.getManufacturerSpecificData(5761) != null)) {
                    ScanResult2 scanResult2 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                    scanResult2.setSubType(1);
                    scanListener.onDeviceFound(scanResult2);
                    break;
                }
                if (record != null && record.getManufacturerSpecificData(6272) != null) {
                    ScanResult2 scanResult2 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                    scanResult2.setSubType(2);
                    scanListener.onDeviceFound(scanResult2);
                    break;
                }
                // Unlike onScanResult, this path marks only the result as sub type 1 and does not
                // persist it through setWatchSubType.
                if (record != null && record.getManufacturerSpecificData(87) != null) {
                    ScanResult2 scanResult2 = new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName());
                    scanResult2.setSubType(1);
                    scanListener.onDeviceFound(scanResult2);
                    break;
                }
                if (record != null && (record.getManufacturerSpecificData(16980) != null || record.getManufacturerSpecificData(21576) != null)) {
                    scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 4, result.getScanRecord().getDeviceName()));
                    return;
                }
                // The first advertised UUID that belongs to a group decides the type.
                // UUID_33/34/36/35 give 2, except UUID_35 on a device named exactly "Smart
                // WatchT", which gives 6. UUID_31 gives 7, UUID_29 gives 3, and UUID_01/32/28 give
                // 1.
                if (record != null && record.getServiceUuids() != null && record.getServiceUuids().size() > 0) {
                    for (ParcelUuid pcu : record.getServiceUuids()) {
                        if (BleUuids.UUID_33.toString().equals(pcu.toString())
                                || BleUuids.UUID_34.toString().equals(pcu.toString())
                                || BleUuids.UUID_36.toString().equals(pcu.toString())
                                || BleUuids.UUID_35.toString().equals(pcu.toString())) {
                            if (BleUuids.UUID_35.toString().equals(pcu.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                            } else {
                                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 2, result.getScanRecord().getDeviceName()));
                            }
                            res = true;
                            break;
                        } else if (BleUuids.UUID_31.toString().equalsIgnoreCase(pcu.toString())) {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 7, result.getScanRecord().getDeviceName()));
                            res = true;
                            break;
                        } else if (BleUuids.UUID_29.toString().equalsIgnoreCase(pcu.toString())) {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                            res = true;
                            break;
                        } else if (BleUuids.UUID_01.toString().equals(pcu.toString())
                                || BleUuids.UUID_32.toString().equals(pcu.toString())
                                || BleUuids.UUID_28.toString().equals(pcu.toString())) {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 1, result.getScanRecord().getDeviceName()));
                            res = true;
                            break;
                        }
                    }
                }
                // A UUID match, or the parse failure above, moves straight to the next result in
                // the batch.
                if (res) {
                    continue;
                }
                if (record != null && record.getManufacturerSpecificData(86) != null) {
                    scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                    break;
                }
                // Each manufacturer value is turned to lowercase hex and tested for the suffix
                // "30b0" or "b030". Example: bytes 01 30 B0 give "0130b0", which is reported as
                // type 6. The break leaves only this loop, so the scanAddress test below still
                // runs for the same result.
                if (record != null) {
                    SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();//用于设备的制造商数据的组件
                    if (manufacturerData != null && manufacturerData.size() > 0) {
                        for (int i = 0; i < manufacturerData.size(); i++) {
                            byte[] data = manufacturerData.valueAt(i);
                            String hex = ByteUtils.toHexUpperOrLower(data).toLowerCase();
                            if (hex.endsWith("30b0") || hex.endsWith("b030")) {
                                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                                break;
                            }
                            int manuId = manufacturerData.keyAt(i);
                            if (record.getServiceUuids() != null && record.getServiceUuids().size() > 0) {
                                for (ParcelUuid pcu : record.getServiceUuids()) {
                                    if (BleUuids.UUID_32.toString().equals(pcu.toString()) && manuId == 21576) {
                                        scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 4, result.getScanRecord().getDeviceName()));
                                        res = true;
                                        break;
                                    }
                                }
                                if (res) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // A result matching scanAddress is reported again as a target of type 0, even if
                // an earlier test in this pass already reported it as a found device.
                if (scanAddress != null && scanAddress.equals(result.getDevice().getAddress())) {
                    scanListener.onTargetDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                }
            }
        }


        // Only the listener is told. The scanning flag stays true until stopScan, so the next
        // start call also reports onAlreadyScanning.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (scanListener != null) {
                scanListener.onScanFailed();
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (scanListener == null) {
                return;
            }
            ScanRecord record = result.getScanRecord();
            boolean res = false;
            if (scanByNameOnly) {
                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
                return;
            }

            // Unlike the batch path, a parse failure here is swallowed and ends handling, so such
            // a result is never reported.
            if (record != null && record.getManufacturerSpecificData(61679) != null) {
                try {
                    byte[] scanRecordBytes = record.getBytes();
                    CRPScanRecordInfo scanRecordInfo = CRPScanRecordParser.parseScanRecord(scanRecordBytes);
                    CRPScanRecordInfo.McuPlatform mcuPlatform = scanRecordInfo.getPlatform();
                    ScanResult2 scanResult3 = new ScanResult2(result.getDevice(), result.getRssi(), 8, result.getScanRecord().getDeviceName());
                    if(mcuPlatform != null) {
                        scanResult3.setSubType(mcuPlatform.getValue());
                        SPUtils.put(context, SPUtils.KEY_MCU_PLATFORM, mcuPlatform.getValue());
                    }
                    scanListener.onDeviceFound(scanResult3);
                } catch (Exception e) {

                }
                return;
            }
            if (record != null && (record.getManufacturerSpecificData(5745) != null || record.getManufacturerSpecificData(27328) != null)) {
                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 9, result.getScanRecord().getDeviceName()));
                return;
            }
            if (record != null && (record.getManufacturerSpecificData(5760) != null || record.getManufacturerSpecificData(27312) != null)) {
                ScanResult2 scanResult3 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                scanListener.onDeviceFound(scanResult3);
                return;
            }
            if (record != null
                    && (record.getManufacturerSpecificData(5761) != null)) {
                ScanResult2 scanResult3 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                scanResult3.setSubType(1);
                scanListener.onDeviceFound(scanResult3);
                return;
            }
            if (record != null && record.getManufacturerSpecificData(6272) != null) {
                ScanResult2 scanResult3 = new ScanResult2(result.getDevice(), result.getRssi(), 10, result.getScanRecord().getDeviceName());
                scanResult3.setSubType(2);
                scanListener.onDeviceFound(scanResult3);
                return;
            }
            // This path also persists sub type 1 through setWatchSubType, before any connection is
            // made.
            if (record != null && record.getManufacturerSpecificData(87) != null) {
                ScanResult2 scanResult3 = new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName());
                scanResult3.setSubType(1);
                BluetoothStateHolder.this.setWatchSubType(1);
                scanListener.onDeviceFound(scanResult3);
                return;
            }
            if (record != null && (record.getManufacturerSpecificData(16980) != null || record.getManufacturerSpecificData(21576) != null)) {
                // Here the name passed is the device's own name, while the batch path passes
                // result.getScanRecord().getDeviceName().
                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 4, result.getDevice().getName()));
                return;
            }
            if (record != null && record.getServiceUuids() != null && record.getServiceUuids().size() > 0) {
                for (ParcelUuid pcu : record.getServiceUuids()) {
                    if (BleUuids.UUID_33.toString().equals(pcu.toString())
                            || BleUuids.UUID_34.toString().equals(pcu.toString())
                            || BleUuids.UUID_36.toString().equals(pcu.toString())
                            || BleUuids.UUID_35.toString().equals(pcu.toString())) {
                        if (BleUuids.UUID_35.toString().equals(pcu.toString()) && "Smart WatchT".equals(result.getDevice().getName())) {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                        } else {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 2, result.getScanRecord().getDeviceName()));
                        }
                        res = true;
                        break;
                    } else if (BleUuids.UUID_31.toString().equalsIgnoreCase(pcu.toString())) {
                        scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 7, result.getScanRecord().getDeviceName()));
                        res = true;
                        break;
                    } else if (BleUuids.UUID_29.toString().equalsIgnoreCase(pcu.toString())) {
                        scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                        res = true;
                        break;
                    } else if (BleUuids.UUID_01.toString().equals(pcu.toString())
                            || BleUuids.UUID_32.toString().equals(pcu.toString())
                            || BleUuids.UUID_28.toString().equals(pcu.toString())) {
                        scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 1, result.getScanRecord().getDeviceName()));
                        res = true;
                        break;
                    }
                }

            }
            // A UUID match ends handling here, so key 86, the manufacturer data and the scanAddress
            // check are not looked at.
            if (res) {
                return;
            }
            if (record != null && record.getManufacturerSpecificData(86) != null) {
                scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 3, result.getScanRecord().getDeviceName()));
                return;
            }
            if (record != null) {
                SparseArray<byte[]> manufacturerData = record.getManufacturerSpecificData();//用于设备的制造商数据的组件
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    for (int i = 0; i < manufacturerData.size(); i++) {
                        byte[] data = manufacturerData.valueAt(i);
                        String hex = ByteUtils.toHexUpperOrLower(data).toLowerCase();
                        if (hex.endsWith("30b0") || hex.endsWith("b030")) {
                            scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 6, result.getScanRecord().getDeviceName()));
                            break;
                        } else {
                            int manuId = manufacturerData.keyAt(i);
                            if (record.getServiceUuids() != null && record.getServiceUuids().size() > 0) {
                                for (ParcelUuid pcu : record.getServiceUuids()) {
                                    if (BleUuids.UUID_32.toString().equals(pcu.toString()) && manuId == 21576) {
                                        scanListener.onDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 4, result.getDevice().getName()));
                                        res = true;
                                        break;
                                    }

                                }
                                if (res) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // onTargetDeviceFound fires only when scanAddress equals the device address. startScan
            // sets scanAddress to null, so this never fires for scans started there.
            if (scanAddress != null && scanAddress.equals(result.getDevice().getAddress())) {
                scanListener.onTargetDeviceFound(new ScanResult2(result.getDevice(), result.getRssi(), 0, result.getScanRecord().getDeviceName()));
            }
        }


    };

    /**
     * Runs on the main looper. Each worker is built with this handler, and the message codes map
     * as follows: 1 writes raw bytes, 2 hands raw bytes to listeners, 5 matches a send
     * confirmation, 6 writes an ATK packet, 7 delivers a received ATK packet, 8 reports an OTA
     * timeout, 9 and 12 write to the alexa tx characteristic, 10 hands an alexa packet to
     * listeners, and 11 only logs.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                byte[] bytes = (byte[]) msg.obj;
                writeWatchData(bytes);
            } else if (msg.what == 2) {
                byte[] val = (byte[]) msg.obj;
                if (callbacks.size() > 0) {
                    for (BleConnectListener callback : callbacks) {
                        callback.onDataReceived(val);
                    }
                }
            } else if (msg.what == 5) {
                byte[] bytes = (byte[]) msg.obj;
                // The search runs over a copy of pendingPackets. On the first entry with equal
                // contents it reports that entry to sendThread, removes it, and makes the copy the
                // new list. Example: pending [A, B] with bytes equal to B leaves [A]. Equal
                // duplicates are removed one per message. When nothing matches, queueThread is
                // posted to run after 3000 ms.
                CopyOnWriteArrayList<byte[]> remaining = new CopyOnWriteArrayList<>(pendingPackets);
                boolean matched = false;
                for (byte[] data : remaining) {
                    if (Arrays.equals(bytes, data)) {
                        matched = true;
                        new StringBuilder().append("bytes:").append(ByteUtils.toHexUpperOrLower(bytes));
                        new StringBuilder().append("data:").append(ByteUtils.toHexUpperOrLower(data));
                        sendThread.onSendResult(true, data);
                        remaining.remove(data);
                        pendingPackets = remaining;
                        break;
                    }
                }
                if (!matched) {
                    if (queueThread != null) {
                        messageHandler.postDelayed(queueThread, 3000);
                    }
                }


            } else if (msg.what == 6) {
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                writeWatchData(packet.toBytes());
            } else if (msg.what == 7) {
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                // The attempts value picks the consumer: 0 goes to every listener, 1 or 2 goes to
                // DataBus, and any other value is dropped.
                if (packet.getAttempts() == 0) {

                    if (callbacks.size() > 0) {
                        for (BleConnectListener callback : callbacks) {
                            callback.onPacketReceived(packet);
                        }
                    }
                } else if (packet.getAttempts() == 1 || packet.getAttempts() == 2) {
                    DataBus.getInstance().onReceive(packet);
                }
            } else if (msg.what == 8) {
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                AtkOtaManager.getInstance().onTimeout(packet);

            } else if (msg.what == 9) {
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                writeAlexaData(packet.toBytes());
            } else if (msg.what == 10) {
                LogUtils.trace(TAG, "on alexa received");
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                if (callbacks.size() > 0) {
                    for (BleConnectListener callback : callbacks) {
                        callback.onAlexaPacketReceived(packet);
                    }
                }
            } else if (msg.what == 11) {
                LogUtils.trace(TAG, "on alexa write time out");
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
            } else if (msg.what == 12) {
                LogUtils.trace(TAG, "on alexa ack write");
                AtkL1Packet packet = (AtkL1Packet) msg.obj;
                writeAlexaData(packet.toBytes());
            }
        }
    };
    /**
     * Holds type 6 text until a '#' chunk ends the message. It is also cleared on link failure,
     * disconnect and ready, and by clearReceiveData, so a partial message never joins text from
     * the next link.
     */
    private StringBuffer receiveBuffer = new StringBuffer();
    private Handler uiHandler;
    /**
     * Packets waiting for a send confirmation. queueDataWithRecord adds to it, message 5 removes
     * from it, notifyCallback passes it to sendThread.onAckResult, and release clears it. After
     * the first match it becomes the CopyOnWriteArrayList copy built in message 5.
     */
    private List<byte[]> pendingPackets = new ArrayList<>();

    /**
     * The connection observer is attached here, before any connect can be queued, so
     * ConnectionCallback sees the first link of the process. The context field is not set here;
     * only initState sets it.
     */
    private BluetoothStateHolder(Context context) {
        super(context);
        uiHandler = new Handler(Looper.getMainLooper());
        setConnectionObserver(new ConnectionCallback());
    }

    /**
     * Built lazily from the application context of MyApp. Later calls return the same object
     * without taking the lock.
     */
    public static BluetoothStateHolder getInstance() {
        if (instance == null) {
            synchronized (BluetoothStateHolder.class) {
                if (instance == null) {
                    instance = new BluetoothStateHolder(MyApp.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task inline when already on the main thread; otherwise it posts the task to
     * uiHandler.
     */
    private void postOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Splits the bytes into MTU-sized chunks with DefaultMtuSplitter and queues them on the
     * BleManager request queue. Messages 9 and 12 call this.
     */
    private void writeAlexaData(byte[] val) {
        if (alexaTxCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
            return;
        }
        writeCharacteristic(alexaTxCharacteristic, val).split(new DefaultMtuSplitter())
                .with(alexaSendCallback)
                .split()
                .enqueue();

    }


    /**
     * Writes through the class's own PacketSplitter rather than DefaultMtuSplitter. Each completed
     * write reaches writeCallback, which is what moves the type 6 and type 9/10 workers on to
     * their next packet.
     */
    private void writeWatchData(byte[] val) {
        if (writeCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
            return;
        }

        writeCharacteristic(writeCharacteristic, val).with(writeCallback)
                .fail(new FailCallback() {

                    @Override
                    public void onRequestFailed(BluetoothDevice device, int status) {
                        new StringBuilder().append("发送失败:").append(status).append(",mac:")
                                .append(device.getAddress()).append(",bytes:").append(Arrays.toString(val));
                    }

                })
                .split(new PacketSplitter()).enqueue();
    }

    /**
     * The contains check stops a listener registered twice from hearing every event twice.
     */
    public void addCallback(BleConnectListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }


    /**
     * Acts only for type 10. It asks for a 517-byte MTU, and the size the link actually agrees on
     * is handed to VoiceServiceManager. Other types get no request.
     */
    public void requestLargeMtu() {
        if (watchType == 10) {
            requestMtu(517)
                    .done((device) -> logMtuSuccess(517, device))
                    .with(new MtuCallback() {
                        @Override
                        public void onMtuChanged(BluetoothDevice device, int mtu) {
                            LogUtils.d(TAG, "changed mtu value = " + 517);
                            VoiceServiceManager.getInstance().setMtu(mtu);
                        }
                    })
                    .fail(((device, status) -> logMtuFail(device, status)))
                    .invalid(() -> logMtuInvalid())
                    .enqueue();
        }

    }


    /**
     * The packet goes through alexaSender, which is created on first use. The actual write happens
     * later in writeAlexaData, which drops the data if alexaTxCharacteristic is still null by
     * then.
     */
    public void sendAlexaMessage(AtkL1Packet packet) {
        if (alexaTxCharacteristic == null) {
            LogUtils.d(TAG, "the alexa is not connected");
        }
        if (alexaSender == null) {
            alexaSender = new AtkFrameHandler(messageHandler);
        }
        alexaSender.addCommand(packet);
    }

    /**
     * Sent in MTU-sized chunks with no completion callback.
     */
    public void writeMltcodeData(byte[] val) {
        if (mltcodeCharacteristic == null) {
            LogUtils.d(TAG, "the mltcodeTXRXCharacteristic is not connected");
            return;
        }
        writeCharacteristic(mltcodeCharacteristic, val)
                .split(new DefaultMtuSplitter()).enqueue();
    }

    /**
     * Packets are dropped without notice while JxdUpdateController reports a dial transfer in
     * progress. A missing writeCharacteristic is only logged and does not stop the send.
     */
    public void sendMessage(AtkL1Packet packet, boolean retry) {
        if (writeCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
        }
        if (JxdUpdateController.getInstance().isBusy()) {
            return;
        }
        if (ackSender == null) {
            ackSender = new AtkCommandSender(messageHandler);
        }
        ackSender.addCommand(packet, retry);
    }

    /**
     * Queued bytes are not recorded in pendingPackets, so message 5 cannot match a confirmation
     * for them. A dead sendThread is replaced, and queueThread is rebuilt around the new one and
     * whatever dialThread exists; dialThread is null if initState has not run.
     */
    public void queueSendData(byte[] val) {
        if (writeCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
        }
        if (sendThread == null || !sendThread.isAlive()) {
            sendThread = new BleSendThread(messageHandler);
            sendThread.start();
            queueThread = new SendTimeoutTask(sendThread, dialThread, messageHandler);
        }
        sendThread.addCommand(val);
    }

    /**
     * With recordKey true the bytes are added to pendingPackets before they are queued, so a
     * confirmation that arrives right after the write can already match them. The match compares
     * contents, not identity.
     */
    public void queueDataWithRecord(byte[] val, boolean recordKey) {
        if (writeCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
        }
        if (sendThread == null || !sendThread.isAlive()) {
            sendThread = new BleSendThread(messageHandler);
            sendThread.start();
            queueThread = new SendTimeoutTask(sendThread, dialThread, messageHandler);
        }
        if (recordKey) {
            pendingPackets.add(val);
        }
        sendThread.addCommand(val);
    }

    /**
     * Type 6 writes go through PacketSender, which sends the next chunk only after writeCallback
     * marks the previous write done. Other types write directly in MTU-sized chunks.
     */
    public void sendBleData(byte[] val) {

        if (writeCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
            return;
        }
        if (watchType == 6) {
            if (packetThread == null) {
                packetThread = new PacketSender(messageHandler);
                packetThread.start();
            }
            packetThread.enqueue(val);

        } else {
            writeCharacteristic(writeCharacteristic, val).with(writeCallback)
                    .split(new DefaultMtuSplitter()).enqueue();
        }
    }


    /**
     * Writes to the VoiceServiceManager service's write characteristic, which is set only by the
     * UUID_10 layout. VoiceServiceManager is told when the data has been sent.
     */
    public void sendRtkData(byte[] val) {
        if (alexaWriteCharacteristic == null) {
            LogUtils.d(TAG, "the bluetooth is not connected");
            return;
        }
        writeCharacteristic(alexaWriteCharacteristic, val)
                .split(new DefaultMtuSplitter())
                .with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice device, Data data) {
                        VoiceServiceManager.getInstance().onWriteComplete();
                    }
                }).split().enqueue();
    }

    /**
     * Writes to writeCharacteristic2, which only the UUID_22 and UUID_37 layouts set.
     */
    public void sendTjdData(byte[] val) {
        writeCharacteristic(writeCharacteristic2, val).with(rtkSendCallback)
                 .split(new DefaultMtuSplitter())
                .enqueue();
    }


    /**
     * The value is stored under "WATCHSUBTYPE" so that initState can restore it after a restart.
     */
    public void setWatchSubType(int subType) {
        BluetoothStateHolder.this.watchSubType = subType;
        SPUtils.put(context, "WATCHSUBTYPE", subType);
    }
    /**
     * The value is stored under "WATCH" so that initState can restore it after a restart.
     */
    public void setWatchType(int watchType) {
        BluetoothStateHolder.this.watchType = watchType;
        SPUtils.put(context, "WATCH", watchType);
    }

    /**
     * Scans with a filter on this address in low-latency mode. A second start while a scan is
     * running still starts, and the new listener replaces the old one. A failure stops the scan,
     * which also clears the listener.
     */
    public void startScanByAddress(BleStateListener callback, String address) {
        try {
            // The same address feeds the scan filter below and the address comparison in the scan
            // callbacks.
            scanAddress = address;
            if (scanning) {
                LogUtils.d(TAG, "The bluetooth is already scan");
                callback.onAlreadyScanning();

            }
            BluetoothStateHolder.this.scanListener = callback;

            scanning = true;
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            ScanFilter.Builder builder = new ScanFilter.Builder();

            builder.setDeviceAddress(address);
            filters.add(builder.build());
            scanner.startScan(filters, settings, scanCallback);

        } catch (Exception e) {
            e.printStackTrace();
            stopScan();
        }
    }

    /**
     * Scans with no filters at all. Which devices are reported depends only on the classification
     * in scanCallback and on scanByNameOnly.
     */
    public void startScan(BleStateListener callback, boolean scanByNameOnly) {
        BluetoothStateHolder.this.scanByNameOnly = scanByNameOnly;
        try {
            scanAddress = null;
            // Same as startScanByAddress: the caller hears onAlreadyScanning and the scan still
            // starts.
            if (scanning) {
                LogUtils.d(TAG, "The bluetooth is already scan");
                callback.onAlreadyScanning();
            }
            BluetoothStateHolder.this.scanListener = callback;
            scanning = true;
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            scanner.startScan(filters, settings, scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag and the listener are cleared around stopScan, so any result still in flight finds a
     * null listener and is ignored.
     */
    public void stopScan() {
        try {
            scanning = false;
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(scanCallback);
            BluetoothStateHolder.this.scanListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCallback(BleConnectListener callback) {
        callbacks.remove(callback);
    }

    /**
     * Repeated calls add another pair of subscriptions, after which listeners hear every state
     * once per call.
     */
    public void initSdk() {
        CompletableHelper.init(MyApp.getInstance());
        CompletableHelper.setLogEnabled(false);

        BluetoothStateHolder.this.bindController = CompletableHelper.getRepository();

        subscribeConnectionState();
    }

    /**
     * The repository's states are turned into listener calls, and the device named in each call is
     * read from bindController at that moment. The Disposables are not kept, so these
     * subscriptions last as long as the repository streams do. Stream errors are ignored.
     */
    private void subscribeConnectionState() {
        bindController.connectionStates().subscribe(new Observer() {

            // States other than DISCONNECTED, CONNECTED and CONNECTING are not forwarded.
            private void handleState(ConnectionState connectionState) {
                BluetoothDevice connectedDevice = BluetoothStateHolder.this.bindController.getDevice();
                if (connectionState == ConnectionState.DISCONNECTED) {
                    if (callbacks.size() > 0) {
                        for (BleConnectListener callback : callbacks) {
                            callback.onDisconnected(connectedDevice);
                        }
                    }
                } else if (connectionState == ConnectionState.CONNECTED) {

                    if (callbacks.size() > 0) {

                        for (BleConnectListener callback : callbacks) {
                            callback.onConnected(connectedDevice);
                        }
                    }
                } else if (connectionState == ConnectionState.CONNECTING) {
                    if (callbacks.size() > 0) {
                        for (BleConnectListener callback : callbacks) {
                            callback.onConnecting(connectedDevice);
                        }
                    }


                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleState((ConnectionState) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Events are consumed and then dropped, because handleEvent has no body.
        bindController.events().subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object object) {
                handleEvent((DeviceEvent) object);
            }

            private void handleEvent(DeviceEvent event) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Stops the workers and forgets tracked packets. It does not disconnect. The ATK queue is
     * emptied but keeps its 10 s timeout sweep, as the sync that releases it goes on sending.
     */
    public void release() {
        if (sendThread != null) {
            sendThread.stopThread();
        }
        if (dialThread != null) {
            dialThread.stop();
        }
        if (packetThread != null) {
            packetThread.stop();
        }
        if (ackSender != null) {
            ackSender.stop();
            ackSender.start();
        }
        if (alexaSender != null) {
            alexaSender.stop();
        }
        pendingPackets.clear();

    }


    /**
     * Picks the connect path from watchType. Types 1, 3, 7, 9 and 10 use the BleManager chain,
     * whose states reach listeners through ConnectionCallback. Types 2 and 6 can go through
     * r_2.t(), type 4 through the repository, and type 8 through the CRP client. Types 0 and 5 do
     * nothing.
     */
    public void connectDevice(BluetoothDevice device) {

        if (watchType == 1 || watchType == 3 || watchType == 7 || watchType == 9 || watchType == 10) {
            // Up to 3 retries 3000 ms apart within a 30 s overall timeout. Autoconnect is off, so
            // the attempt fails instead of waiting in the background for the watch to appear.
            connect(device).retry(3, 3000)
                    .timeout(30 * 1000)
                    .useAutoConnect(false)
                    .before((btDevice) -> logConnectBefore(btDevice))
                    .done((btDevice) -> logConnectDone(btDevice))
                    .fail((btDevice, status) -> logConnectFail(btDevice, status))
                    .enqueue();
        } else if (watchType == 2) {
            // The device goes to r_2.t() with G, and then m() is called. No BleManager connection
            // is made, so its states reach listeners through onConnectChange rather than
            // ConnectionCallback.
            r_2.t().G(device);
            r_2.t().m();
        } else if (watchType == 6) {
            // For type 6 the path depends on r_2.t().r(): any state other than 3 goes through
            // r_2.t(), and only state 3 uses the connect(...) chain.
            if (r_2.t().r() != 3) {
                r_2.t().G(device);
                r_2.t().m();
            } else {
                connect(device).retry(3, 3000)
                        .timeout(15 * 1000)
                        .useAutoConnect(false)
                        .enqueue();
            }
        } else if (watchType == 4) {
            // The user's uid becomes a string. The flag passed is the inverse of the stored
            // "bind_device" value, and gender 1 becomes true. Age, height and weight are passed as
            // stored on the server user info.
            final ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            boolean isBind = (Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE);
            if (bindController != null) {

                bindController.connect(device, String.valueOf(userInfo.getUid()), !isBind, (userInfo.getGender() == 1) ? true : false, userInfo.getAge(), userInfo.getHeight(), userInfo.getWeight());
            }
        } else if (watchType == 8) {
            // Any existing CRP connection is closed first, so only one exists at a time. The new
            // device and connection are recorded in the lifecycle manager, and the address is
            // saved under "mac". Status changes then go to onConnectionStateChanged with the
            // device's BluetoothDevice.
            CRPBleConnection connection = getLifecycleManager().getConnection();
            if (connection != null) {
                connection.close();
            }
            CRPBleDevice crpDevice = CRPBleClient.create(context).getBleDevice(device.getAddress());
            BluetoothDevice bleDevice = crpDevice.getBluetoothDevice();
            CRPBleConnection clientConnection = crpDevice.connect();
            SPUtils.put(MyApp.getInstance().getApplicationContext(), "mac", device.getAddress());
            getLifecycleManager().setConnection(crpDevice, clientConnection);
            clientConnection.setConnectionStateListener((status) -> onConnectionStateChanged(bleDevice, status));
        }
    }

    /**
     * Stores the raw status for getConnectState, then maps 2, 1, 0 and 3 to connected, connecting,
     * disconnected and disconnecting. Other values are stored but reach no listener.
     */
    private void onConnectionStateChanged(BluetoothDevice device, int status) {
        connectState = status;

        if (status == 2) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onConnected(device);
                }
            }
        } else if (status == 1) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onConnecting(device);
                }
            }
        } else if (status == 0) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnected(device);
                }
            }
        } else if (status == 3) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnecting(device);
                }
            }
        }
    }

    private static void logConnectBefore(BluetoothDevice device) {
        LogUtils.d(TAG, "connect before = " + device.getName());
    }

    private static void logConnectDone(BluetoothDevice device) {
        LogUtils.d(TAG, "connect done = " + device.getName());
    }


    //        -1 原因设备断开=-1
//        -2 原因设备不支持=-2
//        -3 空属性=-3
//        -4 请求失败=-4
//        -5 原因超时=-5
//        -6 原因验证=-6
//        -7 原因取消了=-7
//        -100 蓝牙被禁用=-100
    private static void logConnectFail(BluetoothDevice device, int status) {
        LogUtils.d(TAG, "connect fail = " + device.getName() + ",status:" + status + ",\t原因设备断开 = -1;\n" +
                "\t原因设备不支持 = -2;\n" +
                "\t空属性 = -3;\n" +
                "\t请求失败 = -4;\n" +
                "\t原因超时 = -5;\n" +
                "\t原因验证 = -6;\n" +
                "\t原因取消了 = -7;\n" +
                "\t蓝牙被禁用 = -100;");
    }

    /**
     * WearableStateListener callbacks that this class ignores.
     */
    @Override
    public void onDeviceChange(BluetoothDevice device) {
    }

    @Override
    public void onDeviceScan(BluetoothDevice btDevice) {

    }

    /**
     * States from r_2.t() map as 3 connected, 2 connecting, 4 or 5 disconnected and 6
     * disconnecting. For type 6, state 3 is not forwarded to listeners; the connect(...) chain runs on
     * the same device instead.
     */
    @Override
    public void onConnectChange(int oldState, int state) {
        LogUtils.info(TAG, "onConnectChange oldState = " + oldState + " ; newState = " + state);
        if (state == 3) {
            if (watchType == 6) {
                // The connect chain runs on the device r_2.t().v() reports, with 3 retries 3 s
                // apart and a 15 s timeout. Listeners then hear onConnected from
                // ConnectionCallback.onDeviceReady once the GATT layout is set up.
                connect(r_2.t().v()).retry(3, 3 * 1000)
                        .timeout(15 * 1000)
                        .useAutoConnect(false)
                        .enqueue();
            } else {
                if (callbacks.size() > 0) {
                    for (BleConnectListener callback : callbacks) {
                        callback.onConnected(r_2.t().v());
                    }
                }
            }
        } else if (state == 2) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onConnecting(r_2.t().v());
                }
            }
        } else if (state == 5 || state == 4) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnected(r_2.t().v());
                }
            }

            // Type 6 also drops its BleManager link. PacketSender is stopped for every type that
            // reaches this branch.
            if (watchType == 6) {
                disconnect();
            }
            if (packetThread != null) {
                packetThread.stop();
            }

        } else if (state == 6) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnecting(r_2.t().v());
                }
            }
        }
    }

    /**
     * Each type uses the teardown that matches its connect path. Type 6 runs both the disconnect() chain
     * and r_2.t().q(). Unknown types do nothing.
     */
    public void disconnectDevice() {
        LogUtils.trace(TAG, "do disconnect");
        if (watchType == 1 || watchType == 3 || watchType == 7 || watchType == 9 || watchType == 10) {
            // Gives up after 15 s. When it completes, onDisconnectDone drops the bluetoothGatt
            // reference.
            disconnect().timeout(15 * 1000).before((btDevice) -> logDisconnectBefore(btDevice)).done((btDevice) -> onDisconnectDone(btDevice)).fail((btDevice, status) -> logDisconnectFail(btDevice, status)).enqueue();
        } else if (watchType == 2) {
            r_2.t().q();
        } else if (watchType == 6) {
            disconnect().timeout(15 * 1000).enqueue();
            r_2.t().q();
        } else if (watchType == 4) {
            if (bindController != null) {
                bindController.close();
            }
        } else if (watchType == 8) {
            CRPBleDevice bleDevice = getLifecycleManager().getDevice();
            if (bleDevice != null) {
                bleDevice.disconnect();
            }
        }
    }

    @Override
    public void onModeSwitch(int bondState) {

    }

    private static void logDisconnectBefore(BluetoothDevice device) {
        LogUtils.d(TAG, "disconnect before = " + device.getName());
    }

    /**
     * Drops only the reference. Closing the GATT object is left to
     * GattCallback.onDeviceDisconnected, which does so if the reference is still set when it runs.
     */
    private void onDisconnectDone(BluetoothDevice device) {
        LogUtils.d(TAG, "disconnect before done = " + device.getName());
        bluetoothGatt = null;
    }

    private static void logDisconnectFail(BluetoothDevice device, int status) {
        LogUtils.d(TAG, "disconnect before fail = " + device.getName());
    }

    private static void logMtuSuccess(int mtuVal, BluetoothDevice device) {
        LogUtils.d(TAG, "set mtu success = " + mtuVal);
    }

    private static void logMtuFail(BluetoothDevice device, int status) {
        LogUtils.d(TAG, "set mtu fail");
    }

    private static void logMtuInvalid() {
        LogUtils.d(TAG, "set mtu invalid");
    }


    /**
     * Link events from the connection. Failed, lost and disconnecting links all stop every send
     * worker and unpost the timeout task, so it cannot fire against the next link. A link that
     * comes up starts dialThread again, before the app's first write, so its replies are heard.
     */
    private class ConnectionCallback implements ConnectionObserver {

        /**
         * A failed attempt is reported as a disconnect and gets the same teardown as a lost link,
         * so listeners need only one handler for both.
         */
        @Override
        public void onDeviceFailedToConnect(BluetoothDevice device, int status) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnected(device);
                }
            }
            if (sendThread != null) {
                sendThread.stopThread();
            }
            if (dialThread != null) {
                dialThread.stop();
            }
            if (queueThread != null) {
                messageHandler.removeCallbacks(queueThread);
            }
            if (ackSender != null) {
                ackSender.stop();
            }
            if (alexaSender != null) {
                alexaSender.stop();
            }
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }

        }

        /**
         * Fires once the link is up but before service discovery. Listeners get onLinkConnected
         * here, while onConnected comes later from onDeviceReady. dialThread is null if initState
         * has not run.
         */
        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            if (dialThread != null) {
                dialThread.start();
            }
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onLinkConnected(device);
                }
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device, int status) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnected(device);
                }
            }
            if (sendThread != null) {
                sendThread.stopThread();
            }
            if (dialThread != null) {
                dialThread.stop();
            }

            if (queueThread != null) {
                messageHandler.removeCallbacks(queueThread);
            }
            if (ackSender != null) {
                ackSender.stop();
            }
            if (alexaSender != null) {
                alexaSender.stop();
            }
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onConnecting(device);
                }
            }
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
            if (callbacks.size() > 0) {
                for (BleConnectListener callback : callbacks) {
                    callback.onDisconnecting(device);
                }
            }
            if (sendThread != null) {
                sendThread.stopThread();
            }
            if (dialThread != null) {
                dialThread.stop();
            }
            if (queueThread != null) {
                messageHandler.removeCallbacks(queueThread);
            }
            if (ackSender != null) {
                ackSender.stop();
            }
            if (alexaSender != null) {
                alexaSender.stop();
            }

        }

        /**
         * Asks for an MTU by type: type 10 gets 500, or 247 with sub type 1; type 3 gets 247 and
         * type 9 gets 500; type 1 gets 23; other types get no request. Example: type 10 with sub
         * type 1 requests 247. If any listener is registered, onConnected is posted 100 ms later
         * on the main thread, so the MTU request and the notification setup are queued first.
         */
        @Override
        public void onDeviceReady(BluetoothDevice connectedDevice) {
            new StringBuilder().append("mtu mDeviceType:").append(watchType);
            if (watchType == 10) {
                int mtuVal = 500;
                if (watchSubType == 1) {
                    mtuVal = 247;
                }
                if (watchType == 3) {
                    mtuVal = 247;
                }
                int finalMtuVal = mtuVal; //这样写是因为: Lambda表达式引用了外部变量。在Java中，
                // 匿名内部类中使用的外部变量需要是final的。所以需要将外部变量finalMtuVal赋值给一个新的final变量。
                //一旦它的值被设定,就不允许再被改变了。
                BluetoothStateHolder.this.requestMtu(mtuVal).with(new MtuCallback() {
                            @Override
                            public void onMtuChanged(BluetoothDevice device, int mtu) {
                                LogUtils.d(TAG, "changed mtu value = " + mtu);
                            }
                        })
                        .done((device) -> logMtuSuccess(finalMtuVal, device))
                        .fail((device, status) -> logMtuFail(device, status))
                        .invalid(() -> logMtuInvalid())
                        .enqueue();
            } else if (watchType == 3 || watchType == 9 || watchType == 10) {
                int mtuVal = watchType == 3 ? 247 : 500;
                BluetoothStateHolder.this.requestMtu(mtuVal).done((device) -> logMtuSuccess3(mtuVal, device))
                        .fail((device, status) -> logMtuFail3(device, status))
                        .invalid(() -> logMtuInvalid3())
                        .enqueue();
            } else if (watchType == 1) {
                BluetoothStateHolder.this.requestMtu(23).done((device) -> logMtuSuccess2(device))
                        .fail((device, status) -> logMtuFail2(device, status))
                        .invalid(() -> logMtuInvalid2())
                        .enqueue();
            }
            if (callbacks.size() > 0) {
                uiHandler.postDelayed(() -> notifyQueuedDevice(connectedDevice), 100);
            }
            if (watchType == 6) {
                receiveBuffer.delete(0, receiveBuffer.length());
            }

        }
        /**
         * Log-only helpers. The numbered variants differ only in which branch of onDeviceReady
         * uses them.
         */
        private static void logMtuSuccess(int configuredMtu, BluetoothDevice device) {
            LogUtils.d(TAG, "set mtu success = " + configuredMtu);
        }
        private static void logMtuFail(BluetoothDevice device, int status) {
            LogUtils.d(TAG, "set mtu fail");
        }
        private static void logMtuInvalid() {
            LogUtils.d(TAG, "set mtu invalid");
        }
        private static void logMtuSuccess3(int configuredMtu, BluetoothDevice device) {
            LogUtils.d(TAG, "set mtu success = " + configuredMtu);
        }
        private static void logMtuFail3(BluetoothDevice device, int status) {
            LogUtils.d(TAG, "set mtu fail");
        }
        private static void logMtuInvalid3() {
            LogUtils.d(TAG, "set mtu invalid");
        }
        private static void logMtuSuccess2(BluetoothDevice device) {
            LogUtils.d(TAG, "set mtu success = 23");
        }
        private static void logMtuFail2(BluetoothDevice device, int status) {
            LogUtils.d(TAG, "set mtu fail");
        }
        private static void logMtuInvalid2() {
            LogUtils.d(TAG, "set mtu invalid");
        }
        /**
         * Runs on the main thread after the 100 ms delay. It goes through the list as it is at
         * that moment, so a listener added during the delay is also told.
         */
        private void notifyQueuedDevice(BluetoothDevice connectedDevice) {
            for (BleConnectListener callback : callbacks) {
                callback.onConnected(connectedDevice);
            }

        }


    }


    public AlexaHelper getAlexaHelper() {
        if (alexaHelper == null) {
            alexaHelper = new AlexaHelper();
        }
        return alexaHelper;
    }

    /**
     * Holds the CRP device and connection that type 8 connects, disconnects and reads state from.
     */
    public AppLifecycleManager getLifecycleManager() {
        if (bleClientManager == null) {
            bleClientManager = new AppLifecycleManager();
        }
        return bleClientManager;
    }

    /**
     * initState replaces this field with a fresh instance without checking it, so an instance
     * handed out earlier is no longer the one later callers get.
     */
    public WatchCommandSender getWatchCommandSender() {
        if (watchCommandSender == null) {
            watchCommandSender = new WatchCommandSender();
        }
        return watchCommandSender;
    }

    public DeviceCommandSender getDeviceCommandSender() {
        if (deviceCommandSender == null) {
            deviceCommandSender = new DeviceCommandSender();
        }
        return deviceCommandSender;
    }

    /**
     * The watch protocols by the names their callers use. Types 9 and 10 speak the ATK protocol of
     * DeviceCommandSender; types 1, 3 and 7 (and the fallback of the other types) the BLE frame
     * protocol of WatchCommandSender. Each name returns the one instance of its protocol.
     */
    public DeviceCommandSender getCommandHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getSecondaryCommandHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getSecondDeviceHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getWriteHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getProtocolHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getCommonDeviceHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getTallarenHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getMessageHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getMessageSender() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getDataHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getAlternateHelper() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getExtendedProtocolHandler() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getAltCommandSender() {
        return getDeviceCommandSender();
    }

    public DeviceCommandSender getCommandManager() {
        return getDeviceCommandSender();
    }

    /**
     * Each of these names returns the same shared object from getWatchCommandSender.
     */
    public WatchCommandSender getProtocolHandler() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getBleController() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getBleCommand() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getCallManager() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getBleHelper() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getDeviceHelper() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getPrimaryCommandHelper() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getDefaultHelper() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getLocationHelper() {
        return getWatchCommandSender();
    }

    public WatchCommandSender getNotifySender() {
        return getWatchCommandSender();
    }

    /**
     * 1 while a dial transfer holds the link (sendMessage drops packets then), otherwise 0.
     */
    public int getSendState() {
        return JxdUpdateController.getInstance().isBusy() ? 1 : 0;
    }

    /**
     * Only stored and returned here; no code in this class reads it to change behavior.
     */
    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    /**
     * A watch is recorded as bound (preference "bind_device").
     */
    public boolean isBound() {
        // Reads through MyApp rather than the context field, so it works before initState.
        return (Boolean) SPUtils.get(MyApp.getInstance(), "bind_device", Boolean.FALSE);
    }

    /**
     * Type 10 in sub type 2, the layout with the dial transfer service.
     */
    public boolean isSpecialWatch() {
        return watchType == 10 && watchSubType == 2;
    }

    /**
     * Forgets the watch on logout: the link is closed and the workers stopped.
     */
    public void reset() {
        // disconnectDevice only queues the teardown for the BleManager types, so the workers are
        // stopped by release before the link has actually dropped.
        disconnectDevice();
        release();
    }


    /**
     * The device is read from the source that matches the connect path of the type. Before
     * initSdk, type 4 returns null; so do type 8 with no device and types 0 and 5.
     */
    public BluetoothDevice getConnectedDevice() {
        if (watchType == 1 || watchType == 3 || watchType == 7 || watchType == 9 || watchType == 10) {
            return getBluetoothDevice();
        } else if (watchType == 2) {
            return r_2.t().v();
        } else if (watchType == 6) {
            return r_2.t().v();
        } else if (watchType == 4 && bindController != null) {
            return bindController.getDevice();
        } else if (watchType == 8) {
            CRPBleDevice bleDevice = getLifecycleManager().getDevice();
            if (bleDevice != null) {
                return bleDevice.getBluetoothDevice();
            }
        }
        return null;
    }

    /**
     * Returns 0 disconnected, 1 connecting, 2 connected, 3 disconnecting, the scale
     * onConnectionStateChanged uses. For type 2, r_2.t().r() values 2, 3 and 6 become 1, 2 and 3;
     * any other value gives 0. Type 6 defers to getConnectionState() only in state 3. Type 4 gives 2 or 0, and 0
     * whenever initSdk has not run.
     */
    public int getConnectState() {
        // For the BleManager types, getConnectionState uses the platform profile constants 0 to 3
        // for disconnected through disconnecting, which is the same scale this method returns.
        // Type 8 returns the raw CRP status stored by onConnectionStateChanged.
        if (watchType == 1 || watchType == 3 || watchType == 7 || watchType == 9 || watchType == 10) {
            return getConnectionState();
        } else if (watchType == 2) {
            int state = r_2.t().r();
            if (state == 2) {
                return 1;
            } else if (state == 3) {
                return 2;
            } else if (state == 6) {
                return 3;
            }
        } else if (watchType == 6) {
            // In state 3, type 6 reports the BleManager link that onConnectChange started. States
            // 2 and 6 map as for type 2, and any other state falls through to 0.
            int state = r_2.t().r();
            if (state == 3) {
                return getConnectionState();
            }
            if (state == 2) {
                return 1;
            } else if (state == 6) {
                return 3;
            }
        } else if (watchType == 4 && bindController != null) {
            if (bindController.isConnected()) {
                return 2;
            }
        } else if (watchType == 8) {
            return connectState;
        }

        return 0;
    }

    public int getWatchType() {
        return watchType;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /**
     * GattCallback works only on the outer fields, so all link state lives in this object rather
     * than in the callback instance.
     */
    @Override
    protected BleManager.BleManagerGattCallback getGattCallback() {
        return new GattCallback();
    }

    public int getMtu() {
        return super.getMtu();
    }

    /**
     * Resets sendThread's queue if there is one. It returns 0 in every case.
     */
    public int clearSendThread() {
        if (sendThread != null) {
            sendThread.reset();
        }
        return 0;
    }

    @Override
    public void log(int priority, String message) {
        super.log(priority, message);
    }

    /**
     * Runs once per process; later calls see a non-null context and return. sendThread and
     * dialThread must exist before queueThread is built, because it keeps both. The persisted type
     * and sub type are restored before r_2.t() is set up, so callbacks from it see the right
     * watchType. If SdkInitializer fails, the exception is printed and the rest of the setup still
     * runs.
     */
    public void initState() {
        if (context != null) {
            return;
        }
        context = MyApp.getInstance().getApplicationContext();

        watchCommandSender = new WatchCommandSender();
        sendThread = new BleSendThread(messageHandler);
        sendThread.start();
        dialThread = new BleConnection(messageHandler);
        dialThread.start();
        packetThread = new PacketSender(messageHandler);
        packetThread.start();
        queueThread = new SendTimeoutTask(sendThread, dialThread, messageHandler);
        ackSender = new AtkCommandSender(messageHandler);
        alexaSender = new AtkFrameHandler(messageHandler);
        BluetoothStateHolder.this.watchType = (Integer) SPUtils.get(context, "WATCH", 0);
        BluetoothStateHolder.this.watchSubType = (Integer) SPUtils.get(context, "WATCHSUBTYPE", 0);
        r_2.t().E(this);
        r_2.t().y(true, context, "we had", WearableRes.wearable_config);

        try {
            SdkInitializer.getInstance().init(context, 479);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (r_2.t().x() == 0) {
            r_2.t().H();
        }
    }

    /**
     * Answers true while characteristicsReady is false, that is, until isRequiredServiceSupported has matched a layout.
     */
    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        return !characteristicsReady;
    }


    public int getWatchSubType() {
        return watchSubType;
    }

    /**
     * Callers that name the watch type as device or protocol type read the same value.
     */
    public int getDeviceType() {
        return getWatchType();
    }

    public int getProtocolType() {
        return getWatchType();
    }

    public void setDeviceType(int deviceType) {
        setWatchType(deviceType);
    }

    /**
     * Callers that name the sub type as device version or transport type read the same value.
     */
    public int getDeviceVersion() {
        return getWatchSubType();
    }

    public int getTransportType() {
        return getWatchSubType();
    }

    /**
     * Same scale as getConnectState: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting.
     */
    public int getConnectionStatus() {
        return getConnectState();
    }

    /**
     * True only for state 2 on the getConnectState scale. For type 4 that means
     * bindController.isConnected().
     */
    public boolean isDeviceConnected() {
        return getConnectState() == 2;
    }

    public BluetoothDevice getCurrentDevice() {
        return getConnectedDevice();
    }

    public AppLifecycleManager getBleClientManager() {
        return getLifecycleManager();
    }

    public DeviceCommandSender getCommandSender() {
        return getDeviceCommandSender();
    }

    public void registerListener(BleConnectListener listener) {
        addCallback(listener);
    }

    public void unregisterListener(BleConnectListener listener) {
        removeCallback(listener);
    }

    /**
     * Drops the partial type 6 text, as a receive timeout leaves it incomplete.
     */
    public void clearReceiveData() {
        receiveBuffer.delete(0, receiveBuffer.length());
    }

    /**
     * Discovers the watch's service layout and wires its characteristics. The library calls
     * isRequiredServiceSupported first and initialize after it; onDeviceDisconnected clears the
     * wiring again.
     */
    private class GattCallback extends BleManager.BleManagerGattCallback {

        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            LogUtils.info("ble", "ble isRequiredServiceSupported");
            bluetoothGatt = gatt;
            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);

            // try each known service layout in turn; the first one with all its characteristics wins
            BluetoothGattService gattService = gatt.getService(BleUuids.UUID_01);
            if (gattService != null) {
                notifyCharacteristic = gattService.getCharacteristic(BleUuids.UUID_03);
                writeCharacteristic = gattService.getCharacteristic(BleUuids.UUID_02);
                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null;

                if (characteristicsReady) {
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    // A static value shared through BleUuids is set per layout: -70 for UUID_01
                    // and 85 for UUID_07, UUID_10, UUID_04 and UUID_22. The UUID_37 layout does
                    // not set it and keeps whatever an earlier link left.
                    BleUuids.CHECK_BYTE = -70;
                    return true;
                }
            }


            BluetoothGattService gattService2 = gatt.getService(BleUuids.UUID_07);
            if (gattService2 != null) {
                notifyCharacteristic = gattService2.getCharacteristic(BleUuids.UUID_09);
                writeCharacteristic = gattService2.getCharacteristic(BleUuids.UUID_08);

                // UUID_18 is tried before UUID_19, and both supply UUID_21 for writing and UUID_20
                // for notifications. These are optional, so this layout can win without them.
                BluetoothGattService gattService3 = gatt.getService(BleUuids.UUID_18);

                if (gattService3 != null) {
                    alexaTxCharacteristic = gattService3.getCharacteristic(BleUuids.UUID_21);
                    rxCharacteristic = gattService3.getCharacteristic(BleUuids.UUID_20);
                } else {
                    BluetoothGattService gattService4 = gatt.getService(BleUuids.UUID_19);
                    if (gattService4 != null) {
                        alexaTxCharacteristic = gattService4.getCharacteristic(BleUuids.UUID_21);
                        rxCharacteristic = gattService4.getCharacteristic(BleUuids.UUID_20);
                    }
                }
                if (rxCharacteristic != null && alexaTxCharacteristic != null) {
                    gatt.setCharacteristicNotification(rxCharacteristic, true);
                    alexaTxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null;
                if (characteristicsReady) {
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleUuids.CHECK_BYTE = 85;
                    return true;
                }
            }

            BluetoothGattService gattService3 = gatt.getService(BleUuids.UUID_10);
            if (gattService3 != null) {
                notifyCharacteristic = gattService3.getCharacteristic(BleUuids.UUID_12);
                writeCharacteristic = gattService3.getCharacteristic(BleUuids.UUID_11);
                BluetoothGattService alexaService = gatt.getService(VoiceServiceManager.SERVICE_UUID);
                if (alexaService != null) {
                    // The presence of this service persists sub type 1. Its absence does not reset
                    // a sub type stored earlier.
                    BluetoothStateHolder.this.setWatchSubType(1);
                    alexaNotifyCharacteristic = alexaService.getCharacteristic(VoiceServiceManager.NOTIFY_UUID);
                    alexaWriteCharacteristic = alexaService.getCharacteristic(VoiceServiceManager.WRITE_UUID);
                    VoiceServiceManager.getInstance().bindGatt(gatt, alexaService, alexaNotifyCharacteristic, alexaWriteCharacteristic);
                    alexaNotifyCharacteristic.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                BluetoothGattService mltcodeService = gatt.getService(BleUuids.UUID_16);
                if (mltcodeService != null) {
                    mltcodeCharacteristic = mltcodeService.getCharacteristic(BleUuids.UUID_17);
                }
                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null;
                if (characteristicsReady) {
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleUuids.CHECK_BYTE = 85;
                    return true;
                }
            }

            BluetoothGattService gattService4 = gatt.getService(BleUuids.UUID_04);
            if (gattService4 != null) {

                // For sub type 1, BluetoothConnector is started on AppUtils.executor with the
                // device getConnectedDevice reports. This keeps that start off the GATT callback
                // thread.
                if (watchSubType == 1) {
                    AppUtils.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothConnector.getInstance().init(context, BluetoothStateHolder.this.getConnectedDevice());
                        }
                    });
                }
                notifyCharacteristic = gattService4.getCharacteristic(BleUuids.UUID_06);
                writeCharacteristic = gattService4.getCharacteristic(BleUuids.UUID_05);

                new StringBuilder().append("mRXCharacteristic瑞昱：").append(writeCharacteristic);

                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null;
                if (characteristicsReady) {
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleUuids.CHECK_BYTE = 85;
                    return true;
                }
            }

            BluetoothGattService gattService6 = gatt.getService(BleUuids.UUID_22);
            if (gattService6 != null) {
                notifyCharacteristic = gattService6.getCharacteristic(BleUuids.UUID_25);
                writeCharacteristic = gattService6.getCharacteristic(BleUuids.UUID_23);
                notifyCharacteristic2 = gattService6.getCharacteristic(BleUuids.UUID_26);
                writeCharacteristic2 = gattService6.getCharacteristic(BleUuids.UUID_24);
                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null && writeCharacteristic2 != null && notifyCharacteristic2 != null;
                if (characteristicsReady) {
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    writeCharacteristic2.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    BleUuids.CHECK_BYTE = 85;
                    return true;
                }
            }
            BluetoothGattService gattService5 = gatt.getService(BleUuids.UUID_37);
            if (gattService5 != null) {
                notifyCharacteristic = gattService5.getCharacteristic(BleUuids.UUID_39);
                writeCharacteristic = gattService5.getCharacteristic(BleUuids.UUID_38);

                BluetoothGattService rtkService = gatt.getService(BleUuids.UUID_40);
                if (rtkService != null) {
                    writeCharacteristic2 = rtkService.getCharacteristic(BleUuids.UUID_41);
                    notifyCharacteristic2 = rtkService.getCharacteristic(BleUuids.UUID_42);
                }
                // Both services are needed; without UUID_40 this layout fails and isRequiredServiceSupported returns
                // false.
                characteristicsReady = notifyCharacteristic != null && writeCharacteristic != null && writeCharacteristic2 != null && notifyCharacteristic2 != null;
                if (characteristicsReady) {
                    gatt.setCharacteristicNotification(notifyCharacteristic, true);
                    gatt.setCharacteristicNotification(notifyCharacteristic2, true);
                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    writeCharacteristic2.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    return true;
                }
            }
            return false;
        }


        @Override
        protected void initialize() {
            super.initialize();
            LogUtils.info("ble", "ble initialize setNotificationCallback:" + notifyCharacteristic);
            // The main notify/write pair is always wired. Each optional characteristic is wired
            // only if isRequiredServiceSupported found it. The callbacks are instance fields, so the same objects are
            // reused on every reconnect.
            BluetoothStateHolder.this.setNotificationCallback(notifyCharacteristic).with(notifyCallback);
            BluetoothStateHolder.this.enableIndications(writeCharacteristic).with(writeCallback).enqueue();
            BluetoothStateHolder.this.enableNotifications(notifyCharacteristic).enqueue();
            if (alexaNotifyCharacteristic != null) {
                // Only type 10 hands these notifications to VoiceServiceManager. For other types
                // they arrive and are ignored.
                BluetoothStateHolder.this.setNotificationCallback(alexaNotifyCharacteristic).with(new DataReceivedCallback() {

                    @Override
                    public void onDataReceived(BluetoothDevice device, Data data) {
                        if (BluetoothStateHolder.this.getWatchType() == 10) {

                            byte[] val = data.getValue();
                            boolean res = VoiceServiceManager.getInstance().handleNotification(val);
                            new StringBuilder().append("消息").append(res ? "已" : "未").append("处理");
                        }

                    }
                });
                BluetoothStateHolder.this.enableNotifications(alexaNotifyCharacteristic).enqueue();
            }

            if (notifyCharacteristic2 != null) {
                BluetoothStateHolder.this.setNotificationCallback(notifyCharacteristic2).with(rtkReceiveCallback);
                BluetoothStateHolder.this.enableNotifications(notifyCharacteristic2).enqueue();
            }

            if (writeCharacteristic2 != null) {
                BluetoothStateHolder.this.enableIndications(writeCharacteristic2).with(rtkSendCallback).enqueue();
            }

            if (rxCharacteristic != null) {
                BluetoothStateHolder.this.setNotificationCallback(rxCharacteristic).with(alexaReceiveCallback);
                BluetoothStateHolder.this.enableNotifications(rxCharacteristic).enqueue();
            }

            if (alexaTxCharacteristic != null) {
                BluetoothStateHolder.this.enableIndications(alexaTxCharacteristic).with(alexaSendCallback).enqueue();
            }

            if (mltcodeCharacteristic != null) {
                BluetoothStateHolder.this.setNotificationCallback(mltcodeCharacteristic).with(payCertCallback);
                BluetoothStateHolder.this.enableNotifications(mltcodeCharacteristic).enqueue();
            }
        }


        /**
         * Dial transfer notifications are acted on only for type 10 with sub type 2. The fixed
         * UUID goes to JxdUpdateController's main controller and UUID_15 to its secondary one.
         * Either controller may be null, in which case the notification is dropped.
         */
        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicNotified(gatt, characteristic);
            new StringBuilder().append("characteristic.getUuid().toString():")
                    .append(characteristic.getUuid().toString());
            if (characteristic.getUuid().toString().equalsIgnoreCase("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1")) {
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    DialTransfer onwatchDialTransfer = JxdUpdateController.getInstance().getBleController();//表盘回调
                    if (onwatchDialTransfer != null)
                        onwatchDialTransfer.onChanged(characteristic);
                }
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(BleUuids.UUID_15.toString())) {
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    DialTransfer onwatchDialTransfer = JxdUpdateController.getInstance().getSecondaryController();//表盘回调
                    if (onwatchDialTransfer != null)
                        onwatchDialTransfer.onChanged(characteristic);
                }
            }
        }

        /**
         * Write completions use the same type and sub type gate. The fixed UUID goes to the main
         * controller and UUID_14 to the secondary one, with status passed as 0.
         */
        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicWrite(gatt, characteristic);
            if (characteristic.getUuid().toString().equalsIgnoreCase("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1")) {
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    DialTransfer onwatchDialTransfer = JxdUpdateController.getInstance().getBleController();//表盘回调
                    if (onwatchDialTransfer != null)
                        onwatchDialTransfer.onWritten(gatt, characteristic, 0);
                }
            } else if (characteristic.getUuid().toString().equalsIgnoreCase(BleUuids.UUID_14.toString())) {
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    DialTransfer onwatchDialTransfer = JxdUpdateController.getInstance().getSecondaryController();//表盘回调
                    if (onwatchDialTransfer != null)
                        onwatchDialTransfer.onWritten(gatt, characteristic, 0);
                }
            }
        }

        /**
         * Nulling the characteristics makes the null checks in the write methods stop sending
         * until the next discovery. The GATT object is closed here if bluetoothGatt still holds
         * it.
         */
        @Override
        protected void onDeviceDisconnected() {
            writeCharacteristic = null;
            notifyCharacteristic = null;
            notifyCharacteristic2 = null;

            writeCharacteristic2 = null;
            alexaNotifyCharacteristic = null;
            alexaWriteCharacteristic = null;
            mltcodeCharacteristic = null;
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        }
    }


}
