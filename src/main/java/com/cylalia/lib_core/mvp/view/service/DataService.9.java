package com.cylalia.lib_core.mvp.view.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import com.mediatek.wearable.r_2;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.DeviceManager;
import com.cylalia.lib_core.common.ExcdController;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import app.account.BluetoothStateHolder;

import g7.BleConnectListener;
import java.util.HashMap;
import java.util.List;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;

import w4.NotificationHelper;

public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {

    private static final String TAG;

    public static boolean isDeviceConnected;

    private boolean hasPendingRequest;

    private Context context;


    private CallAndSmsReceive callAndSmsReceiver;

    private StateReceiver broadcastReceiver;

    private int connectAttempts = 0;

    private Runnable connectionCheckTask = new Runnable() {

        @Override
        public void run() {
            // Reconnection is attempted only while the connection status equals 2; any other
            // status leaves this run without effect.
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                reconnectIfNeeded(DataService.this);
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG,"onBind");
        // Returning null means clients cannot bind, so the service only works when started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        AppUtils.helper.q();

        LogUtils.d(TAG,"onCreate");
        isDeviceConnected = false;
        c_2.c().q(this);


        scheduleDailySync();
        i7.d_2.g(MyApp.a());

        BluetoothConnectionManager.m().n(MyApp.a());
        BluetoothStateHolder.getInstance().p1();
        registerStateReceiver();

        startForegroundNotification();

        initBackgroundServices();

        registerCallAndSmsReceiver();

        CameraController.e();
        initTallaren();

        if (BluetoothStateHolder.getInstance().o()) {
            DeviceAdapterData bean = UserOperationManager.get().getDeviceAdapterData();
            new StringBuilder().append("共享网络配置,初始化:").append(bean);
            if (bean != null && bean.isNetworkSharing()) {
                // Removing before posting keeps at most one pending copy of the check task.
                messageHandler.removeCallbacks(connectionCheckTask);
                messageHandler.post(connectionCheckTask);
            }
        }
    }

    @Override
    public void onDestroy() {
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
        correctWearable.F(NotificationHelper.u(this));

        // A failure here is logged so the remaining removals still run.
        try {
            correctWearable.F(u4.a_2.p(this));
        } catch (Exception e) {
            LogUtils.c("remove mapController error");
        }


        correctWearable.F(y4.a_2.o(this));
        correctWearable.F(v4.a_2.k(this));
        correctWearable.F(ExcdController.getInstance());
        correctWearable.F(x4.c_2.n());
        // Pairs with the c_2 registration made in onCreate.
        c_2.c().t(this);
        DeviceManager.k().n();
        // 移除所有 Handler 消息
        messageHandler.removeCallbacksAndMessages(null);
        // Both receivers are registered in onCreate; the null checks keep unregisterReceiver from
        // receiving a null receiver.
        if (callAndSmsReceiver != null) {
            unregisterReceiver(callAndSmsReceiver);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        AppUtils.helper.A();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        c_2.c().l(new KeyValuePair("hide_Loading"));
    }


    @Override
    public void onLocationListResult(List jdList, List wdList) {
        uploadGpsFiles(jdList, 0, wdList, new HashMap());
    }

    /**
     * 请求月经数据的接口返回
     */
    @Override
    public void onGetMensturalSuccess(MensturalHistory2 mensState) {
        // mensState must not be null, since toString is called on it before any check.
        LogUtils.r(TAG,"onGetMensturalSuccess = " + mensState.toString());
        int cycle = mensState.getCycleLength();
        int pred = mensState.getMenstrualLength();
        int last = mensState.getLastMenstrualPeriod();
        SPUtils.h(context, "menstrual_recent_day", last);
        SPUtils.h(context, "menstrual_period_duration", pred);
        SPUtils.h(context, "menstrual_interval_duration", cycle);
        // The event is posted after all three values are stored, so listeners read the new values.
        c_2.c().l(new KeyValuePair("receive_response_menstrual_data"));
    }

    @Override
    public void showWeatherDetail(HeWeatherBean bean) {
        // Weather is ignored unless the connection status is 2.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) return;
        String aqi = bean.getSeaLevel();
        LogUtils.d(TAG,"RealWeatherInfo:" + bean);
        if (!TextUtils.isEmpty(aqi)) {
            try {
                // The value is parsed as a float and truncated toward zero, for example "1013.7"
                // gives 1013 and "-0.5" gives 0; a non-numeric string is caught and only logged.
                int sea = (int) Float.parseFloat(aqi);
                // Only watch types 9 and 10 receive the value; other types parse it and drop it.
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    BluetoothStateHolder.getInstance().getJ2Helper().l1(sea);
                }
            } catch (Exception e) {
                LogUtils.d(TAG,"RealWeatherInfo Exception:" + e);
            }
        }
    }

    @Override
    public void showWeatherError() {
        LogUtils.r(TAG,"onResponseGamesFail ");
    }


    @Override
    public void onDisConnect(BluetoothDevice device) {
        if (device != null)
            LogUtils.r(getClass().getSimpleName(),"onDisConnect = " + device.getName() + " : " + device.getAddress());
        DeviceManager.k().h();
        DeviceManager.k().i();

        // A missing bind_device entry counts as false, so no session reset is scheduled.
        if ((Boolean) SPUtils.b(context, "bind_device", Boolean.FALSE)) {
            messageHandler.postDelayed(() -> resetSession(),2000L);
        }
        c_2.c().l(new KeyValuePair("response_connect_fail"));
        if (presenter != null)
            ((BleDataView) presenter).startPairing();

        IotManager.getInstance().onBluetoothDisconnected();
        FileTransferManager.instance().cancelTransfer();
        // Counters and flags are cleared last, after listeners and transfers have been notified.
        isDeviceConnected = false;
        connectAttempts = 0;
        hasPendingRequest = false;
    }

}
