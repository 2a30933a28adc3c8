/*
 * Collects location fixes at sub-second intervals and forwards each accepted fix with its
 * coordinate system. onCreate picks one provider, its listener forwards coordinates as they
 * arrive, onStartCommand promotes the service to the foreground, and onDestroy releases whichever
 * client was created. Only the client pair of the chosen provider is ever set; the other pair
 * stays null for the life of the instance.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tallaren.mas.common.GxLogger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.MapSelector;

import res.DrawableRes;

/**
 * Foreground service that streams location fixes to the device through locationProvider. It uses AMap or
 * Google's fused provider, as MapSelector decides.
 */
public class LocationService extends Service {
    private AMapLocationClient amapClient;
    private AMapLocationClientOption amapOption;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The provider is chosen and started once per service instance; later start commands do not
     * restart it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if(!MapSelector.shouldUseAMap(this)){
            startGoogleLocation();
        } else {
            startAmapLocation();
        }
    }

    /**
     * A failure while constructing the AMap client is rethrown unchecked, so onCreate fails and no
     * updates are requested.
     */
    private void startAmapLocation() {
        try {
            amapClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        amapOption = new AMapLocationClientOption();
        amapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式
        amapOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        amapOption.setNeedAddress(false);//设置是否返回地址信息
        amapOption.setMockEnable(true);//设置是否允许模拟位置
        amapOption.setOnceLocationLatest(false);
        // Requests a fix every 800 ms, the same interval the Google path uses.
        amapOption.setInterval(800);
        amapClient.setLocationOption(amapOption);
        amapClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only fixes with error code 0 are forwarded, and other results are dropped. The
                // coordinate type reported by AMap is passed on unchanged.
                if (aMapLocation.getErrorCode() == 0) {
                    GxLogger.getInstance().error("获取到定位信息 latitude " + aMapLocation.getLatitude() + " longitude " + aMapLocation.getLongitude(), aMapLocation.getCoordType());
                    ((MyApp) LocationService.this.getApplication()).locationProvider.
                            sendLocationToDevice(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCoordType());
                }
            }
        });
        GxLogger.getInstance().info("TAG","registerListen: 开启高德地图定位=====");
        amapClient.startLocation();
    }

    /**
     * The channel exists only on Android 8 and later, so the older branch uses the builder without
     * a channel id. Every call uses notification id 1, so repeated start commands replace the same
     * notification rather than adding another.
     */
    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("location_service_channel", "Location Service", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        Notification notif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                new Notification.Builder(this, "location_service_channel")
                        .setContentTitle("Location Service Running")
                        .setContentText("Tracking your location in the background")
                        .setSmallIcon(DrawableRes.ic_launcher)
                        .build()
                : new Notification.Builder(this)
                        .setContentTitle("Location Service Running")
                        .setContentText("Tracking your location in the background")
                        .setSmallIcon(DrawableRes.ic_launcher)
                        .build();
        startForeground(1, notif);
    }

    /**
     * Fused fixes are always labelled with the fixed string WGS84, unlike the AMap path, which
     * reports each fix's own type.
     */
    private void startGoogleLocation() {
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        fusedCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // A null result and null entries are skipped. One result can carry several fixes,
                // and each is forwarded in list order.
                if (result == null) return;
                for (Location location : result.getLocations()) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        String coordType = "WGS84";
                        GxLogger.getInstance().info("获取到定位信息 latitude " + latitude + " longitude " + longitude + ", CoordType: " + coordType);

                        ((MyApp) getApplication()).locationProvider.sendLocationToDevice(latitude, longitude, coordType);

                    }
                }
            }
        };

        // High accuracy at 800 ms, but fixes may arrive as often as every 400 ms when other
        // requests make them available.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(800);
        request.setFastestInterval(400);
        GxLogger.getInstance().info("TAG","registerListen: 开启Google地图定位=====");
        // A null Looper delivers callbacks on the calling thread, here the main thread that runs
        // onCreate.
        fusedClient.requestLocationUpdates(request, fusedCallback, null);
    }

    /**
     * Every start command posts the foreground notification again. After the system kills the
     * service, START_STICKY recreates it, which runs onCreate again and restarts location.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundCompat();
        return START_STICKY;
    }

    /**
     * Stops and frees the AMap client, or removes the fused callback. Removal needs the same
     * callback object that startGoogleLocation registered, which is why it is kept in a field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (amapClient != null) {
            amapClient.stopLocation();
            amapClient.onDestroy();
        }
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(fusedCallback);
        }
    }

}
