package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.bluetooth.UUIDWrapper;
import com.amap.api.location.AMapLocationClient;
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
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.DeviceEvent;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.notification.SyncWxStepReceiver;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.Logger;
import devicestate.BluetoothStateHolder;

import listener.BleConnectListener;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import res.StringRes;
import stack.ActivityStack;

public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {
    private static final String TAG;
    public static boolean isDeviceConnected;
    private boolean enabledFlag;
    private Context context;
    private CallAndSmsReceive callAndSmsReceiver;
    private StateReceiver stateReceiver;
    private boolean readyFlag;
    private int mode;
    private boolean startedFlag = false;
    private boolean carringFlag = false;
    private int connectAttempts = 0;
    // 设备仍处于连接状态时重新检查网络共享连接
    private Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Only retries while the holder still reports state 2. If the device dropped during
            // the wait, no retry is made.
            if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                reconnectIfNeeded(DataService.this);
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
        Logger.d(TAG, "网络共享spp连接isConnectNetworkSharing:" + isDeviceConnected);
        // Static flag shared by every instance. Only a successful SPP connection sets it to true.
        if (isDeviceConnected) return;
        // 网络共享spp连接
        BluetoothDevice bluetoothDevice1 = BluetoothStateHolder.getInstance().getConnectedDevice();
        Logger.d(TAG, "连接设备：" + bluetoothDevice1 + ",getConnectState:" + BluetoothStateHolder.getInstance().getConnectState());
        //判断蓝牙连接的状态
        if (bluetoothDevice1 == null) return;
        Logger.d(TAG, "网络共享spp连接 ble connectDevice:" + bluetoothDevice1.getAddress());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(bluetoothDevice1.getAddress());
        int profileState = adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        Logger.d(TAG, "网络共享spp连接 bt 链接状态:" + profileState);
        //0是未连接，1是正在连接，2是已经连接，3是正在断开
        if (profileState == 1 && connectAttempts != 0) {
            //正在连接
            messageHandler.postDelayed(connectionCheckTask, 15000);
            return;
        }
        // 判断权限是否满足，如果没有权限，就不连接了
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                SPUtils.put(context, SPUtils.KEY_NETWORK_IS_SHARING, false);
                c_2.c().l(new DeviceEvent("cmd_network_sharing_connect_fail"));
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

        String networkSharingMac = (String) SPUtils.get(context, SPUtils.KEY_NETWORK_SHARING_MAC, "");
        // The default is true, so with no stored value a connection is attempted. The stored
        // address is refreshed from the current device whenever sharing is on.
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
        Logger.d(TAG, "networkSharingMac:" + networkSharingMac + ",networkIsSharing：" + networkIsSharing);
        if (networkIsSharing) {
            if (!TextUtils.isEmpty(networkSharingMac)) {
                Logger.d(TAG, "网络共享spp连接:进入开始连接");
                BluetoothDevice device2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(networkSharingMac);
                // Counted before connecting and never reset here, so from the second call on the
                // "still connecting" wait above applies.
                connectAttempts++;
                final Connection connection = BTManager.getInstance()
                        .createConnection(device2,
                                UUIDWrapper.useCustom(UUID.fromString("23121567-6c79-7068-6978-00805F9B34FB")),
                                new EventObserver() {
                                    @Override
                                    public void onConnectionStateChanged(@NonNull BluetoothDevice device, @NonNull UUIDWrapper uuidWrapper, int connectState) {
                                        EventObserver.super.onConnectionStateChanged(device, uuidWrapper, connectState);
                                        Logger.d(TAG, "连接状态：" + connectState + ",getConnectState:" + BluetoothStateHolder.getInstance().getConnectState() + ",device:" + BluetoothStateHolder.getInstance().getConnectedDevice());
                                        // If the BLE link is gone, the flags are reset and no
                                        // retry is scheduled. Otherwise any pending poll is
                                        // cleared first, and every state other than 4 schedules
                                        // one new poll in 15 s, so repeated events never stack
                                        // retries.
                                        if (BluetoothStateHolder.getInstance().getConnectedDevice() == null || BluetoothStateHolder.getInstance().getConnectState() != 2) {
                                            setSending(DataService.this, true);
                                            isDeviceConnected = false;
                                        } else {
                                            if (connectState == 0) {
                                                setSending(DataService.this, true);
                                            }
                                            getHandler(DataService.this).removeCallbacks(getPollTask(DataService.this));
                                            if (connectState != 4) {
                                                isDeviceConnected = false;
                                                getHandler(DataService.this).postDelayed(getPollTask(DataService.this), 15000L);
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
                        Logger.log(TAG, "网络共享 连接失败:" + throwable.getMessage());
                        // Released without events so the observer above does not schedule a second
                        // retry. The timeout is the poll interval plus 5 s. For example, a 10000
                        // ms interval gives 15000 ms.
                        connection.releaseNoEvent();
                        isDeviceConnected = false;
                        //先取消
                        getHandler(DataService.this).removeCallbacks(getPollTask(DataService.this));
                        DataService service = DataService.this;
                        setTimeoutMillis(service, getPollInterval(service) + 5000L);
                        getHandler(DataService.this).postDelayed(getPollTask(DataService.this), getPollInterval(DataService.this));
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "网络共享spp连接成功");
                        // Cancels the retry posted by earlier failures so it cannot open a second
                        // connection over this one.
                        getHandler(DataService.this).removeCallbacks(getPollTask(DataService.this));
                        isDeviceConnected = true;
                        setSending(DataService.this, false);
                        SPUtils.put(DataService.this.context, SPUtils.KEY_NETWORK_IS_SHARING, true);
                        c_2.c().l(new DeviceEvent("cmd_network_sharing_connect_success"));

                        // The write path must be in place before linkStatusChange(true), because
                        // the link may start sending at once. It always reports all bytes as
                        // written, because the write result is not awaited.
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
                        Logger.d(TAG, "网络共享 Glyphix设置中");
                        // The counter lives in a one-element array so the anonymous resolver can
                        // change it. The first call plus up to three retries makes four calls in
                        // all. The fourth failure gives up.
                        final int[] attempts = {0};
                        Tallaren.linkStatusChange(true, new TallarenResolver() {
                            @Override
                            public Integer onSuccess(JSONObject p0) {
                                Logger.d(TAG, "网络共享 Glyphix设置成功");
                                int offset = AppUtils.getTimeZoneOffsetMinutes();
                                // Sends whole seconds since the epoch and the zone offset in
                                // minutes. A failure only clears the connected flag. The
                                // connection stays open and no retry is scheduled.
                                GxTime.sync(System.currentTimeMillis() / 1000, offset, new TallarenResolver() {
                                    @Override
                                    public Integer onSuccess(JSONObject p0) {
                                        Logger.log(TAG, "GxTime.sync:onSuccess" + p0);
                                        c_2.c().l(new DeviceEvent("cmd_network_sharing_sync_success"));
                                        return 0;
                                    }

                                    @Override
                                    public Integer onFailed(JSONObject p0) {
                                        Logger.log(TAG, "GxTime.sync:onFailed：" + p0);
                                        isDeviceConnected = false;
                                        c_2.c().l(new DeviceEvent("cmd_network_sharing_sync_fail"));
                                        return 0;
                                    }
                                });
                                return 0;
                            }

                            @Override
                            public Integer onFailed(JSONObject p0) {
                                Logger.log(TAG, "网络共享 Glyphix设置失败:" + p0);
                                attempts[0]++;
                                if (attempts[0] <= 3) {
                                    // Passes this same resolver back in, so every retry shares one
                                    // counter.
                                    Tallaren.linkStatusChange(true, this);
                                } else {
                                    isDeviceConnected = false;
                                    SPUtils.put(DataService.this.context, SPUtils.KEY_NETWORK_IS_SHARING, false);
                                    c_2.c().l(new DeviceEvent("cmd_network_sharing_connect_fail"));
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

    /**
     * Static accessors give other classes in this package reach to private members.
     */
    static void triggerOpenCamera(DataService service) {
        service.openCameraIfPermitted();
    }

    static boolean isCameraFlag(DataService service) {
        return service.carringFlag;
    }

    static void triggerCancelRingDialog(DataService service) {
        service.showCancelRingDialog();
    }

    static void triggerSyncTime(DataService service) {
        service.syncTimeFormat();
    }

    static void dispatchPendingLocations(DataService service, List folder, int startIndex, List enabledList, Map fileList) {
        service.uploadGpsFiles(folder, startIndex, enabledList, fileList);
    }

    private void openCameraIfPermitted() {
        // If the user opened the camera themselves, this trigger only clears that mark and opens
        // nothing.
        if (!UserOperationManager.get().isUserEnterCamera()) {
            // 系统对于权限的管理
            int cameraPerms = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            int writePerms = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 相机和存储权限都已开启，或者安卓13及以上只需相机权限
            if ((cameraPerms == PackageManager.PERMISSION_GRANTED && writePerms == PackageManager.PERMISSION_GRANTED)
                    || (cameraPerms == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)) {
                // 进入拍照
                if (ActivityStack.getInstance().isActive()) {
                    c_2.c().l(new DeviceEvent("open_camera"));
                } else {
                    CameraActivity.launch(context);
                }
            } else {
                // 没有权限
                c_2.c().l(new DeviceEvent("open_camera_no_permission"));
            }
        } else {
            UserOperationManager.get().setUserEnterCamera(false);
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Single high-accuracy fix with the cache off. Stopping first resets any earlier run of this
     * client. Any failure is rethrown unchecked.
     */
    private void startAmapLocation() {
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
            mLocationClient.setLocationListener(amapLocation -> handleLocationResult(mLocationClient, amapLocation));
            mLocationClient.setLocationOption(mLocationOption);
            //4.启动定位
            mLocationClient.stopLocation();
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
        // Needs fine or coarse location. Without either, nothing is requested and queued
        // operations stay pending.
        if (ContextCompat.checkSelfPermission(DataService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(DataService.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1000).setInterval(3000),
                    new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            List<Location> locationList = locationResult.getLocations();
                            // An empty batch is ignored and updates keep coming every 3 s.
                            if (locationList.size() > 0) {
                                setLocationReady(DataService.this, true);//当前已经定位成功
                                setLocationRequested(DataService.this, false);//取消发起定位请求的标志位
                                double latitude = locationList.get(0).getLatitude();
                                double longitude = locationList.get(0).getLongitude();
                                Geocoder geocoder = new Geocoder(getContext(DataService.this));
                                Logger.d(TAG, "谷歌定位,latitude:" + latitude + ",longitude:" + longitude);
                                List<Address> addressList = null;
                                try {
                                    addressList = geocoder.getFromLocation(latitude, longitude, 10);
                                    if (addressList != null && addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        Logger.log(TAG, "address = " + address.toString());
                                        String countryCode = address.getCountryCode(); // 所在国家的二字码，在中国的即为 CN
                                        String countryName = address.getCountryName(); // 国家的英文名称
                                        String cityStr = address.getLocality(); // 所在地区了，获得地址所在的城市名
                                        // The city falls back in order: locality, admin area,
                                        // country name, the stored "city" value, then "Beijing".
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
                                        Logger.d(TAG, "谷歌定位,获得城市:" + cityStr);
                                        SPUtils.put(getContext(DataService.this), "city", cityStr);
                                        // isChina becomes 1 when the name is "China" or the code
                                        // is "CN", otherwise 0. It changes only when the geocoder
                                        // returns an address.
                                        int codeFlag = (countryCode != null && countryCode.equals("CN"))
                                                ? 1
                                                : 0;
                                        AppConfig2.isChina = (countryName != null && countryName.equals("China"))
                                                ? 1
                                                : codeFlag;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The queue is drained after geocoding even when geocoding threw.
                                // 1 sends the fix to the device, 2 calls setLocation, and any
                                // other value calls setCoordinates.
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
                                // Removed after the first non-empty result, so this callback
                                // handles a single fix despite the 1000-update request.
                                mFusedLocationClient.removeLocationUpdates(this);
                            }
                        }
                    }, Looper.getMainLooper());
        }
    }

    private void scheduleDailySync() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // 设置触发时间为每天 23:50
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 50);
        calendar.set(Calendar.SECOND, 0);

        // 如果当前时间已经过了23:50，则将时间设置为第二天的23:50
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(this, SyncWxStepReceiver.class);
        // A fixed request code with UPDATE_CURRENT yields the same PendingIntent each time, so
        // calling this again replaces the alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void showCancelRingDialog() {
        // Runs on the handler. Any existing dialog is dismissed first so at most one shows. Each
        // call toggles the ringer: it starts when idle and stops when playing.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getAlertDialog(DataService.this) != null) {
                    getAlertDialog(DataService.this).dismiss();
                    setAlertDialog(DataService.this, null);
                }
                if (!AlarmPlayer.getInstance().isPlaying()) {
                    int version = Build.VERSION.SDK_INT;
                    // The dialog needs overlay permission. Without it the ringer still starts, but
                    // with no dialog to stop it.
                    if (Settings.canDrawOverlays(DataService.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(DataService.this));
                        builder.setMessage(StringRes.cancel_the_bell_ring);
                        // Types 1, 3 and 7 hang up through the call manager, type 9 sends
                        // cancelRing, and every case stops the ringer.
                        builder.setPositiveButton(StringRes.cancel, (dialog1, which) -> {
                            //点击取消把电话挂断
                            if (BluetoothStateHolder.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED &&
                                    (BluetoothStateHolder.getInstance().getDeviceType() == 1
                                            || BluetoothStateHolder.getInstance().getDeviceType() == 3
                                            || BluetoothStateHolder.getInstance().getDeviceType() == 7)) {
                                //挂断电话
                                BluetoothStateHolder.getInstance().getCallManager().hangUp();
                            } else if (BluetoothStateHolder.getInstance().getConnectState() == BluetoothProfile.STATE_CONNECTED && BluetoothStateHolder.getInstance().getDeviceType() == 9) {
                                BluetoothStateHolder.getInstance().getCommandManager().cancelRing();
                            }
                            AlarmPlayer.getInstance().stop();
                        });
                        builder.setCancelable(false);
                        setAlertDialog(DataService.this, builder.create());
                        // Overlay window type chosen by API level so a service can show the
                        // dialog.
                        if (version >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getAlertDialog(DataService.this).getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            Objects.requireNonNull(getAlertDialog(DataService.this).getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }
                        getAlertDialog(DataService.this).setCanceledOnTouchOutside(false);
                        getAlertDialog(DataService.this).setCancelable(false);
                        getAlertDialog(DataService.this).show();
                    }
                    AlarmPlayer.getInstance().start();
                } else {
                    AlarmPlayer.getInstance().stop();
                }
            }
        });
    }

    private void registerCallAndSmsReceiver() {
        callAndSmsReceiver = new CallAndSmsReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The three-argument form exists from API 33. RECEIVER_EXPORTED lets these system
            // broadcasts reach the receiver.
            registerReceiver(callAndSmsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(callAndSmsReceiver, filter);
        }
    }

    private void subscribeLocationEvents() {
        // Processed on the io scheduler with errors delayed. The empty onError means a failed sync
        // ends the subscription silently, and later requests are no longer handled.
        protocol.CompletableHelper.getInstance().observeSyncRequests().observeOn(Schedulers.io(), true)
                .flatMapCompletable(device -> syncHealthData(device))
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
        String timesformat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        // A missing or empty setting counts as 24-hour. Flag 2 is set only for 12-hour, and send
        // errors are ignored.
        boolean flag = "24".equals(timesformat) || TextUtils.isEmpty(timesformat);
        request.ChangeUnitRequest cs = new request.ChangeUnitRequest();
        cs.setFlag(2, !flag);
        protocol.CompletableHelper.getInstance().send(cs).subscribe(new CompletableObserver() {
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

}
