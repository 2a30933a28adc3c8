/*
 * Foreground service that keeps the process running. On creation it registers a high-importance
 * notification channel keyed by the package name and pins itself to the foreground with a
 * notification built for that channel. Start commands are read as Bluetooth LE scan deliveries
 * using the platform's PendingIntent extra keys. Intents that are null or have no action fall
 * straight through to the default handling.
 */
package com.cylalia.lib_core.ble.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;

import com.realsil.sdk.core.base.a_2;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.AppConfig2;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import res.DrawableRes2;

public class KeepAliveService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        String channelId = MyApp.getInstance().getPackageName();
        Notification notification;

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // NotificationManager accepts an existing channel ID, so a repeated service creation
        // reuses the same channel instead of failing.
        NotificationChannel channel = new NotificationChannel(channelId, "Channel One", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);

        // The value returned for this channel ID gets the launcher image as its large icon before
        // build() turns it into the notification that startForeground shows.
        notification = a_2.a(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes2.ic_launcher))
                .build();
        startForeground(AppConfig2.foregroundNotificationId, notification);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only by being started.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (action == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // -1 is the default for both extras, so errorCode == -1 means no error code was attached,
        // and only then is the result list read.
        int errorCode = intent.getIntExtra("android.bluetooth.le.extra.ERROR_CODE", -1);
        int callbackType = intent.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1);
        if (errorCode == -1) {
            // No error: the intent carries a list of scan results
            List<ScanResult> scanResults = (List<ScanResult>) intent.getSerializableExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
            if (scanResults != null) {
                for (ScanResult result : scanResults) {
                    String address = result.getDevice().getAddress();
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }
}
