package com.cylalia.lib_core.mvp.view.service;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import com.android.mltcode.paycertificationapi.IWrite;
import com.android.mltcode.paycertificationapi.PayCertificationApi;
import com.google.gson.Gson;
import com.brinotor.smlibrary.listener.IGameGSensor;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.StravaAuthorize;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.DeviceEvent;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.HidConnectManager;
import com.cylalia.lib_core.common.OtaManager;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppConfig;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import app.account.DeviceMacCache;
import app.account.WatchBleManager;
import app.taldarex.AtkCommand;

import g7.BleConnectListener;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import contract2.BleDataView;
import contract2.WeatherView;

import od.EventBus;
import od.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 纯粹的蓝牙逻辑处理
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {

    private Context context;
    private static final String TAG;
    private boolean alexaLoginInProgress = false;
    private final StringBuffer alexaBuffer = new StringBuffer();
    private final StringBuffer logBuffer = new StringBuffer();
    private final StringBuffer logBuffer2 = new StringBuffer();
    private final ArrayList gpsFileNames = new ArrayList<>();
    private boolean alexaPaused = false;
    private boolean gpsDownloading = false;
    private boolean alexaLoggedIn;

    public static boolean isDeviceConnected;
    private int connectAttempts = 0; // 连接尝试次数
    private long pollIntervalMs = 10 * 1000; // 轮询间隔，默认10秒

    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Reconnection is attempted only while the connection status equals 2.
            if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                reconnectIfNeeded(DataService.this);
            }

        }
    };
    private Runnable deviceAddressTask = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
            if (device != null) {
                // The address is saved only while a device is connected.
                DeviceMacCache.getInstance().save(device.getAddress());
            }

        }
    };
    private StateReceiver broadcastReceiver;
    private boolean listenersRegistered;
    private boolean hasPendingRequest;
    private boolean hidConnectStarted;
    private final ConcurrentLinkedDeque locationRequests = new ConcurrentLinkedDeque<>();
    private final Runnable locationRunnable = () -> onReceiveTimeout();

    private CallAndSmsReceive callAndSmsReceiver;
    private AlertDialog dialog;
    private String lastCity;
    private boolean syncStarted;
    private boolean binding;
    private boolean serviceRunning;
    private IGameGSensor gameGSensor;

    private final Runnable startSyncTask;
    private final Runnable checkStateTask;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceEvent event) {
        // Events without a key are ignored.
        if (event == null || TextUtils.isEmpty(event.getKey())) {
            return;
        }
        switch (event.getKey()) {

            case "receive_mtk_data":
                // The value must be a String[], or the cast throws.
                dispatchMessage((String[]) event.getValue());
                break;
            case "receive_atk_iot_init":
                initIot((IotManager.IotConnectInfo) event.getValue());
                break;
            case "receive_atk_cmd_timeout": {
                // The value must be an AtkCommand, or the cast throws.
                AtkCommand command = (AtkCommand) event.getValue();
                presenter.onCommandTimeout(command);
                break;
            }
            case "auto_syn_mtk_data":
                HealthSyncManager.getInstance().resetProgress();
                PedometerCommandSender.getInstance().requestStepData();
                PedometerCommandSender.getInstance().requestSleepData();
                PedometerCommandSender.getInstance().requestHeartData();
                PedometerCommandSender.getInstance().requestBloodOxygen();
                HealthSyncManager.getInstance().startMtkSync();
                break;
            case "auto_syn_ble_data":
                HealthSyncManager.getInstance().resetProgress();
                WatchBleManager.getInstance().getBleHelper().startSync();
                WatchBleManager.getInstance().getBleHelper().setDataListener(this);
                WatchBleManager.getInstance().getBleHelper().setSettingListener(this);
                WatchBleManager.getInstance().getBleHelper().setMessageListener(this);
                WatchBleManager.getInstance().getBleHelper().setSportListener(this);

                WatchBleManager.getInstance().getBleHelper().syncTime();
                WatchBleManager.getInstance().getBleHelper().syncUserInfo();
                WatchBleManager.getInstance().getBleHelper().syncSettings();


                HealthSyncManager.getInstance().syncStepData();
                HealthSyncManager.getInstance().syncSleepData();
                HealthSyncManager.getInstance().syncHeartData();
                WatchBleManager.getInstance().getBleHelper().requestBattery();
                WatchBleManager.getInstance().getBleHelper().setWeatherListener(this);
                WatchBleManager.getInstance().getBleHelper().setAppListener(this);
                // The app store list takes precedence. The simple list is requested only when
                // there is no app store and the adapter data enables applications.
                if (UserOperationManager.get().getAppStore() != null) {
                    WatchBleManager.getInstance().getBleHelper().requestAppStoreList();
                } else if (UserOperationManager.get().getDeviceAdapterData() != null) {
                    if (UserOperationManager.get().getDeviceAdapterData().isApplication()) {
                        WatchBleManager.getInstance().getBleHelper().requestSimpleAppList();
                    }
                }
                // Game init failures are caught so the rest of the event handling finishes
                // normally.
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
                    if (device != null && !TextUtils.isEmpty(device.getMac())) {
                        // The session key is written here before connecting because the
                        // "connected" branch reads bind_device_server_sessionkey to choose between
                        // login and bind.
                        SPUtils.edit(context).putString("mac", device.getMac())
                                .putString("bind_device_server_sessionkey", device.getSessionKey())
                                .putBoolean("bind_device", true).apply();
                        WatchBleManager.getInstance().setWatchType(device.getDevicePlan());
                        // On Android 12 and later, connecting needs BLUETOOTH_SCAN. Without it the
                        // connect is skipped, but the adapter query below still runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                                ConnectionManager.getInstance().connect(device.getMac());
                            }
                        } else {
                            ConnectionManager.getInstance().connect(device.getMac());
                        }
                        presenter.queryDeviceAdapter(device.getDevicePlan(), device.getNumber());

                    } else {
                        // If the server reports no device MAC, the local bind flag and MAC are
                        // cleared. If there is no server user info at all, nothing here changes.
                        SPUtils.edit(context).putBoolean("bind_device", false).putString("mac", "").apply();
                    }
                }
                // Anonymous users download nothing. The connection check below runs in every case.
                if (presenter != null && !UserOperationManager.get().isAnonymous()) {
                    presenter.downloadUserInfo();
                    presenter.downloadTarget();
                    presenter.downloadSettings();
                    presenter.downloadAlarms();
                    presenter.downloadContacts();
                    presenter.downloadDials();
                    presenter.downloadSportRecords();
                    presenter.downloadHealthData();
                    presenter.downloadDiscoverDevices();
                    long endTime = DateUtils.currentTimeMillis();
                    // 24L × 60 × 60 × 365 × 1000 = 31,536,000,000 ms, so the weight query covers
                    // the last 365 days. The leading L keeps the product in long arithmetic; as an
                    // int it would overflow, since 2^31 is about 2.1 billion.
                    long startTime = endTime - 24L * 60L * 60L * 365 * 1000;
                    presenter.downloadWeight(startTime, endTime); // 按时间段获取体重数据
                    LogUtils.i(TAG, "downloadWeight");
                    presenter.downloadWeightPlan();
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
                WatchBleManager.getInstance().disconnectDevice();
                break;
            // All three keys fall through to the same handling. The value must be a String, or the
            // cast throws.
            case "cmd_network_sharing":
            case "alexa_config":
            case "alexa_auth_code": {
                String authCode = (String) event.getValue();
                SPUtils.put(context, SPUtils.ALEXA, authCode);
                // Removing before posting leaves at most one connectionCheckTask queued, however
                // many events arrive.
                messageHandler.removeCallbacks(connectionCheckTask);
                messageHandler.post(connectionCheckTask);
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
                String stravaOauth = (String) SPUtils.get(context, "strava_oauth", "");
                if (!TextUtils.isEmpty(stravaOauth)) {
                    // Any parse failure, including a null result from fromJson, leaves the token
                    // null rather than keeping an older value.
                    try {
                        AppConfig.stravaAccessToken = new Gson()
                                .fromJson(stravaOauth, StravaAuthorize.StravaToken.class).getAccess_token();
                    } catch (Exception e) {
                        LogUtils.e("zl", "strava gson 转换异常");
                        AppConfig.stravaAccessToken = null;
                    }
                } else {
                    AppConfig.stravaAccessToken = null;
                }
                HealthSyncManager.getInstance().setDataSynced(true);
                // If no "receive_data_success" with status 2 cancels it within 60,000 ms,
                // onReceiveTimeout runs.
                messageHandler.postDelayed(locationRunnable, 60000L);
                break;
            }
            case "response_connect_fail":
                // A failed connect clears the in-progress flags and cancels the delayed tasks so
                // that the next connection starts from a clean state.
                alexaLoginInProgress = false;
                messageHandler.removeCallbacks(checkStateTask);
                gpsDownloading = false;
                messageHandler.removeCallbacks(startSyncTask);
                AppLifecycleTracker.getInstance().reset();
                break;
            case "auto_syn_he_tang_data": {
                gpsDownloading = false;
                i3.DeviceConfigRepository repo = i3.CompletableHelper.getInstance();
                o3.BleListener listener = repo.getListener();
                presenter.setListener(listener);
                // The location subscription and time format sync run only while the repository
                // reports it is not yet synced.
                if (!repo.isSynced()) {
                    subscribeLocationEvents();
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
                // The success event is posted before any type-specific binding or sync starts.
                EventBus.getDefault().post(new DeviceEvent("response_connect_success"));
                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                if (adapterData != null && adapterData.isNetworkSharing()) {
                    //共享网络设备
                    messageHandler.removeCallbacks(connectionCheckTask);
                    messageHandler.post(connectionCheckTask);
                }
                // device：当前连接设备
                BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
                if (device != null) {
                    // 绑定成功后判断与之前的设备是否同一个设备
                    String deviceMac = UserOperationManager.get().getMac(); // 存储的mac地址
                    // For type 3, reconnecting to the previously stored MAC posts the same-device
                    // event. A different device gets a new alias.
                    if (3 == WatchBleManager.getInstance().getWatchType()) {
                        if (deviceMac != null && deviceMac.equals(device.getAddress())) {
                            //同一只设备
                            EventBus.getDefault().post(new DeviceEvent("receive_amazon_mac"));
                        } else {
                            presenter.setDeviceAlias(device.getAddress());
                        }
                    }
                    // The MAC is stored only after the comparison above, so that comparison sees
                    // the previous value.
                    SPUtils.put(this, "mac", device.getAddress());
                    if (WatchBleManager.getInstance().getWatchType() == 9 || WatchBleManager.getInstance().getWatchType() == 10) {
                        // 以时间戳和随机数与设备进行绑定或登录校验
                        long timestamp = DateUtils.currentTimeMillis() / 1000L;
                        long randomNumber = new SecureRandom().nextLong();
                        byte[] timestampArr = NumberUtils.longToBytes(timestamp);
                        byte[] randomNumberArr = NumberUtils.longToBytes(randomNumber);
                        String sessionKey = (String) SPUtils.get(context, "bind_device_server_sessionkey", "");
                        // A stored server session key means the watch is already bound, so the
                        // code logs in. Otherwise it binds, and the same timestamp and random
                        // bytes are saved as hex for later use.
                        if (!TextUtils.isEmpty(sessionKey)) {
                            WatchBleManager.getInstance().getFrkHelper().login(timestampArr, randomNumberArr, sessionKey);
                        } else {
                            WatchBleManager.getInstance().getFrkHelper().bind(timestampArr, randomNumberArr);
                            // 保存时间戳和随机数
                            SPUtils.edit(context).putString("bind_device_timestamp", ByteUtils.toHexUpperOrLower(timestampArr))
                                    .putString("bind_device_randomnumber", ByteUtils.toHexUpperOrLower(randomNumberArr))
                                    .apply();
                        }
                        WatchBleManager.getInstance().getAlexaHelper().login();
                        // For watch types 9 and 10 with a connected device, the handler leaves
                        // here. The step-data-start event and the per-type sync events below are
                        // not posted for them.
                        break;
                    }
                }
                // This is also reached when no connected device is returned, for every watch type.
                EventBus.getDefault().post(new DeviceEvent("receive_step_data_start"));
                // Types 1, 3 and 7 take the generic BLE sync. Types 2, 6, 4 and 8 each get their
                // own sync event. Any other type gets only the step-data-start event.
                if (WatchBleManager.getInstance().getWatchType() != 1 && WatchBleManager.getInstance().getWatchType() != 3
                        && WatchBleManager.getInstance().getWatchType() != 7) {
                    if (WatchBleManager.getInstance().getWatchType() == 2) {
                        EventBus.getDefault().post(new DeviceEvent("auto_syn_mtk_data"));
                    } else if (WatchBleManager.getInstance().getWatchType() == 6) {
                        EventBus.getDefault().post(new DeviceEvent("auto_syn_tjd_data"));
                    } else if (WatchBleManager.getInstance().getWatchType() == 4) {
                        EventBus.getDefault().post(new DeviceEvent("auto_syn_he_tang_data"));
                    } else if (WatchBleManager.getInstance().getWatchType() == 8) {
                        EventBus.getDefault().post(new DeviceEvent("auto_syn_my_data"));
                    }
                } else {
                    EventBus.getDefault().post(new DeviceEvent("auto_syn_ble_data"));
                }
                break;
            }
            case "change_device_adapter_info": {
                DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                if (adapterData != null) {
                    boolean appRemoveAd = adapterData.isAppRemoveAd();
                    AppConfig.showAd = !appRemoveAd;
                    new StringBuilder().append("appAd:").append(appRemoveAd);
                    SPUtils.put(context, "device_appRemoveAd", appRemoveAd);
                } else {
                    SPUtils.put(context, "device_appRemoveAd", Boolean.FALSE);
                }
                // The reply event is posted only when the adapter supports replies and the stored
                // flag is still false.
                if (adapterData != null && adapterData.isMessageReply()
                        && !(Boolean) SPUtils.get(MyApp.getInstance(), "message_reply", Boolean.FALSE)) {
                    EventBus.getDefault().post(new DeviceEvent("message_reply"));
                }
                if (adapterData != null && adapterData.getWeatherForecast()) {
                    sendWeatherMsgToWatch();
                }
                // Audio BLE is opened through BleHelper for type 3 and through FrkHelper for types
                // 9 and 10. Type 8 posts an event, and other types do nothing.
                if (UserOperationManager.get().isSupportAudioBleConnect()
                        && !(Boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect", Boolean.FALSE)) {
                    if (WatchBleManager.getInstance().getWatchType() == 3) {
                        WatchBleManager.getInstance().getBleHelper().openAudioBle();
                    } else if (WatchBleManager.getInstance().getWatchType() != 9 && WatchBleManager.getInstance().getWatchType() != 10) {
                        if (WatchBleManager.getInstance().getWatchType() == 8) {
                            EventBus.getDefault().post(new DeviceEvent("open_audio_ble"));
                        }
                    } else {
                        WatchBleManager.getInstance().getFrkHelper().openAudioBle();
                    }
                }
                // hidConnectStarted lets the HID connect start at most once. "auto_syn_frk_data"
                // clears it, so the next adapter-info change may try again.
                if (!hidConnectStarted) {
                    String installState = (String) SPUtils.getFromFile(context, "appstroe", "app_install_state", "");
                    EventBus.getDefault().post(new DeviceEvent("receive_atk_app_install_state_query", installState));
                    if (UserOperationManager.get().isSupportHidBleConnect()) {
                        int[] appStore = UserOperationManager.get().getAppStore();
                        // installState is read one character per position. Index 8 must be '1', so
                        // the length check (> 8, at least 9 characters) comes first to avoid an
                        // index exception. For example, "000000001" passes. On top of that, the
                        // app store list must contain 8 and the platform must be API 28 or higher.
                        if (appStore != null && NumberUtils.contains(appStore, 8) && installState.length() > 8
                                && installState.charAt(8) == '1' && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            HidConnectManager.getInstance().connect();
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
                // Uploads and follow-up setup run only while the connection status is 2. Otherwise
                // the event is ignored.
                if (WatchBleManager.getInstance().getConnectionStatus() == 2) {
                    HealthSyncManager.getInstance().setDataSynced(false);
                    // Cancels the 60-second timeout posted by "receive_step_data_start".
                    messageHandler.removeCallbacks(locationRunnable);
                    // checkStateTask is posted 15 s later only once per connection attempt.
                    // alexaLoginInProgress stays true until "response_connect_fail" clears it.
                    if (WatchBleManager.getInstance().getWatchType() == 6 && !alexaLoginInProgress) {
                        messageHandler.postDelayed(checkStateTask, 15 * 1000);
                        alexaLoginInProgress = true;
                    }
                    // The IoT init event is posted only for types 9 and 10 with ride code support,
                    // and only while IoT is not yet initialised.
                    if ((WatchBleManager.getInstance().getWatchType() == 9
                            || WatchBleManager.getInstance().getWatchType() == 10)
                            && UserOperationManager.get().isRideCode() && !IotManager.getInstance().isInitialized()) {
                        //发送iot初始化
                        EventBus.getDefault().post(new DeviceEvent("receive_atk_iot_init", new IotManager.IotConnectInfo()));
                    }

                    // Anonymous users and a missing presenter skip server uploads. File transfer
                    // sync still runs.
                    if (presenter != null && !UserOperationManager.get().isAnonymous()) {
                        presenter.uploadStepData();
                        presenter.uploadSleepData();
                        presenter.uploadHeartData();
                        presenter.uploadBloodOxygen();
                        presenter.uploadSportData();
                        presenter.uploadTemperature();
                        presenter.uploadBloodPressure();
                        presenter.uploadLog();
                        presenter.uploadTransactions();
                    }
                    FileTransferManager.getInstance().checkAndSync();
                }
                break;
            case "auto_syn_my_data":
                registerDeviceListeners();
                break;
            case "receive_five_data_success": {
                String sharedMac = (String) SPUtils.get(context, SPUtils.ALEXA, "");
                BluetoothDevice device = WatchBleManager.getInstance().getConnectedDevice();
                // The address of the device last set up for network sharing is kept under the
                // SPUtils.ALEXA key, the same key the auth-code case writes. Setup repeats only
                // when the connected device differs from it, and storing the new address makes
                // later events for the same device skip it.
                if (device != null && !device.getAddress().equals(sharedMac)) {
                    DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                    new StringBuilder().append("进入共享网络配置:").append(adapterData);
                    if (adapterData != null && adapterData.isNetworkSharing()) {
                        SPUtils.put(context, SPUtils.ALEXA, device.getAddress());
                        messageHandler.removeCallbacks(connectionCheckTask);
                        messageHandler.post(connectionCheckTask);
                    }
                }
                break;
            }
            case "auto_syn_tjd_data":
                // TJD sync starts after a 1-second delay.
                messageHandler.postDelayed(this::syncTjdData, 1000L);
                break;
            case "alexa_login":
                WatchBleManager.getInstance().getAlexaHelper().login();
                break;
            case "response_bind":
                binding = false;
                if (WatchBleManager.getInstance().getWatchType() == 4 && presenter != null) {
                    presenter.onBindResponse();
                }
                break;
            case "auto_syn_frk_data":
                // The helper is released and its command queue cleared before the new command
                // sequence is queued, so commands from an earlier session are dropped.
                WatchBleManager.getInstance().release();
                HealthSyncManager.getInstance().resetProgress();
                WatchBleManager.getInstance().getFrkHelper().clearCommands();
                // The whole sync sequence runs only when a device is recorded as bound.
                if ((Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE)) {
                    if (listenersRegistered) {
                        messageHandler.removeCallbacks(connectionCheckTask);
                        messageHandler.post(connectionCheckTask);
                    }
                    WatchBleManager.getInstance().getFrkHelper().startSync();
                    WatchBleManager.getInstance().getFrkHelper().setDataListener(this);
                    // Type 10 binds and initialises the game sensor before the other settings are
                    // sent.
                    if (WatchBleManager.getInstance().getWatchType() == 10) {
                        WatchBleManager.getInstance().getFrkHelper().bindBrinoTor();
                        WatchBleManager.getInstance().getFrkHelper().initBrinoTor();
                    }
                    WatchBleManager.getInstance().getFrkHelper().setSportListener(this);
                    WatchBleManager.getInstance().getFrkHelper().setSettingListener(this);
                    WatchBleManager.getInstance().getFrkHelper().setMessageListener(this);
                    WatchBleManager.getInstance().getFrkHelper().syncTime();
                    WatchBleManager.getInstance().getFrkHelper().requestDeviceInfo();
                    WatchBleManager.getInstance().getFrkHelper().requestBattery();
                    WatchBleManager.getInstance().getFrkHelper().requestVersion();

                    WatchBleManager.getInstance().getFrkHelper().syncData();

                    WatchBleManager.getInstance().getFrkHelper().syncExtraData();

                    DeviceAdapterData adapterData2 = UserOperationManager.get().getDeviceAdapterData();
                    if (adapterData2 != null) {
                        // The hourly forecast is sent only when the adapter flags it. The daily
                        // forecast is sent in both branches.
                        if (adapterData2.isHasWeatherHour()) {
                            WatchBleManager.getInstance().getFrkHelper().sendHourlyWeather(context);
                        }
                        WatchBleManager.getInstance().getFrkHelper().sendWeather(context);
                    } else {
                        WatchBleManager.getInstance().getFrkHelper().sendWeather(context);
                    }


                    // 设置用户信息
                    WatchBleManager.getInstance().getFrkHelper().sendUserInfo(this);

                    WatchBleManager.getInstance().getFrkHelper().sendNotificationSettings();
                    WatchBleManager.getInstance().getFrkHelper().sendHeartRateSettings();
                    WatchBleManager.getInstance().getFrkHelper().sendBloodOxygenSettings();

                    // Cleared here so the next "change_device_adapter_info" can start the HID
                    // connect again for this session.
                    hidConnectStarted = false;
                    if (UserOperationManager.get().getAppStore() != null) {
                        //获取应用商店应用列表
                        WatchBleManager.getInstance().getFrkHelper().requestAppStoreList();
                    } else if (UserOperationManager.get().getDeviceAdapterData() != null) {
                        if (UserOperationManager.get().getDeviceAdapterData().isApplication()) {
                            //获取简易应用列表
                            WatchBleManager.getInstance().getFrkHelper().requestSimpleAppList();
                        }
                    }

                    WatchBleManager.getInstance().getFrkHelper().sendMtu();
                    HealthSyncManager.getInstance().syncStepData();
                    HealthSyncManager.getInstance().syncSleepData();
                    HealthSyncManager.getInstance().syncHeartData();
                    WatchBleManager.getInstance().getFrkHelper().syncSportRecords();


                    presenter.stopSync();
                    WatchBleManager.getInstance().getFrkHelper().requestStatus();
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
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service receives a null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        if (device != null) {
            LogUtils.i(this.getClass().getSimpleName(), "onDeviceReady = " + device.getName() + " : " + device.getAddress() + ",type:" + WatchBleManager.getInstance().getWatchType());
        }
        isDeviceConnected = false;
        // The attempt counter restarts from zero after each successful connection.
        connectAttempts = 0;
        //连接成功处理。
        ConnectionManager.getInstance().onConnected();
        LogUtils.e("ble", "ble onDeviceReady");

        // Listeners of "connected" run their setup before the type-specific OTA, IoT and payment
        // steps below.
        EventBus.getDefault().post(new DeviceEvent("connected"));
        if (9 == WatchBleManager.getInstance().getWatchType()) {
            OtaManager.getInstance().onConnected();
            //通过连接状态，更新iot当前状态。
            IotManager.getInstance().onBluetoothConnected();
        }
        if (10 == WatchBleManager.getInstance().getWatchType()) {
            //微信支付授权
            BluetoothDevice connectedDevice = WatchBleManager.getInstance().getConnectedDevice();
            if (connectedDevice != null) {
                // Payment certification data is written to the watch through WatchBleManager, and
                // every write reports success.
                PayCertificationApi.init(MyApp.getInstance(), connectedDevice.getAddress(), new IWrite() {
                    @Override
                    public boolean onWrite(byte[] data) {
                        LogUtils.e(getLogTag(), "微信数据授权:" + data.length);
                        WatchBleManager.getInstance().writeMltcodeData(data);
                        return true;
                    }
                });
            }
            // The heartbeat loop runs on the shared executor, off the main thread. Each ready
            // callback for type 10 submits a new run.
            AppUtils.executor.execute(DataService.this::runHeartbeatLoop);
        }
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

}
