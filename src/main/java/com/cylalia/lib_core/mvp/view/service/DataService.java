/*
 * Keeps the watch session alive in a sticky foreground service. onCreate wires up the GATT server,
 * the receivers, the event bus, the vendor SDKs and the network-sharing link, and onDestroy takes
 * them down again. Watch traffic comes in through raw frames, L1 packets, comma-separated text
 * lines and per-SDK listeners, and each path dispatches on command codes. The results become
 * presenter calls, SPUtils writes and KeyValuePair events. onMessageEvent orders connection, sync
 * and upload steps, often by posting events back to itself. State is shared through
 * BluetoothStateHolder, static flags and the main-looper handler, which runs the delayed retries
 * and timeouts.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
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
import com.cylalia.lib_core.bean.dao.SportDetailData;
import app.account.AppLifecycleManager;
import app.bleserver.BleServerService;
import app.velsaria.TimeFormatHub;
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
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.SoundPlayer;
import app.account.DeviceMacCache;
import app.account.BluetoothStateHolder;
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
import org.greenrobot.eventbus.EventBus;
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
import command.CompletableHelper;
import android.Manifest;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.bluetooth.UUIDWrapper;
import com.amap.api.location.AMapLocationClientOption;
import com.tallaren.mas.Tallaren;
import com.tallaren.mas.GxMas;
import com.tallaren.mas.api.GxTime;
import com.tallaren.mas.callback.TallarenResolver;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.notification.SyncWxStepReceiver;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;
import java.util.UUID;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import manager.ActivityStack;
import android.util.Pair;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPNewDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPSupportWorldClockInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.bean.CRPTrainingRealtimeInfo;
import com.caltenex.ble.conn.bean.CRPWaterIntakeInfo;
import com.caltenex.ble.conn.bean.CRPWorldClockInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPDeviceDrinkWaterListener;
import com.caltenex.ble.conn.listener.CRPFindPhoneListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.caltenex.ble.conn.listener.CRPTrainingChangeListener;
import com.caltenex.ble.conn.listener.CRPWorldClockListener;
import com.caltenex.ble.conn.type.CRPCategoryHistoryDay;
import com.caltenex.ble.conn.type.CRPHistoryDay;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.tool.LogUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import android.net.Uri;
import android.os.Environment;
import android.telecom.TelecomManager;
import com.tallaren.mas.api.GxMessage;
import com.google.gson.Gson;
import com.mediatek.wearable.r_2;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.DataBus;
import com.cylalia.lib_core.common.ExcdController;
import com.cylalia.lib_core.common.PhoneLocationProvider;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.IotManager;
import io.reactivex.Observer;
import java.lang.reflect.Method;
import android.app.Activity;
import com.brinotor.smlibrary.activity.SMGameH5Activity;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.DeviceQueryManager;
import com.cylalia.lib_core.common.DeviceSyncManager;
import com.cylalia.lib_core.tool.NumberUtils;
import app.taldarex.BleFrame;
import com.cylalia.lib_core.http.bean.GpsFileInfo;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NetworkUtils;
import config.BleConfig;
import java.util.Arrays;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.http.bean.WeightInfo;
import com.cylalia.lib_core.http.bean.WeightPlanInfo;
import app.ble.command.BleUuids;
import app.taldarex.AtkL1Packet;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ContactSyncManager;
import com.cylalia.lib_core.common.WifiDialogManager;
import java.util.Locale;
import android.os.IBinder;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.android.mltcode.paycertificationapi.IWrite;
import com.android.mltcode.paycertificationapi.PayCertificationApi;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.AtkOtaManager;
import app.taldarex.AtkL1Packet;
import io.reactivex.SingleObserver;
import java.security.SecureRandom;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.BroadcastReceiver;
import com.cylalia.lib_core.mvp.presenter.HealthDataPresenter;
import com.cylalia.lib_core.tool.ConnectionTracker;

/**
 * Background service that links the watch over Bluetooth with the app. It also serves as the
 * weather view, the BLE connection listener and the app lifecycle callback. Health records,
 * weather and location results go to the presenter, cast to BleDataView.
 *
 * This background service bridges watch BLE events to the presenter, shared preferences and the
 * app-wide event bus.
 *
 * Background service that links the watch connection to the rest of the app. It registers device
 * controllers, follows sync progress and watch key codes, and forwards weather, settings and game
 * state to whichever helper matches the watch type.
 *
 * Bluetooth data service. It routes each incoming frame by class byte body[0] and command byte
 * body[2] to the presenter, the event bus or system services.
 *
 * Receives device text messages and server download callbacks. It turns them into stored records,
 * presenter updates and acknowledgements sent back to the device.
 *
 * Receives decoded L1 packets from the watch and routes them by command and key to the presenter,
 * EventBus events, preferences and the transfer, OTA and connection managers. Most command
 * branches end in return; only 32775 and 32780 break out of the switch into the audio Bluetooth
 * block at the end of onPacketReceived.
 *
 * 纯粹的蓝牙逻辑处理
 *
 * 数据处理服务
 */
public class DataService extends BaseBluetoothDataService<HealthDataPresenter> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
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
    /**
     * Volatile because runHeartbeatLoop reads it on an executor thread while onDisconnected and
     * onDestroy clear it on the main thread. The loop only sees the change after its current
     * 25-second sleep has ended.
     */
    private volatile boolean heartbeatRunning;
    private SoundPlayer soundPlayer;
    private long lastSyncTime;
    private boolean heartbeatEnabled = false;
    /**
     * Holds the sdcard default only until initCertificate runs, which replaces it with the app's
     * private files directory plus a trailing slash.
     */
    private String filesPath = "/sdcard/demo_user/";
    private String certPath = null;
    private boolean featureEnabled = false;

    // Copies the bundled CA certificate into the app's files directory
    private void initCertificate() {
        // Both paths are rebuilt from getFilesDir on every call, so this can run more than once
        // without mixing directories. heartbeatEnabled is only ever switched on here.
        heartbeatEnabled = true;
        filesPath = this.getFilesDir().getAbsolutePath() + "/";
        certPath = this.getFilesDir().getAbsolutePath() + "/" + "cacert.pem";
        // A null result only skips the log line; the method goes on either way and later logs
        // whether the target file exists.
        String capath = FileUtils.copyAssetFile(DataService.this, "cacert.pem", certPath);
        if (capath != null) {
            LogUtils.i(TAG, "capath" + capath);
        }
        // A new SoundPlayer replaces any earlier instance each time this runs.
        soundPlayer = new SoundPlayer(DataService.this);
        boolean exists = new File(certPath).exists();
        LogUtils.i(TAG, "File is exists " + exists);
        String pid = (String) SPUtils.get(context, "ALEXA_PID", "");
        String did = (String) SPUtils.get(context, "ALEXA_DID", "");
        String key = (String) SPUtils.get(context, "ALEXA_KEY", "");
    }

    private int retryCount = 0;
    /**
     * Checked by handler message 3, which drops its text while this is true.
     */
    private boolean speaking = false;

    static boolean isSpeaking(DataService service) {
        return service.speaking;
    }

    /**
     * Bound to the main looper, so every message and runnable posted here runs on the UI thread.
     * This covers sync checks, network-sharing rechecks, Bluetooth reconnect loops and ring
     * dialogs. onDestroy can cancel all of them at once with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 does not sync by itself. It delays startSyncTask by 15 seconds, and that
            // task acts only if the watch is then type 4, on link status 2 and not busy.
            if (msg.what == 1) {
                DataService.getHandler(DataService.this).postDelayed(DataService.getSyncStartTask(DataService.this), 15 * 1000);
            } else if (msg.what == 2) {
                LogUtils.i(DataService.getLogTag(), "answearFlag = " + DataService.isAnswered(DataService.this));
                if (!DataService.isAnswered(DataService.this)) {
                    LogUtils.i(DataService.getLogTag(), "send sorry");
                    BluetoothStateHolder.getInstance().getAlexaHelper().sendText(getString(StringRes.app_alexa_no_response));
                }
            } else if (msg.what == 3) {
                if (!DataService.isSpeaking(DataService.this)) {
                    String content = (String) msg.obj;
                    BluetoothStateHolder.getInstance().getAlexaHelper().sendText(content);
                    LogUtils.i(DataService.getLogTag(), "send content");
                }
            } else if (msg.what == 4) {
                long time = DateUtils.getCurrentTime();
                DataService.setLastSyncTime(DataService.this, time);
                String content = (String) msg.obj;
                BluetoothStateHolder.getInstance().getAlexaHelper().sendText(content);
                LogUtils.i(DataService.getLogTag(), "send content");
            } else if (msg.what == 5) {
                BluetoothStateHolder.getInstance().getAlexaHelper().sendState(1);
            } else if (msg.what == 6) {
                if (!DataService.isIgnoringMessages(DataService.this)) {
                    String content = (String) msg.obj;
                    BluetoothStateHolder.getInstance().getAlexaHelper().sendText(content);
                    LogUtils.i(DataService.getLogTag(), "send content");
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

    /**
     * Starts at 10 seconds. A failed network-sharing connect rewrites it to pollIntervalMs plus
     * 5000 ms, which is 15000 with the default interval.
     */
    private long receiveTimeout = 10000;
    /**
     * Retries network sharing only while the watch link status is 2. Any other status lets the
     * attempt lapse, and nothing is rescheduled from here.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                reconnectIfNeeded(DataService.this);
            }
        }
    };

    /**
     * Saves the address of whichever device is connected when it runs. With no connected device
     * nothing is written.
     */
    private Runnable cacheMacRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
            if (device != null) {
                DeviceMacCache.getInstance().saveMac(device.getAddress());
            }
        }
    };
    // Pending location requests: 1 = send to watch, 2 = weather, other = location update
    private final ConcurrentLinkedDeque<Integer> locationRequests = new ConcurrentLinkedDeque<>();


    /**
     * Java runs field initialisers in textual order, so checkStateTask further down can alias this
     * instance only because this field comes first.
     */
    private final Runnable syncCheckRunnable = () -> checkPairingState();

    private void checkPairingState() {
        // Acts only for watch type 6 on link status 2. It asks for the first info block unless a
        // health sync is already running, then sends handler message 1, which schedules
        // startSyncTask 15 seconds later.
        if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                if (!HealthSyncManager.getInstance().isSyncing()) {
                    WatchCommandSender.getInstance().getInfoOne();
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Three separate lambda instances run onReceiveTimeout: this one, timeoutTask and
     * locationRunnable. Handler.removeCallbacks matches by instance, so each can only be cancelled
     * through the field it was posted with.
     */
    private final Runnable receiveTimeoutRunnable = () -> onReceiveTimeout();


    private final Runnable syncStartRunnable = () -> startSyncIfIdle();
    private static void onReceiveTimeout() {
        // Cancels the sync manager's run and clears its syncing flag, drops the holder's partial
        // receive data, then posts receive_data_time_out so screens can stop waiting.
        HealthSyncManager.getInstance().cancelSync();
        HealthSyncManager.getInstance().setSyncing(false);
        BluetoothStateHolder.getInstance().clearReceiveData();
        EventBus.getDefault().post(new KeyValuePair("receive_data_time_out"));
    }

    private void startSyncIfIdle() {
        // All three gates must pass: watch type 4, link status 2, and CompletableHelper not busy.
        // syncStarted is set just before subscribing; a failed gate leaves it as it was and
        // nothing retries from here.
        if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                if (!CompletableHelper.getInstance().isBusy()) {
                    syncStarted = true;
                    subscribeSyncRequests();
                }
            }
        }
    }
    private static void resetSession() {
        // Posted two seconds after a bound device disconnects, so ConnectionManager is reset only
        // after the rest of onDisconnected has run.
        ConnectionManager.getInstance().reset();
    }
    /**
     * No-op given to doOnComplete in subscribeSyncRequests.
     */
    private static void emptyAction() {}

    /**
     * Read by handler message 2, which sends the no-response text while this is false.
     */
    private boolean answered = false;
    // Keeps the connection alive by sending a heartbeat every 25 seconds
    private void runHeartbeatLoop() {
        // The loop holds this service's monitor for its whole run. A second call, such as one from
        // a later onConnected for watch type 10, blocks until the first loop ends and then sets
        // heartbeatRunning back to true.
        synchronized (this) {
            heartbeatRunning = true;
            while (heartbeatRunning) {
                try {
                    // The flag is read only after each sleep, so clearing heartbeatRunning stops
                    // the loop within 25 seconds rather than at once.
                    Thread.sleep(25 * 1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // A beat goes out only on link status 2 and when getSendState() reports 0.
                // Otherwise that beat is skipped and the loop sleeps again.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (BluetoothStateHolder.getInstance().getSendState() == 0) BluetoothStateHolder.getInstance().getDeviceCommandSender().requestBEAFSub1();
                }
            }
        }
    }

    private void initCommandSender() {
        // Runs one second after auto_syn_tjd_data for watch type 6. Clock, language and time
        // format go out first, then user values, units and weather, then the info and sports
        // queries. The step goal defaults to 5000 and units to metric when nothing is stored.
        WatchCommandSender.getInstance().setDateTime();
        WatchCommandSender.getInstance().setLanguage();
        WatchCommandSender.getInstance().setTimeFormat(context);
        WatchCommandSender.getInstance().getInfoZero();
        // The weight is cast to int, so a stored 70.8 is sent as 70. Height is sent as
        // UserOperationManager returns it.
        WatchCommandSender.getInstance().setPsValues((Integer) SPUtils.get(context, "step_goal", 5000), UserOperationManager.get().getHeight(),
                (int) UserOperationManager.get().getWeight());
        WatchCommandSender.getInstance().setUnits((Boolean) SPUtils.get(context, "metric", Boolean.TRUE));
        WatchCommandSender.getInstance().sendWeather(context);
        WatchCommandSender.getInstance().getInfoOne();
        WatchCommandSender.getInstance().getInfoTwo();
        WatchCommandSender.getInstance().getInfoThree();
        WatchCommandSender.getInstance().getInfoFour();
        WatchCommandSender.getInstance().getInfoEight();
        WatchCommandSender.getInstance().getInfoNine();
        WatchCommandSender.getInstance().getSportsInfo();
    }

    private void onLocationChanged(AMapLocationClient client, AMapLocation location) {
        // AMap result handler. Error code 0 is the only success path: it marks the fix obtained
        // and clears the pending flag, and with a presenter present it also stores the city and
        // drains locationRequests. A non-zero code is only logged, and the queue is kept for the
        // next attempt.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                locationObtained = true;
                locationPending = false;
                if (presenter != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // chinaFlag becomes 1 only when the reported country equals the fixed string
                    // in the comparison, otherwise 0. Every successful fix overwrites it.
                    AppConfig2.chinaFlag = "\u4e2d\u56fd".equals(location.getCountry()) ? 1 : 0;
                    String city = location.getCity();
                    // The city falls back in three steps: AMap's own city, then
                    // AppUtils.getCityName for the coordinates, then the last saved city
                    // preference with Beijing as the final default.
                    if (TextUtils.isEmpty(city)) {
                        city = AppUtils.getCityName(context, latitude, longitude);
                        if (TextUtils.isEmpty(city)) {
                            city = (String) SPUtils.get(AppUtils.appContext, "city", "Beijing");
                        }
                    }
                    LogUtils.d(TAG,
                            "\u9ad8\u5fb7\u5b9a\u4f4d,latitude:" + latitude + ",longitude:" + longitude + ",city:"
                            + city);
                    SPUtils.put(context, "city", city);
                    // Stops this single-fix client after its first good result; a null client
                    // skips the call.
                    if (client != null) {
                        client.stopLocation();
                    }
                    // pollFirst reads from the head and locateWithType pushes to the head, so
                    // requests drain newest first. For example, pushes of 1 then 2 are served as 2
                    // then 1.
                    while (!locationRequests.isEmpty()) {
                        Integer requestType = (Integer) locationRequests.pollFirst();
                        // Type 1 goes to the watch after CoordTransform.applyGcjOffset has
                        // adjusted the coordinates. Type 2 and every other type go to the
                        // presenter unadjusted.
                        if (requestType.intValue() == 1) {
                            double[] converted = CoordTransform.applyGcjOffset(latitude, longitude);
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendLocation(converted[0], converted[1]);
                            continue;
                        }
                        if (requestType.intValue() == 2) {
                            if (presenter != null) {
                                presenter.updateWeatherLocation(latitude, longitude);
                            }
                            continue;
                        }
                        if (presenter != null) {
                            presenter.updateLocation(latitude, longitude);
                        }
                    }
                }
            } else {
                LogUtils.w(TAG, "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    // Parses a history packet by its type and hands the records to the presenter
    private CompletableSource handleHistoryData(HealthPacket packet) {
        // Type -1 is the today-total packet, 16 the sport list and 1 to 7 the per-metric lists;
        // other types are ignored. Every path that returns hands back a completed Completable, so
        // a handled packet does not end flatMapCompletable's stream.
        int type = packet.getType();
        if (type != -1) {
            if (type != 16) {
                switch (type) {
                    case 1: {
                        // Step and sleep parsers also receive packet.getDate(), while heart rate,
                        // oxygen and blood pressure are parsed from the bytes alone. Null or empty
                        // lists are not saved.
                        List list = HealthDataParser.parseStepData(packet.getData(), packet.getDate());
                        if (list != null && list.size() > 0) {
                            presenter.saveStepData(list);
                            for (StepData stepData : (List<StepData>) list) {
                                LogUtils.w(TAG,
                                        "stepData time = " + stepData.getTime() + " ; step = " + stepData.getStep() + " ; calorie = "
                                        + stepData.getCalorie() + " ; distance = " + stepData.getDistance());
                            }
                        }
                        break;
                    }
                    case 2: {
                        List list = HealthDataParser.parseSleepData(packet.getData(), packet.getDate());
                        if (list != null && list.size() > 0) {
                            presenter.saveSleepData(list);
                            for (SleepData sleepData : (List<SleepData>) list) {
                                LogUtils.w(TAG, "sleepData = " + sleepData.getTime());
                                List items = sleepData.getItems();
                                if (items != null && items.size() > 0) {
                                    for (SleepItemData item : (List<SleepItemData>) items) {
                                        LogUtils.w(TAG, "sleepItemData startTime = " + item.getStartTime() + " ; endTime = " + item.getEndTime());
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        List list = HealthDataParser.parseHeartRateData(packet.getData());
                        if (list != null && list.size() > 0) {
                            presenter.saveHeartRateData(list);
                            for (HeartRateData heartRateData : (List<HeartRateData>) list) {
                                LogUtils.w(TAG, "heartRateData = " + heartRateData.getHeartRate() + " ; time = " + heartRateData.getTime());
                            }
                        }
                        break;
                    }
                    case 4: {
                        List list = HealthDataParser.parseOxygenData(packet.getData());
                        if (list != null && list.size() > 0) {
                            presenter.saveOxygenData(list);
                            for (OxygenData oxygenData : (List<OxygenData>) list) {
                                LogUtils.w(TAG, "oxygenData = " + oxygenData.getOxygen() + " ; time = " + oxygenData.getTime());
                            }
                        }
                        break;
                    }
                    case 5: {
                        List list = HealthDataParser.parseBloodPressureData(packet.getData());
                        if (list != null && list.size() > 0) {
                            presenter.saveBloodPressureData(list);
                            for (BloodPressureData pressureData : (List<BloodPressureData>) list) {
                                LogUtils.w(TAG,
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
                        // Type 7 yields a single HealthRecord rather than a list, and it is saved
                        // without a size check.
                        HealthRecord record = HealthDataParser.parseHealthRecord(packet.getData());
                        presenter.saveHealthRecord(record);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                List list = HealthDataParser.parseSportData(packet.getData(), packet.getDate());
                if (list != null && list.size() > 0) {
                    presenter.saveSportData(list);
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HealthData sportData = (SportData) iterator.next();
                        LogUtils.w(TAG, "sportData = " + sportData.getTime());
                    }
                }
            }
        } else {
            TodayTotalData totalData = HealthDataParser.parseTodayTotalData(packet.getData());
            LogUtils.w(TAG, "todayTotalData = " + totalData.getTime() + " ; step = " + totalData.getStep() + " ; heart = " + totalData.getHeartRate());
            presenter.saveTodayTotalData(totalData);
        }
        return Completable.complete();
    }

    private void sendFirmwareVersion(AppLifecycleManager bleManager, String version) {
        // FIRMWARE_TYPE is stored as 8 next to the version. The version fills both presenter
        // arguments, and checkFirmware gets a FirmwareVersionCallback bound to this service with 0
        // as its last argument.
        SPUtils.edit(context, "FIRMWARE_INFO").putString("FIRMWARE_VERSION", version).putInt("FIRMWARE_TYPE", 8).apply();
        presenter.sendDialfaceData(version, version);
        bleManager.checkFirmware(new FirmwareVersionCallback(this), version, 0);
    }

    private void showElectronicCard(CRPElectronicCardInfo cardInfo) {
        // Forwards one card's url, its id in two argument slots, and its title to the presenter.
        presenter.sendElectronicCard(
                cardInfo.getUrl(),
                cardInfo.getId(),
                cardInfo.getId(),
                cardInfo.getTitle()
        );
    }

    private void showElectronicCards(AppLifecycleManager bleManager, CRPElectronicCardCountInfo cardInfo) {
        // Each saved id is queried separately and answers through its own callback, so cards reach
        // the presenter one per callback rather than as a batch.
        List<Integer> cardIds = cardInfo.getSavedIdList();
        Iterator<Integer> iterator = cardIds.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            bleManager.queryElectronicCard(id, m -> showElectronicCard(m));
        }

    }
    /**
     * Listener handed to SMGameClient in refreshSmUserInfo. Only openGSensor and closeGame act;
     * the sensor-close and virtual-key callbacks are empty.
     */
    private IGameGSensor gameGSensor = new IGameGSensor() {
        @Override
        public void openGSensor(int gameType) {
            // Only game types 1 and 2 replace AppConfig2.defaultMode. Other types keep the earlier
            // mode, which movePlayer later receives.
            if (1 == gameType || 2 == gameType) {
                AppConfig2.defaultMode = gameType;
            }
            presenter.setFeatureState(FeatureType.PLAY_GAME.getCode(), 1);
            // Watch type 3 switches game mode on through the watch sender and type 10 through the
            // device sender, both with the stored game id. Other types only get the feature state
            // change.
            if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                BluetoothStateHolder.getInstance().getWatchCommandSender().sendGameSettings(true, UserOperationManager.get().getGameID());
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                LogUtils.i(getLogTag(), "game id = " + UserOperationManager.get().getGameID());
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGameMode(true, UserOperationManager.get().getGameID());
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
        // Does nothing unless an adapter record exists, marks the device as game-capable, and
        // bind_device is true. Any language other than zh is mapped to en before the user info is
        // refreshed.
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
            boolean binded = (Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE);
            if (adapterData.isGame() && binded) {
                if ("zh".equals(NumberUtils.getLanguage())) {
                    SMGameClient.getInstance().setLanguage("zh");
                } else {
                    SMGameClient.getInstance().setLanguage("en");
                }
                refreshSmUserInfo();
            }
        }
    }

    private void startForegroundNotification() {
        // Below Android O nothing happens here, so the service is not promoted to the foreground
        // on those releases. The channel is created with IMPORTANCE_LOW each time, and re-creating
        // an existing channel id is allowed by the platform.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel("Service_Channel", getString(StringRes.app_name), NotificationManager.IMPORTANCE_LOW));

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "Service_Channel");
            Intent intent = FeatureRouter.getInstance().createLaunchIntent(getApplicationContext());
            // FLAG_IMMUTABLE satisfies the mutability flag that Android 12 requires for
            // PendingIntents. Request code 0 means a later call reuses the same PendingIntent
            // slot.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setSmallIcon(DrawableRes2.ic_launcher)
                    .setContentTitle(getString(StringRes.app_name))
                    .setContentText(getString(StringRes.app_notify_content, getString(StringRes.app_name)))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setOngoing(false);
            Notification nt = builder.build();
            // startForeground rejects a notification id of 0, so AppConfig2.foregroundNotificationId
            // must stay non-zero.
            startForeground(AppConfig2.foregroundNotificationId, nt);
        }
    }

    /**
     * Read by handler message 6, which drops its text while this is true.
     */
    private boolean ignoringMessages = false;
    static boolean isIgnoringMessages(DataService service) {
        return service.ignoringMessages;
    }

    /**
     * Static accessors like this one give the anonymous callbacks a single way to reach the
     * service's private state. Each reads or writes exactly one field, or forwards to one private
     * method.
     */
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
        service.checkPairingState();
    }

    static void closeGameSession(DataService service) {
        service.stopCurrentMode();
    }

    static void notifyDeviceReady(DataService service) {
        // Replays onConnected for whatever device BluetoothStateHolder reports now; onConnected
        // already tolerates a null device for its log line.
        service.onConnected(BluetoothStateHolder.getInstance().getConnectedDevice());
    }

    static void reconnectIfNeeded(DataService service) {
        // Delegates to connectNetworkSharing, whose own gates decide whether a connection is
        // attempted at all.
        service.connectNetworkSharing();
    }

    private int frameType = 0;

    static boolean isAnswered(DataService service) {
        return service.answered;
    }

    static Handler getHandler(DataService service) {
        // Exposes the main-looper handler, so callbacks post to the same queue that onDestroy
        // clears.
        return service.handler;
    }

    static Runnable getSyncStartTask(DataService service) {
        // Returns the same instance that the handler and the sync observers post, which is why
        // removeCallbacks(startSyncTask) in response_connect_fail can cancel those posts.
        return service.startSyncTask;
    }

    static Runnable getConnectionCheckTask(DataService service) {
        return service.connectionCheckTask;
    }

    static long getPollInterval(DataService service) {
        return service.pollIntervalMs;
    }

    static Map getCallbackMap(DataService service) {
        return service.callbackMap;
    }

    static void setCalibrating(DataService service, boolean value) {
        service.calibrating = value;
    }

    static void setAlexaPaused(DataService service, boolean value) {
        service.alexaPaused = value;
    }

    static AlertDialog getAlertDialog(DataService service) {
        return service.alertDialog;
    }

    static int getMode(DataService service) {
        return service.mode;
    }

    static void setMode(DataService service, int value) {
        service.mode = value;
    }
    /**
     * Static, so the value is shared across service instances.
     */
    public static boolean isDeviceConnected = false;
    private boolean enabledFlag;
    private CallAndSmsReceive callAndSmsReceiver;
    private boolean readyFlag;
    /**
     * Retry counter for locateWithType. It rises after each 10-second check that finds no fix, and
     * drops back to 0 on success or after the sixth attempt. onAlexaPacketReceived also sends this
     * value for command 54.
     */
    private int mode;
    private boolean startedFlag = false;
    /**
     * Set when the SPP link drops or never comes up. StateReceiver then keeps reconnecting the
     * watch every second after Bluetooth reports off or on, as long as a device is bound.
     */
    private boolean networkSharingDown = false;
    /**
     * While true, the progress observer in initBackgroundServices only logs start, progress and
     * success values. Both its success and error paths clear the flag.
     */
    private boolean timeoutPending = false;
    /**
     * Counts SPP connection tries since the last onConnected or onDisconnected reset. A headset
     * link that is still connecting is waited out only when this is non-zero, so the very first
     * attempt never waits.
     */
    private int connectAttempts = 0;
    // 设备仍处于连接状态时重新检查网络共享连接
    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Rechecks only while the watch link status is 2, and it never reschedules itself.
            // Callers post it again, removing any pending copy first, so at most one check is
            // queued.
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                DataService.reconnectIfNeeded(DataService.this);
            }
        }
    };
    private final Runnable timeoutTask = () -> onReceiveTimeout();

    /**
     * 网络共享的链接
     */
    private void connectNetworkSharing() {
        //获取启动参数
        String networkSharingSpp = AppUtils.getMetaDataStringOrLog(context, "tallaren");
        // Without the "tallaren" meta-data entry, network sharing never starts and no Bluetooth
        // work is done.
        if (TextUtils.isEmpty(networkSharingSpp)) return;
        // Gates run in order: the meta-data entry, an SPP link already up, a connected watch, a
        // headset link still connecting, and on Android 12 and later the connect and scan
        // permissions. Each failed gate returns before any Connection object is created.
        LogUtils.d(TAG, "网络共享spp连接isConnectNetworkSharing:" + isDeviceConnected);
        if (isDeviceConnected) return;
        // 网络共享spp连接
        BluetoothDevice bluetoothDevice1 = BluetoothStateHolder.getInstance().getConnectedDevice();
        LogUtils.d(TAG, "连接设备：" + bluetoothDevice1 + ",getConnectState:" + BluetoothStateHolder.getInstance().getConnectState());
        //判断蓝牙连接的状态
        if (bluetoothDevice1 == null) return;
        LogUtils.d(TAG, "网络共享spp连接 ble connectDevice:" + bluetoothDevice1.getAddress());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(bluetoothDevice1.getAddress());
        int profileState = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        // A headset profile state of 1, with an earlier attempt already made, defers the whole
        // check by 15 seconds instead of opening a second SPP connection. State 1 on the first
        // attempt goes ahead.
        LogUtils.d(TAG, "网络共享spp连接 bt 链接状态:" + profileState);
        //0是未连接，1是正在连接，2是已经连接，3是正在断开
        if (profileState == 1 && connectAttempts != 0) {
            //正在连接
            handler.postDelayed(connectionCheckTask, 15000);
            return;
        }
        // 判断权限是否满足，如果没有权限，就不连接了
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Missing either permission counts as a failed share. The sharing preference is turned
            // off, a fail event is posted, and Tallaren is told the link is down, its success
            // callback clearing isDeviceConnected.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                SPUtils.put(context, SPUtils.KEY_NETWORK_IS_SHARING, false);
                EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_connect_fail"));
                if (!TextUtils.isEmpty(networkSharingSpp)) {
                    Tallaren.linkStatusChange(false, new TallarenResolver() {
                        @Override
                        public Integer onSuccess(JSONObject p0) {
                            isDeviceConnected = false;
                            return 0;
                        }

                        @Override
                        public Integer onFailed(JSONObject p0) {
                            return 0;
                        }
                    });
                }
                return;
            }
        }

        // With sharing off, nothing is connected at all. With sharing on, which is also the
        // default when unset, the stored MAC is first refreshed from the connected watch and
        // saved, so the SPP link follows the current watch.
        String networkSharingMac = (String) SPUtils.get(context, SPUtils.KEY_NETWORK_SHARING_MAC, "");
        boolean networkIsSharing = (boolean) SPUtils.get(context, SPUtils.KEY_NETWORK_IS_SHARING, true);
        if (networkIsSharing) {
            BluetoothDevice device1 = BluetoothStateHolder.getInstance().getConnectedDevice();
            if (device1 != null) {
                networkSharingMac = device1.getAddress();
                if (!TextUtils.isEmpty(networkSharingMac)) {
                    SPUtils.put(context, SPUtils.KEY_NETWORK_SHARING_MAC, networkSharingMac);
                }
            }
        }
        LogUtils.d(TAG, "networkSharingMac:" + networkSharingMac + ",networkIsSharing：" + networkIsSharing);
        if (networkIsSharing) {
            if (!TextUtils.isEmpty(networkSharingMac)) {
                LogUtils.d(TAG, "网络共享spp连接:进入开始连接");
                BluetoothDevice device2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(networkSharingMac);
                // connectAttempts rises before the connection is created, so even a failed try
                // counts toward the headset-wait rule.
                connectAttempts++;
                // BTManager opens a classic SPP connection on a fixed custom UUID. The observer
                // reacts to link-state changes and forwards reads, while the write and
                // adapter-state callbacks only call the interface defaults.
                final Connection connection = BTManager.getInstance()
                        .createConnection(device2,
                                UUIDWrapper.useCustom(UUID.fromString("23121567-6c79-7068-6978-00805F9B34FB")),
                                new EventObserver() {
                                    @Override
                                    public void onConnectionStateChanged(@NonNull BluetoothDevice device, @NonNull UUIDWrapper uuidWrapper, int connectState) {
                                        EventObserver.super.onConnectionStateChanged(device, uuidWrapper, connectState);
                                        LogUtils.d(TAG, "连接状态：" + connectState + ",getConnectState:" + BluetoothStateHolder.getInstance().getConnectState() + ",device:" + BluetoothStateHolder.getInstance().getConnectedDevice());
                                        // If the BLE side is gone or not in state 2, the share is
                                        // declared down and not connected, and no recheck is
                                        // scheduled from this branch.
                                        if (BluetoothStateHolder.getInstance().getConnectedDevice() == null || BluetoothStateHolder.getInstance().getConnectState() != 2) {
                                            setNetworkSharingDown(DataService.this, true);
                                            isDeviceConnected = false;
                                        } else {
                                            // SPP state 0 marks sharing down. Any pending recheck
                                            // is cancelled, and unless the new state is 4 the
                                            // share counts as not connected and a single recheck
                                            // is queued for 15 seconds later. State 4 is the only
                                            // state that leaves isDeviceConnected untouched.
                                            if (connectState == 0) {
                                                setNetworkSharingDown(DataService.this, true);
                                            }
                                            getHandler(DataService.this).removeCallbacks(getConnectionCheckTask(DataService.this));
                                            if (connectState != 4) {
                                                isDeviceConnected = false;
                                                getHandler(DataService.this).postDelayed(getConnectionCheckTask(DataService.this), 15000L);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onWrite(@NonNull BluetoothDevice device, @NonNull UUIDWrapper uuidWrapper, @NonNull String charac, @NonNull byte[] value, boolean isSuccessful) {
                                        EventObserver.super.onWrite(device, uuidWrapper, charac, value, isSuccessful);
                                    }

                                    @Override
                                    public void onBluetoothAdapterStateChanged(int state) {
                                        EventObserver.super.onBluetoothAdapterStateChanged(state);
                                    }

                                    @Override
                                    public void onRead(@NotNull BluetoothDevice device, @NotNull UUIDWrapper uuidWrapper, @NotNull byte[] value) {
                                        // Incoming data goes to Tallaren only for device type 10
                                        // over transport 2. Every other read is dropped.
                                        if (BluetoothStateHolder.getInstance().getDeviceType() == 10 && BluetoothStateHolder.getInstance().getTransportType() == 2) {
                                            Tallaren.readData(value);
                                            new StringBuilder()
                                                    .append("write: 接收数据长度 ")
                                                    .append(value.length);
                                            new StringBuilder()
                                                    .append("write: 接收数据 ")
                                                    .append(ByteUtils.toHexUpperOrLower(value));
                                        }
                                    }
                                });
                connection.connect(new ConnectCallback() {
                    @Override
                    public void onFail(@NonNull String s, @NonNull Throwable throwable) {
                        LogUtils.log(TAG, "网络共享 连接失败:" + throwable.getMessage());
                        // The failed connection is released without events. The pending recheck is
                        // replaced by one after pollIntervalMs (10 seconds by default), and
                        // receiveTimeout is set 5 seconds beyond that, to 15000 ms with the
                        // default.
                        connection.releaseNoEvent();
                        isDeviceConnected = false;
                        //先取消
                        getHandler(DataService.this).removeCallbacks(getConnectionCheckTask(DataService.this));
                        DataService service = DataService.this;
                        setReceiveTimeout(service, getPollInterval(service) + 5000L);
                        getHandler(DataService.this).postDelayed(getConnectionCheckTask(DataService.this), getPollInterval(DataService.this));
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "网络共享spp连接成功");
                        getHandler(DataService.this).removeCallbacks(getConnectionCheckTask(DataService.this));
                        // isDeviceConnected turns true as soon as SPP is up, before Tallaren
                        // accepts the link. A later setup or time-sync failure clears it again.
                        isDeviceConnected = true;
                        setNetworkSharingDown(DataService.this, false);
                        SPUtils.put(DataService.this.context, SPUtils.KEY_NETWORK_IS_SHARING, true);
                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_connect_success"));

                        // Tallaren's outgoing bytes are written on this connection with an empty
                        // characteristic name and no callback. The full length is reported as
                        // written without waiting for a write result.
                        Tallaren.setWriteCallback(new GxMas.WriteCallback() {
                            @Override
                            public int write(byte[] bytes) {
                                new StringBuilder()
                                        .append("write: 发送数据长度 ")
                                        .append(bytes.length);
                                new StringBuilder()
                                        .append("write: 发送数据 ")
                                        .append(ByteUtils.toHexUpperOrLower(bytes));
                                connection.write("", bytes, null);
                                return bytes.length;
                            }
                        });
                        LogUtils.d(TAG, "网络共享 Glyphix设置中");
                        // A one-element array lets the anonymous resolver keep its own retry
                        // count, because captured locals must be effectively final.
                        final int[] attempts = {0};
                        Tallaren.linkStatusChange(true, new TallarenResolver() {
                            @Override
                            public Integer onSuccess(JSONObject p0) {
                                LogUtils.d(TAG, "网络共享 Glyphix设置成功");
                                int offset = AppUtils.getTimeZoneOffsetMinutes();
                                // The time sync sends whole Unix seconds, so 12345678 ms becomes
                                // 12345, together with the phone's time-zone offset in minutes.
                                GxTime.sync(System.currentTimeMillis() / 1000, offset, new TallarenResolver() {
                                    @Override
                                    public Integer onSuccess(JSONObject p0) {
                                        LogUtils.log(TAG, "GxTime.sync:onSuccess" + p0);
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_success"));
                                        return 0;
                                    }

                                    @Override
                                    public Integer onFailed(JSONObject p0) {
                                        LogUtils.log(TAG, "GxTime.sync:onFailed：" + p0);
                                        isDeviceConnected = false;
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_fail"));
                                        return 0;
                                    }
                                });
                                return 0;
                            }

                            @Override
                            public Integer onFailed(JSONObject p0) {
                                LogUtils.log(TAG, "网络共享 Glyphix设置失败:" + p0);
                                // The counter goes 1, 2 and 3 with a retry each time, using the
                                // same resolver, so setup is tried four times in all. On the
                                // fourth failure sharing is switched off, a fail event is posted,
                                // and the link is reported down if the meta-data entry exists.
                                attempts[0]++;
                                if (attempts[0] <= 3) {
                                    Tallaren.linkStatusChange(true, this);
                                } else {
                                    isDeviceConnected = false;
                                    SPUtils.put(DataService.this.context, SPUtils.KEY_NETWORK_IS_SHARING, false);
                                    EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_connect_fail"));
                                    if (!TextUtils.isEmpty(AppUtils.getMetaDataStringOrLog(DataService.this.context, "tallaren"))) {
                                        Tallaren.linkStatusChange(false, new TallarenResolver() {
                                            @Override
                                            public Integer onSuccess(JSONObject p0) {
                                                return 0;
                                            }

                                            @Override
                                            public Integer onFailed(JSONObject p0) {
                                                return 0;
                                            }
                                        });
                                    }
                                }
                                return 0;
                            }
                        });
                    }
                }); // 连接设备
            }
        }
    }

    static void triggerOpenCamera(DataService service) {
        service.openCameraIfPermitted();
    }

    static boolean isNetworkSharingDown(DataService service) {
        return service.networkSharingDown;
    }

    /** Set while the network-sharing link is down and must be set up again once Bluetooth is on. */
    static void setNetworkSharingDown(DataService service, boolean value) {
        service.networkSharingDown = value;
    }

    static boolean isTimeoutPending(DataService service) {
        return service.timeoutPending;
    }

    static void setTimeoutPending(DataService service, boolean value) {
        service.timeoutPending = value;
    }

    /** The watch stopped looking for the phone: the ringer and its dialog go away. */
    static void triggerDismissDialog(DataService service) {
        service.dismissDialog();
    }

    public static void triggerCancelRingDialog(DataService service) {
        service.showCancelRingDialog();
    }

    static void triggerSyncTime(DataService service) {
        service.syncTimeFormat();
    }

    static void uploadGpsFilesFrom(DataService service, List gpsFilePaths, int currentIndex, List keys, Map gpsResultMap) {
        service.uploadGpsFiles(gpsFilePaths, currentIndex, keys, gpsResultMap);
    }

    private void openCameraIfPermitted() {
        // If the user is already entering the camera from the app, this watch request is used up
        // by clearing that flag, and nothing opens. Otherwise permissions decide: camera plus
        // storage, or camera alone on releases above S_V2.
        if (!UserOperationManager.get().isUserEnterCamera()) {
            // 系统对于权限的管理
            int cameraPerms = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int writePerms = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 相机和存储权限都已开启，或者安卓13及以上只需相机权限
            if ((cameraPerms == PackageManager.PERMISSION_GRANTED && writePerms == PackageManager.PERMISSION_GRANTED)
                    || (cameraPerms == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)) {
                // 进入拍照
                if (ActivityStack.getInstance().isActive()) {
                    // With an active activity stack the request goes out as an open_camera event.
                    // Otherwise CameraActivity is launched directly from the service context.
                    EventBus.getDefault().post(new KeyValuePair("open_camera"));
                } else {
                    CameraActivity.launch(context);
                }
            } else {
                // 没有权限
                EventBus.getDefault().post(new KeyValuePair("open_camera_no_permission"));
            }
        } else {
            UserOperationManager.get().setUserEnterCamera(false);
        }
    }

    static String getLogTag() {
        return TAG;
    }

    private void startAmapLocation() {
        // Builds a new single-fix client on every call, with the location cache off and the latest
        // fix preferred. The listener stops this same client after its first good result. Any
        // exception, including one from the client constructor, is rethrown unchecked to the
        // caller of locateWithType.
        try {
            //1.声明AMapLocationClient类对象
            AMapLocationClient mLocationClient = new AMapLocationClient(this);
            //2.声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //3.配置定位参数
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationListener(amapLocation -> onLocationChanged(mLocationClient, amapLocation));
            mLocationClient.setLocationOption(mLocationOption);
            //4.启动定位
            mLocationClient.stopLocation();
            // stopLocation runs just before startLocation, so the new client begins from a stopped
            // state.
            mLocationClient.startLocation();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Context getContext(DataService service) {
        return service.context;
    }

    private void requestGoogleLocation() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Without fine or coarse permission nothing is requested, and the queue stays as it is.
        // Otherwise high-accuracy updates are requested every 3 seconds, capped at 1000, with
        // callbacks on the main looper.
        if (ContextCompat.checkSelfPermission(DataService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(DataService.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1000).setInterval(3000),
                    new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // An update with an empty list is skipped, and the request keeps
                            // running for the next update.
                            List<Location> locationList = locationResult.getLocations();
                            if (locationList.size() > 0) {
                                setLocationObtained(DataService.this, true);//当前已经定位成功
                                setLocationPending(DataService.this, false);//取消发起定位请求的标志位
                                double latitude = locationList.get(0).getLatitude();
                                double longitude = locationList.get(0).getLongitude();
                                Geocoder geocoder = new Geocoder(getContext(DataService.this));
                                LogUtils.d(TAG, "谷歌定位,latitude:" + latitude + ",longitude:" + longitude);
                                List<Address> addressList = null;
                                try {
                                    // Up to 10 addresses are requested, but only the first is
                                    // read.
                                    addressList = geocoder.getFromLocation(latitude, longitude, 10);
                                    if (addressList != null && addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        LogUtils.log(TAG, "address = " + address.toString());
                                        String countryCode = address.getCountryCode(); // 所在国家的二字码，在中国的即为 CN
                                        String countryName = address.getCountryName(); // 国家的英文名称
                                        String cityStr = address.getLocality(); // 所在地区了，获得地址所在的城市名
                                        // The city falls back from locality to admin area to
                                        // country name, then to the saved city preference with
                                        // Beijing as the last default.
                                        if (TextUtils.isEmpty(cityStr)) {
                                            String adminArea = address.getAdminArea();
                                            if (!TextUtils.isEmpty(adminArea)) {
                                                cityStr = adminArea;
                                            } else {
                                                cityStr = countryName;
                                            }
                                        }
                                        if (TextUtils.isEmpty(cityStr)) {
                                            cityStr = (String) SPUtils.get(AppUtils.app, "city", "Beijing");
                                        }
                                        LogUtils.d(TAG, "谷歌定位,获得城市:" + cityStr);
                                        SPUtils.put(getContext(DataService.this), "city", cityStr);
                                        // A country name of China wins outright; otherwise the
                                        // country code decides. For example, a null name with code
                                        // CN still gives 1, and any other name with another code
                                        // gives 0.
                                        int codeFlag = (countryCode != null && countryCode.equals("CN"))
                                                ? 1
                                                : 0;
                                        AppConfig2.chinaFlag = (countryName != null && countryName.equals("China"))
                                                ? 1
                                                : codeFlag;
                                    }
                                } catch (IOException e) {
                                    // A geocoder failure only skips the city and flag update. The
                                    // queue below is still drained with the coordinates.
                                    e.printStackTrace();
                                }

                                // Unlike the AMap path, type 1 sends the raw coordinates through
                                // getCommandManager(), and the presenter methods here are
                                // setLocation and setCoordinates.
                                while (!getPendingQueue(DataService.this).isEmpty()) {
                                    Integer operation = (Integer) getPendingQueue(DataService.this).pollFirst();
                                    if (operation == 1) {
                                        BluetoothStateHolder.getInstance().getCommandManager().sendLocation(latitude, longitude);
                                    } else if (operation == 2) {
                                        if (presenter != null) {
                                            presenter.setLocation(latitude, longitude);
                                        }
                                    } else {
                                        if (presenter != null) {
                                            presenter.setCoordinates(latitude, longitude);
                                        }
                                    }
                                }
                                // Updates are removed only inside the non-empty branch, so
                                // normally one fix is used and the rest of the 1000-update
                                // allowance is dropped.
                                mFusedLocationClient.removeLocationUpdates(this);
                            }
                        }
                    }, Looper.getMainLooper());
        }
    }

    private void scheduleDailySync() {
        // Sets a daily repeating RTC_WAKEUP alarm that fires SyncWxStepReceiver at 23:50 local
        // time, waking the device if needed.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // 设置触发时间为每天 23:50
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 50);
        calendar.set(Calendar.SECOND, 0);

        // 如果当前时间已经过了23:50，则将时间设置为第二天的23:50
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            // Example: at 23:55 the first trigger moves to 23:50 tomorrow, while at 10:00 it stays
            // at 23:50 today.
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, SyncWxStepReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT addresses the same PendingIntent every time, so
        // each onCreate replaces the existing alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void showCancelRingDialog() {
        // Runs on the main thread and acts as a toggle. Any old dialog is dismissed first. If the
        // alarm is already playing it is stopped and nothing else happens; otherwise the alarm
        // starts, with a dialog only when overlay permission is granted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getAlertDialog(DataService.this) != null) {
                    getAlertDialog(DataService.this).dismiss();
                    setAlertDialog(DataService.this, null);
                }
                if (!AlarmPlayer.getInstance().isPlaying()) {
                    int version = Build.VERSION.SDK_INT;
                    if (Settings.canDrawOverlays(DataService.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(DataService.this));
                        builder.setMessage(StringRes.cancel_the_bell_ring);
                        // The button hangs up through the call manager for device types 1, 3 and
                        // 7, or through sendRequest2 for type 9, and only while connected. In
                        // every case it stops the alarm.
                        builder.setPositiveButton(StringRes.cancel, (dialog1, which) -> {
                            //点击取消把电话挂断
                            if (BluetoothStateHolder.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED &&
                                    (BluetoothStateHolder.getInstance().getDeviceType() == 1
                                            || BluetoothStateHolder.getInstance().getDeviceType() == 3
                                            || BluetoothStateHolder.getInstance().getDeviceType() == 7)) {
                                //挂断电话
                                BluetoothStateHolder.getInstance().getCallManager().sendCode82();
                            } else if (BluetoothStateHolder.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED && BluetoothStateHolder.getInstance().getDeviceType() == 9) {
                                BluetoothStateHolder.getInstance().getCommandManager().sendRequest2();
                            }
                            AlarmPlayer.getInstance().stopAlarm();
                        });
                        builder.setCancelable(false);
                        setAlertDialog(DataService.this, builder.create());
                        // A service has no activity window, so the dialog needs an overlay window
                        // type: TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before
                        // it.
                        if (version >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getAlertDialog(DataService.this).getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            Objects.requireNonNull(getAlertDialog(DataService.this).getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                        getAlertDialog(DataService.this).setCanceledOnTouchOutside(false);
                        getAlertDialog(DataService.this).setCancelable(false);
                        getAlertDialog(DataService.this).show();
                    }
                    // The alarm starts even without overlay permission; in that case it sounds
                    // with no dialog to cancel it from.
                    AlarmPlayer.getInstance().startAlarm();
                } else {
                    AlarmPlayer.getInstance().stopAlarm();
                }
            }
        });
    }

    private void registerCallAndSmsReceiver() {
        // The null check means repeat calls, from onCreate and from each open_notification event,
        // register the receiver only once.
        if (callAndSmsReceiver != null) return;
        callAndSmsReceiver = new CallAndSmsReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // From Android 13 the export flag is passed explicitly; earlier releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callAndSmsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(callAndSmsReceiver, filter);
        }
    }

    private void subscribeSyncRequests() {
        // Packets are handled on the io scheduler with errors delayed, and each becomes one
        // Completable through handleHistoryData. All terminal callbacks are empty and the
        // subscription is not kept, so it lives until its source completes or errors.
        CompletableHelper.getInstance().observeSyncRequests().observeOn(Schedulers.io(), true)
                .flatMapCompletable(packet -> handleHistoryData(packet))
                .doOnComplete(() -> emptyAction()).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void syncTimeFormat() {
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // A null or empty system setting counts as 24-hour. The flag passed to setUnit is
        // inverted, so 12 gives true and 24 gives false. The send's result is ignored.
        boolean is24Hour = "24".equals(timeFormat) || TextUtils.isEmpty(timeFormat);
        protocol.ChangeUnitRequest request = new protocol.ChangeUnitRequest();
        request.setUnit(2, !is24Hour);
        CompletableHelper.getInstance().send(request).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
    private boolean connected;

    private StateReceiver broadcastReceiver;

    /**
     * Collects GET 18 workout chunks in dispatchMessage until a chunk whose last field is end.
     */
    private final StringBuffer messageFilterBuffer = new StringBuffer();
    /**
     * Debounce for locateWithType. It is true from a started request until that request's
     * 10-second check, or a permission failure, clears it.
     */
    private boolean locating;
    /**
     * Queue of workout entry names taken from GET 17. Each GET 18 reply removes the head and
     * requests the next name until the queue is empty.
     */
    private final ArrayList<String> gpsFileNames = new ArrayList<>();

    private boolean gpsDownloading = false;

    private boolean calibrating = false;
    private String lastCity;

    /**
     * Guards the one-shot checkStateTask scheduled after a type 6 sync. response_connect_fail
     * clears it so the next connection can schedule it again.
     */
    private boolean alexaLoginInProgress = false;

    private boolean alexaLoggedIn;

    private boolean flagO;

    /**
     * Makes sure bindWatchDevice is requested at most once per service lifetime from the
     * install-state packet.
     */
    private boolean hidBindRequested, flagY;


    /**
     * Created lazily in registerDeviceListeners. It holds the CRPStepsCategoryInfo for TODAY and
     * YESTERDAY, keyed by CRPHistoryDay, so step callbacks can pair a total with its category
     * breakdown.
     */
    private Map callbackMap;

    private Runnable delayedTask;
    private Runnable periodicTask;


    private boolean listenersRegistered;
    private boolean hasPendingRequest;


    private void registerDeviceListeners() {
        // Setup for watch type 8, reached through auto_syn_my_data. Listeners that need the
        // connection are set only when getConnection() is non-null. The alarm, reminder, camera,
        // phone, find-phone and card queries run either way, and the world-clock part needs the
        // connection again.
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }

        AppLifecycleManager bleClient = BluetoothStateHolder.getInstance().getBleClientManager();
        CRPBleConnection connection = bleClient.getConnection();
        if (connection != null) {
            ((Integer) SPUtils.get(context, SPUtils.FIRMWARE_VERSION, 0)).intValue();
            // The firmware version comes back asynchronously and is stored and checked in
            // sendFirmwareVersion.
            bleClient.queryFirmwareVersion(version -> sendFirmwareVersion(bleClient, version));
            bleClient.setDeviceBatteryListener(new CRPDeviceBatteryListener() {
                @Override
                public void onDeviceBattery(int level) {
                    SPUtils.put(DataService.getContext(DataService.this), "battery", level);
                    // A level above 100 is stored with battery_type 2, otherwise 0. For example,
                    // 85 gives 0 and 101 gives 2, and the raw level is posted in both cases.
                    SPUtils.put(DataService.getContext(DataService.this), "battery_type", level > 100 ? 2 : 0);
                    EventBus.getDefault().post(new KeyValuePair("receive_battery", level));
                }

                @Override
                public void onSubscribe(boolean b) {

                }
            });
            // Battery is queried once and then subscribed, so both the current level and later
            // changes arrive in onDeviceBattery.
            bleClient.queryDeviceBattery();
            bleClient.subscribeDeviceBattery();
            bleClient.syncTime();
            bleClient.queryGoalStep();
            bleClient.queryTimeSystem();
            bleClient.queryDeviceLanguage();
            // History training only lists ids. Each id is queried again, and the details come back
            // through onTrainingChange to the presenter.
            bleClient.setTrainingListener(new CRPTrainingChangeListener() {
                @Override
                public void onHistoryTrainingChange(List<CRPHistoryTrainingInfo> list) {
                    if (list != null) {
                        for (CRPHistoryTrainingInfo historyTraining : list) {
                            bleClient.queryTrainingDetail(historyTraining.getId());
                        }
                    }
                }

                @Override
                public void onTrainingChange(CRPTrainingInfo crpTrainingInfo) {
                    presenter.notifyTraining(crpTrainingInfo);
                }

                @Override
                public void onRealtimeTrainingChange(CRPTrainingRealtimeInfo crpTrainingRealtimeInfo) {

                }
            });
            bleClient.queryQuickView(new CRPDeviceQuickViewCallback() {
                @Override
                public void onQuickView(boolean enabled) {
                    // The raise-to-wake state is stored as RAISE_BRIGHT, the same key
                    // auto_syn_frk_data reads when it sends 8001Sub12.
                    SPUtils.put(DataService.getContext(DataService.this), "RAISE_BRIGHT", enabled);
                }
            });
            bleClient.setStepListener(new CRPStepChangeListener() {
                @Override
                public void onHistoryStepChange(CRPHistoryDay day, CRPStepInfo stepInfo) {
                    // Sync is chained stage by stage. The YESTERDAY step history installs the
                    // sleep listener, the THE_DAY_BEFORE_YESTERDAY sleep history installs the
                    // heart-rate listener, and the YESTERDAY 24-hour heart result runs the final
                    // timed events. Each stage posts its success event before setting the next
                    // listener.
                    if (day == CRPHistoryDay.YESTERDAY) {
                        // The category may be null if the YESTERDAY category has not arrived yet;
                        // it is passed on as is.
                        CRPStepsCategoryInfo crpStepsCategoryInfo = (CRPStepsCategoryInfo) DataService.getCallbackMap(DataService.this).get(CRPHistoryDay.YESTERDAY);
                        presenter.notifyStepHistory(CRPHistoryDay.YESTERDAY, crpStepsCategoryInfo, stepInfo);
                        EventBus.getDefault().post(new KeyValuePair("receive_step_data_success"));
                        bleClient.setSleepListener(new CRPSleepChangeListener() {
                            @Override
                            public void onSleepChange(CRPSleepInfo crpSleepInfo) {
                                presenter.notifySleepHistory(CRPHistoryDay.TODAY, crpSleepInfo);
                            }

                            @Override
                            public void onHistoryNapSleepChange(CRPHistoryDay crpHistoryDay, List list) {

                            }

                            @Override
                            public void onHistorySleepChange(CRPHistoryDay crpHistoryDayz, CRPSleepInfo crpSleepInfo) {
                                presenter.notifySleepHistory(crpHistoryDayz, crpSleepInfo);
                                CRPHistoryDay lastDay = CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY;
                                if (lastDay == null || crpHistoryDayz == lastDay)  {
                                    EventBus.getDefault().post(new KeyValuePair("receive_sleep_data_success"));
                                    bleClient.setHeartRateListener(new CRPHeartRateChangeListener() {
                                        @Override
                                        public void onMeasuring(int heartRate) {

                                        }

                                        @Override
                                        public void onMovementMeasureResult(List list) {

                                        }

                                        @Override
                                        public void onMeasureComplete(CRPHistoryDynamicRateType crpHistoryDynamicRateType, CRPHeartRateInfo crpHeartRateInfo) {

                                        }

                                        @Override
                                        public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {

                                            presenter.notifyHeartRate(crpHeartRateInfo);
                                            CRPHistoryDay yesterday = CRPHistoryDay.YESTERDAY;
                                            if (yesterday == null || crpHeartRateInfo.getHistoryDay() == yesterday)  {
                                                // After this event, intervalRange(0, 4, 0, 1 s)
                                                // emits 0, 1, 2 and 3 one second apart on the main
                                                // thread. Tick 0 does nothing, 1 and 2 post the
                                                // fourth and fifth stage events, and 3 posts
                                                // receive_data_success. The subscription goes to
                                                // addDisposable.
                                                EventBus.getDefault().post(new KeyValuePair("receive_heart_data_success"));
                                                // Posts the remaining sync stages one second apart
                                                DataService.this.addDisposable(Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .doOnNext((count) -> {
                                                            if (count == 1) {
                                                                EventBus.getDefault().post(new KeyValuePair("receive_four_data_success"));
                                                            } else if (count == 2) {
                                                                EventBus.getDefault().post(new KeyValuePair("receive_five_data_success"));
                                                            } else if (count == 3) {
                                                                LogUtils.info(getClass().getSimpleName(), "onSynHealthSuccess");

                                                                EventBus.getDefault().post(new KeyValuePair("receive_data_success"));

                                                            }

                                                        }).doOnComplete(() -> {
                                                        }).subscribe());
                                            }
                                        }

                                        @Override
                                        public void onOnceMeasureComplete(int result) {
                                            // Results of 0 and 255 are skipped; any other value
                                            // goes to setScreenTime.
                                            if (result == 0 || result == 255) {

                                            } else {
                                                presenter.setScreenTime(result);
                                            }
                                        }

                                        @Override
                                        public void onHistoryHeartRate(List list) {

                                        }
                                    }, new CRPDeviceTimingMeasureHeartRateCallback() {
                                        @Override
                                        public void onTimingMeasure(int measureInterval) {

                                            // A non-zero interval is multiplied by 5 and clamped
                                            // to 10 to 60: interval 1 stores 10, 3 stores 15, and
                                            // 20 stores 60. Zero turns HEART_SWITCH off and leaves
                                            // the stored frequency as it was.
                                            if (0 != measureInterval) {
                                                int frequency = measureInterval * 5;
                                                if (frequency < 10) frequency = 10;
                                                if (frequency > 60) frequency = 60;
                                                SPUtils.edit(DataService.getContext(DataService.this))
                                                        .putBoolean("HEART_SWITCH", true)
                                                        .putInt("HEART_FREQUENCY", frequency)
                                                        .apply();
                                            } else {
                                                SPUtils.edit(DataService.getContext(DataService.this))
                                                        .putBoolean("HEART_SWITCH", false)
                                                        .apply();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onStepChange(CRPStepInfo crpStepInfo) {
                    // Live step totals use the TODAY category, which is null until
                    // onStepsCategoryChange has stored it.
                    CRPStepsCategoryInfo crpStepsCategoryInfo = (CRPStepsCategoryInfo) DataService.getCallbackMap(DataService.this).get(CRPHistoryDay.TODAY);
                    presenter.notifyStepHistory(CRPHistoryDay.TODAY, crpStepsCategoryInfo, crpStepInfo);
                }
            }, new CRPStepsCategoryChangeListener() {
                @Override
                public void onStepsCategoryChange(CRPStepsCategoryInfo crpStepsCategoryInfo) {
                    // Categories for TODAY and YESTERDAY are cached. Only the YESTERDAY one also
                    // calls syncStep and the YESTERDAY history query, and that query starts the
                    // staged chain above.
                    if (crpStepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.TODAY) {
                        DataService.getCallbackMap(DataService.this).put(CRPHistoryDay.TODAY, crpStepsCategoryInfo);
                    }
                    if (crpStepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.YESTERDAY) {
                        DataService.getCallbackMap(DataService.this).put(CRPHistoryDay.YESTERDAY, crpStepsCategoryInfo);
                        // Both calls go straight to the connection rather than through bleClient.
                        connection.syncStep();
                        connection.queryHistoryStep(CRPHistoryDay.YESTERDAY);
                    }
                }
            });
            bleClient.setBloodPressureListener(new CRPBloodPressureChangeListener() {
                @Override
                public void onBloodPressureChange(int systolic, int diastolic) {
                    // A 0 or 255 in either value drops the reading. For example, 120/80 reaches
                    // the presenter, while 120/255 does not.
                    if (systolic == 0 || systolic == 255 || diastolic == 0 || diastolic == 255) {

                    } else {
                        presenter.setHeartInterval(systolic, diastolic);
                    }
                }

                @Override
                public void onContinueBloodPressure(CRPBloodPressureInfo crpBloodPressureInfo) {
                    presenter.notifyBloodPressure(crpBloodPressureInfo);
                }

                @Override
                public void onContinueState(boolean b) {

                }

                @Override
                public void onHistoryBloodPressure(List list) {
                    presenter.syncTimeList(list);
                }
            });
            bleClient.setBloodOxygenListener(new CRPBloodOxygenChangeListener() {
                @Override
                public void onBloodOxygen(int bo) {
                    // Oxygen readings of 0 and 255 are dropped; any other value goes to
                    // setBrightness.
                    if (bo == 0 || bo == 255) {

                    } else {
                        presenter.setBrightness(bo);
                    }
                }

                @Override
                public void onContinueBloodOxygen(CRPBloodOxygenInfo crpBloodOxygenInfo) {
                    presenter.notifyBloodOxygen(crpBloodOxygenInfo);
                }

                @Override
                public void onContinueState(boolean b) {

                }

                @Override
                public void onHistoryBloodOxygen(List list) {
                    presenter.syncHeartList(list);
                }

                @Override
                public void onTimingMeasure(int i) {

                }
            });
        }

        // The old and new alarm list formats both go to the same presenter method.
        bleClient.queryAlarms(new CRPAlarmCallback() {
            @Override
            public void onAlarmList(List list) {
                presenter.syncReminders(list);
            }

            @Override
            public void onNewAlarmList(List list) {
                presenter.syncReminders(list);
            }
        });

        bleClient.querySedentaryReminder(new CRPDeviceSedentaryReminderCallback() {
            @Override
            public void onSedentaryReminder(boolean enabled) {
                // The sedentary switch goes to SIT_SWITCH; the period callback below fills the
                // other SIT_ keys.
                SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("SIT_SWITCH", enabled).apply();
            }
        });

        bleClient.querySedentaryReminderPeriod(new CRPDeviceSedentaryReminderPeriodCallback() {
            @Override
            public void onSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo info) {
                // Hours and period are signed bytes stored as read, while steps is masked with
                // 0xff. So a step byte of 0xC8 is stored as 200, not -56.
                byte startHour = info.getStartHour();
                byte endHour = info.getEndHour();
                byte steps = info.getSteps();
                byte period = info.getPeriod();

                SPUtils.edit(DataService.getContext(DataService.this))
                        .putInt("SIT_START_TIME", startHour)
                        .putInt("SIT_STOP_TIME", endHour)
                        .putInt("SIT_STEP", steps & 0xff)
                        .putInt("SIT_TIME", period)
                        .apply();
            }
        });

        bleClient.setDrinkWaterListener(new CRPDeviceDrinkWaterListener() {
            @Override
            public void onDeleteWaterIntake(CRPWaterIntakeInfo.WaterIntakeType waterIntakeType, int i) {

            }

            @Override
            public void onDrinkWaterGoals(int i) {

            }

            @Override
            public void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo crpDrinkWaterPeriodInfo) {
                int startHour = crpDrinkWaterPeriodInfo.getStartHour();
                int startMinute = crpDrinkWaterPeriodInfo.getStartMinute();
                int count = crpDrinkWaterPeriodInfo.getCount();
                int period = crpDrinkWaterPeriodInfo.getPeriod();

                // Time of the last reminder: start time plus (count - 1) periods
                int periodMin = startMinute + (count - 1) * period;
                // Example: an 8:30 start with count 5 and period 60 gives 30 + 240 = 270 minutes,
                // so the stop time is 12:30. One wrap subtracts 24 hours, so a 22:00 start with
                // the same count and period stores 2:00.
                int pH = startHour + periodMin / 60;
                int pM = periodMin % 60;
                if (pH >= 24) pH = pH - 24;

                SPUtils.edit(DataService.getContext(DataService.this))
                        .putBoolean("DRINK_SWITCH", crpDrinkWaterPeriodInfo.isEnable())
                        .putInt("DRINK_START_TIME", startHour)
                        .putInt("DRINK_START_TIME_MIN", startMinute)
                        .putInt("DRINK_STOP_TIME", pH)
                        .putInt("DRINK_STOP_TIME_MIN", pM)
                        .putInt("DRINK_FREQUENCY", period)
                        .apply();
            }

            @Override
            public void onNewDrinkWaterPeriod(CRPNewDrinkWaterPeriodInfo crpNewDrinkWaterPeriodInfo) {

            }

            @Override
            public void onTodayWaterIntake(int i) {

            }

            @Override
            public void onTodayWaterIntakeHistoryChange(List list) {

            }

            @Override
            public void onWaterIntakeChange(CRPWaterIntakeInfo crpWaterIntakeInfo) {

            }

            @Override
            public void requestWaterIntakeHistory() {

            }
        });

        bleClient.setCameraOperationListener(new CRPCameraOperationListener() {
            @Override
            public void onExitCamera() {
                // The camera exit and shutter events reuse the keys the frame and L1 paths post,
                // so one subscriber serves every watch type.
                EventBus.getDefault().post(new KeyValuePair("exit_camera"));
            }

            @Override
            public void onTakePhoto() {
                EventBus.getDefault().post(new KeyValuePair("take_photo"));
            }
        });



        bleClient.setPhoneOperationListener(new CRPPhoneOperationListener() {
            @Override
            public void onOperationChange(int operationState) {
                // Operation codes map to media actions: 0 toggles, 1 is previous, 2 next, 4 and 5
                // volume, 6 play and 7 pause. Code 3 and unknown codes do nothing.
                switch (operationState) {
                    case 0:
                        CameraController.getInstance().playOrPause();
                        break;
                    case 1:
                        CameraController.getInstance().previous();
                        break;
                    case 2:
                        CameraController.getInstance().next();
                        break;
                    case 3:
                        break;
                    case 4:
                        CameraController.getInstance().volumeUp();
                        break;
                    case 5:
                        CameraController.getInstance().volumeDown();
                        break;
                    case 6:
                        CameraController.getInstance().play();
                        break;
                    case 7:
                        CameraController.getInstance().pause();

                        break;
                }
            }
        });

        bleClient.queryPeriodTime(new CRPDevicePeriodTimeCallback() {
            @Override
            public void onPeriodTime(int type, CRPPeriodTimeInfo crpPeriodTimeInfo) {
                if (type == 1) {
                    // Only type 1 is stored. Identical start and end times mean the period is off,
                    // so 22:00 to 22:00 turns NO_SWITCH off and leaves the stored hours as they
                    // were.
                    if (crpPeriodTimeInfo.getStartHour() == crpPeriodTimeInfo.getEndHour() && crpPeriodTimeInfo.getStartMinute() == crpPeriodTimeInfo.getEndMinute()) {
                        SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("NO_SWITCH", false).apply();
                    } else {
                        SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("NO_SWITCH", true)
                                .putInt("NO_START_TIME", crpPeriodTimeInfo.getStartHour())
                                .putInt("NO_START_TIME_MIN", crpPeriodTimeInfo.getStartMinute())
                                .putInt("NO_STOP_TIME", crpPeriodTimeInfo.getEndHour())
                                .putInt("NO_STOP_TIME_MIN", crpPeriodTimeInfo.getEndMinute())
                                .apply();
                    }
                }
            }
        });

        bleClient.setFindPhoneListener(new CRPFindPhoneListener() {
            @Override
            public void onFindPhone() {
                // A repeated find request while the alarm plays is ignored here, rather than
                // toggling it off as showCancelRingDialog would.
                if (!AlarmPlayer.getInstance().isPlaying())
                    triggerCancelRingDialog(DataService.this);
            }

            @Override
            public void onFindPhoneComplete() {
                triggerDismissDialog(DataService.this);
            }
        });

        bleClient.queryElectronicCardCount(data -> {
            // Each saved card id is then queried, one callback per card, in showElectronicCards.
            showElectronicCards(bleClient, data);
        });




        // Everything above runs even without a connection; the world-clock sync below needs one.
        if (connection == null) return;
        int phoneTimezone = com.cylalia.lib_core.tool.AppUtils.getTimeZoneOffsetSeconds();
        List<Pair<String, String>> worldClockList = com.cylalia.lib_core.tool.AppUtils.getTimeZonePairs();
        BluetoothStateHolder.getInstance().getBleClientManager().getConnection().setWorldClockListener(new CRPWorldClockListener() {
            @Override
            public void onWorldClock(CRPWorldClockInfo crpWorldClockInfo) {

            }

            @Override
            public void onSupportWorldClock(CRPSupportWorldClockInfo crpSupportWorldClockInfo) {

            }
        });
        connection.querySupportWorldClock();

        // Clear the watch's world clocks before sending the current list
        for (int i = 1; i <= worldClockList.size(); i++) {
            // Ids run from 1 to n for the n phone-side time zones. Each id in that range is
            // deleted before the list is sent, so every slot is written from empty.
            BluetoothStateHolder.getInstance().getBleClientManager().getConnection().deleteWorldClock((byte) i);
        }

        for (int i = 1; i <= worldClockList.size(); i++) {
            Pair<String, String> pair = worldClockList.get(i - 1);
            String jetLag = pair.first;
            int jetLagInt = com.cylalia.lib_core.tool.AppUtils.getOffsetSecondsOf(jetLag);
            CRPWorldClockInfo worldClockInfo = new CRPWorldClockInfo();
            worldClockInfo.setId((byte) i);
            // jetLag is the zone's offset minus the phone's offset, in seconds. A phone at +28800
            // and a zone at +3600 gives -25200.
            worldClockInfo.setJetLag(jetLagInt - phoneTimezone);
            worldClockInfo.setCity(pair.second);
            BluetoothStateHolder.getInstance().getBleClientManager().getConnection().sendWorldClock(worldClockInfo);
        }

    }

    static ConcurrentLinkedDeque getPendingQueue(DataService svc) {
        return svc.locationRequests;
    }

    // Sends the GPS files one after another and passes the collected results to the watch once all are done
    private void uploadGpsFiles(List<String> gpsFilePaths, int currentIndex, List<String> keys, Map<String, String> gpsResultMap) {
        // An index past the end ends the chain. Only watch type 10 subtype 2 sends anything; other
        // watches return here with nothing sent.
        if (gpsFilePaths.size() <= currentIndex) return;
        if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
            String filePath = gpsFilePaths.get(currentIndex);
            String key = keys.get(currentIndex);
            // Each file is read fully into memory and sent with transfer type 5. The next file
            // starts only from onSuccess, so files go strictly one at a time, in list order.
            FileTransferManager.instance().startPacketSend(FileUtils.readFile(filePath), 5, new FileTransferManager.TransferCallback() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(int totalBytes, int sentBytes, int totalFiles) {
                }

                @Override
                public void onSuccess(String uploadedPath) {
                    gpsResultMap.put(key, uploadedPath);
                    int nextIndex = currentIndex + 1;
                    if (nextIndex < gpsFilePaths.size()) {
                        DataService.uploadGpsFilesFrom(DataService.this, gpsFilePaths, nextIndex, keys, gpsResultMap);
                    } else {
                        // After the last file the four results are looked up under fixed DAT names
                        // taken from the keys list. A name that never arrived passes null to
                        // send801ASub1.
                        String gpsTrain = gpsResultMap.get("ELPO_GPS_3.DAT");
                        String glonassTrain = gpsResultMap.get("ELPO_GLO_3.DAT");
                        String galileoTrain = gpsResultMap.get("ELPO_GAL_3.DAT");
                        String beidouTrain = gpsResultMap.get("ELPO_BDS_3.DAT");
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().send801ASub1(gpsTrain, glonassTrain, galileoTrain, beidouTrain);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // An error ends the chain: later files are not sent and send801ASub1 is not
                    // called for this round.
                    new StringBuilder().append("gps文件传输失败：").append(errorCode);
                }
            });
        }
    }

    static boolean isConnected(DataService bleDataService) {
        return bleDataService.connected;
    }
    private final StringBuffer alexaBuffer = new StringBuffer();
    private final StringBuffer logBuffer = new StringBuffer();
    /**
     * Toggle for key code 11 in initBackgroundServices: true after a pause, false after a resume.
     */
    private boolean alexaPaused = false;
    private long pollIntervalMs = 10 * 1000; // 轮询间隔，默认10秒
    private IGameGSensor gSensor;

    /**
     * Aliases of earlier Runnables. Because they are the same instances, removeCallbacks under
     * either name cancels a post made under the other.
     */
    private final Runnable checkStateTask = syncCheckRunnable;

    private final Runnable startSyncTask = syncStartRunnable;

    private void registerIotListener(IotManager.IotConnectInfo connectInfo) {
        // Installs a fresh listener each time receive_atk_iot_init arrives. The connect info from
        // the event is used only once init succeeds and only if valid, so a null info leaves the
        // IoT side initialised but unconnected.
        IotManager.getInstance().init(new IotManager.IotListener() {
            @Override
            public void onIotMessage(byte[] message) {
                LogUtils.debug(DataService.getLogTag(), "onIotRawArrived = " + new String(message));
            }

            @Override
            public void onInitFailed() {
                LogUtils.debug(DataService.getLogTag(), "iot init fail");
            }

            @Override
            public void onBusCodeMessage(byte[] message) {
                LogUtils.debug(DataService.getLogTag(), "bus code raw arrived = " + new String(message));
                // Bus-code messages are forwarded unchanged as BUS_CODE buffers on the data bus.
                DataBus.getInstance().sendBuffer(DataBus.DataBusType.BUS_CODE, message);
            }

            @Override
            public void onDisconnected() {
                LogUtils.debug(DataService.getLogTag(), "iot disconnected");
                // A disconnect clears deviceConnected and sends the login flag as false to the
                // watch.
                DataService.setDeviceConnected(DataService.this, false);
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendLoginFlag(false);
            }

            @Override
            public void onInitSucceeded() {
                LogUtils.debug(DataService.getLogTag(), "iot init success");
                if (connectInfo != null && connectInfo.isValid()) {
                    IotManager.getInstance().connect(connectInfo);
                }
            }

            @Override
            public void onConnected() {
                LogUtils.debug(DataService.getLogTag(), "iot connected");
                // When the service's connected field is already set, the connect event is ignored
                // and no login flag is sent.
                if (DataService.isConnected(DataService.this)) {
                    return;
                }
                DataService.setDeviceConnected(DataService.this, true);
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendLoginFlag(true);
            }
        });
    }

    private void dismissDialog() {
        // Stops the alarm first, then drops the dialog reference, so the next ring builds a fresh
        // dialog.
        AlarmPlayer.getInstance().stopAlarm();
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    private void stopCurrentMode() {
        // Sends game-off only while connected: type 3 through the watch sender, type 10 through
        // the device sender, both with the stored game id.
        if (BluetoothStateHolder.getInstance().isDeviceConnected()) {
            if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                BluetoothStateHolder.getInstance().getWatchCommandSender().sendGameSettings(false, UserOperationManager.get().getGameID());
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGameMode(false, UserOperationManager.get().getGameID());
            }
        }
    }

    private void endPhoneCall() {
        // From Android 9 the call ends through TelecomManager, and only with ANSWER_PHONE_CALLS
        // granted; without it nothing happens. Exceptions on either path are printed, so a failed
        // hang-up is not reported to the watch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager mTelecomManager = (TelecomManager) context.getSystemService(TELECOM_SERVICE);
            if (mTelecomManager != null) {
                try {
                    if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                        LogUtils.debug(TAG, "endCall");
                        mTelecomManager.endCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Before Android 9 the call is ended through the hidden ITelephony interface
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
                getITelephonyMethod.setAccessible(true);
                Object iTelephony = getITelephonyMethod.invoke(tm);
                Method endCallMethod = iTelephony.getClass().getMethod("endCall");
                endCallMethod.setAccessible(true);
                endCallMethod.invoke(iTelephony);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initBackgroundServices() {
        // Registers this service as a BluetoothStateHolder callback first. Then come the calls on
        // the r_2 instance, the ConnectionManager start, the sport GPS listener and SDK init, and
        // finally two stream subscriptions whose disposables are not stored.
        BluetoothStateHolder.getInstance().addCallback(this);
        r_2 recorder = r_2.t();
        recorder.f(t4.a_2.k());
        recorder.f(w4.a_2.u(this));
        try {
            boolean hasReceiveSms = ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadSms = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadContact = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            // With RECEIVE_SMS, READ_SMS and READ_CONTACTS all granted, the object goes to f;
            // otherwise it goes to F. An exception here is only logged, and setup continues.
            if (hasReceiveSms && hasReadSms && hasReadContact) {
                recorder.f(u4.a_2.p(this));
            } else {
                recorder.F(u4.a_2.p(this));
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "mapController init error");
        }
        recorder.f(y4.a_2.o(this));
        recorder.f(v4.a_2.k(this));
        recorder.f(ExcdController.getInstance());
        recorder.f(x4.c_2.n());
        ConnectionManager.getInstance().start();
        AppLifecycleTracker.getInstance().setOnSportGpsListener(this);
        BluetoothStateHolder.getInstance().initSdk();
        i3.b_2.d().v().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer progress) {
                // Stream values are read as follows: null or negative means timeout, 0 start, 127
                // success, and anything else a progress figure posted as is, so 45 posts
                // receive_progress_data_success with 45. While timeoutPending is true, 0, 127 and
                // progress values are only logged.
                if (progress == null || progress < 0) {
                    EventBus.getDefault().post(new KeyValuePair("receive_data_time_out"));
                } else if (progress == 0) {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据开始同步");
                } else if (progress == 127) {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        EventBus.getDefault().post(new KeyValuePair("receive_data_success"));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步成功");
                    DataService.setTimeoutPending(DataService.this, false);
                    // After success, and after an error, the next sync check is delayed 20 seconds
                    // through startSyncTask, which acts only for watch type 4 with an idle helper.
                    DataService.this.handler.postDelayed(DataService.this.startSyncTask, 20000L);
                } else {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        EventBus.getDefault().post(new KeyValuePair("receive_progress_data_success", progress));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步中" + progress + "%");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步错误" + e.getMessage());
                EventBus.getDefault().post(new KeyValuePair("receive_data_time_out"));
                DataService.setTimeoutPending(DataService.this, false);
                DataService.this.handler.postDelayed(DataService.this.startSyncTask, 20000L);
            }

            @Override
            public void onComplete() {
            }
        });
        i3.b_2.d().m().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer type) {
                // Key codes from the watch: 1 toggles the ring, 2 stops it, 3 shoots a photo, 4
                // opens the camera, 5 leaves it, 11 toggles playback, and 12 to 15 are volume and
                // track keys. Other codes are ignored, and delivery is on the main thread.
                switch (type) {
                    case 1:
                        DataService.triggerCancelRingDialog(DataService.this);
                        break;
                    case 2:
                        DataService.triggerDismissDialog(DataService.this);
                        break;
                    case 3://拍照
                        EventBus.getDefault().post(new KeyValuePair("take_photo"));
                        break;
                    case 4:
                        DataService.triggerOpenCamera(DataService.this);
                        break;
                    case 5://取消拍照
                        EventBus.getDefault().post(new KeyValuePair("exit_camera"));
                        break;
                    case 11:
                        // alexaPaused records the last toggle, so code 11 alternates between pause
                        // and resume, starting with pause.
                        if (DataService.this.alexaPaused) {
                            CameraController.getInstance().resume();
                            DataService.setAlexaPaused(DataService.this, false);
                        } else {
                            CameraController.getInstance().pause();
                            DataService.setAlexaPaused(DataService.this, true);
                        }
                        break;
                    case 12:
                        CameraController.getInstance().volumeUp();
                        break;
                    case 13:
                        CameraController.getInstance().volumeDown();
                        break;
                    case 14:
                        CameraController.getInstance().previous();
                        break;
                    case 15:
                        CameraController.getInstance().next();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void registerStateReceiver() {
        // A new StateReceiver is kept in broadcastReceiver so onDestroy can unregister it. It
        // covers adapter state, clock, time zone, locale, screen and ACL broadcasts.
        this.broadcastReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // From Android 13 the export flag is given explicitly; earlier releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.broadcastReceiver, filter);
        }
    }

    private void initTallaren() {
        String tallaren = AppUtils.getMetaDataStringOrLog(this.context, "tallaren");
        new StringBuilder().append("glyphix路径:").append(tallaren);
        // Everything below is skipped when the meta-data entry is empty, including
        // FeatureRouter.init and the location provider.
        if (!TextUtils.isEmpty(tallaren)) {
            // Tallaren is set up only when the "tallaren" meta-data is non-empty. Its log directory
            // under Downloads/log is created before init so the path passed in exists.
            File dir = new File(FileUtils.getExternalDir(this.context, Environment.DIRECTORY_DOWNLOADS, "log"), "tallaren");
            FileUtils.createDir(dir);
            int result = Tallaren.init(MyApp.getInstance(), dir.getPath());
            new StringBuilder().append("Tallaren: 初始化：").append(result).append(",路径：").append(dir.getPath());
            // DEBUG logging is turned off while listenLinkStatus is registered and turned back on
            // right after. Both link callbacks only return 0.
            Tallaren.MasLogLevel level = Tallaren.MasLogLevel.DEBUG;
            Tallaren.enableLogLevel(level, Boolean.FALSE);
            Tallaren.listenLinkStatus(new TallarenResolver() {
                @Override
                public Integer onFailed(JSONObject jsonObject) {
                    return 0;
                }

                @Override
                public Integer onSuccess(JSONObject jsonObject) {
                    return 0;
                }
            });
            Tallaren.enableLogLevel(level, Boolean.TRUE);
            // On the strava channel, only messages containing strava_authorize act. They open an
            // authorize URI in a browser with the client id, an app-scheme redirect built from
            // appFlavor and serverHost, a code response type and activity read and write scope.
            GxMessage.subscribe("strava", new GxMessage.MessageResolver() {
                @Override
                public void receive(String message) {
                    if (message.contains("strava_authorize")) {
                        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon().appendQueryParameter("client_id", AppConfig2.stravaClientId).appendQueryParameter("redirect_uri", AppConfig2.appFlavor + "://" + AppConfig2.serverHost).appendQueryParameter("response_type", "code").appendQueryParameter("approval_prompt", "auto").appendQueryParameter("scope", "activity:write,read").build();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DataService.this.getApplicationContext().startActivity(intent);
                    }

                }
            });
            FeatureRouter.getInstance().init();
            // A failure to build PhoneLocationProvider is swallowed, leaving both the app's
            // provider and Tallaren's provider unset.
            try {
                PhoneLocationProvider appHelper = new PhoneLocationProvider(this.getApplicationContext());
                ((MyApp) this.getApplication()).locationProvider = appHelper;
                Tallaren.setLocationProvider(appHelper);
            } catch (Exception e) {
            }
        }
    }

    private void refreshSmUserInfo() {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // Without a server user nothing changes, not even the G-sensor listener. A null name or
        // head image is sent as an empty string, and the uid is sent as text.
        if (userInfo == null) {
            return;
        }
        String nick = userInfo.getName();
        int uid = userInfo.getUid();
        String userHeadImg = userInfo.getHeadImage();
        SMGameClient.getInstance().refreshUserInfo(String.valueOf(uid), nick == null ? "" : nick, userHeadImg == null ? "" : userHeadImg);
        SMGameClient.getInstance().setGameGSensorListener(this.gameGSensor);
    }

    @Override
    public void onBindDeviceFail() {
        // Base handling runs first, then the UI is told through bind_device_fail.
        super.onBindDeviceFail();
        EventBus.getDefault().post(new KeyValuePair("bind_device_fail"));
    }

    @Override
    public void onLinkConnected(BluetoothDevice device) {}

    @Override
    public void showGameInfo(MySMGameInfo info) {
        // Converts the app's game bean into the library's SMGameInfo by a Gson round trip, so
        // fields match by JSON name only. The gid and type are stored before the game starts on
        // the top activity.
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SMGameInfo gameInfo = gson.fromJson(json, SMGameInfo.class);
        int gameId = gameInfo.getGid();
        LogUtils.info("hq", "gameID = " + gameId);
        UserOperationManager.get().setGameID(gameId);
        UserOperationManager.get().setGameType(info.getType());
        SMGameClient.getInstance().startGame(gameInfo, ActivityStack.getInstance().getTopActivity());
    }

    @Override
    public void showWeather(HeWeatherBean bean) {
        // The bean argument is not read; the senders take only the context, so
        // change_device_adapter_info can pass null. Nothing goes out unless the link status is 2.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) return;
        if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendWeatherData(this.context);
        } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData != null) {
                // Hourly data goes first when the adapter supports it. Daily data is sent in every
                // type 9 or 10 case, with or without an adapter record.
                if (adapterData.isHasWeatherHour()) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendDetailedWeatherData(this.context);
                }
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(this.context);
            } else {
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(this.context);
            }
        } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            BluetoothStateHolder.getInstance().getBleClientManager().sendWeather();
        }
    }

    @Override
    public void onStringResult(String value, String featureModel, String account) {
        // An empty value is dropped. Otherwise it is stored under featureModel_account, so model A
        // and account b give key A_b, and it is sent on to type 10 watches.
        if (!TextUtils.isEmpty(value)) {
            SPUtils.putString(context, SPUtils.SP_NAME, featureModel + "_" + account, value);
            if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getDeviceCommandSender().send8001Sub19(value, null);
            }
        }
    }

    // 接收到数据之后的回调
    @Override
    public void onDataReceived(byte[] data) {
        // Frames shorter than 11 bytes are dropped. The first 8 bytes are skipped, so body[0] is
        // frame byte 8 and body[2] is frame byte 10.
        if (data == null || data.length < 11) {
            return;
        }
        int hexLength = data.length - 8;
        byte[] body = new byte[hexLength];
        System.arraycopy(data, 8, body, 0, hexLength);
        byte commendClass = body[0];
        byte command = body[2];
        int dataLength = 0;
        // The body length field is big-endian in body[3] and body[4], so 0x01 then 0x02 gives 258.
        // It stays 0 for bodies shorter than 5 bytes.
        if (body.length >= 5) {
            dataLength = (body[3] << 8) & 0xFF00 | (body[4] & 0xFF);
        }
        switch (commendClass) {
            case 0x01:
                switch (command) {
                    // 0x13 has no break, but it is the only case, so control just leaves the inner
                    // switch.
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
                        // body[5] is the level and body[6] the charging state, stored as battery
                        // and battery_type. Shorter frames are ignored.
                        if (body.length >= 7) {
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
                        // The camera opens only when the frame's sequence id differs from
                        // WatchCommandSender.getSequence() - 1; a frame carrying that id is
                        // ignored.
                        BleFrame bleFrame = new BleFrame();
                        bleFrame.parse(data);
                        if (bleFrame.getSequenceId() != app.account.WatchCommandSender.getSequence() - 1) {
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
                        // Any 0x51 frame toggles the ring dialog.
                        showCancelRingDialog();
                        break;
                }
                break;
            case 0x06:
                break;
            case 0x07:
                break;
            case 0x0A:
                // These three sync notices are posted for every frame of their command, including
                // zero-length ones.
                if (command == (byte) 0xA3) {//步数
                    EventBus.getDefault().post(new KeyValuePair("receive_step_data"));
                } else if (command == (byte) 0xA2) {//睡眠
                    EventBus.getDefault().post(new KeyValuePair("receive_sleep_data"));
                } else if (command == (byte) 0xA4) { // 心率
                    EventBus.getDefault().post(new KeyValuePair("receive_heart_data"));
                }
                // 数据长度为0时只处理0xA5
                if (dataLength != 0 || command == (byte) 0xA5) {
                    // For example, an 0xA3 frame with length 0 only posts its notice above and
                    // does not reach onStepData.
                    switch (command) {
                        case (byte) 0x8B:
                            if (body.length >= 5) {
                                // body[4], the low length byte, is read here as the home or away
                                // state. A value of 0 closes the game page only if it is the
                                // current activity.
                                int homeAwayState = body[4] & 0xFF;
                                if (homeAwayState == 0) {
                                    Activity activity = ActivityStack.getInstance().currentActivity();
                                    if (activity.getClass().getSimpleName().equals("SMGameH5Activity")) {
                                        ActivityStack.getInstance().finishActivity(SMGameH5Activity.class);
                                    }
                                }
                            }
                            break;
                        case (byte) 0x8C:
                            if (body.length >= 23) {
                                // Nine 16-bit fields from body[5] on need 23 bytes. Only cadence,
                                // spm and stride are passed on, as shorts, in
                                // AppConfig2.defaultMode.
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
                            // A non-empty 0xA5 always goes to the presenter for types 3, 9 and 10.
                            // Other types go to the presenter unless the mode byte is 0xAA, 0xB0,
                            // 0xB2 or 0xB3, which go to AppLifecycleTracker instead. An empty 0xA5
                            // goes to both, the tracker with true.
                            if (dataLength > 0) {
                                int mode = body[5] & 0xFF;
                                int type = BluetoothStateHolder.getInstance().getWatchType();
                                if (type == 3 || type == 9 || type == 10) {
                                    if (presenter != null) {
                                        presenter.onBraceletRealSport(body);
                                    }
                                } else if (mode != 0xAA && mode != 0xB0  && mode != 0xB2 && mode != 0xB3) {
                                    if (presenter != null) {
                                        presenter.onBraceletRealSport(body);
                                    }
                                }else {
                                    AppLifecycleTracker.getInstance().parsePacket(false,body);
                                }
                            } else {
                                AppLifecycleTracker.getInstance().parsePacket(true,body);
                                if (presenter != null) {
                                    presenter.onBraceletRealSport(body);
                                }
                            }

                            break;
                        case (byte) 0xA6:
                            LogUtils.print(TAG, "BRACELREALSPORT2");
                            int watchType = BluetoothStateHolder.getInstance().getWatchType();
                            // 0xA6 is handled only for watch types 3, 9 and 10.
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
                // Commands 2 to 7 are call and media keys. The second switch below is checked for
                // every 0x0D frame as well, but its values 0x09 and 0x10 do not overlap the first
                // switch.
                switch (command) {
                    case 0x02:
                        endPhoneCall();
                        break;
                    case 0x03:
                        // Answering follows the same split as endPhoneCall: TelecomManager with
                        // ANSWER_PHONE_CALLS from Android 9, reflection on ITelephony before it,
                        // and errors are only printed.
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
                switch (command) {
                    case (byte) 0x09:
                        if (body.length >= 6) {
                            int type = body[5] & 0xff;
                            // Sticky posts keep the last course value for subscribers that
                            // register later.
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

                        // The ECG value sits in body[11]. Short frames give 0, and a value of 0
                        // posts nothing.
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
                        // The event pair is ordered as install result then install-or-uninstall
                        // flag, so body[6] comes first and body[5] second.
                        if (body.length >= 7) {
                            int installOrUninstallResult = body[5] & 0xFF;
                            int installResult = body[6] & 0xFF;
                            LogUtils.info(TAG, "install result:" + installResult + "," + installOrUninstallResult);
                            EventBus.getDefault().post(new KeyValuePair("receive_xky_app_install_or_uninstall", new Pair(installResult, installOrUninstallResult)));
                        }
                        break;
                    case (byte) 0x83: // 新app安装状态查询
                        // The length field is clamped to the bytes actually present, so a header
                        // claiming 20 bytes on a 10-byte payload reads 10.
                        int dataLen = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        StringBuffer masterString = new StringBuffer();
                        for (int i = 5; i < dataLen + 5; i++) {
                            // Each byte becomes 8 binary digits, least significant bit first: 0x05
                            // gives 101, padded to 00000101, reversed to 10100000. Character n of
                            // the result is bit n of the whole bitmap.
                            masterString.append(new StringBuffer(String.format(java.util.Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(body[i] & 0xFF)))).reverse());
                        }
                        String installState = masterString.toString();
                        LogUtils.info(TAG, "app install state:" + installState);
                        SPUtils.putToFile(context, "appstroe", "app_install_state", installState);
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", installState));
                        break;
                    case (byte) 0x8E: // 手势
                        // Each of the three gesture switches is on only when its byte is exactly
                        // 1.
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
                            int count = body[5] & 0XFF;
                            String action = "receive_measurement_not_supported";
                            // Status codes map to events: 1 start, 2 and 6 end, 3 and 4 error, 5
                            // busy, and anything else not supported. The whole body travels with
                            // the event.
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
                            // Sport type and id are little-endian 32-bit values, so bytes 01 00 00
                            // 00 give 1. Only the type is posted, stickily; the id is logged.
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
                            // App id and error code are little-endian 32-bit values; only the app
                            // id is posted.
                            int appId = body[5] & 0xFF | body[6] << 8 & 0xFF00 | body[7] << 16 & 0xFF0000 | body[8] << 24 & 0xFF000000;
                            int errorCode = body[9] & 0xFF | body[10] << 8 & 0xFF00 | body[11] << 16 & 0xFF0000 | body[12] << 24 & 0xFF000000;
                            LogUtils.d(TAG, "app install = " + appId +", " + errorCode);
                            EventBus.getDefault().postSticky(new KeyValuePair("Applet_Downlaod_Response", appId));
                        }
                        break;
                    case (byte) 0x89:
                        int dataLen = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        int appIdList = 0;
                        for (int i = 0; i < dataLen; i++) { // 高位放在前面
                            // Bytes are folded big-endian, high byte first, so 0x01 then 0x02
                            // gives 258.
                            appIdList |= (body[i + 5] & 0xFF) << (8 * (dataLen - 1 - i));
                        }
                        EventBus.getDefault().post(new KeyValuePair("Applet_Downlaod_Over", appIdList));
                        break;
                    case (byte) 0x8A:
                        int dataLen1 = body.length >= 5 ? Math.min(((body[3] & 0xFF) << 8) | (body[4] & 0xFF), body.length - 5) : 0;
                        StringBuffer masterString = new StringBuffer();
                        for (int i = 5; i < dataLen1 + 5; i++) {
                            // Decoded the same way as command 0x83 in class 0x70, and stored under
                            // the same file and key.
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
                        // The location helper is asked to locate, with this service as the target.
                        BluetoothStateHolder.getInstance().getLocationHelper().requestLocation(this);
                        break;
                }
                break;
            case (byte) 0x7E:
                switch (command) {
                    case (byte) 0x7E:
                        if (body.length >= 6) {
                            // A 0 byte asks the UI, by sticky event, to open the audio link. Any
                            // other value marks the bonding manager as bonding.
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
                        // actionType is read from body[4], and only 6 with a full six-byte MAC is
                        // handled. The MAC is printed in byte order, so 11 22 33 44 55 66 gives
                        // 11:22:33:44:55:66. An all-zero MAC is not stored or bonded.
                        int actionType = body.length >= 5 ? body[4] & 0xff : 0;
                        if (actionType == 6 && body.length >= 11) {
                            String audioMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", body[5] & 0xff, body[6] & 0xff
                                    , body[7] & 0xff, body[8] & 0xff, body[9] & 0xff, body[10] & 0xff);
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

    @Override
    public void onTjdInfoReceived(String cmd, String value) {
        LogUtils.logInfo(TAG, "onTJDDataWrite cmd = " + cmd + " ; value = " + value);
        try{
            // Fields are comma separated: the category is at index 1, the subcommand at 2, and the
            // payload starts at 3. The whole body is in one try, so a short line or a non-numeric
            // field only prints a stack trace and the rest of that message is skipped.
            String[] values = value.split(",");
            switch (values[1]) {
                case "XGET":
                    switch (values[2]) {
                        case "0": {
                            // The firmware code sits at index 4. An unbound phone with network
                            // asks the server for firmware info. Every other case, including
                            // unbound without network, runs an update check.
                            int firmwareCode = Integer.parseInt(values[4]);
                            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "" + firmwareCode);
                            boolean isBind = (Boolean) SPUtils.get(context, "bind_device", false);
                            LogUtils.d(TAG, "requestApi dealFirmwareInfo tjd isBind = " + isBind);
                            // 未绑定且有网络时走接口请求
                            if (!isBind && NetworkUtils.isNetworkConnected(context)) {
                                presenter.requestFirmwareInfo(6, firmwareCode, BleConfig.deviceType.toString(), UserOperationManager.get().getMac(), null);
                                break;
                            }
                            presenter.requestFirmwareUpdate(6, firmwareCode);
                            break;
                        }
                        case "1": {
                            // 按记录类型前缀("0|" / "2|")分组
                            List<String> stepDatas = new ArrayList<>();
                            List<String> sleepDatas = new ArrayList<>();
                            // Records are split on the prefix before '|': 0 is step data and 2 is
                            // sleep data, and other prefixes are dropped. Each group is sent only
                            // if non-empty.
                            for (int i = 3; i < values.length; i++) {
                                String item = values[i];
                                String type = item.split("\\|")[0];
                                if ("0".equals(type)) {
                                    stepDatas.add(item);
                                } else if ("2".equals(type)) {
                                    sleepDatas.add(item);
                                }
                            }
                            if (stepDatas.size() > 0) {
                                presenter.syncStepDatas(stepDatas);
                            }
                            if (sleepDatas.size() > 0) {
                                presenter.syncSleepDatas(sleepDatas);
                            }
                            break;
                        }
                        case "2": {
                            // subList(3, length) takes every payload field. A four-field line
                            // gives one item, and a three-field line gives none, so nothing is
                            // sent.
                            List<String> alarms = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (alarms.size() > 0) {
                                presenter.syncAlarms(alarms);
                            }
                            break;
                        }
                        case "3": {
                            List<String> schedules = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (schedules.size() > 0) {
                                presenter.syncSchedules(schedules);
                            }
                            break;
                        }
                        case "4": {
                            List<String> sleepDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (sleepDatas.size() > 0) {
                                presenter.syncSleepDatas(sleepDatas);
                            }
                            break;
                        }
                        case "8": {
                            List<String> standbyDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (standbyDatas.size() > 0) {
                                presenter.syncStandbyDatas(standbyDatas);
                            }
                            break;
                        }
                        case "9": {
                            List<String> dailyDatas = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (dailyDatas.size() > 0) {
                                presenter.syncDailyDatas(dailyDatas);
                            }
                            break;
                        }
                        case "HrDat":
                            presenter.setTimeZone(values[3]);
                            break;
                        case "SPORTS": {
                            // 过滤掉第一个SPORTS
                            List<String> sports = new ArrayList<>(Arrays.asList(values).subList(3, values.length));
                            if (sports.size() > 0) {
                                presenter.syncRecords(sports);
                            }
                            // receive_data_success is posted even when no sport records came, so
                            // this subcommand also closes the sync and its watchdog.
                            EventBus.getDefault().post(new KeyValuePair("receive_data_success"));
                            break;
                        }
                    }
                    break;
                case "PRSEND":
                    switch (values[2]){
                        case "FindApp":
                            final String findApp = values[3];
                            // 1 starts the ring toggle and 0 stops it; other values are ignored.
                            if("1".equals(findApp)){
                                showCancelRingDialog();
                            }else if("0".equals(findApp)){
                                dismissDialog();
                            }
                            break;
                    }
                    break;
                case "SEND":
                    switch (values[2]){
                        case "BOxyDat":
                            presenter.syncOxyData(values[3]);
                            break;
                        case "BTmpDat":
                            List<String> temperatures = new ArrayList<>();
                            temperatures.add(values[3]);
                            presenter.syncDailyDatas(temperatures);
                            break;
                    }
                    break;
                case "GET":
                    switch (values[2]){
                        case "BldPrDat":
                            presenter.setDeviceInfo(values[3], values[4]);
                            break;
                    }
                    break;
                case "RET":
                    if("EcgPrDat".equals(values[2])){
                        // The ECG result is at index 5, so at least six fields are required.
                        if(values.length>=6){
                            final int ecgResult = Integer.parseInt(values[5]);
                            EventBus.getDefault().post(new KeyValuePair("receive_tjd_new_ecg_data", ecgResult));
                        }
                    }
                    break;
                case "SET":
                    switch (values[2]){
                        case "EcgPrOpen":
                            if ("1".equals(values[3])) {
                                EventBus.getDefault().post(new KeyValuePair("receive_tjd_new_ecg_start"));
                            } else {
                                EventBus.getDefault().post(new KeyValuePair("receive_tjd_new_ecg_end"));
                            }
                            break;
                        case "C14":
                            String open = values[3];
                            // 判断是否相机监听
                            Boolean mCameraNotify = (Boolean) SPUtils.get(context, "tb_camera_notify", false);
                            // Camera commands are obeyed only when tb_camera_notify is on: 1 opens
                            // the camera, 2 shoots and 0 exits.
                            if (mCameraNotify) {
                                if ("1".equals(open)) {
                                    openCameraIfPermitted();
                                } else if ("2".equals(open)) {
                                    EventBus.getDefault().post(new KeyValuePair("take_photo"));
                                } else if ("0".equals(open)) {
                                    EventBus.getDefault().post(new KeyValuePair("exit_camera"));
                                }
                            }
                            break;
                    }
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWeatherLoading() {

    }

    @Override
    public void onDownloadFail(List<String> resPaths) {
        new StringBuilder().append("文件下载失败：").append(resPaths);
    }

    @Override
    public void onResponseMenstrualEmpty() {
        LogUtils.logError(TAG, "onGetMensturalFail ");
    }

    @Override
    public void onRecordList(List gpsFileInfos) {

        //判断本地有没缓存数据
        long gpsFile = (long)SPUtils.get(context,"gps_elpo",0L);

        // Files are refreshed when the gps_elpo timestamp is older than 86400000 ms, which is 24
        // hours. With the default of 0, every call downloads.
        boolean hasNewGpsFile = System.currentTimeMillis() - gpsFile > 86400000;

        List<String> paths = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> dats = new ArrayList<>();
        String toDirPath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "gps");//构造一个GPS文件夹路径
        // 只要有一个文件不在  就需要覆盖更新本地文件
        for(GpsFileInfo info: (List<GpsFileInfo>) gpsFileInfos){
            String file = info.getFile();
            String dat = info.getDat();
            dats.add(dat);
            urls.add(file);
            String[] split = file.split("/");
            // The local name is the last path segment of the file entry, so a/b/1.gps maps to
            // 1.gps in the gps download folder. A single missing file forces the whole list to
            // download.
            String fileName = split[split.length-1];//1.gps
            File fileT = new File(toDirPath, fileName);
            paths.add(fileT.getAbsolutePath());
            if(!fileT.exists()){
                hasNewGpsFile = true;
            }
        }


        //已经是最新的 就直接读本地的文件去分析,省流量
        if(hasNewGpsFile){
            //... 去下载 最新的gps文件
            presenter.startDownload(urls, toDirPath,dats);
        }else{
            // With fresh local copies, the upload starts at index 0, using the dat names as result
            // keys.
            uploadGpsFiles(paths,0,dats,new HashMap<>());
        }
    }

    public void startLocating() {



        // A plain location refresh: type 0 falls to the default presenter update in both location
        // handlers.
        locateWithType(0);
    }

    public void locateWithType(int type) {

        // A type already queued is not added twice, so repeated watch requests for the same type
        // are answered once per fix.
        if(!locationRequests.contains(type)){
            locationRequests.push(type);
        }
        //被锁着防抖,防止一直触发定位
        if (locating) {
            // While a request is in flight, new types only join the queue and are answered by that
            // request's fix.
            return;
        }
        locating = true;
        // 没有定位权限则不定位
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either permission the lock is released, and the queued types stay queued for
            // a later call.
            locating = false;
            return;
        }

        // MapSelector picks AMap or the Google fused provider; both drain the same
        // locationRequests queue.
        boolean isAmap = MapSelector.shouldUseAMap(context);

        LogUtils.d(TAG,isAmap ? "高德定位":"谷歌定位");


        if(!isAmap){
            // 谷歌定位
            requestGoogleLocation();
        }else{
            // 高德定位
            startAmapLocation();
        }


        // 10秒后检查定位结果,未成功则重试,最多6次
        AppUtils.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI handler 10 seconds after each start. From mode 0, five
                // failed checks raise mode to 5 and each starts another try; the sixth failure
                // reaches 6, resets to 0 and stops. So one run makes at most six attempts, and
                // each retry also queues type 0.
                locating = false;
                if(!isLocationObtained(DataService.this)){
                    DataService service = DataService.this;
                    setMode(service, getMode(service) + 1);
                    if(getMode(DataService.this)<6){
                        setLocationPending(DataService.this, false);
                        DataService.this.startLocating();
                    }else{
                        setMode(DataService.this, 0);
                        setLocationPending(DataService.this, false);
                    }
                }else{
                    setMode(DataService.this, 0);
                    setLocationPending(DataService.this, false);
                }

            }
        },10000L);


    }
    private boolean isSyncing = false;

    @Override
    public void showWeatherEmpty() {
    }

    @Override
    public void onWeightDataList(List weights) {
        super.onWeightDataList(weights);
        LogUtils.record(TAG, "onResponseDownloadWeight" + weights.size());
        // A non-empty list replaces all stored weights: clearWeights runs first, then each record
        // is saved and the list is posted. Weights are divided by 1000, so 65500 becomes 65.5, and
        // record times are divided from ms to seconds.
        if (weights.size() > 0) {
            presenter.clearWeights();
            List<Weight> list = new ArrayList<>();
            for (Object obj : weights) {
                WeightInfo info = (WeightInfo) obj;
                Weight weight = new Weight();
                weight.setSId(info.getId());
                weight.setMid(UserOperationManager.get().getUid());
                weight.setWeight(info.getWeight() /1000.0f);
                weight.setTimestamp(info.getRecordTime()/1000);

                String dateStr = info.getRecordTime() / 1000 + "";
                String dateTimes = DateUtils.toDateTimes(dateStr);

                weight.setDateTimes(dateTimes);
                list.add(weight);

                presenter.saveWeight(weight);
            }
            //上报体重数据
            EventBus.getDefault().post(new KeyValuePair("receive_response_weight_data", list));
        }
    }

    public void onResponseListData(List Sports) {
        // A non-empty list goes to syncSleepList when a presenter exists.
        if (Sports.size() > 0) {
            if (null != presenter) {
                presenter.syncSleepList(Sports);
            }
        }
    }

    /**
     * 同步体重计计划回调
     */
    @Override
    public void onWeightListLoaded(List weightPlans) {
        super.onWeightListLoaded(weightPlans);
        LogUtils.record(TAG, "onResponseDownloadWeightPlan" + weightPlans.size());
        // A non-empty list replaces all stored plans. Weights and calories are divided by 1000,
        // and times go from ms to seconds.
        if (weightPlans.size() > 0) {
            LogUtils.record(TAG, "WeightPlan size >0 ");
            presenter.clearWeightPlans();
            for (Object o : weightPlans) {
                WeightPlanInfo weightPlanInfo=(WeightPlanInfo) o;
                WeightPlan weightPlan=new WeightPlan();
                weightPlan.setMid(UserOperationManager.get().getUid());
                weightPlan.setSId(weightPlanInfo.getPlanId());
                weightPlan.setStartTime(weightPlanInfo.getStartTime()/1000);
                weightPlan.setEndTime(weightPlanInfo.getEndTime()/1000);
                weightPlan.setActualEndTime(weightPlanInfo.getActualEndTime()/1000);
                weightPlan.setWeight(weightPlanInfo.getWeight()/1000.0f);
                weightPlanInfo.getFinalWeight();
                weightPlan.setTargetWeight(weightPlanInfo.getTargetWeight()/1000.0f);
                weightPlan.setFinalWeight(weightPlanInfo.getFinalWeight()/1000.0f);
                long diff = weightPlanInfo.getEndTime() - weightPlanInfo.getStartTime();
                // planTime counts whole days, so a span of 216000000 ms gives 2.5 days and is
                // stored as 2.
                int dayDiff = (int) (diff / (24 * 60 * 60 * 1000));
                weightPlan.setPlanTime(dayDiff);
                weightPlan.setConsumeCal(weightPlanInfo.getConsumeCal()/1000);
                weightPlan.setIntakeCal(weightPlanInfo.getIntakeCal()/1000);
                weightPlan.setStatus(weightPlanInfo.getPlanStatus());
                LogUtils.record(TAG, "WeightPlan size >0 " + weightPlan);
                presenter.saveWeightPlan(weightPlan);
            }
        }
    }

    public void dispatchMessage(String[] split) {
        // Parts 0 to 3 of the space-split line are dropped, the rest are rejoined with spaces, and
        // the result is split on commas. For example, a,b,c,d,GET,0,x,y split into six parts gives
        // GET,0,x y. Lines with fewer than five parts are rejected.
        int len = split.length;
        if (len < 5) {
            LogUtils.print(TAG, "异常数据");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 4; i < split.length; i++) {
            if (i == split.length - 1) {
                sb.append(split[i]);
                break;
            }
            sb.append(split[i]).append(" ");
        }
        String content = sb.toString();
        String[] strings = content.split(",");
        try {
            // The first comma field picks GET, SEND or SET and the second picks the subcommand. A
            // parse error in any branch is caught at the end and only printed.
            switch (strings[0]) {
                case "GET":
                    //获取数据
                    switch (strings[1]) {
                        case "0":
                            // GET 0 reads fixed positions 5, 6, 7, 9 and 12; positions 15, 16 and
                            // 17 are optional and default to 0. A shorter line throws and is
                            // caught, leaving the later steps undone.
                            String[] sports = strings[5].split("\\|");
                            String realSteps = sports[1];
                            String realRun = strings[6].split("\\|")[1];
                            String swimming = strings[7];
                            String Personal = strings[9];
                            // parsed only to validate the field
                            Integer.parseInt(strings[12]);
                            String ble_app = "0";
                            String wechat_app = "0";
                            if (strings.length >= 16) {
                                wechat_app = strings[15];
                            }
                            if (strings.length >= 17) {
                                ble_app = strings[16];
                            }
                            String hardwareVersion = "0";
                            if (strings.length >= 18) {
                                hardwareVersion = strings[17];
                            }
                            // Each non-zero source sends its request and raises the pending count
                            // once per request.
                            if (!realSteps.equals("0")) {
                                PedometerCommandSender.getInstance().getCommand51();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!realRun.equals("0")) {
                                PedometerCommandSender.getInstance().getCommand52();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!swimming.equals("0")) {
                                PedometerCommandSender.getInstance().getCommand17();
                                HealthSyncManager.getInstance().increasePendingCount();
                            }
                            if (!wechat_app.equals("0")) {
                                PedometerCommandSender.getInstance().enableCommand15();
                            }
                            if (!ble_app.equals("0")) {
                                PedometerCommandSender.getInstance().enableCommand16();
                            }
                            LogUtils.print(TAG, "platformCode = " + hardwareVersion);
                            // A platform code with network is stored, then either queried from the
                            // server when unbound or set as range 2 when bound. Without network,
                            // or with an empty code, the range is set to -1.
                            if (!TextUtils.isEmpty(hardwareVersion) && NetworkUtils.isNetworkConnected(context)) {
                                SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", hardwareVersion);
                                int code = Integer.valueOf(hardwareVersion);
                                boolean isBind = (boolean) SPUtils.get(context, "bind_device", false);

                                LogUtils.d(TAG, "requestApi dealFirmwareInfo MTK isBind = " + isBind);
                                if (!isBind) {
                                    presenter.requestFirmwareInfo(2, Integer.parseInt(hardwareVersion), BleUuids.UUID_33.toString(), UserOperationManager.get().getMac(), null);
                                } else {
                                    presenter.setRange(2, code);
                                }
                            } else {
                                presenter.setRange(2, -1);
                            }

                            //结束成功
                            HealthSyncManager.getInstance().onDataReceivedSuccess();

                            // Personal holds goal|gender|height|weight. Gender 1 maps to 1 and
                            // anything else to 0, and the goal is saved locally even without a
                            // server user.
                            if (!Personal.equals("") && Personal.contains("|")) {
                                String[] personals = Personal.split("\\|");
                                String step_goal = personals[0];
                                String gender = personals[1];
                                String height = personals[2];
                                String weight = personals[3];
                                //保存一份到本地
                                SPUtils.put(this, "step_goal", Integer.parseInt(step_goal));
                                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                                if (null != serverUserInfo) {
                                    serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                    serverUserInfo.setHeight(Integer.parseInt(height));
                                    serverUserInfo.setWeight(Integer.parseInt(weight));
                                }
                                //立即刷新步数进度
                                EventBus.getDefault().post(new KeyValuePair("receive_change_step_goal"));
                                EventBus.getDefault().post(new KeyValuePair("receive_change_user_info"));
                            }
                            break;
                        case "10":
                            if (null != presenter) {
                                presenter.setAppNotify(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            break;
                        case "11":
                            // Chunked list: fields 2 and 3 are position and total, and the rest of
                            // the line is appended after stripping the first four fields. For
                            // example, GET,11,3,3,a,b appends a,b and, since 3 equals 3, hands the
                            // list over and empties the buffer. Every chunk is acknowledged.
                            if (strings.length < 4) {
                                LogUtils.print(TAG, "step is null");
                                return;
                            }
                            String position = strings[2];
                            String total = strings[3];
                            logBuffer.append(content.replace(strings[0] + "," + strings[1] + "," +
                                            strings[2] + "," + strings[3] + ",",
                                    ""));
                            if (position.equals(total)) {
                                String[] allBlockList = logBuffer.toString().split(",");
                                if (null != presenter) {
                                    presenter.setBlockList(allBlockList);
                                }
                                logBuffer.delete(0, logBuffer.length());
                                HealthSyncManager.getInstance().onDataReceivedSuccess();
                            }
                            PedometerCommandSender.getInstance().getCommand11Ret(position, total);
                            break;
                        case "13":
                            //sleep
                            if (strings.length < 4) {
                                LogUtils.e(getClass(), "sleep is null");

                                return;
                            }
                            // Same chunk scheme as subcommand 11, but using alexaBuffer and
                            // setMuteList.
                            String gathers = strings[2];
                            String featureOrderNum = strings[3];
                            alexaBuffer.append(content.replace(strings[0] + "," + strings[1] + "," +
                                            strings[2] + "," + strings[3] + ",",
                                    ""));
                            if (gathers.equals(featureOrderNum)) {
                                String[] allMuteList = alexaBuffer.toString().split(",");
                                if (null != presenter) {
                                    presenter.setMuteList(allMuteList);
                                }
                                alexaBuffer.delete(0, alexaBuffer.length());
                                HealthSyncManager.getInstance().onDataReceivedSuccess();
                            }
                            PedometerCommandSender.getInstance().getCommand13Ret(gathers, featureOrderNum);
                            break;
                        case "14":
                            if (null != presenter) {
                                presenter.setDenyList(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand14Ret();
                            break;
                        case "17":
                            LogUtils.d(TAG, "手表端返回运动历史数据条目");

                            // All names from field 2 on are queued, but only the first is
                            // requested now; GET 18 replies walk the rest.
                            if (strings.length >= 3) {
                                gpsFileNames.addAll(Arrays.asList(strings).subList(2, strings.length));
                                PedometerCommandSender.getInstance().getCommand18WithArg("," + strings[2]);
                            } else {
                                LogUtils.d(TAG, "手表无运动历史数据条目");
                            }

                            break;
                        case "18":
                            if (strings.length < 6) {
                                LogUtils.print(TAG, "运动数据为空");
                                break;
                            }
                            String position1 = strings[3];
                            String total1 = strings[4];
                            String flag = strings[strings.length - 1];
                            // Fields 5 to the end, final flag included, are joined with commas. A
                            // final end hands the joined list over and empties the buffer.
                            for (int i2 = 5; i2 < strings.length; i2++) {
                                if (i2 == strings.length - 1) {
                                    messageFilterBuffer.append(strings[i2]);
                                    break;
                                }
                                messageFilterBuffer.append(strings[i2]).append(",");
                            }
                            if ("end".equals(flag)) {
                                if (null != presenter) {
                                    presenter.setMessageFilter(messageFilterBuffer.toString().split(","));
                                }
                                messageFilterBuffer.delete(0, messageFilterBuffer.length());
                            }
                            // Each chunk pops the head name and requests the next while any
                            // remain. The chunk is then acknowledged with field 2, its position
                            // and its total.
                            if (gpsFileNames.size() > 0) {
                                gpsFileNames.remove(0);
                                if (gpsFileNames.size() > 0) {
                                    PedometerCommandSender.getInstance().getCommand18WithArg("," + gpsFileNames.get(0));
                                }
                            }
                            PedometerCommandSender.getInstance().getCommand18Ret("," + strings[2] + "," + position1 + "," + total1);
                            break;
                        case "51":
                            if (null != presenter) {
                                presenter.setQuickReplies(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand51Ret();
                            break;
                        case "52":
                            if (null != presenter) {
                                presenter.setNotifyApps(strings);
                            }
                            HealthSyncManager.getInstance().onDataReceivedSuccess();
                            PedometerCommandSender.getInstance().getCommand52Ret();
                            break;
                        default:
                            break;
                    }
                    break;
                case "SEND":
                    // SEND lines need at least three fields before any subcommand is read.
                    if (strings.length < 3) {
                        LogUtils.print(TAG, "实时数据异常");
                        return;
                    }
                    switch (strings[1]) {
                        case "10":
                            if (null != presenter) {
                                presenter.updateAppNotify(strings);
                            }
                            break;
                        case "12":
                            if (null != presenter) {
                                presenter.updateRealtimeRecord(strings);
                            }
                            break;
                        case "51":
                            if (null != presenter) {
                                presenter.updateQuickReplies(strings);
                            }
                            break;
                        case "52":
                            if (null != presenter) {
                                presenter.updateNotifyApps(strings);
                            }
                            break;
                        case "13":
                            EventBus.getDefault().post(new KeyValuePair("receive_mtk_ecg_data", strings[2]));
                            break;
                        case "100":
                            EventBus.getDefault().post(new KeyValuePair("receive_mtk_new_ecg_start"));
                            break;
                        case "101":
                            if (strings.length >= 4) {
                                String countText = strings[3];
                                if (!TextUtils.isEmpty(countText)) {
                                    int count = Integer.parseInt(countText);
                                    // Only a positive count from field 3 is posted; an empty field
                                    // or zero is ignored.
                                    if (count > 0) {
                                        EventBus.getDefault().post(new KeyValuePair("receive_mtk_new_ecg_data", count));
                                    }
                                }
                            }
                            break;
                        case "102":
                            EventBus.getDefault().post(new KeyValuePair("receive_mtk_new_ecg_end"));
                            break;
                        default:
                            break;
                    }
                    break;
                case "SET":
                    switch (strings[1]) {
                        case "10":
                            // Field 2 uses the same goal|gender|height|weight layout as GET 0.
                            String[] strs = strings[2].split("\\|");
                            String step_goal = strs[0];
                            String gender = strs[1];
                            String height = strs[2];
                            String weight = strs[3];
                            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                            if (null != serverUserInfo) {
                                serverUserInfo.setGender(gender.equals("1") ? 1 : 0);
                                serverUserInfo.setHeight(Integer.parseInt(height));
                                serverUserInfo.setWeight(Integer.parseInt(weight));
                            }
                            //保存一份到本地
                            SPUtils.put(this, "step_goal", Integer.parseInt(step_goal));
                            //立即刷新步数进度
                            EventBus.getDefault().post(new KeyValuePair("receive_change_step_goal"));
                            EventBus.getDefault().post(new KeyValuePair("receive_change_user_info"));
                            break;
                        case "14":
                            //判断功能是否打开
                            boolean result = (boolean) SPUtils.get(context, "tb_camera_notify", false);
                            if (result) {
                                if (strings[2].equals("1")) {
                                    openCameraIfPermitted();
                                } else if (strings[2].equals("0")) {
                                    EventBus.getDefault().post(new KeyValuePair("exit_camera"));
                                } else {
                                    //拍照
                                    EventBus.getDefault().post(new KeyValuePair("take_photo"));
                                }
                            }
                            PedometerCommandSender.getInstance().setCommand14Ret();
                            break;
                        case "18":
                            if (strings.length >= 3) {
                                EventBus.getDefault().post(new KeyValuePair("receive_mtk_ecg_start_or_end", strings[2]));
                            }
                            break;
                        case "35":
                            if (strings.length >= 3) {
                                String metric = strings[2];
                                // Field 2 set to 0 means metric and 1 imperial, and field 3 sets
                                // the temperature flag the same way. Other values leave the
                                // settings untouched, but the change event and acknowledgement are
                                // always sent.
                                if (metric.equals("0")) {
                                    SPUtils.put(context, "metric", true);
                                } else if (metric.equals("1")) {
                                    SPUtils.put(context, "metric", false);
                                }
                            }

                            if (strings.length >= 4) {
                                String temperature = strings[3];
                                if (temperature.equals("0")) {
                                    SPUtils.put(context, "temperature", true);
                                } else if (temperature.equals("1")) {
                                    SPUtils.put(context, "temperature", false);
                                }
                            }
                            EventBus.getDefault().post(new KeyValuePair("receive_change_metric"));
                            PedometerCommandSender.getInstance().setCommand35Ret();
                            break;
                        case "40":
                            if (strings[2].equals("1")) {
                                showCancelRingDialog();
                            } else if (strings[2].equals("0")) {
                                dismissDialog();
                            }
                            // falls through to the "43" handling
                        case "43":
                            // Codes 3 to 8 are media keys and 1 is acknowledged. Through the
                            // fall-through from 40, a 1 there both opens the ring dialog and sends
                            // this acknowledgement.
                            switch (strings[2]) {
                                case "1":
                                    PedometerCommandSender.getInstance().setCommand43Ret();
                                    break;
                                case "3":
                                    com.cylalia.lib_core.common.CameraController.getInstance().play();
                                    break;
                                case "4":
                                    com.cylalia.lib_core.common.CameraController.getInstance().pause();
                                    break;
                                case "5":
                                    com.cylalia.lib_core.common.CameraController.getInstance().previous();
                                    break;
                                case "6":
                                    com.cylalia.lib_core.common.CameraController.getInstance().next();
                                    break;
                                case "7":
                                    com.cylalia.lib_core.common.CameraController.getInstance().volumeUp();
                                    break;
                                case "8":
                                    com.cylalia.lib_core.common.CameraController.getInstance().volumeDown();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPacketReceived(AtkL1Packet packet) {

        if (packet == null) {
            return;
        }
        // The packet carries command, key, status and payload. Status 1 marks a reply, and only
        // command 32768 with key 0 or 2, the OTA commands 32778 and 32779, and 36865 go on; every
        // other reply ends in the switch below.
        int cmd = packet.getCmd();
        int key = packet.getKey();
        LogUtils.i(TAG, "onFRKDataWrite cmd = " + cmd + " key = " + key + "status  = " + packet.getStatus());

        // Status replies are only handled for a few commands and keys
        if (packet.getStatus() == 1) {
            LogUtils.i(TAG, "onFRKDataWrite status cmd = " + cmd + " key = " + key + "status  = " + packet.getStatus());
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
                            // The reply length is a little-endian int, so 10 00 00 00 gives 16.
                            int dataLen = ((payload[0] & 0xff) | ((payload[1] << 8) & 0xff00) | ((payload[2] << 16) & 0xff0000) | ((payload[3] << 24) & 0xff000000));
                            EventBus.getDefault().post(new KeyValuePair("receiver_music_result", dataLen));
                        }
                    }
                    break;
                default:
                    return;
            }
        }

        // Music commands return after their key switch and do not reach the command switch below.
        if (cmd == 36865) {
            LogUtils.i(TAG, "music key = " + key);
            byte[] bytes1 = packet.getPayload();
            switch (key) {
                case 0: {
                    if (bytes1 == null || bytes1.length < 4) {
                        break;
                    }
                    // Index and total are little-endian 16-bit values, so 03 00 05 00 gives index
                    // 3 and total 5. An index of 0 also posts the list end.
                    int index = ((bytes1[0]) & 0xff) | ((bytes1[1] << 8) & 0xff00);
                    int total = bytes1[3] << 8 & 0xff00 | bytes1[2] & 0xff;
                    LogUtils.d(TAG, "receiver music count" + index + "max=");
                    EventBus.getDefault().post(new KeyValuePair("receiver_music_count", total));
                    if (index == 0) {
                        EventBus.getDefault().post(new KeyValuePair("receiver_music_list_end"));
                    }
                }
                break;
                case 1: {
                    // Key 1 reads the entry length from bytes 4 and 5 and the entry from byte 6
                    // on; a length larger than what is present drops the entry. When the index
                    // reaches total - 1, for example 4 of 5, the end is acknowledged with
                    // send9001Sub1(0).
                    if (bytes1.length >= 6) {
                        int index = ((bytes1[0]) & 0xff) | ((bytes1[1] << 8) & 0xff00);
                        int total = ((bytes1[2]) & 0xff) | ((bytes1[3] << 8) & 0xff00);
                        int len = bytes1[5] << 8 & 0xFF00 | bytes1[4] & 0xFF;
                        if (len > bytes1.length - 6) {
                            break;
                        }
                        byte[] bytes2 = new byte[len];
                        System.arraycopy(bytes1, 6, bytes2, 0, len);
                        MusicList musicList = new MusicList();
                        musicList.pack(bytes2);
                        LogUtils.d(TAG, "receiver music item" + musicList.toString());
                        EventBus.getDefault().post(new KeyValuePair("receiver_music_list", musicList));
                        if (index >= total - 1) {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().send9001Sub1(0);
                            EventBus.getDefault().post(new KeyValuePair("receiver_music_list_end"));
                        }
                    }
                }
                break;
                case 2: {
                    SendMusic sendMusic = new SendMusic();
                    sendMusic.pack(bytes1);
                    LogUtils.d(TAG, "receiver send music" + sendMusic.toString());
                    EventBus.getDefault().post(new KeyValuePair("receiver_music_send", sendMusic));
                }
                break;
                case 3: {
                    LogUtils.d(TAG, "receiver delete music");
                    EventBus.getDefault().post(new KeyValuePair("receiver_music_delete"));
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
                        EventBus.getDefault().post(new KeyValuePair("receive_change_device_name", new String(packet.getPayload())));
                        break;
                    case 22:
                        // Location requests on keys 22, 24 and 25 run only for status 0. Key 22 is
                        // a plain refresh, 24 queues type 1 for the watch and 25 queues type 2 for
                        // weather.
                        if (packet.getStatus() == 0) {
                            startLocating();
                        }
                        break;
                    case 24:
                        if (packet.getStatus() == 0) {
                            locateWithType(1);
                        }
                        break;
                    case 25:
                        if (packet.getStatus() == 0) {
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
                        // Byte 0 is the level and byte 1 the charging state, stored under the same
                        // keys the frame path uses.
                        int battery = batterys[0] & 0xff;
                        LogUtils.i(TAG, "设备电量： " + battery);
                        int isCharge = batterys[1] & 0xff;
                        LogUtils.i(TAG, "设备电量状态: " + isCharge);
                        SPUtils.put(this, "battery", battery);
                        SPUtils.put(this, "battery_type", isCharge);
                        EventBus.getDefault().post(new KeyValuePair("receive_battery", battery));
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
                        EventBus.getDefault().post(new KeyValuePair("receive_medai_status", mediaStatu));
                        EventBus.getDefault().post(new KeyValuePair("receive_call_status", callStatu));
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
                        EventBus.getDefault().post(new KeyValuePair("receive_tws_status", twsb));
                    }
                    break;
                    case 6: {
                        byte[] messageReplyBytes = packet.getPayload();
                        // A first byte of 1 turns auto-confirm on in the transfer manager; any
                        // other value turns it off.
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
                        EventBus.getDefault().post(new KeyValuePair("receive_find_device_response"));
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
                        EventBus.getDefault().post(new KeyValuePair("exit_camera"));
                        break;
                    case 5:
                        EventBus.getDefault().post(new KeyValuePair("take_photo"));
                        break;
                    case 6: {
                        byte[] musicCtrl = packet.getPayload();
                        if (musicCtrl == null || musicCtrl.length < 1) {
                            break;
                        }
                        int value = musicCtrl[0] & 0xFF;
                        LogUtils.w(TAG, "音乐控制>>>" + (value));
                        // Values 4 to 7 are play, pause, next and previous; other values are only
                        // logged.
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
                        int success = payload[0] & 0xFF;
                        // Same mapping as the frame path, except that 6 here counts as not
                        // supported rather than end.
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
                        EventBus.getDefault().post(new KeyValuePair(responseStatus, payload));
                    }
                    break;
                    case 12:
                        // Below Android 9 nothing is registered. From 9 on, a successful
                        // BluetoothConnectionManager connection is answered with
                        // send8003Sub13(true).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            BluetoothConnectionManager.getInstance().setCallback(new BluetoothConnectionManager.ConnectCallback2() {
                                @Override
                                public void onSuccess() {
                                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub13(true);
                                }
                            });
                        }
                        break;
                    case 14: {
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        // The Wi-Fi dialog opens only on a top activity that is not finishing.
                        if (!activity.isFinishing()) {
                            WifiDialogManager.getInstance().show(activity);
                        }
                    }
                    break;
                    case 16:
                        EventBus.getDefault().post(new KeyValuePair("receive_dial_install_completion"));
                        break;
                    case 17: {
                        byte[] value = packet.getPayload();
                        // Fewer than three bytes returns at once. Byte 0 equal to 1 turns SPP file
                        // support on, and bytes 1 and 2 hold the little-endian MTU, so F4 01
                        // stores 500. An MTU of 0 keeps the old stored value.
                        if (value == null || value.length < 3) {
                            return;
                        }

                        // First byte: SPP support flag
                        int sppFilter = value[0] & 0xff;
                        SPUtils.put(context, "spp_file_support", sppFilter == 1);

                        // Next two bytes: MTU
                        int mtu = NumberUtils.readUnsignedShortLe(value, 1);

                        LogUtils.w(TAG, "spp support:" + (sppFilter == 1) + ",spp mtu:" + mtu);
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
                        // The sleep, step and heart keys post their notice before the presenter
                        // parses, matching the frame path's notices.
                        EventBus.getDefault().post(new KeyValuePair("receive_sleep_data"));
                        presenter.syncSleepData(packet);
                        break;
                    case 1:
                        presenter.syncDataKey1(packet);
                        break;
                    case 2:
                        EventBus.getDefault().post(new KeyValuePair("receive_step_data"));
                        presenter.syncStepData(packet);
                        break;
                    case 3:
                        EventBus.getDefault().post(new KeyValuePair("receive_heart_data"));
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
                        EventBus.getDefault().post(new KeyValuePair("receive_frk_new_ecg_start"));
                        break;
                    case 16:
                        EventBus.getDefault().post(new KeyValuePair("receive_frk_new_ecg_end"));
                        break;
                    case 17:
                        presenter.syncDataKey17(packet);
                        // An ECG sample between the start (15) and the end (16): its heart rate.
                        if (packet.getPayload() != null && packet.getPayload().length > 0) {
                            EventBus.getDefault().post(new KeyValuePair("receive_frk_new_ecg_data", packet.getPayload()[0] & 0xFF));
                        }
                        break;
                    case 20: {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length > 0) {
                            byte data = bytes[0];
                            // Byte 0 set to 2 resets the presenter, saves the sport id when
                            // present and reports success. 1 sends the GPS sport id, and 3 resets
                            // and saves without reporting.
                            if (data == 0x02) {
                                presenter.resetDevice();
                                if (bytes.length >= 5) {
                                    long id = NumberUtils.readLongLe(bytes, 1);
                                    SPUtils.put(MyApp.getInstance(), "gps_sport_id", id);
                                }
                                EventBus.getDefault().post(new KeyValuePair("receive_gps_data_success"));
                            } else if (data == 0x01) {
                                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGpsSportId();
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
                        // Keys 0 and 1 report the result byte, or 0 when absent, for type 10
                        // subtype 2. Other watches start a contact sync on key 1 instead.
                        if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                            byte[] bytes = packet.getPayload();
                            byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                            EventBus.getDefault().post(new KeyValuePair("receive_contact_sync", (int) result));
                        }
                        break;
                    case 1:
                        if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                            byte[] bytes = packet.getPayload();
                            byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                            EventBus.getDefault().post(new KeyValuePair("receive_contact_sync", (int) result));
                        } else {
                            ContactSyncManager.getInstance().syncContacts();
                        }
                        break;
                    case 3: {
                        byte[] bytes = packet.getPayload();
                        byte result = bytes != null && bytes.length > 0 ? bytes[0] : (byte) 0;
                        EventBus.getDefault().post(new KeyValuePair("receive_contact_sync_complete", (int) result));
                    }
                    break;
                }
                return;
            case 32774:
                if (key == 3) {
                    EventBus.getDefault().post(new KeyValuePair("receive_jx_qr_code"));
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
                        // The length byte must match the rest exactly. Each byte is written most
                        // significant bit first and the whole string is then reversed, so bytes 01
                        // 02 give 0100000010000000: characters 0 to 7 are the last byte's bits,
                        // lowest first.
                        int length = datas[0] & 0xFF;
                        if (length + 1 != datas.length) {
                            return;
                        }
                        StringBuffer sbs = new StringBuffer();
                        for (int i = 1; i <= length; i++) {
                            sbs.append(String.format(Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(datas[i] & 0xFF))));
                        }
                        String states = sbs.reverse().toString();
                        LogUtils.w(TAG, "app install state:" + states);
                        SPUtils.putInFile(context, "appstroe", "app_install_state", states);
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", states));
                        // Runs once per service life through hidBindRequested. When HID is
                        // supported, app store id 8 is listed and character 8 of the state is 1,
                        // bindWatchDevice runs on Android 9 and later.
                        if (!hidBindRequested && UserOperationManager.get().isSupportHidBleConnect()) {
                            int[] filter = UserOperationManager.get().getAppStore();
                            if (filter != null && NumberUtils.contains(filter, 8)) {
                                if (states.length() > 8 && states.charAt(8) == '1') {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        BluetoothConnectionManager.getInstance().bindWatchDevice();
                                        hidBindRequested = true;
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
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install", new Pair<>(packet.getPayload()[0] & 0xff, packet.getPayload()[1] & 0xff)));
                        break;
                    case 2:
                        if (packet.getPayload() == null || packet.getPayload().length < 2) {
                            break;
                        }
                        LogUtils.w(TAG, "uninstall result:" + (packet.getPayload()[0] & 0xff) + "," + (packet.getPayload()[1] & 0xff));
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_uninstall", new Pair<>(packet.getPayload()[0] & 0xff, packet.getPayload()[1] & 0xff)));
                        break;
                    case 3: {
                        byte[] data = packet.getPayload();
                        if (data == null || data.length == 0 || data.length < (data[0] & 0xFF) + 1) {
                            break;
                        }
                        int lengths = data[0] & 0xFF;
                        StringBuffer sb = new StringBuffer();
                        for (int i = 1; i < lengths + 1; i++) {
                            sb.append(new StringBuffer(String.format(Locale.US, "%08d", Integer.parseInt(Integer.toBinaryString(data[i] & 0xFF)))).reverse());
                        }
                        String state = sb.toString();
                        LogUtils.w(TAG, "app install state:" + state);
                        SPUtils.putInFile(context, "appstroe", "app_install_state", state);
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", state));
                    }
                    break;
                }
                return;
            case 32782:
                if (key == 0 && packet.getStatus() == 0) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send800ESub1();
                }
                return;
            case 32783:
                if (key == 0) {
                    byte[] data = packet.getPayload();
                    if (data.length > 0) {
                        byte count = data[0];
                        StringBuffer sb = new StringBuffer();
                        // Entries are six bytes each after the count byte, and the size must match
                        // exactly, so count 2 needs 13 bytes. Each entry is stored as
                        // type_position_id, joined by '-', for example 1_0_42-2_1_7.
                        if (count * 6 == data.length - 1) {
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
                    // The uninstall notice needs six bytes: byte 1 is the type and bytes 2 to 5
                    // the little-endian id.
                    if (data == null || data.length < 6) {
                        return;
                    }
                    int type = data[1] & 0xff;
                    long id = NumberUtils.readIntLe(data, 2);
                    DataEntity dataEntity = new DataEntity(type, 0, id);
                    EventBus.getDefault().post(new KeyValuePair("receive_atk_dial_uninstall_succeed", dataEntity));
                } else {
                    // Every other key of this command goes to OTA control.
                    AtkOtaManager.getInstance().onReceiveControl(packet);
                }
                return;
            case 32784:
                switch (key) {
                    case 6:
                        EventBus.getDefault().post(new KeyValuePair("receive_gps_sport_sync_state_req"));
                        break;
                    case 7: {
                        byte[] data = packet.getPayload();
                        if (data == null || data.length < 8) {
                            break;
                        }
                        // Distance and use time are little-endian ints; only the distance is
                        // posted, stickily.
                        int totalDistance = (data[0] & 0xff) | ((data[1] << 8) & 0xff00) | ((data[2] << 16) & 0xff0000) | ((data[3] << 24) & 0xff000000);
                        int useTime = (data[4] & 0xff) | ((data[5] << 8) & 0xff00) | ((data[6] << 16) & 0xff0000) | ((data[7] << 24) & 0xff000000);
                        LogUtils.d(TAG, "gps sport = " + totalDistance + ", " + useTime);
                        EventBus.getDefault().postSticky(new KeyValuePair("receive_gps_sport_image_sync_req", totalDistance));
                    }
                    break;
                    case 8:
                        LogUtils.d(TAG, "gps sport sync info");
                        EventBus.getDefault().postSticky(new KeyValuePair("receive_gps_sport_info_sync_req"));
                        break;
                }
                return;
            case 32785:
                if (key == 0) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().requestLocation(this);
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
                        // opt 0 closes the game page if it is showing. Any other opt with five
                        // bytes sets the game id from bytes 1 to 4 big-endian, so 00 00 01 02
                        // gives 258.
                        if (opt == 0x00) {
                            if (ActivityStack.getInstance().getCurrentActivity().getClass().getSimpleName().equals("SMGameH5Activity")) {
                                ActivityStack.getInstance().finishActivity(SMGameH5Activity.class);
                            }
                        } else if (bytes0.length >= 5) {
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
                        // The 18 bytes hold nine little-endian unsigned shorts; only position and
                        // direction are passed to movePlayer.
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
                // Key 0 forwards the first payload byte, as a Byte, with the firmware-init event.
                if (key == 0 && value.length > 0) {
                    EventBus.getDefault().post(new KeyValuePair("receive_jx_firmware_init", value[0]));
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
                    if (packet.getStatus() == 0) {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length > 1) {
                            try {
                                // With status 0 and type byte 2, bytes 1 to 32 are the device id
                                // in hex and byte 33 is the version as four digits, so 7 gives
                                // 0007. If byte 33 is missing, the inner catch keeps 0001 and
                                // copyOfRange pads the id with zeros.
                                if (bytes[0] == 2) {
                                    byte[] idBytes = Arrays.copyOfRange(bytes, 1, 33);
                                    String version = "0001";
                                    try {
                                        version = String.format("%04d", bytes[33] & 0xff);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String deviceId = ByteUtils.toHexUpperOrLower(idBytes);
                                    String authInfo = (String) SPUtils.getFromFile(context, SPUtils.AUTH_INFO_FILE, deviceId + "_" + version, "");
                                    SPUtils.put(context, SPUtils.KEY_AUTH_DEVICE_ID, deviceId);
                                    // Cached auth data is looked up by id and version. On a miss
                                    // the presenter fetches it and nothing is sent now.
                                    if (TextUtils.isEmpty(authInfo)) {
                                        presenter.getAuthInfo(deviceId, version);
                                        return;
                                    }
                                    if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                        BluetoothStateHolder.getInstance().getDeviceCommandSender().send8019Sub1(authInfo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (key == 2) {
                    byte[] bytes = packet.getPayload();
                    // Key 2 accepts only an id of exactly 32 bytes.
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
                        // A first byte of 0 means success and anything else is a failure code; key
                        // 2 also tells the UI through message_gpx.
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
                            EventBus.getDefault().post(new KeyValuePair("message_gpx", bytes[0] == 0));
                        } else {
                            LogUtils.w(TAG, "星系同步返回失败");
                            EventBus.getDefault().post(new KeyValuePair("message_gpx", Boolean.FALSE));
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
                        if (packet.getStatus() == 0) {
                            EventBus.getDefault().post(new KeyValuePair("realcamera_enter"));
                        }
                        break;
                    case 1:
                        new StringBuilder().append("RealCameraExit:").append(packet.getStatus());
                        if (packet.getStatus() == 0) {
                            EventBus.getDefault().post(new KeyValuePair("realcamera_exit"));
                        }
                        break;
                    case 2:
                        if (packet.getStatus() == 0) {
                            EventBus.getDefault().post(new KeyValuePair("realcamera_click"));
                        }
                        break;
                    case 3: {
                        byte[] bytes = packet.getPayload();
                        // Transmission is posted only when the first byte is 1.
                        if (bytes.length >= 1 && (bytes[0] & 0xff) == 1) {
                            EventBus.getDefault().post(new KeyValuePair("realcamera_transmission"));
                        }
                    }
                    break;
                    case 5:
                        EventBus.getDefault().post(new KeyValuePair("realcamera_switch"));
                        break;
                    case 6: {
                        byte[] bytes = packet.getPayload();
                        if (bytes.length >= 4) {
                            // Only the first little-endian short, the photo count, is stored.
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
                        // Remaining capacity is the little-endian int at bytes 8 to 11 of a
                        // payload of at least 12 bytes.
                        int remainingCapacity = NumberUtils.readIntLe(capacity, 8);
                        EventBus.getDefault().post(new KeyValuePair("cmd_remaining_capacity", remainingCapacity));
                    }
                }
                return;
            case 45058:
                if (key == 0) {
                    // A sign request on key 0 is followed by a location request to the watch.
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().onAliSignRequest(packet);
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().requestLocation(this);
                } else if (key == 1) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().onAliEncryptRequest(packet);
                }
                return;
            case 45059:
                switch (key) {
                    case 0:
                        LogUtils.d(TAG, "iot auth req");
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().requestB003Sub1();
                        break;
                    case 2: {
                        byte[] bytes = packet.getPayload();
                        boolean flag = false;
                        // Init counts as succeeded only when the first byte is 0.
                        if (bytes != null && bytes.length > 0 && bytes[0] == 0x0) {
                            flag = true;
                        }
                        LogUtils.d(TAG, "iot device init resp flag = " + flag);
                        // If the IoT link is already up, the helper is only marked ready;
                        // otherwise the IoT auth request goes out over the data bus.
                        if (flag) {
                            if (IotManager.getInstance().isConnected()) {
                                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendLoginFlag(true);
                            } else {
                                DataBus.getInstance().sendAuthRequest(context);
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
            if (states != null && states.length > 1) {
                byte state = states[0];
                // The payload needs at least two bytes. State byte 3 is only logged, 2 marks
                // bonding, and any other value asks the UI, by sticky event, to open the audio
                // link.
                if (state != (byte) 0x03) {
                    if (state == (byte) 0x02) {
                        BluetoothConnectionManager.getInstance().setBonding(true);
                    } else {
                        EventBus.getDefault().postSticky(new KeyValuePair("open_audio_ble"));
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
            if (macs.length >= 7) {
                // The MAC arrives reversed in bytes 1 to 6, so 11 22 33 44 55 66 prints as
                // 66:55:44:33:22:11.
                String sMac = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        macs[6] & 0xFF, macs[5] & 0xFF, macs[4] & 0xFF, macs[3] & 0xFF, macs[2] & 0xFF, macs[1] & 0xFF);

                LogUtils.i("Audio Bluetooth for MAC is " + sMac);
                SPUtils.put(context, "audio_mac", sMac);

                boolean bt_a2dp_sink_staus = true;
                // Byte 7, when present, is the A2DP sink flag, with 1 meaning on; without it the
                // flag defaults to on. Type 10 subtype 2 with the flag on bonds through
                // AppUtils.helper, and every other case bonds the MAC directly.
                if (macs.length >= 8) {
                    LogUtils.i("Audio Bluetooth data: " + (macs[7] & 0xff));
                    bt_a2dp_sink_staus = ((macs[7] & 0xff) == 0x01);
                }
                LogUtils.i("Audio Bluetooth bt_a2dp_sink_staus: " + bt_a2dp_sink_staus);
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2 && bt_a2dp_sink_staus) {
                    AppUtils.helper.addBond();
                } else {
                    BluetoothConnectionManager.getInstance().bondDevice(sMac);
                }
            }
        } else if (key == 3) {
            // Key 3 is debounced: each packet restarts a one-second timer, so a burst saves the
            // device address once.
            handler.removeCallbacks(deviceAddressTask);
            handler.postDelayed(deviceAddressTask, 1000L);
        }
    }
    /**
     * Saves the connected address one second after the last key-3 packet; with no connected device
     * nothing is saved.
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


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG,"onBind");
        return null;
    }


    /** The phone's GATT server: the watch reads the 12/24 h time format from it. */
    private BluetoothGattServer gattServer;

    /**
     * Opens the GATT server with the time-format service. Without Bluetooth there is no server
     * (openGattServer gives null) and nothing is added.
     */
    private void openGattServer() {
        BleServerService timeFormat = TimeFormatHub.getInstance(getApplicationContext());
        gattServer = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).openGattServer(this, timeFormat.getServerCallback());
        if (gattServer != null) {
            timeFormat.setGattServer(gattServer);
            // The platform adds GATT services one at a time and reports each through the server
            // callback, which here is the hub's own callback.
            for (Object service : timeFormat.createServices()) {
                gattServer.addService((BluetoothGattService) service);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context must be set first, because the helpers called below read this field.
        context=this;
        AppUtils.helper.startBluetooth();
        openGattServer();

        LogUtils.d(TAG,"onCreate");
        // The flag is static and can outlive an instance, so clearing it lets the network-sharing
        // gate open a fresh SPP link after the service is recreated.
        isDeviceConnected = false;
        // Registered before any code that posts events to this service.
        EventBus.getDefault().register(this);


        // Re-arming on each create replaces the same alarm, as scheduleDailySync uses a fixed
        // PendingIntent.
        scheduleDailySync();
        i7.d_2.g(MyApp.getInstance());

        BluetoothConnectionManager.getInstance().init(MyApp.getInstance());
        BluetoothStateHolder.getInstance().initState();
        registerStateReceiver();

        startForegroundNotification();

        initBackgroundServices();

        registerCallAndSmsReceiver();

        CameraController.getInstance();
        initTallaren();

        // If a watch is already connected when the service starts and its adapter supports
        // sharing, the SPP check starts at once rather than waiting for a new connect event.
        if (BluetoothStateHolder.getInstance().isDeviceConnected()) {
            DeviceAdapterData bean = UserOperationManager.get().getDeviceAdapterData();
            new StringBuilder().append("共享网络配置,初始化:").append(bean);
            if (bean != null && bean.isNetworkSharing()) {
                handler.removeCallbacks(connectionCheckTask);
                handler.post(connectionCheckTask);
            }
        }
    }

    @Override
    public void onDestroy() {
        // stopForeground(true) also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        LogUtils.d(TAG,"onDestroy");
        // 清理资源
        stopCurrentMode();
        BluetoothStateHolder.getInstance().removeCallback(this);
        r_2 correctWearable = r_2.t();
        correctWearable.F(t4.a_2.k());
        correctWearable.F(w4.a_2.u(this));

        try {
            correctWearable.F(u4.a_2.p(this));
        } catch (Exception e) {
            LogUtils.error("remove mapController error");
        }


        correctWearable.F(y4.a_2.o(this));
        correctWearable.F(v4.a_2.k(this));
        correctWearable.F(ExcdController.getInstance());
        correctWearable.F(x4.c_2.n());
        // Pairs with the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
        ConnectionManager.getInstance().reset();
        // 移除所有 Handler 消息
        handler.removeCallbacksAndMessages(null);
        // A running heartbeat loop ends after its current sleep.
        heartbeatRunning = false;
        if (callAndSmsReceiver != null) {
            unregisterReceiver(callAndSmsReceiver);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        AppUtils.helper.unregisterDiscoveryReceiver();
        // gattServer is null when openGattServer found no Bluetooth, so the close is skipped in
        // that case.
        if (gattServer != null) {
            gattServer.close();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        EventBus.getDefault().post(new KeyValuePair("hide_Loading"));
    }


    @Override
    public void onDownloadComplete(List<String> jdList, List wdList) {
        uploadGpsFiles(jdList, 0, wdList, new HashMap());
    }

    /**
     * 请求月经数据的接口返回
     */
    @Override
    public void onMenstrualHistory(MensturalHistory2 mensState) {
        // Stores the last period date, the period length and the cycle length, then tells the UI.
        LogUtils.record(TAG,"onGetMensturalSuccess = " + mensState.toString());
        int cycle = mensState.getCycleLength();
        int pred = mensState.getMenstrualLength();
        String last = mensState.getLastMenstrualPeriod();
        SPUtils.put(context, "menstrual_recent_day", last);
        SPUtils.put(context, "menstrual_period_duration", pred);
        SPUtils.put(context, "menstrual_interval_duration", cycle);
        EventBus.getDefault().post(new KeyValuePair("receive_response_menstrual_data"));
    }

    @Override
    public void showWeatherDetail(HeWeatherBean bean) {
        // Nothing is sent unless the link status is 2. The sea-level text is parsed as a float and
        // truncated, so 12.7 sends 12; only types 9 and 10 receive it, and parse errors are
        // logged.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) return;
        String seaLevel = bean.getSeaLevel();
        LogUtils.d(TAG,"RealWeatherInfo:" + bean);
        if (!TextUtils.isEmpty(seaLevel)) {
            try {
                int sea = (int) Float.parseFloat(seaLevel);
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8001Sub25(sea);
                }
            } catch (Exception e) {
                LogUtils.d(TAG,"RealWeatherInfo Exception:" + e);
            }
        }
    }

    @Override
    public void showWeatherError() {
        LogUtils.record(TAG,"onResponseGamesFail ");
    }


    @Override
    public void onDisconnected(BluetoothDevice device) {
        if (device != null)
            LogUtils.record(getClass().getSimpleName(),"onDisConnect = " + device.getName() + " : " + device.getAddress());
        // Connection state and lock are released first. For a bound device resetSession runs 2
        // seconds later; meanwhile the UI hears of the failure and pairing restarts.
        ConnectionManager.getInstance().resetState();
        ConnectionManager.getInstance().releaseLock();

        if ((Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE)) {
            handler.postDelayed(() -> resetSession(),2000L);
        }
        EventBus.getDefault().post(new KeyValuePair("response_connect_fail"));
        if (presenter != null)
            presenter.startPairing();

        // IoT and file transfer are stopped, and the sharing, attempt, request and heartbeat flags
        // are reset, so the next onConnected starts clean.
        IotManager.getInstance().onBluetoothDisconnected();
        FileTransferManager.instance().cancelTransfer();
        isDeviceConnected = false;
        connectAttempts = 0;
        hasPendingRequest = false;
        heartbeatRunning = false;
    }
    /**
     * HID connect is requested at most once per watch session: set when it starts, reset by
     * auto_syn_frk_data.
     */
    private boolean hidConnectStarted;
    /**
     * Sync watchdog: posted 60 seconds after receive_step_data_start and removed on
     * receive_data_success, so a sync that does not finish within a minute ends with
     * receive_data_time_out.
     */
    private final Runnable locationRunnable = () -> onReceiveTimeout();
    private AlertDialog dialog;
    private boolean binding;
    private boolean serviceRunning;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        // Runs on the main thread, and events with a null or empty key are ignored. Several cases
        // post new events that come back here, so the order of the posts sets the order of the
        // steps.
        if (event == null || TextUtils.isEmpty(event.getKey())) {
            return;
        }
        switch (event.getKey()) {

            case "receive_mtk_data":
                dispatchMessage((String[]) event.getValue());
                break;
            case "receive_atk_iot_init":
                registerIotListener((IotManager.IotConnectInfo) event.getValue());
                break;
            case "receive_atk_cmd_timeout": {
                AtkL1Packet command = (AtkL1Packet) event.getValue();
                presenter.onCommandTimeout(command);
                break;
            }
            case "auto_syn_mtk_data":
                // MTK sync: progress is reset, requests 11, 13, 14 and 10 go out, and the MTK sync
                // is marked as started. The replies arrive as receive_mtk_data and go through
                // dispatchMessage.
                HealthSyncManager.getInstance().resetProgress();
                PedometerCommandSender.getInstance().getCommand11();
                PedometerCommandSender.getInstance().getCommand13();
                PedometerCommandSender.getInstance().getCommand14();
                PedometerCommandSender.getInstance().getCommand10();
                HealthSyncManager.getInstance().startMtkSync();
                break;
            case "auto_syn_ble_data":
                // Sync for watch types 1, 3 and 7. Time, format, profile and units go first, then
                // step, sleep and heart sync, then the app list queries, then the game init.
                HealthSyncManager.getInstance().resetProgress();
                BluetoothStateHolder.getInstance().getBleHelper().sendDateTimeRequest();
                BluetoothStateHolder.getInstance().addCallback(this);

                BluetoothStateHolder.getInstance().getBleHelper().sendTimeFormatSettings(this);
                BluetoothStateHolder.getInstance().getBleHelper().sendUserProfile(this);
                BluetoothStateHolder.getInstance().getBleHelper().sendUnitSettings(this);


                HealthSyncManager.getInstance().syncStepData();
                HealthSyncManager.getInstance().syncSleepData();
                HealthSyncManager.getInstance().syncHeartData();
                BluetoothStateHolder.getInstance().getBleHelper().sendCode64();
                BluetoothStateHolder.getInstance().addCallback(this);
                // With an app store list the full list is queried; otherwise only
                // application-capable adapters get the simple query.
                if (UserOperationManager.get().getAppStore() != null) {
                    BluetoothStateHolder.getInstance().getBleHelper().sendCode125();
                } else if (UserOperationManager.get().getDeviceAdapterData() != null) {
                    if (UserOperationManager.get().getDeviceAdapterData().isApplication()) {
                        BluetoothStateHolder.getInstance().getBleHelper().sendCode114();
                    }
                }
                try {
                    initBrinoTorGame();
                } catch (Exception e) {
                    new StringBuilder().append("十米游戏初始化错误：").append(e.getMessage());
                }

                break;
            case "login_success": {
                LogUtils.i(TAG, "LOGIN_SUCCESS");
                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                if (serverUserInfo != null) {
                    ServerUserInfo.ServerUserDevice device = serverUserInfo.getDevice();
                    // A server device with a MAC restores the binding and connects, which needs
                    // BLUETOOTH_SCAN on Android 12 and later. Without one, the binding and MAC are
                    // cleared.
                    if (device != null && !TextUtils.isEmpty(device.getMac())) {
                        SPUtils.edit(context).putString("mac", device.getMac())
                                .putString("bind_device_server_sessionkey", device.getSessionKey())
                                .putBoolean("bind_device", true).apply();
                        BluetoothStateHolder.getInstance().setWatchType(device.getDevicePlan());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                                ConnectionManager.getInstance().connect(device.getMac());
                            }
                        } else {
                            ConnectionManager.getInstance().connect(device.getMac());
                        }
                        presenter.queryDeviceAdapter(device.getDevicePlan(), device.getNumber());

                    } else {
                        SPUtils.edit(context).putBoolean("bind_device", false).putString("mac", "").apply();
                    }
                }
                if (presenter != null && !UserOperationManager.get().isAnonymous()) {
                    presenter.loadCurrentUser();
                    presenter.downloadTarget();
                    presenter.downloadSettings();
                    presenter.downloadAlarms();
                    presenter.downloadContacts();
                    presenter.downloadDials();
                    presenter.syncSportData();
                    presenter.downloadHealthData();
                    presenter.downloadDiscoverDevices();
                    long endTime = DateUtils.currentTimeMillis();
                    // 24L forces long arithmetic: 24*60*60*365*1000 is 31,536,000,000 ms, beyond
                    // the int range, so int arithmetic would overflow the one-year window.
                    long startTime = endTime - 24L * 60L * 60L * 365 * 1000;
                    presenter.loadDataInRange(startTime, endTime); // 按时间段获取体重数据
                    LogUtils.i(TAG, "downloadWeight");
                    presenter.loadUserProfile();
                    presenter.downloadMedals();
                    presenter.downloadCards();
                }
                ConnectionManager.getInstance().checkConnection();
                break;
            }
            case "login_token_fail":
                //账号缓存信息清除
                SPUtils.edit(context).putBoolean("bind_device", false).putString("mac", "").putString(SPUtils.TOKEN, "").apply();
                UserOperationManager.get().resetUserInfo();
                BluetoothStateHolder.getInstance().disconnectDevice();
                break;
            case "cmd_network_sharing":
            case "alexa_config":
            case "alexa_auth_code": {
                // All three keys store their value under SPUtils.ALEXA and restart the
                // network-sharing check.
                String authCode = (String) event.getValue();
                SPUtils.put(context, SPUtils.ALEXA, authCode);
                handler.removeCallbacks(connectionCheckTask);
                handler.post(connectionCheckTask);
                break;
            }
            case "login_fail":
                ConnectionManager.getInstance().checkConnection();
                break;
            case "open_notification":
                // 短信监听
                registerCallAndSmsReceiver();
                break;
            case "receive_sleep_data":
                // 睡眠数据
                HealthSyncManager.getInstance().onSleepDataReceived();
                break;
            case "receive_heart_data":
                // 心率数据
                HealthSyncManager.getInstance().onHeartDataReceived();
                break;
            case "receive_step_data":
                HealthSyncManager.getInstance().onStepDataReceived();
                break;
            case "receive_step_data_start": {
                // The Strava access token is parsed from stored JSON at each sync start; a bad or
                // absent value leaves it null.
                String stravaOauth = (String) SPUtils.get(context, "strava_oauth", "");
                if (!TextUtils.isEmpty(stravaOauth)) {
                    try {
                        AppConfig2.stravaAccessToken = new Gson()
                                .fromJson(stravaOauth, StravaAuthorize.StravaToken.class).getAccess_token();
                    } catch (Exception e) {
                        LogUtils.e("zl", "strava gson 转换异常");
                        AppConfig2.stravaAccessToken = null;
                    }
                } else {
                    AppConfig2.stravaAccessToken = null;
                }
                // Marks the sync as running and arms the 60-second watchdog.
                HealthSyncManager.getInstance().setDataSyncInProgress(true);
                handler.postDelayed(locationRunnable, 60000L);
                break;
            }
            case "response_connect_fail":
                // A connection failure cancels the pending type 6 check and sync start and clears
                // the tracker.
                alexaLoginInProgress = false;
                handler.removeCallbacks(checkStateTask);
                gpsDownloading = false;
                handler.removeCallbacks(startSyncTask);
                AppLifecycleTracker.getInstance().clear();
                break;
            case "auto_syn_he_tang_data": {
                gpsDownloading = false;
                i3.c_2 repo = i3.b_2.d();
                o3.d_2 listener = repo.i();
                presenter.setListener(listener);
                if (!repo.isSynced()) {
                    subscribeSyncRequests();
                    syncTimeFormat();
                }
                repo.getUnitList().observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<List>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(List value) {
                                presenter.syncUnitList(value);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                break;
            }
            case "connected": {
                // The UI hears of success first, and sharing devices start their SPP check at
                // once.
                EventBus.getDefault().post(new KeyValuePair("response_connect_success"));
                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                if (adapterData != null && adapterData.isNetworkSharing()) {
                    //共享网络设备
                    handler.removeCallbacks(connectionCheckTask);
                    handler.post(connectionCheckTask);
                }
                // device：当前连接设备
                BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
                if (device != null) {
                    // 绑定成功后判断与之前的设备是否同一个设备
                    String deviceMac = UserOperationManager.get().getMac(); // 存储的mac地址
                    // Type 3 compares with the stored MAC: the same device posts its known-device
                    // event, and a new one gets an alias from its address.
                    if (3 == BluetoothStateHolder.getInstance().getWatchType()) {
                        if (deviceMac != null && deviceMac.equals(device.getAddress())) {
                            //同一只设备
                            EventBus.getDefault().post(new KeyValuePair("receive_amazon_mac"));
                        } else {
                            presenter.setDeviceAlias(device.getAddress());
                        }
                    }
                    SPUtils.put(this, "mac", device.getAddress());
                    if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        // 以时间戳和随机数与设备进行绑定或登录校验
                        long timestamp = DateUtils.currentTimeMillis() / 1000L;
                        long randomNumber = new SecureRandom().nextLong();
                        byte[] timestampArr = NumberUtils.longToBytes(timestamp);
                        byte[] randomNumberArr = NumberUtils.longToBytes(randomNumber);
                        String sessionKey = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
                        if (!TextUtils.isEmpty(sessionKey)) {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().send8000Sub2(timestampArr, randomNumberArr, sessionKey);
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().send8000Sub0(timestampArr, randomNumberArr);
                            // 保存时间戳和随机数
                            SPUtils.edit(context).putString("bind_device_timestamp", ByteUtils.toHexUpperOrLower(timestampArr))
                                    .putString("bind_device_randomnumber", ByteUtils.toHexUpperOrLower(randomNumberArr))
                                    .apply();
                        }
                        BluetoothStateHolder.getInstance().getAlexaHelper().login();
                        break;
                    }
                }
                // For the remaining cases the start event arms the watchdog, and the watch type
                // picks the sync event: 1, 3 and 7 use the BLE sync, 2 MTK, and 6, 4 and 8 their
                // own. Any other type posts nothing further.
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                if (BluetoothStateHolder.getInstance().getWatchType() != 1 && BluetoothStateHolder.getInstance().getWatchType() != 3
                        && BluetoothStateHolder.getInstance().getWatchType() != 7) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                        EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                        EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        EventBus.getDefault().post(new KeyValuePair("auto_syn_my_data"));
                    }
                } else {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
                }
                break;
            }
            case "change_device_adapter_info": {
                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                if (adapterData != null) {
                    // Ads show unless the adapter removes them; with no adapter the stored flag is
                    // false.
                    boolean appRemoveAd = adapterData.isAppRemoveAd();
                    AppConfig2.showAd = !appRemoveAd;
                    new StringBuilder().append("appAd:").append(appRemoveAd);
                    SPUtils.put(context, "device_appRemoveAd", appRemoveAd);
                } else {
                    SPUtils.put(context, "device_appRemoveAd", Boolean.FALSE);
                }
                // The message-reply prompt is posted until message_reply is stored as true.
                if (adapterData != null && adapterData.isMessageReply()
                        && !(Boolean) SPUtils.get(MyApp.getInstance(), "message_reply", Boolean.FALSE)) {
                    EventBus.getDefault().post(new KeyValuePair("message_reply"));
                }
                if (adapterData != null && adapterData.getWeatherForecast()) {
                    showWeather(null);
                }
                // Audio BLE is opened through BleHelper for type 3 and through DeviceCommandSender for types
                // 9 and 10. Type 8 posts an event, and other types do nothing.
                if (UserOperationManager.get().isSupportAudioBleConnect()
                        && !(Boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect", Boolean.FALSE)) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                        BluetoothStateHolder.getInstance().getBleHelper().sendCode127(true);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                            EventBus.getDefault().post(new KeyValuePair("open_audio_ble"));
                        }
                    } else {
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().request800CSub0();
                    }
                }
                // The stored install state is posted again so subscribers have it before any new
                // query. Character 8 equal to 1, with app store id 8, allows the HID connect on
                // Android 9 and later.
                if (!hidConnectStarted) {
                    String installState = (String) SPUtils.getFromFile(context, "appstroe", "app_install_state", "");
                    EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install_state_query", installState));
                    if (UserOperationManager.get().isSupportHidBleConnect()) {
                        int[] appStore = UserOperationManager.get().getAppStore();
                        if (appStore != null && NumberUtils.contains(appStore, 8) && installState.length() > 8
                                && installState.charAt(8) == '1' && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            BluetoothConnectionManager.getInstance().connectHid(BluetoothStateHolder.getInstance().getConnectedDevice());
                            hidConnectStarted = true;
                        }
                    }
                }
                try {
                    initBrinoTorGame();
                } catch (Exception e) {
                    new StringBuilder().append("十米游戏初始化错误：").append(e.getMessage());
                }
                break;
            }
            case "receive_data_success":
                LogUtils.i(TAG, "RECEIVE_DATA_SUCCESS");
                // Everything here needs link status 2; otherwise the event is ignored and the
                // watchdog keeps running.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    HealthSyncManager.getInstance().setDataSyncInProgress(false);
                    handler.removeCallbacks(locationRunnable);
                    // Type 6 schedules checkStateTask once per connection, 15 seconds out. The
                    // flag blocks repeats until response_connect_fail.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 6 && !alexaLoginInProgress) {
                        handler.postDelayed(checkStateTask, 15 * 1000);
                        alexaLoginInProgress = true;
                    }
                    if ((BluetoothStateHolder.getInstance().getWatchType() == 9
                            || BluetoothStateHolder.getInstance().getWatchType() == 10)
                            && UserOperationManager.get().isRideCode() && !IotManager.getInstance().isInitialized()) {
                        //发送iot初始化
                        EventBus.getDefault().post(new KeyValuePair("receive_atk_iot_init", new IotManager.IotConnectInfo()));
                    }

                    // Non-anonymous users upload all synced data types; then the transfer manager
                    // checks for pending files.
                    if (presenter != null && !UserOperationManager.get().isAnonymous()) {
                        presenter.uploadStepData();
                        presenter.uploadSleepData();
                        presenter.uploadHeartData();
                        presenter.uploadOxygenData();
                        presenter.uploadSportData();
                        presenter.uploadTemperature();
                        presenter.uploadBloodPressureData();
                        presenter.uploadLog();
                        presenter.uploadTransactions();
                    }
                    FileTransferManager.instance().checkAndSync();
                }
                break;
            case "auto_syn_my_data":
                registerDeviceListeners();
                break;
            case "receive_five_data_success": {
                String sharedMac = (String) SPUtils.get(context, SPUtils.ALEXA, "");
                BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
                // The sharing check restarts only for a device address that differs from the
                // stored one, and only when the adapter supports sharing. The new address is
                // stored first.
                if (device != null && !device.getAddress().equals(sharedMac)) {
                    DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                    new StringBuilder().append("进入共享网络配置:").append(adapterData);
                    if (adapterData != null && adapterData.isNetworkSharing()) {
                        SPUtils.put(context, SPUtils.ALEXA, device.getAddress());
                        handler.removeCallbacks(connectionCheckTask);
                        handler.post(connectionCheckTask);
                    }
                }
                break;
            }
            case "auto_syn_tjd_data":
                // Type 6 init is delayed one second on the main handler.
                handler.postDelayed(this::initCommandSender, 1000L);
                break;
            case "alexa_login":
                BluetoothStateHolder.getInstance().getAlexaHelper().login();
                break;
            case "response_bind":
                binding = false;
                if (BluetoothStateHolder.getInstance().getWatchType() == 4 && presenter != null) {
                    presenter.onBindResponse();
                }
                break;
            case "auto_syn_frk_data":
                BluetoothStateHolder.getInstance().release();
                HealthSyncManager.getInstance().resetProgress();
                BluetoothStateHolder.getInstance().clearSendThread();
                // For bound devices only: time, settings, weather, profile and heart settings go
                // out, then the app lists, a larger MTU, the health sync, the presenter stop, a
                // status request, and a type 1 location for the watch.
                if ((Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE)) {
                    if (listenersRegistered) {
                        handler.removeCallbacks(connectionCheckTask);
                        handler.post(connectionCheckTask);
                    }
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendStartSeventeen();
                    BluetoothStateHolder.getInstance().addCallback(this);
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGameMode(true, UserOperationManager.get().getGameID());
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendGameMode(true, UserOperationManager.get().getGameID());
                    }
                    BluetoothStateHolder.getInstance().addCallback(this);
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendTimeSettings(context);
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub0();
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub3();
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub2();

                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendCurrentTime();

                    BluetoothStateHolder.getInstance().getDeviceCommandSender().onTimeTask();

                    DeviceAdapterData adapterData2 = UserOperationManager.get().getDeviceAdapterData();
                    if (adapterData2 != null) {
                        if (adapterData2.isHasWeatherHour()) {
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendDetailedWeatherData(context);
                        }
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(context);
                    } else {
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(context);
                    }


                    // 设置用户信息
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendUserProfile(this);

                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub6(true);
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendHeartRateSettings();
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8001Sub12((Boolean) SPUtils.get(context, "RAISE_BRIGHT", false));

                    // HID connect is allowed again for this session.
                    hidConnectStarted = false;
                    if (UserOperationManager.get().getAppStore() != null) {
                        //获取应用商店应用列表
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().request800DSub0();
                    } else if (UserOperationManager.get().getDeviceAdapterData() != null) {
                        if (UserOperationManager.get().getDeviceAdapterData().isApplication()) {
                            //获取简易应用列表
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().request800DSub3();
                        }
                    }

                    BluetoothStateHolder.getInstance().requestLargeMtu();
                    HealthSyncManager.getInstance().syncStepData();
                    HealthSyncManager.getInstance().syncSleepData();
                    HealthSyncManager.getInstance().syncHeartData();
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8004Sub10();


                    presenter.stopSync();
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub4();
                    locateWithType(1);
                    try {
                        initBrinoTorGame();
                    } catch (Exception e) {
                        new StringBuilder().append("十米游戏初始化错误：").append(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which this method ignores.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onConnected(BluetoothDevice device) {
        if (device != null) {
            LogUtils.i(this.getClass().getSimpleName(), "onDeviceReady = " + device.getName() + " : " + device.getAddress() + ",type:" + BluetoothStateHolder.getInstance().getWatchType());
        }
        // The SPP share and attempt count are reset on every connect, so network sharing starts
        // over for the new link.
        isDeviceConnected = false;
        connectAttempts = 0;
        //连接成功处理。
        ConnectionManager.getInstance().onConnected();
        LogUtils.e("ble", "ble onDeviceReady");

        // The connected event drives the sync sequence in onMessageEvent.
        EventBus.getDefault().post(new KeyValuePair("connected"));
        // Type 9 also resumes OTA and updates the IoT link state.
        if (9 == BluetoothStateHolder.getInstance().getWatchType()) {
            AtkOtaManager.getInstance().onReconnected();
            //通过连接状态，更新iot当前状态。
            IotManager.getInstance().onBluetoothConnected();
        }
        if (10 == BluetoothStateHolder.getInstance().getWatchType()) {
            //微信支付授权
            BluetoothDevice connectedDevice = BluetoothStateHolder.getInstance().getConnectedDevice();
            if (connectedDevice != null) {
                // Payment certification data is written to the watch through BluetoothStateHolder, and
                // every write reports success.
                PayCertificationApi.init(MyApp.getInstance(), connectedDevice.getAddress(), new IWrite() {
                    @Override
                    public boolean onWrite(byte[] data) {
                        LogUtils.e(getLogTag(), "微信数据授权:" + data.length);
                        BluetoothStateHolder.getInstance().writeMltcodeData(data);
                        return true;
                    }
                });
            }
            // Type 10 starts the 25-second heartbeat on the app executor.
            AppUtils.executor.execute(DataService.this::runHeartbeatLoop);
        }
    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {
    }
    private final Runnable scheduledTask = () -> startSyncIfIdle();


    @Override
    public void onConnecting(BluetoothDevice device) {
        if (null != device) {
            LogUtils.debug(getClass().getSimpleName(), "onConnecting = " + device.getName() + " : " + device.getAddress());
        }
        // Resets the manager and marks it as connecting before the UI and the tracker are told.
        ConnectionManager.getInstance().resetState();
        ConnectionManager.getInstance().markConnecting();
        EventBus.getDefault().post(new KeyValuePair("connecting"));
        ConnectionTracker.getInstance().onConnecting();
    }


    @Override
    public void onDeviceAdapterData(DeviceAdapterData deviceAdapterData) {
        super.onDeviceAdapterData(deviceAdapterData);
    }


    /** Workouts the watch finished sending are kept; the list is the tracker's own, so it is copied first. */
    @Override
    public void onDataReady(List<SportDetailData> details) {
        if (presenter != null && details != null && !details.isEmpty()) {
            presenter.saveSportDetails(new ArrayList<>(details));
            EventBus.getDefault().post(new KeyValuePair("receive_gps_data_success"));
        }
    }

    /** The watch reported its audio link open, so the app does not ask for it again. */
    private void handleDeviceRequest() {
        SPUtils.put(context, "audio_ble_connect", Boolean.TRUE);
    }

    @Override
    protected HealthDataPresenter createPresenter() {
        return new HealthDataPresenter(this);
    }


    @Override
    public void onAlexaPacketReceived(AtkL1Packet packet) {
        if (packet == null) return;
        int cmd = packet.getCmd();
        int key = packet.getKey();
        byte[] data = packet.getPayload();
        // the device info packet carries the device key, so its payload is not logged
        LogUtils.debug(TAG, "onAlexaDataWrite cmd = " + cmd + " key = " + key + " data = "
                + (cmd == 53 ? "<hidden>" : ByteUtils.toHexUpperOrLower(data)));
        // Every packet, whatever its command, is posted raw to the UI before the command switch.
        EventBus.getDefault().post(new KeyValuePair("receive_alexa_speech", data));
        switch (cmd) {
            case 48:
                if (key == 0) {
                    LogUtils.debug(TAG, "stop speech");
                } else if (key == 1) {
                    LogUtils.debug(TAG, "start speech");
                } else if (key == 4) {
                    LogUtils.debug(TAG, "end point");
                }
                break;
            case 49:
                LogUtils.debug(TAG, "ALEXA_SPEECH_CMD ");
                break;
            case 52:
                if (null != data) {
                    int length = data.length;
                }
                break;
            case 53:
                if (null != data && data.length >= 64) {
                    LogUtils.debug(TAG, "device info");
                    // The 64-byte info splits into 16 bytes of product id, 32 of device id and 16
                    // of key, at offsets 0, 16 and 48.
                    byte[] pIdArr = new byte[16];
                    byte[] dIdArr = new byte[32];
                    byte[] dKeyArr = new byte[16];
                    System.arraycopy(data, 0, pIdArr, 0, pIdArr.length);
                    System.arraycopy(data, 16, dIdArr, 0, dIdArr.length);
                    System.arraycopy(data, 48, dKeyArr, 0, dKeyArr.length);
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
                    // For example, a zero at index 5 gives a five-byte id.
                    String dID = new String(dIdArr, 0, len);
                    String dKey = new String(dKeyArr);
                    LogUtils.debug(TAG, "pID = " + pID + " dID = " + dID);
                    SPUtils.put(context, "ALEXA_PID", pID);
                    SPUtils.put(context, "ALEXA_DID", dID);
                    SPUtils.put(context, "ALEXA_KEY", dKey);
                    // With ALEXA_LOGIN stored and no login yet, initCertificate prepares the
                    // certificate and the paths.
                    if ((boolean) SPUtils.get(context, "ALEXA_LOGIN", false)) {
                        if (!alexaLoggedIn) {
                            initCertificate();
                        }
                    }
                }
                break;
            case 54:
                // Command 54 sends the current mode field back through the helper.
                BluetoothStateHolder.getInstance().getAlexaHelper().sendMode(mode);
                break;
            case 55:
                LogUtils.debug(TAG, "DND key = " + key);
                break;
        }
    }


    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) { // 蓝牙状态改变
                // STATE_OFF and STATE_ON both reach the reconnect block below; the two turning
                // states return early.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: // 蓝牙已关闭
                        DataService.getHandler(DataService.this).post(new Runnable() {
                            @Override
                            public void run() {
                                ConnectionManager.getInstance().resetState();
                                ConnectionManager.getInstance().handleBluetoothOff();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON: // 蓝牙正在打开
                        // calibrating is true while Bluetooth turns on and false while it turns
                        // off.
                        DataService.setCalibrating(DataService.this, true);
                        return;
                    case BluetoothAdapter.STATE_ON: // 蓝牙已打开
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF: // 蓝牙正在关闭
                        DataService.setCalibrating(DataService.this, false);
                        DataService.getHandler(DataService.this).post(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothStateHolder.getInstance().disconnectDevice();
                                BluetoothStateHolder.getInstance().release();
                            }
                        });
                        return;
                    default:
                        return;
                }
                boolean isPairing = (boolean) SPUtils.get(DataService.getContext(DataService.this), "bind_device", false);
                if (DataService.isNetworkSharingDown(DataService.this) && isPairing) {
                    // retry every second until the connection state becomes 2
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The runnable posts itself again before checking, and once the state
                            // is 2 removeCallbacks cancels that new post, which ends the loop.
                            DataService.getHandler(DataService.this).postDelayed(this, 1_000);
                            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                                ConnectionManager.getInstance().reconnect();
                            } else {
                                DataService.getHandler(DataService.this).removeCallbacks(this);
                            }
                        }
                    };
                    // The first check runs 50 ms after the broadcast. Each OFF or ON broadcast
                    // starts another loop while sharing stays down and a device is bound.
                    DataService.getHandler(DataService.this).postDelayed(runnable, 50);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                    // Time sync depends on the device type: 6 uses WatchCommandSender, 9 and 10
                    // use the Tallaren helper, 4 uses triggerSyncTime, and every other type sends
                    // both time and time zone through the command helper.
                    if (BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                        // Type 6 gets the date and time first, then the 12/24-hour format.
                        WatchCommandSender.getInstance().setDateTime();
                        WatchCommandSender.getInstance().setTimeFormat(DataService.getContext(DataService.this));
                    } else if (BluetoothStateHolder.getInstance().getDeviceType() != 4) {
                        if (BluetoothStateHolder.getInstance().getDeviceType() == 10 || BluetoothStateHolder.getInstance().getDeviceType() == 9) {
                            BluetoothStateHolder.getInstance().getTallarenHelper().sendTimeSettings(DataService.getContext(DataService.this));
                            // GxTime sync runs only while the SPP share is up; a failure marks it
                            // down.
                            if (isDeviceConnected) {
                                int offset = com.cylalia.lib_core.tool.AppUtils.getTimeZoneOffsetMinutes();
                                GxTime.sync(System.currentTimeMillis() / 1000, offset, new TallarenResolver() {
                                    @Override
                                    public Integer onSuccess(JSONObject data) {
                                        LogUtils.info(DataService.getLogTag(), "GxTime.sync:onSuccess" + data);
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_success"));
                                        return 0;
                                    }

                                    @Override
                                    public Integer onFailed(JSONObject err) {
                                        LogUtils.info(DataService.getLogTag(), "GxTime.sync:onFailed：" + err);
                                        isDeviceConnected = false;
                                        EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing_sync_fail"));
                                        return 0;
                                    }
                                });
                            }
                        } else {
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendCurrentDateTime();
                            BluetoothStateHolder.getInstance().getWatchCommandSender().sendTimeFormatSettings(DataService.getContext(DataService.this));
                        }
                    } else {
                        DataService.triggerSyncTime(DataService.this);
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                EventBus.getDefault().post(new KeyValuePair("receive_locale_changed"));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off while the app is in front asks for the one-pixel page; screen on
                // always asks to close it.
                boolean isForeground = ActivityStack.getInstance().isForeground();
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
