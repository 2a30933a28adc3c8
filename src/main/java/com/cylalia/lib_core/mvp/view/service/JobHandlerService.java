/*
 * Keeps DataService going by pairing a foreground notification with a one-off JobScheduler job.
 * onStartCommand posts the notification, starts DataService and reschedules job 100 for about 30 s
 * later. When the job fires, onStartJob starts DataService again if ServiceUtils reports it is not
 * running. Only onStartCommand schedules the job. On Android 12 (S) and later, startDataService
 * makes no call, so neither path starts DataService there.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.ServiceUtils;

import manager.ActivityStack;

import res.DrawableRes;
import res.StringRes;

public class JobHandlerService extends JobService {


    /**
     * Uses startForegroundService on Android 8 to 11 and startService below 8, both through the
     * MyApp instance. On S and above, nothing is started.
     */
    private void startDataService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(JobHandlerService.this, DataService.class);
                MyApp.getInstance().startForegroundService(intent);
            } else {
                //小于8.0版本
                Intent intent = new Intent(JobHandlerService.this, DataService.class);
                MyApp.getInstance().startService(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopSelf();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(getClass().getSimpleName(),"JobHandlerService onStartCommand");
        // From Android 13 (TIRAMISU) posting notifications needs the POST_NOTIFICATIONS runtime
        // permission. The notice is posted at once and again from the permission callback. With no
        // current activity, no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startForegroundNotification();
            Activity currentActivity = ActivityStack.getInstance().currentActivity();
            if (currentActivity != null) {
                PermissionHelper.getInstance().
                        requestPermissions(currentActivity,
                                ()->{
                                    startForegroundNotification();
                                },
                                false,
                                Manifest.permission.POST_NOTIFICATIONS);
            }
        }else {
            startForegroundNotification();
        }
        startDataService();
        JobScheduler mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling id 100 before scheduling the same id leaves at most one pending job, however
        // often onStartCommand runs.
        mJobScheduler.cancel(100);
        JobInfo.Builder builder = new JobInfo.Builder(100, new ComponentName(getPackageName(),
                JobHandlerService.class.getName()));
        // Minimum latency and override deadline are both 30,000 ms. The job is therefore due about
        // 30 s after scheduling, and the deadline lets it run then even if the charging or network
        // constraints are not met.
        builder.setMinimumLatency(1000 * 30);
        builder.setOverrideDeadline(1000 * 30);
        builder.setMinimumLatency(1000 * 30);
        // Backoff starts at 30 s.
        builder.setBackoffCriteria(1000 * 30, JobInfo.BACKOFF_POLICY_LINEAR);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(true);
        // A persisted job survives reboots; the platform requires the app to hold
        // RECEIVE_BOOT_COMPLETED for this.
        builder.setPersisted(true);
        JobInfo info = builder.build();
        mJobScheduler.schedule(info);
        // START_STICKY has the system recreate the service after it is killed, and the
        // onStartCommand that follows posts the notification and schedules the job again.
        return START_STICKY;
    }


    /**
     * Returning false tells JobScheduler the work is already done, so no jobFinished call follows.
     * Nothing here schedules a next run.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (!ServiceUtils.isServiceRunning(this.getApplicationContext(), DataService.class.getName())) {
            startDataService();
        }
        return false;
    }

    /**
     * Returning false asks JobScheduler not to reschedule the stopped job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        if (!ServiceUtils.isServiceRunning(this.getApplicationContext(), DataService.class.getName())) {
            startDataService();
        }
        return false;
    }

    /**
     * Below Android 8, nothing is posted and startForeground is not called. Creating the channel
     * on every call is harmless, because creating an existing channel id does not make a second
     * one.
     */
    private void startForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("LookFitService_Channel", getString(StringRes.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "LookFitService_Channel");

            Intent nfIntent = FeatureRouter.getInstance().createLaunchIntent(getApplicationContext());
            // Tapping the notification opens the launch intent from FeatureRouter. FLAG_IMMUTABLE
            // is required for PendingIntents when targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(DrawableRes.ic_launcher)
                    .setContentTitle(getString(StringRes.app_name))
                    .setContentText(getString(StringRes.app_notify_content, getString(StringRes.app_name)))
                    .setContentIntent(pendingIntent).setAutoCancel(false).setOngoing(false);
            Notification mNotification;
            mNotification = builder.build();
            // AppConfig2.foregroundNotificationId must not be 0.
            startForeground(AppConfig2.foregroundNotificationId, mNotification);
        }
    }
}
