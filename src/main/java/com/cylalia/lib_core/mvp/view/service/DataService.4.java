package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import com.tallaren.mas.Tallaren;
import com.tallaren.mas.api.GxMessage;
import com.tallaren.mas.callback.TallarenResolver;
import com.google.gson.Gson;
import com.mediatek.wearable.r_2;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.listener.IGameGSensor;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.AppConfig2;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.DataBus;
import com.cylalia.lib_core.common.DeviceEvent;
import com.cylalia.lib_core.common.ExcdController;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PhoneLocationProvider;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import activity.ActivityStack;
import bluetooth.BluetoothStateHolder;

import listener.BleConnectListener;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;
import org.json.JSONObject;

/**
 * Background service that links the watch connection to the rest of the app. It registers device
 * controllers, follows sync progress and watch key codes, and forwards weather, settings and game
 * state to whichever helper matches the watch type.
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    private static final String TAG;
    private AlertDialog alertDialog;
    private boolean alexaLoginInProgress = false;
    private final StringBuffer alexaBuffer = new StringBuffer();
    private final StringBuffer logBuffer = new StringBuffer();
    private final StringBuffer logBuffer2 = new StringBuffer();
    private boolean alexaPaused = false;
    private boolean gpsDownloading = false;
    private boolean calibrating = false;
    private boolean connected;
    private int mode;
    private StateReceiver broadcastReceiver;
    private CallAndSmsReceive callAndSmsReceiver;
    private Map callbackMap;
    private Context context;
    private boolean hasPendingRequest;
    private long pollIntervalMs = 10000L;
    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // The reconnect check runs only when the holder reports status 2. In any other state
            // this task does nothing.
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                DataService.reconnectIfNeeded(DataService.this);
            }
        }
    };
    private IGameGSensor gSensor;

    private final Runnable checkStateTask;

    private final Runnable startSyncTask;

    private void registerIotListener(IotManager.IotConnectInfo connectInfo) {
        IotManager.getInstance().init(new IotManager.IotListener() {
            @Override
            public void onIotMessage(byte[] message) {
                // The raw bytes are decoded with the platform default charset, for logging only.
                LogUtils.debug(DataService.getLogTag(), "onIotRawArrived = " + new String(message));
            }

            @Override
            public void onInitFailed() {
                LogUtils.debug(DataService.getLogTag(), "iot init fail");
            }

            @Override
            public void onBusCodeMessage(byte[] message) {
                LogUtils.debug(DataService.getLogTag(), "bus code raw arrived = " + new String(message));
                DataBus.getInstance().post(DataBus.DataBusType.BUS_CODE, message);
            }

            @Override
            public void onDisconnected() {
                LogUtils.debug(DataService.getLogTag(), "iot disconnected");
                DataService.setDeviceConnected(DataService.this, false);
                BluetoothStateHolder.getInstance().getJ2Helper().setIotConnected(false);
            }

            @Override
            public void onInitSucceeded() {
                LogUtils.debug(DataService.getLogTag(), "iot init success");
                // Connecting waits for a successful init. Null or invalid connect info leaves the
                // link initialised but not connected.
                if (connectInfo != null && connectInfo.isValid()) {
                    IotManager.getInstance().connect(connectInfo);
                }
            }

            @Override
            public void onConnected() {
                LogUtils.debug(DataService.getLogTag(), "iot connected");
                // A repeated connect callback is ignored, so the connected state and the IoT flag
                // are only set on the first one. Disconnect clears both every time.
                if (DataService.isConnected(DataService.this)) {
                    return;
                }
                DataService.setDeviceConnected(DataService.this, true);
                BluetoothStateHolder.getInstance().getJ2Helper().setIotConnected(true);
            }
        });
    }

    /**
     * The alarm is stopped even when no dialog is showing. The dialog reference is cleared so a
     * second call skips the dismiss.
     */
    private void dismissDialog() {
        AlarmPlayer.getInstance().stopAlarm();
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }

    /**
     * Game mode off is sent only while a device is connected, and only for watch types 3 and 10.
     * Other types get nothing.
     */
    private void stopCurrentMode() {
        if (BluetoothStateHolder.getInstance().isDeviceConnected()) {
            if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                BluetoothStateHolder.getInstance().getJ0Helper().setGameMode(false, UserOperationManager.get().getGameID());
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getJ2Helper().setGameMode(false, UserOperationManager.get().getGameID());
            }
        }
    }

    private void endPhoneCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager mTelecomManager = (TelecomManager) context.getSystemService(TELECOM_SERVICE);
            if (mTelecomManager != null) {
                try {
                    // The permission is checked at call time because the user can revoke it.
                    // Without it, endCall throws a SecurityException, which the catch below only
                    // prints.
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
                // getITelephony is not public, so it is looked up with getDeclaredMethod and made
                // accessible. Any failure is swallowed, and the call simply keeps going.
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
        BluetoothStateHolder.getInstance().addCallback(this);
        r_2 recorder = r_2.t();
        recorder.f(t4.a_2.k());
        recorder.f(w4.a_2.u(this));
        try {
            boolean hasReceiveSms = ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadSms = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean hasReadContact = ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            // The SMS and contacts controller is passed to f only when all three permissions are
            // granted. Otherwise it is passed to F. The check is repeated on every run, so a
            // revoked permission takes the second branch.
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
        // A progress value below zero, or null, posts a timeout. 0 marks the start, 127 takes the
        // success path, and every other value is reported as a percentage. Events other than the
        // timeout are suppressed while a timeout is pending.
        i3.b_2.d().v().subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer progress) {
                if (progress == null || progress < 0) {
                    c_2.c().l(new DeviceEvent("receive_data_time_out"));
                } else if (progress == 0) {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        c_2.c().l(new DeviceEvent("receive_step_data_start"));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据开始同步");
                } else if (progress == 127) {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        c_2.c().l(new DeviceEvent("receive_data_success"));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步成功");
                    // The timeout flag is cleared and the next sync is queued 20 s later, so
                    // syncing keeps repeating after each success.
                    DataService.setTimeoutPending(DataService.this, false);
                    DataService.this.handler.postDelayed(DataService.this.startSyncTask, 20000L);
                } else {
                    if (!DataService.isTimeoutPending(DataService.this)) {
                        c_2.c().l(new DeviceEvent("receive_progress_data_success", progress));
                    }
                    LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步中" + progress + "%");
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.info(DataService.getLogTag(), "和唐SDK数据同步错误" + e.getMessage());
                c_2.c().l(new DeviceEvent("receive_data_time_out"));
                DataService.setTimeoutPending(DataService.this, false);
                // An error is handled like a timeout and also queues the next sync after 20 s, so
                // one failed run does not stop later ones.
                DataService.this.handler.postDelayed(DataService.this.startSyncTask, 20000L);
            }

            @Override
            public void onComplete() {
            }
        });
        // Key codes from the watch are observed on the main thread because they open dialogs and
        // drive the camera and player. Codes without a case are ignored.
        i3.b_2.d().m().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer type) {
                switch (type) {
                    case 1:
                        DataService.triggerCancelRingDialog(DataService.this);
                        break;
                    case 2:
                        DataService.clearPendingRequests(DataService.this);
                        break;
                    case 3://拍照
                        c_2.c().l(new DeviceEvent("take_photo"));
                        break;
                    case 4:
                        DataService.triggerOpenCamera(DataService.this);
                        break;
                    case 5://取消拍照
                        c_2.c().l(new DeviceEvent("exit_camera"));
                        break;
                    case 11:
                        // Code 11 is a single toggle, so alexaPaused must follow the real player
                        // state. It is flipped only here.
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
        this.broadcastReceiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("android.intent.action.TIMEZONE_CHANGED");
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        // The overload that takes an export flag exists only from API 33. Older releases use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.broadcastReceiver, filter);
        }
    }

    private void initTallaren() {
        String tallaren = AppUtils.getMetaDataStringOrLog(this.context, "tallaren");
        new StringBuilder().append("glyphix路径:").append(tallaren);
        if (!TextUtils.isEmpty(tallaren)) {
            // Tallaren is set up only when the "tallaren" meta-data is non-empty. Its log directory
            // under Downloads/log is created before init so the path passed in exists.
            File dir = new File(FileUtils.getExternalDir(this.context, Environment.DIRECTORY_DOWNLOADS, "log"), "tallaren");
            FileUtils.createDir(dir);
            int result = Tallaren.init(MyApp.getInstance(), dir.getPath());
            new StringBuilder().append("Tallaren: 初始化：").append(result).append(",路径：").append(dir.getPath());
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
            GxMessage.subscribe("strava", new GxMessage.MessageResolver() {
                @Override
                public void receive(String message) {
                    if (message.contains("strava_authorize")) {
                        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon().appendQueryParameter("client_id", AppConfig2.stravaClientId).appendQueryParameter("redirect_uri", AppConfig2.appFlavor + "://" + AppConfig2.serverHost).appendQueryParameter("response_type", "code").appendQueryParameter("approval_prompt", "auto").appendQueryParameter("scope", "activity:write,read").build();
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // This is FLAG_ACTIVITY_NEW_TASK. It is required because the activity is
                        // started from the application context, not from an activity.
                        intent.addFlags(268435456);
                        DataService.this.getApplicationContext().startActivity(intent);
                    }

                }
            });
            FeatureRouter.getInstance().init();
            try {
                PhoneLocationProvider appHelper = new PhoneLocationProvider(this.getApplicationContext());
                ((MyApp) this.getApplication()).appHelper = appHelper;
                Tallaren.setLocationProvider(appHelper);
            } catch (Exception e) {
            }
        }
    }

    private void refreshSmUserInfo() {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // Without server user info nothing is refreshed, and the G-sensor listener is not attached
        // either.
        if (userInfo == null) {
            return;
        }
        String nick = userInfo.getName();
        int uid = userInfo.getUid();
        String userHeadImg = userInfo.getHeadImage();
        // A null name or head image is sent as an empty string, and the uid as its decimal text,
        // for example 1024 becomes "1024".
        SMGameClient.getInstance().refreshUserInfo(String.valueOf(uid), nick == null ? "" : nick, userHeadImg == null ? "" : userHeadImg);
        SMGameClient.getInstance().setGameGSensorListener(this.gSensor);
    }

    @Override
    public void onBindFailed() {
        super.onBindFailed();
        c_2.c().l(new DeviceEvent("bind_device_fail"));
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {}

    @Override
    public void showGameInfo(MySMGameInfo info) {
        // The game info is copied through a JSON round trip, so fields are matched by name, and
        // fields with no counterpart in SMGameInfo are dropped.
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SMGameInfo gameInfo = gson.fromJson(json, SMGameInfo.class);
        int gameId = gameInfo.getGid();
        LogUtils.info("hq", "gameID = " + gameId);
        // The game ID is stored before the game starts, so stopCurrentMode can later send game
        // mode off with the same ID.
        UserOperationManager.get().setGameID(gameId);
        UserOperationManager.get().setGameType(info.getType());
        SMGameClient.getInstance().startGame(gameInfo, ActivityStack.getInstance().getTopActivity());
    }

    @Override
    public void showWeather(HeWeatherBean bean) {
        // Weather is pushed only when the connection status is 2. In any other state the call does
        // nothing.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) return;
        if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
            BluetoothStateHolder.getInstance().getJ0Helper().sendWeather(this.context);
        } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData != null) {
                // Hourly weather goes out first and only when the adapter data says it is
                // supported. Without adapter data only the daily weather is sent.
                if (adapterData.isHasWeatherHour()) {
                    BluetoothStateHolder.getInstance().getJ2Helper().sendHourlyWeather(this.context);
                }
                BluetoothStateHolder.getInstance().getJ2Helper().sendWeather(this.context);
            } else {
                BluetoothStateHolder.getInstance().getJ2Helper().sendWeather(this.context);
            }
        } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
            BluetoothStateHolder.getInstance().getBleClientManager().sendWeather();
        }
    }

    @Override
    public void saveSetting(String value, String featureModel, String account) {
        // A null or empty value is neither stored nor sent. The key is featureModel + "_" +
        // account, for example "hr" and "42" give "hr_42".
        if (!TextUtils.isEmpty(value)) {
            SPUtils.putString(context, SPUtils.SP_NAME, featureModel + "_" + account, value);
            // The value is stored for every watch type but pushed to the watch only for type 10.
            if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getJ2Helper().sendSettingValue(value);
            }
        }
    }

}
