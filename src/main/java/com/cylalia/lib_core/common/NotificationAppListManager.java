/*
 * Keeps a list of app package names enabled for notifications, persisted as a JSON string array
 * under the preference key "notification_open_app". The singleton loads the list once on
 * construction, seeding and saving a default set when nothing is stored. setAppNotify adds or
 * removes a package and rewrites the stored JSON. For watch type 4 with connection status 2, it
 * also pushes the matching per-app switch to the device. resetAppList clears the stored value and
 * reloads, bringing back the defaults.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import i3.b_2;

import o3.d_2;

import p3.g_2;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppListManager {

    private static NotificationAppListManager instance;
    private Context context;
    /**
     * Raw list of package-name strings that loadAppList replaces wholesale, so a reference
     * returned earlier by getAppList goes stale after a reset.
     */
    private List appList;

    public List getAppList() {
        return appList;
    }

    /**
     * Swaps the in-memory list only and returns the same reference; nothing reaches preferences
     * until a later setAppNotify saves the whole list.
     */
    public List setAppList(List appList) {
        this.appList = appList;
        return appList;
    }

    private NotificationAppListManager() {
        context = MyApp.getInstance().getApplicationContext();
        loadAppList();
    }

    public static NotificationAppListManager getInstance() {
        if (instance == null) {
            synchronized (NotificationAppListManager.class) {
                if (instance == null) {
                    instance = new NotificationAppListManager();
                }
            }
        }
        return instance;
    }


    private void loadAppList() {
        appList = new ArrayList();
        String storedJson = (String) SPUtils.getParam(context, "notification_open_app", "");
        if (storedJson == null || TextUtils.isEmpty(storedJson)) {
            appList.add("com.tencent.mobileqq");//QQ
            appList.add("com.tencent.mm");//微信
            appList.add("com.whatsapp");//whatsapp
            appList.add("com.whatsapp.w4b");
            appList.add("com.facebook.orca");//Messenger
            appList.add("com.google.android.apps.messaging");//信息
            appList.add("com.twitter.android");//Twitter
            appList.add("com.linkedin.android");//领英
            appList.add("com.instagram.android");//Instagram
            appList.add("com.facebook.katana");//FaceBook
            appList.add("com.skype.raider");
            appList.add("com.microsoft.office.outlook");
            appList.add("com.google.android.gm");

            appList.add("com.viber.voip");
            appList.add("jp.naver.line.android");
            appList.add("com.snapchat.android");
            appList.add("com.tencent.androidqqmail");//腾讯邮箱
            appList.add("com.yahoo.mobile.client.android.mail");
            appList.add("com.pinterest");//Pinterest
            appList.add("org.telegram.messenger");

            appList.add("com.android.calendar");//日历
            appList.add("ai.botbrain.haike");//Haike
            appList.add("com.google.android.youtube");
            appList.add("com.kakao.talk");
            appList.add("com.vkontakte.android");
            // Saving the defaults makes the next load take the parse branch instead of reseeding.
            Gson gson = new Gson();
            SPUtils.setParam(context, "notification_open_app", gson.toJson(appList));
        } else {
            Gson gson = new Gson();
            // The stored value must be a JSON string array. A malformed value makes Gson throw,
            // and since nothing here catches it, the constructor and so getInstance fail.
            List<String> fileApp = gson.fromJson(storedJson, new TypeToken<List<String>>() {
            }.getType());
            appList.addAll(fileApp);
        }
    }

    /**
     * Enabling adds the package only when it is absent, so this path never creates duplicates.
     * Disabling removes one occurrence and saves even when the package was not listed.
     */
    public void setAppNotify(String successApp, boolean notify) {
        if(notify){
            if(!appList.contains(successApp)){
                appList.add(successApp);
                Gson gson = new Gson();
                SPUtils.setParam(context, "notification_open_app", gson.toJson(appList));
            }
        }else {
           appList.remove(successApp);
            Gson gson = new Gson();
            SPUtils.setParam(context, "notification_open_app", gson.toJson(appList));
        }

        // Device sync happens only for watch type 4 while the connection status is 2; for other
        // watches the change stays local.
        if (BluetoothStateHolder.getInstance().getWatchType() == 4&& BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            d_2 bleListener = b_2.d().i();
            // A null result from this lookup ends the call before any device update, leaving only
            // the local list changed.
            if (bleListener == null) {
                return;
            }
            g_2 notifySettings = bleListener.f();
            // Each known package maps to a fixed slot number passed with the on/off flag; for
            // example, enabling com.tencent.mm calls f(3, true). Packages kept in the list but
            // absent here, such as com.whatsapp.w4b or com.google.android.gm, hit default and
            // return without sending.
            switch (successApp) {
                case "com.tencent.mobileqq":
                    notifySettings.f(2, notify);
                    break;
                case "com.tencent.mm":
                    notifySettings.f(3, notify);

                    break;
                case "com.whatsapp":
                    notifySettings.f(9, notify);

                    break;
                case "com.facebook.orca":
                    notifySettings.f(11, notify);

                    break;
                case "com.twitter.android":
                    notifySettings.f(5, notify);

                    break;
                case "com.linkedin.android":
                    notifySettings.f(6, notify);

                    break;
                case "com.instagram.android":
                    notifySettings.f(7, notify);

                    break;
                case "com.facebook.katana":
                    notifySettings.f(4, notify);

                    break;
                case "com.skype.raider":
                    notifySettings.f(13, notify);

                    break;
                case "com.viber.voip":
                    notifySettings.f(16, notify);

                    break;
                case "jp.naver.line.android":
                    notifySettings.f(10, notify);

                    break;
                case "com.snapchat.android":
                    notifySettings.f(18, notify);

                    break;
                case "org.telegram.messenger":
                    notifySettings.f(15, notify);

                    break;
                case "com.android.calendar":
                    notifySettings.f(17, notify);

                    break;
                case "ai.botbrain.haike":
                    notifySettings.f(19, notify);

                    break;
                case "com.google.android.youtube":
                    notifySettings.f(20, notify);
                    break;
                case "com.kakao.talk":
                    notifySettings.f(12, notify);
                    break;

                case "com.pinterest":
                    notifySettings.f(8, notify);

                    break;
                default:
                   return;
            }
            // The observer ignores completion and errors, so the caller gets no signal whether the
            // watch applied the change.
            b_2.d().y(notifySettings).subscribe(new CompletableObserver() {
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

    /**
     * An empty string makes loadAppList treat storage as empty, so the default set is rebuilt and
     * saved again.
     */
    public void resetAppList() {
        SPUtils.setParam(context, "notification_open_app", "");
        loadAppList();
    }


}
