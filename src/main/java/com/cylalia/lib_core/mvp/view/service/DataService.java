package com.cylalia.lib_core.mvp.view.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;
import com.brinotor.smlibrary.listener.IGameGSensor;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import app.account.AppLifecycleManager;
import com.cylalia.lib_core.common.DeviceEvent;
import com.cylalia.lib_core.common.DeviceManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FeatureType;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtil;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.Logger;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SoundPlayer;

import ble.CrpBleManager;
import app.account.DeviceMacCache;
import app.account.WatchBleManager;

import listener.BleConnectListener;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;

import health.BloodPressureData;
import health.HealthData;
import health.HealthRecord;
import health.HeartRateData;
import health.OxygenData;
import health.SleepData;
import health.SleepItemData;
import health.SportData;
import health.StepData;
import health.TodayTotalData;

import packet.HealthPacket;

import parser.HealthDataParser;

import res.DrawableRes2;
import res.StringRes;

import sync.CompletableHelper;

/**
 * Background service that links the watch over Bluetooth with the app. It also serves as the
 * weather view, the BLE connection listener and the app lifecycle callback. Health records,
 * weather and location results go to the presenter, cast to BleDataView.
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleManager.AppLifecycleCallback {
    private static final String TAG = DataService.class.getSimpleName();
    public static boolean serviceStarted = false;
    private Context context;
    private CallAndSmsReceive callAndSmsReceive;
    private StateReceiver stateReceiver;
    private boolean initialized = false;

    private AlertDialog alertDialog;
    private boolean deviceConnected;
    private boolean voiceCancelled;
    private boolean locationObtained;
    private boolean locationPending;
    private Map dataMap;
    private boolean autoConnect;
    private boolean heartbeatRunning;
    private SoundPlayer soundPlayer;
    private long lastSyncTime;
    private boolean heartbeatEnabled = false;
    private String filesPath = "/sdcard/demo_user/";
    private String certPath = null;
    private boolean featureEnabled = false;

    // Copies the bundled CA certificate into the app's files directory
    private void initCertificate() {
        heartbeatEnabled = true;
        // Replaces the default path with the app's own files directory.
        filesPath = this.getFilesDir().getAbsolutePath() + "/";
        certPath = this.getFilesDir().getAbsolutePath() + "/" + "cacert.pem";
        String capath = FileUtils.copyAssetFile(DataService.this, "cacert.pem", certPath);
        // A null result from the copy is not logged. The existence check below is logged either
        // way.
        if (capath != null) {
            Logger.i(TAG, "capath" + capath);
        }
        soundPlayer = new SoundPlayer(DataService.this);
        boolean exists = new File(certPath).exists();
        Logger.i(TAG, "File is exists " + exists);
        String pid = (String) SPUtils.get(context, "ALEXA_PID", "");
        String did = (String) SPUtils.get(context, "ALEXA_DID", "");
        String key = (String) SPUtils.get(context, "ALEXA_KEY", "");
    }

    private int retryCount = 0;
    private boolean speaking = false;

    /**
     * Static accessors let the anonymous handler and callbacks reach private state through an
     * explicit instance.
     */
    static boolean isSpeaking(DataService service) {
        return service.speaking;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 schedules a sync-start task 15 s later. 2 sends the no-response
            // text unless an answer arrived. 3 sends text unless speaking is set. 4 records the
            // send time, then sends. 5 sends state 1. 6 sends unless ignoringMessages is set. This
            // handler runs on the main looper.
            if (msg.what == 1) {
                DataService.getHandler(DataService.this).postDelayed(DataService.getSyncStartTask(DataService.this), 15 * 1000);
            } else if (msg.what == 2) {
                Logger.i(DataService.getLogTag(), "answearFlag = " + DataService.isAnswered(DataService.this));
                if (!DataService.isAnswered(DataService.this)) {
                    Logger.i(DataService.getLogTag(), "send sorry");
                    WatchBleManager.getInstance().getAlexaHelper().sendText(getString(StringRes.app_alexa_no_response));
                }
            } else if (msg.what == 3) {
                if (!DataService.isSpeaking(DataService.this)) {
                    String content = (String) msg.obj;
                    WatchBleManager.getInstance().getAlexaHelper().sendText(content);
                    Logger.i(DataService.getLogTag(), "send content");
                }
            } else if (msg.what == 4) {
                long time = DateUtil.getCurrentTime();
                // The timestamp is stored before sending, so lastSyncTime reflects the attempt
                // even if the send does nothing.
                DataService.setLastSyncTime(DataService.this, time);
                String content = (String) msg.obj;
                WatchBleManager.getInstance().getAlexaHelper().sendText(content);
                Logger.i(DataService.getLogTag(), "send content");
            } else if (msg.what == 5) {
                WatchBleManager.getInstance().getAlexaHelper().sendState(1);
            } else if (msg.what == 6) {
                if (!DataService.isIgnoringMessages(DataService.this)) {
                    String content = (String) msg.obj;
                    WatchBleManager.getInstance().getAlexaHelper().sendText(content);
                    Logger.i(DataService.getLogTag(), "send content");
                }
            }
        }
    };
    private final StringBuffer contentBuffer = new StringBuffer();
    private final StringBuffer textBuffer = new StringBuffer();
    private final StringBuffer resultBuffer = new StringBuffer();
    private final ArrayList dataList = new ArrayList();
    private boolean connecting = false;
    private boolean syncStarted = false;


    private boolean bleReady = false;
    private int connectState;

    private long receiveTimeout = 10000;
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the connection only at status 2, the same status that gates heartbeats and
            // syncs.
            if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                reconnectIfNeeded(DataService.this);
            }
        }
    };

    private Runnable cacheMacRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
            // The address is cached only when a connected device is returned.
            if (device != null) {
                DeviceMacCache.getInstance().saveMac(device.getAddress());
            }
        }
    };
    // Pending location requests: 1 = send to watch, 2 = weather, other = location update
    private final ConcurrentLinkedDeque locationRequests = new ConcurrentLinkedDeque();


    /**
     * Held as a final field so the same instance can be both posted and removed from a handler.
     * removeCallbacks matches by instance.
     */
    private final Runnable syncCheckRunnable = () -> checkPairingState();

    /**
     * Runs only for watch type 6 at connection status 2. Message 1 is sent even when a sync is
     * already in progress, so the 15 s follow-up is always scheduled.
     */
    private void checkPairingState() {
        if (WatchBleManager.getInstance().getWatchType() == 6) {
            if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                if (!HealthSyncManager.getInstance().isSyncing()) {
                    WatchCommandSender.getInstance().syncHealthData();
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    private final Runnable receiveTimeoutRunnable = () -> onReceiveTimeout();


    private final Runnable syncStartRunnable = () -> startSyncIfIdle();
    /**
     * The sync is cancelled and its flag cleared before the receive buffer is dropped. The event
     * is posted last, so its listeners see the reset state.
     */
    private static void onReceiveTimeout() {
        HealthSyncManager.getInstance().cancelSync();
        HealthSyncManager.getInstance().setSyncing(false);
        WatchBleManager.getInstance().clearReceiveData();
        c_2.c().l(new DeviceEvent("receive_data_time_out"));
    }

    /**
     * Acts only for watch type 4 at connection status 2 while the completable helper is idle.
     * syncStarted is set before subscribing.
     */
    private void startSyncIfIdle() {
        if (WatchBleManager.getInstance().getWatchType() == 4) {
            if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                if (!CompletableHelper.getInstance().isBusy()) {
                    syncStarted = true;
                    subscribeLocationEvents();
                }
            }
        }
    }
    private static void resetSession() {
        DeviceManager.getInstance().reset();
    }
    private static void emptyAction() {}

    private boolean answered = false;
    // Keeps the connection alive by sending a heartbeat every 25 seconds
    private void runHeartbeatLoop() {
        // The monitor on this is held for the whole loop, so any other synchronized(this) block on
        // this service waits until the loop ends. Each pass sleeps 25 s, so this must not run on
        // the main thread. The first heartbeat goes out only after 25 s.
        synchronized (this) {
            heartbeatRunning = true;
            while (heartbeatRunning) {
                try {
                    Thread.sleep(25 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop by throwing, and heartbeatRunning is left true.
                    throw new RuntimeException(e);
                }
                if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                    // A heartbeat is sent only at connection status 2 with send state 0. Otherwise
                    // the slot is skipped and the next try is 25 s later.
                    if (WatchBleManager.getInstance().getSendState() == 0) WatchBleManager.getInstance().getJ2Helper().sendHeartbeat();
                }
            }
        }
    }

    private void initCommandSender() {
        WatchCommandSender.getInstance().syncTime();
        WatchCommandSender.getInstance().syncLanguage();
        WatchCommandSender.getInstance().syncTimeFormat(context);
        WatchCommandSender.getInstance().syncFirmwareInfo();
        // The stored step goal must be an Integer, or this cast throws. It defaults to 5000. If
        // weight is fractional, the int cast truncates it: 70.9 becomes 70.
        WatchCommandSender.getInstance().syncUserInfo((Integer) SPUtils.get(context, "step_goal", 5000), UserOperationManager.get().getHeight(),
                (int) UserOperationManager.get().getWeight());
        // Metric units are assumed when nothing is stored.
        WatchCommandSender.getInstance().syncMetric((Boolean) SPUtils.get(context, "metric", Boolean.TRUE));
        WatchCommandSender.getInstance().syncTemperatureUnit(context);
        WatchCommandSender.getInstance().syncHealthData();
        WatchCommandSender.getInstance().syncAlarms();
        WatchCommandSender.getInstance().syncBattery();
        WatchCommandSender.getInstance().syncSettings();
        WatchCommandSender.getInstance().syncSedentary();
        WatchCommandSender.getInstance().syncDrinkReminder();
        WatchCommandSender.getInstance().syncHeartRateMonitor();
    }

    private void onLocationChanged(AMapLocationClient client, AMapLocation location) {
        if (location != null) {
            // Only error code 0 counts as a fix. On any other code the error is logged, the flags
            // stay unchanged and queued requests wait for the next result.
            if (location.getErrorCode() == 0) {
                locationObtained = true;
                locationPending = false;
                if (presenter != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Sets the flag to 1 only on an exact match with this fixed country name,
                    // otherwise 0. It is rewritten on every successful fix.
                    AppConfig2.chinaFlag = "\u4e2d\u56fd".equals(location.getCountry()) ? 1 : 0;
                    String city = location.getCity();
                    // The city falls back in order: the provider's city, then reverse lookup from
                    // the coordinates, then the last saved "city" preference, then "Beijing". The
                    // result is saved below, so the next fallback reuses it.
                    if (TextUtils.isEmpty(city)) {
                        city = AppUtils.getCityName(context, latitude, longitude);
                        if (TextUtils.isEmpty(city)) {
                            city = (String) SPUtils.get(AppUtils.appContext, "city", "Beijing");
                        }
                    }
                    Logger.d(TAG,
                            "\u9ad8\u5fb7\u5b9a\u4f4d,latitude:" + latitude + ",longitude:" + longitude + ",city:"
                            + city);
                    SPUtils.put(context, "city", city);
                    if (client != null) {
                        // Stopping the client makes each successful fix a one-shot update. A new
                        // request has to restart location before the queue is drained again.
                        client.stopLocation();
                    }
                    // Each queued request is answered once from this single fix, then removed.
                    // Type 1 gets transformed coordinates sent to the watch, type 2 goes to the
                    // weather update, and any other value goes to the plain location update. The
                    // queue is drained only when presenter is non-null, so otherwise requests stay
                    // queued for a later fix.
                    while (!locationRequests.isEmpty()) {
                        // The deque must hold only Integer values, or this cast and the intValue
                        // calls fail. ConcurrentLinkedDeque rejects null elements, so pollFirst
                        // cannot return null inside a non-empty check on a single consumer.
                        Integer requestType = (Integer) locationRequests.pollFirst();
                        if (requestType.intValue() == 1) {
                            double[] converted = CoordTransform.transform(latitude, longitude);
                            WatchBleManager.getInstance().getJ2Helper().sendLocation(converted[0], converted[1]);
                            continue;
                        }
                        if (requestType.intValue() == 2) {
                            if (presenter != null) {
                                ((BleDataView) presenter).updateWeatherLocation(latitude, longitude);
                            }
                            continue;
                        }
                        if (presenter != null) {
                            ((BleDataView) presenter).updateLocation(latitude, longitude);
                        }
                    }
                }
            } else {
                Logger.w(TAG, "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    // Parses a history packet by its type and hands the records to the presenter
    private CompletableSource handleHistoryData(HealthPacket packet) {
        // Type -1 is today's totals, 16 is sport, and 1 to 7 are the other record kinds. Any other
        // type is ignored. A completed Completable is always returned, even when nothing was
        // parsed.
        int type = packet.getType();
        if (type != -1) {
            if (type != 16) {
                switch (type) {
                    case 1: {
                        List list = HealthDataParser.parseStepData(packet.getData(), packet.getDate());
                        // Null or empty parse results are neither saved nor logged. The same rule
                        // holds for each list type below.
                        if (list != null && list.size() > 0) {
                            ((BleDataView) presenter).saveStepData(list);
                            for (StepData stepData : (List<StepData>) list) {
                                Logger.w(TAG,
                                        "stepData time = " + stepData.getTime() + " ; step = " + stepData.getStep() + " ; calorie = "
                                        + stepData.getCalorie() + " ; distance = " + stepData.getDistance());
                            }
                        }
                        break;
                    }
                    case 2: {
                        List list = HealthDataParser.parseSleepData(packet.getData(), packet.getDate());
                        if (list != null && list.size() > 0) {
                            ((BleDataView) presenter).saveSleepData(list);
                            for (SleepData sleepData : (List<SleepData>) list) {
                                Logger.w(TAG, "sleepData = " + sleepData.getTime());
                                List items = sleepData.getItems();
                                if (items != null && items.size() > 0) {
                                    for (SleepItemData item : (List<SleepItemData>) items) {
                                        Logger.w(TAG, "sleepItemData startTime = " + item.getStartTime() + " ; endTime = " + item.getEndTime());
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        List list = HealthDataParser.parseHeartRateData(packet.getData());
                        if (list != null && list.size() > 0) {
                            ((BleDataView) presenter).saveHeartRateData(list);
                            for (HeartRateData heartRateData : (List<HeartRateData>) list) {
                                Logger.w(TAG, "heartRateData = " + heartRateData.getHeartRate() + " ; time = " + heartRateData.getTime());
                            }
                        }
                        break;
                    }
                    case 4: {
                        List list = HealthDataParser.parseOxygenData(packet.getData());
                        if (list != null && list.size() > 0) {
                            ((BleDataView) presenter).saveOxygenData(list);
                            for (OxygenData oxygenData : (List<OxygenData>) list) {
                                Logger.w(TAG, "oxygenData = " + oxygenData.getOxygen() + " ; time = " + oxygenData.getTime());
                            }
                        }
                        break;
                    }
                    case 5: {
                        List list = HealthDataParser.parseBloodPressureData(packet.getData());
                        if (list != null && list.size() > 0) {
                            ((BleDataView) presenter).saveBloodPressureData(list);
                            for (BloodPressureData pressureData : (List<BloodPressureData>) list) {
                                Logger.w(TAG,
                                        "bloodPressureData dbp = " + pressureData.getDbp() + " ; sbp = " + pressureData.getSbp() + " ; time = "
                                        + pressureData.getTime());
                            }
                        }
                        break;
                    }
                    case 6: {
                        HealthDataParser.parseRawData(packet.getData());
                        break;
                    }
                    case 7: {
                        HealthRecord record = HealthDataParser.parseHealthRecord(packet.getData());
                        ((BleDataView) presenter).saveHealthRecord(record);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                List list = HealthDataParser.parseSportData(packet.getData(), packet.getDate());
                if (list != null && list.size() > 0) {
                    ((BleDataView) presenter).saveSportData(list);
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HealthData sportData = (SportData) iterator.next();
                        Logger.w(TAG, "sportData = " + sportData.getTime());
                    }
                }
            }
        } else {
            // totalData is dereferenced for logging, so the parser must return a non-null object
            // for type -1.
            TodayTotalData totalData = HealthDataParser.parseTodayTotalData(packet.getData());
            Logger.w(TAG, "todayTotalData = " + totalData.getTime() + " ; step = " + totalData.getStep() + " ; heart = " + totalData.getHeartRate());
            ((BleDataView) presenter).saveTodayTotalData(totalData);
        }
        return Completable.complete();
    }

    private void sendFirmwareVersion(CrpBleManager bleManager, String version) {
        // apply() writes the firmware version and type 8 asynchronously. A read right after may
        // still see the old values.
        SPUtils.edit(context, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", version).putInt("FIRMWARE_TYPE", 8).apply();
        ((BleDataView) presenter).sendDialfaceData(version, version);
        // The check starts from offset 0 with the version just stored.
        bleManager.checkFirmware(new FirmwareVersionCallback(this), version, 0);
    }

    private void showElectronicCard(CRPElectronicCardInfo cardInfo) {
        ((BleDataView) presenter).sendElectronicCard(
                cardInfo.getUrl(),
                cardInfo.getId(),
                cardInfo.getId(),
                cardInfo.getTitle()
        );
    }

    private void showElectronicCards(CrpBleManager bleManager, CRPElectronicCardCountInfo cardInfo) {
        // One query is issued per saved id, and each result reaches showElectronicCard through its
        // own callback. An empty id list sends nothing.
        List<Integer> cardIds = cardInfo.getSavedIdList();
        Iterator<Integer> iterator = cardIds.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            bleManager.queryElectronicCard(id, m -> showElectronicCard(m));
        }

    }

    private IGameGSensor gameGSensor = new IGameGSensor() {
        @Override
        public void openGSensor(int gameType) {
            // Only game types 1 and 2 change the default mode. Other values keep the previous mode
            // but still mark the feature active.
            if (1 == gameType || 2 == gameType) {
                AppConfig2.defaultMode = gameType;
            }
            ((BleDataView) presenter).setFeatureState(FeatureType.PLAY_GAME.getCode(), 1);
            // Only watch types 3 and 10 get the G-sensor command, with the current game ID. Other
            // types only get the feature state update.
            if (WatchBleManager.getInstance().getWatchType() == 3) {
                WatchBleManager.getInstance().getJ0Helper().setGSensor(true, UserOperationManager.get().getGameID());
            } else if (WatchBleManager.getInstance().getWatchType() == 10) {
                Logger.i(getLogTag(), "game id = " + UserOperationManager.get().getGameID());
                WatchBleManager.getInstance().getJ2Helper().setGSensor(true, UserOperationManager.get().getGameID());
            }
        }

        @Override
        public void closeGSensor(int i) {

        }

        @Override
        public void jsVirtualKeys(int i) {

        }

        @Override
        public void closeGame() {
            closeGameSession(DataService.this);
        }
    };

    private void initBrinoTorGame() {
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        // The language is set only when adapter data exists, the device supports games and the
        // stored bind flag is true. The flag defaults to false.
        if (adapterData != null) {
            boolean binded = (Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE);
            if (adapterData.isGame() && binded) {
                // Any language other than "zh" falls back to "en".
                if ("zh".equals(ByteUtils.getLanguage())) {
                    SMGameClient.getInstance().setLanguage("zh");
                } else {
                    SMGameClient.getInstance().setLanguage("en");
                }
                refreshSmUserInfo();
            }
        }
    }

    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel and startForeground run only on API 26 and up with a notification manager
        // present. On older APIs the service is not promoted to the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // Creating a channel whose id already exists does not add a second one. Repeated calls
            // are therefore harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("Service_Channel", getString(StringRes.app_name), NotificationManager.IMPORTANCE_LOW));

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "Service_Channel");
            Intent intent = FeatureRouter.getInstance().createLaunchIntent(getApplicationContext());
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and up.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setSmallIcon(DrawableRes2.ic_launcher)
                    .setContentTitle(getString(StringRes.app_name))
                    .setContentText(getString(StringRes.app_notify_content, getString(StringRes.app_name)))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setOngoing(false);
            Notification nt = builder.build();
            // AppConfig2.requestCode serves as the notification id. startForeground rejects an id
            // of 0.
            startForeground(AppConfig2.requestCode, nt);
        }
    }

    private boolean ignoringMessages = false;
    static boolean isIgnoringMessages(DataService service) {
        return service.ignoringMessages;
    }

    static void setDeviceConnected(DataService service, boolean connected) {
        service.deviceConnected = connected;
    }

    static void setAutoConnect(DataService service, boolean value) {
        service.autoConnect = value;
    }

    static void setConnecting(DataService service, boolean value) {
        service.connecting = value;
    }

    static void setSyncStarted(DataService service, boolean value) {
        service.syncStarted = value;
    }

    static boolean isSyncStarted(DataService service) {
        return service.syncStarted;
    }

    static void setLocationObtained(DataService service, boolean value) {
        service.locationObtained = value;
    }

    static boolean isLocationObtained(DataService service) {
        return service.locationObtained;
    }

    static void setLocationPending(DataService service, boolean value) {
        service.locationPending = value;
    }

    static void setBleReady(DataService service, boolean value) {
        service.bleReady = value;
    }

    static void setAlertDialog(DataService service, AlertDialog dialog) {
        service.alertDialog = dialog;
    }

    static void setReceiveTimeout(DataService service, long timeout) {
        service.receiveTimeout = timeout;
    }

    static void setConnectState(DataService service, int state) {
        service.connectState = state;
    }

    static void setLastSyncTime(DataService service, long time) {
        service.lastSyncTime = time;
    }

    static void notifyStateChanged(DataService service) {
        service.onStateChanged();
    }

    static void closeGameSession(DataService service) {
        service.stopGame();
    }

    static void notifyDeviceReady(DataService service) {
        service.onDeviceReady();
    }

    static void reconnectIfNeeded(DataService service) {
        service.checkConnection();
    }

    private int frameType = 0;

    static boolean isAnswered(DataService service) {
        return service.answered;
    }

}
