/*
 * Implements TallarenLocationProvider for a phone: getLocation does a one-off blocking lookup,
 * while registerListen and unregisterListen start and stop LocationService. getLocation picks AMap
 * or the fused provider through MapSelector, posts the request to a new HandlerThread so callbacks
 * arrive on its looper, and waits up to eight seconds on a CountDownLatch. The callback releases
 * that latch after filling the shared GxLocation. Starting the service goes through a chain of
 * permission steps: an optional background tip dialog, then a runtime request for coarse and fine
 * location, and on Android 10 and later a further background-location dialog.
 */
package com.cylalia.lib_core.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.tallaren.mas.common.TallarenLocationProvider;
import com.tallaren.mas.common.GxLogger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.mvp.view.fragment.SportAllDataFragment;
import com.cylalia.lib_core.mvp.view.service.LocationService;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;

import manager.ActivityStack;
import res.StringRes;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PhoneLocationProvider extends TallarenLocationProvider {
    /**
     * Used for permission checks, strings and service start and stop; dialogs need an Activity
     * from getActivity instead.
     */
    private final Context context;

    public PhoneLocationProvider(Context context) {
        this.context = context;
    }


    /**
     * Asks for high-accuracy fixes every 3000 ms, up to 1000 updates; FusedLocationCallback
     * removes itself after its first usable fix. A null looper makes the client deliver on the
     * calling thread's looper, which is the HandlerThread that getLocation posts to.
     */
    private void requestFusedLocation(FusedLocationProviderClient client, CountDownLatch latch, GxLocation location) {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setNumUpdates(1000).setInterval(3000);
        client.requestLocationUpdates(request, new FusedLocationCallback(this,latch, location, client), null);
    }

    /**
     * Configures a single high-accuracy sport fix without address lookup and with mock locations
     * allowed. It then attaches a callback sharing the latch and GxLocation and starts the client,
     * all on the HandlerThread.
     */
    private void requestAmapLocation(AMapLocationClientOption option, AMapLocationClient client, CountDownLatch latch, GxLocation location) {
        //高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocationLatest(true);
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        option.setNeedAddress(false);
        option.setMockEnable(true);
        // 设置定位参数
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationCallback(this, latch, client ,location));
        // 启动定位
        client.startLocation();
    }

    /**
     * Positive button of the background tip dialog: moves on to the runtime permission request.
     */
    private void onPermissionTipConfirmed(DialogInterface dialog, int which) {
        requestLocationPermissions();
    }
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    /**
     * If background location is already granted, the tip is skipped. Otherwise the dialog is
     * shown, and the chain continues only if its positive button is pressed. With no current
     * Activity the chain stops there.
     */
    private void checkBackgroundPermission() {
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // 已经获取到权限
            requestLocationPermissions();

        } else {
            Activity activity = getActivity();
            if (activity == null)
                return;
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(context.getString(StringRes.string_tip))
                    .setMessage(String.format(context.getString(StringRes.string_permission_background_location_tips)
                            ,context.getString(StringRes.app_name)))
                    .setPositiveButton(StringRes.sure, this::onPermissionTipConfirmed)
                    .setNegativeButton(StringRes.cancel, PhoneLocationProvider::dismissDialog)
                    .create().show();
        }
    }

    /**
     * From Android O an app in the background must use startForegroundService, and the service
     * must then promote itself to the foreground.
     */
    private void launchLocationService() {
        Intent intent = new Intent(context, LocationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    private void stopLocationService() {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
        GxLogger.getInstance().info("TAG", "registerListen: 关闭高德地图定位=====");
    }

    /**
     * Permission dialogs need the main thread, and callers such as getLocation may run elsewhere,
     * so the check is posted there.
     */
    private void checkBackgroundPermissionDeferred() {
        AppUtils.runOnUiThread(this::checkBackgroundPermission);
    }

    /**
     * Requests coarse and fine location, getting one Permission result per item from
     * RxPermissions; each result is only logged. When the stream completes, the next step depends
     * on OS level and background permission, whatever the user answered.
     */
    private void requestLocationPermissions() {
        Activity activity = getActivity();
        if (activity == null)
            return;

        String[] PERMISSION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        new RxPermissions(activity)
                .requestEach(PERMISSION)
                .subscribe(new Observer<Permission>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    private void logPermission(Permission permission) {
                        LogUtils.log(SportAllDataFragment.class.getSimpleName(), "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
                    }

                    @Override
                    public void onNext(@NonNull Permission permission) {
                        logPermission(permission);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Background location is a separate permission only from Android 10 (Q),
                        // so older releases start the service directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                // 已经获取到权限
                                startLocationService();
                            } else {
                                showBackgroundLocationDialog();
                            }
                        } else {
                            startLocationService();
                        }
                    }
                });
    }

    /**
     * Offers a background-location request through PermissionHelper; choosing cancel still starts
     * the service.
     */
    private void showBackgroundLocationDialog() {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(context.getString(StringRes.string_tip))
                .setMessage(String.format(context.getString(StringRes.string_permission_background_location_tips2)
                        , context.getString(StringRes.app_name)))
                .setPositiveButton(StringRes.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 请求后台权限
                        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                // 已经获取到权限
                                startLocationService();

                            }
                        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

                    }
                })
                .setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startLocationService();
                    }
                })
                .create().show();

    }

    private void startLocationService() {

        // Returns early only when neither fine nor coarse location is granted; either one alone
        // lets the service start. Without either, the permission chain is restarted on the UI
        // thread.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            checkBackgroundPermissionDeferred();
            return;
        }
        // The service is launched from a fresh looper thread rather than the caller's thread.
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler locationHandler = new Handler(looper);
        try {
            locationHandler.post(() -> {
                launchLocationService();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TallarenLocationProvider.GxLocation getLocation() {
        // Starts as UNKNOWN_ERROR; the callbacks overwrite it only on success, so failure or
        // timeout returns this value.
        GxLocation location = new GxLocation(TallarenLocationProvider.LocationCode.UNKNOWN_ERROR,"Can't get lcoation");
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without any location permission no lookup is made; the permission flow is started on
            // the UI thread and the error result returns at once.
            checkBackgroundPermissionDeferred();
            return location;
        }
       boolean useAmap  = MapSelector.shouldUseAMap(context);
        // Callbacks are delivered on this thread's looper, so the caller blocked in await does not
        // have to service them.
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler locationHandler = new Handler(looper);
        // A count of one means the first callback, success or failure, releases the wait.
        CountDownLatch latch = new CountDownLatch(1);
        if (!useAmap) {
            try {

                FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
                locationHandler.post(() -> {
                    requestFusedLocation(client, latch, location);
                });

                // Waits at most 8 s; a timeout just returns false, so the location keeps whatever
                // state it has.
                latch.await(8, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The AMap client and option are built on the calling thread, then configured and
                // started on the HandlerThread.
                AMapLocationClient client = new AMapLocationClient(context);
                AMapLocationClientOption option = new AMapLocationClientOption();
                locationHandler.post(() -> {
                    requestAmapLocation(option, client, latch, location);
                });
                latch.await(8, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A request that timed out stays on the thread, so its late callback can still end it.
        if (latch.getCount() == 0)
            handlerThread.quitSafely();

        // The callback shares this object, so after a timeout a late callback can still write into
        // it after it is returned.
        return location;

    }

    /**
     * May return null. requestLocationPermissions and checkBackgroundPermission check for that.
     */
    public Activity getActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }


    @Override
    public TallarenLocationProvider.LocationCode registerListen() {
        // Reports SUCCESS immediately; the service starts later, if at all, after the asynchronous
        // permission steps.
        checkBackgroundPermissionDeferred();
        return TallarenLocationProvider.LocationCode.SUCCESS;
    }

    @Override
    public TallarenLocationProvider.LocationCode unregisterListen() {
        // Unlike registerListen, a missing permission yields NOT_PERMISSION here, and it also
        // restarts the permission flow.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            checkBackgroundPermissionDeferred();
            return TallarenLocationProvider.LocationCode.NOT_PERMISSION;
        }
        // The stop is posted to a new HandlerThread, so SUCCESS can be returned before stopService
        // runs.
        HandlerThread handlerThread = new HandlerThread("LocationThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler locationHandler = new Handler(looper);
        try {
            locationHandler.post(() -> {
                stopLocationService();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return TallarenLocationProvider.LocationCode.SUCCESS;
    }


}
