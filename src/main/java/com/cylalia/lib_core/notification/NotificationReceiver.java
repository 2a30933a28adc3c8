/*
 * Listens for posted status-bar notifications and forwards their text to a connected watch over
 * Bluetooth. onNotificationPosted filters each notification by package, allowed-app list and
 * connection state, and gets its text through extractNotificationText. It then picks one of
 * several send paths by the watch type that BluetoothStateHolder reports. The generic path
 * suppresses repeats using the last-notification fields, truncates and encodes the text, and
 * prefixes a per-package type byte before sending. onCreate must run before any posting because it
 * builds the sender used for two of the watch types, and onStartCommand promotes the service to
 * the foreground on API 26 and later.
 */
package com.cylalia.lib_core.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tallaren.mas.service.NoticeReceiverManager;
import com.realsil.sdk.core.base.a_2;
import com.realsil.sdk.core.base.b_2;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import message.TextMessageRequest;

import notice.MessageEncoder;
import notice.NotificationSender;

import res.DrawableRes2;
import res.StringRes;

import notification.NotificationHelper;
import notification.NotificationPayload;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationReceiver extends NotificationListenerService {
    private static final String TAG = "NotificationReceiver";
    /**
     * Together with lastPostTime and lastText, holds the most recent notification seen on the
     * generic byte path, so a later post with the same text and package can be dropped; suppressed
     * posts also refresh these fields.
     */
    private StatusBarNotification lastNotification;
    private long lastPostTime;
    private String lastText;
    private int counter = 0;
    /**
     * Set to the application instance in onCreate, not to this service.
     */
    private Context context;
    /**
     * Built in onCreate and used only for watch types 2 and 6, so it is null until onCreate has
     * run.
     */
    private NotificationSender messageSender;

    /**
     * Returning false means the system will not call onRebind when a client binds again later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    /**
     * Forwards text to the watch as a TextMessageRequest whose type byte is chosen from the source
     * package, and skips null or empty text.
     */
    private void sendTextMessage(String packageName, String tickerText) {
        if (tickerText == null || "".equals(tickerText)) {
            return;
        }
        TextMessageRequest textMessageRequest = new TextMessageRequest();
        textMessageRequest.setContent(tickerText);
        // This type table is separate from the one in onNotificationPosted and uses different
        // codes; for example, SMS packages map to 0x04 here but to 0x01 there, so edit each table
        // on its own.
        switch (packageName) {
            case "com.android.incallui":
            case "com.android.dialer":
                textMessageRequest.setType((byte) 0x01);
                break;
            case "com.android.mms":
            case "cn.nubia.mms":
                textMessageRequest.setType((byte) 0x04);
                break;
            case "com.tencent.mobileqq":
                textMessageRequest.setType((byte) 0x05);
                break;
            case "com.tencent.mm":
                textMessageRequest.setType((byte) 0x06);
                break;
            case "com.facebook.katana":
                textMessageRequest.setType((byte) 0x07);
                break;
            case "com.facebook.orca":
            case "com.google.android.apps.messaging":
                textMessageRequest.setType((byte) 0x0e);
                break;
            case "com.twitter.android":
                textMessageRequest.setType((byte) 0x08);
                break;
            case "com.linkedin.android":
                textMessageRequest.setType((byte) 0x09);
                break;
            case "com.instagram.android":
                textMessageRequest.setType((byte) 0x0a);
                break;
            case "com.whatsapp":
            case "com.whatsapp.w4b":
                textMessageRequest.setType((byte) 0x0c);
                break;
            case "jp.naver.line.android":
                textMessageRequest.setType((byte) 0x0d);
                break;
            case "com.skype.raider":
                textMessageRequest.setType((byte) 0x10);
                break;
            case "com.google.android.gm":
            case "com.tencent.androidqqmail":
                textMessageRequest.setType((byte) 0x11);
                break;
            case "com.viber.voip":
                textMessageRequest.setType((byte) 0x13);
                break;
            case "com.snapchat.android":
                textMessageRequest.setType((byte) 0x15);
                break;
            case "com.google.android.youtube":
                textMessageRequest.setType((byte) 0x22);
                break;
            default:
                // Any package not listed above is sent with type 0xff.
                textMessageRequest.setType((byte) 0xff);
                break;
        }
        // Subscribing starts the send, and the observer does nothing on subscribe, completion or
        // error, so the caller never learns the outcome.
        CompletableHelper.getInstance().send(textMessageRequest).subscribe(new CompletableObserver() {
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

    /**
     * Builds the display text by trying several sources in turn: title and text extras first, then
     * the legacy tickerText, then setText values read out of the notification's RemoteViews. It
     * returns an empty string when none of them yields text.
     */
    private String extractNotificationText(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        String tickerText = "";
        if (TextUtils.isEmpty(tickerText)) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            CharSequence content = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (content != null) {
                tickerText = content.toString();
            } else {
                tickerText = notification.extras.getString(Notification.EXTRA_TEXT);
            }
            // When the expanded text-lines extra is present, its last line replaces the plain
            // text, so lines ["a", "b"] give "b".
            CharSequence[] extraMsg = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (extraMsg != null && extraMsg.length > 0) {
                tickerText = extraMsg[extraMsg.length - 1].toString();
            } else if (tickerText == null) {
                tickerText = "";
            }
            // A title is prefixed with " : " as the separator, so title "Ann" and text "Hi" give
            // "Ann : Hi"; a title with no text still gives the non-empty "Ann : ", which skips
            // every fallback below.
            if (!TextUtils.isEmpty(title)) {
                tickerText = title + " : " + tickerText;
            }
        }
        // Reached only when both the title and the text were empty.
        if (TextUtils.isEmpty(tickerText) && !TextUtils.isEmpty(notification.tickerText)) {
            tickerText = notification.tickerText.toString();
        }
        if (TextUtils.isEmpty(tickerText)) {
            RemoteViews remoteViews;
            // The expanded view is preferred because it usually carries more text than the
            // collapsed one.
            if (notification.bigContentView != null) {
                remoteViews = notification.bigContentView;
            } else {
                remoteViews = notification.contentView;
            }

            if (remoteViews != null) {
                // 通过反射读取 RemoteViews 中 setText 动作的值
                try {
                    // Reads the private mActions list of RemoteViews and each action's value and
                    // methodName fields by name. It finds nothing if a platform release renames
                    // those fields, and then tickerText stays empty.
                    Class<?> c = Class.forName(RemoteViews.class.getName());
                    Field field = null;
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equals("mActions")) {
                            field = f;
                            break;
                        }
                    }
                    if (field != null) {
                        field.setAccessible(true);
                        ArrayList<Object> actions = (ArrayList<Object>) field.get(remoteViews);
                        if (actions != null && !actions.isEmpty()) {
                            // Every action is scanned without breaking out, so the last setText
                            // action in the list supplies the result.
                            for (Object action : actions) {
                                String methodName = "";
                                Object value = null;
                                Field[] childrenFields = action.getClass().getDeclaredFields();

                                for (Field f : childrenFields) {
                                    f.setAccessible(true);
                                    if (f.getName().equals("value")) {
                                        value = f.get(action);
                                    } else if (f.getName().equals("methodName")) {
                                        methodName = (String) f.get(action);
                                    }
                                }
                                // 系统通知栏 通知解析
                                if ("setText".equals(methodName)) {
                                    if (value != null) {
                                        tickerText = value.toString();
                                    }
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return tickerText;
    }

    /**
     * Runs for every posted notification and returns early at each filter, so only notifications
     * that pass every check reach one of the send paths. Forwarding happens only while the
     * connection status is 2.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtils.info(TAG, "StatusBarNotification :" + sbn.toString());
        if (sbn.getPackageName() == null) return;
        final Notification notification = sbn.getNotification();
        if (notification == null) return;
        // Drops any package whose name contains "music", one security-center package and this
        // app's own notifications.
        if (sbn.getPackageName().contains(".music") || sbn.getPackageName().contains("music")
                || sbn.getPackageName().equals("com.miui.securitycenter")
                || sbn.getPackageName().equals(getPackageName())) { //排除需要过滤的通知
            return;
        }
        // 重新获取通知开关
        List<String> notificationAppListManager = NotificationAppListManager.getInstance().getAppList();
        if (!notificationAppListManager.contains(sbn.getPackageName()))
            return;
        String tickerText = extractNotificationText(sbn);
        if (TextUtils.isEmpty(tickerText)) return;
        // For watch type 10 with subtype 2, text without a colon gets a leading " :" so it has the
        // title separator, so "Hello" becomes " :Hello".
        if (BluetoothStateHolder.getInstance().getWatchType() == 10 &&
                BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
            if (!tickerText.contains(":")) {
                tickerText = " :" + tickerText;
            }
        }
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            return;
        }
        String pkgName = sbn.getPackageName();
        // Notifications from these packages, and from any package containing ".incallui", are not
        // forwarded.
        if (!(pkgName == null || pkgName.equals("com.kugou.android") || pkgName.equals("com.qihoo360.mobilesafe") || pkgName.equals("com.tencent.android.qqdownloader") || pkgName.contains(".incallui") || "com.android.contacts".equals(pkgName))) {
            // A notification from this messaging package with a null tag is ignored entirely.
            if ("com.whatsapp".equals(pkgName) && null == (sbn.getTag())) {
            } else {
                if ("com.whatsapp".equals(pkgName) || "com.whatsapp.w4b".equals(pkgName)) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 10 &&
                            BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                        // On watch type 10 subtype 2, notifications from these two packages with
                        // no publicVersion are dropped before reaching any send path.
                        if (null == sbn.getNotification().publicVersion) {
                            LogUtils.info(TAG, "Notification WHATSAPP:过滤三星发送消息");
                            return;
                        }
                        NoticeReceiverManager instance = NoticeReceiverManager.instance();
                        // The receiveNotice result is only logged; forwarding continues whether it
                        // returns true or false.
                        boolean result = instance.receiveNotice(sbn);
                        LogUtils.debug(TAG, "微信回复助手处理：" + result);
                    }
                } else {
                    NoticeReceiverManager instance = NoticeReceiverManager.instance();
                    boolean result = instance.receiveNotice(sbn);
                    LogUtils.debug(TAG, "微信回复助手处理：" + result);
                }
                // On API 26 and later, notifications posted on this package's group-message
                // channel are dropped.
                if ("com.skype.raider".equals(pkgName) && Build.VERSION.SDK_INT >= 26) {
                    String channelId = notification.getChannelId();
                    if (channelId != null && channelId.equals("skype_smart_group_messages_channel_id")) {
                        return;
                    }
                }
                // Watch types 2 and 6 use the payload sender, type 4 uses sendTextMessage, and
                // every other type takes the byte-buffer path below.
                if (BluetoothStateHolder.getInstance().getWatchType() == 2 ||
                        BluetoothStateHolder.getInstance().getWatchType() == 6) {
                    NotificationPayload payload = messageSender.buildPayload(notification, sbn.getPackageName(), "", NotificationHelper.getDefault());
                    messageSender.send(payload, 2);
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    sendTextMessage(pkgName, tickerText);
                } else {

                    if (!TextUtils.isEmpty(tickerText)) {
                        // 过滤短时间内重复的同一条消息
                        if (lastNotification != null && lastText.equals(tickerText) && lastNotification.getPackageName().equals(pkgName)) {
                            // For these two packages a repeat is always dropped, whatever the time
                            // gap.
                            if (pkgName.equals("com.linkedin.android") || pkgName.equals("com.tencent.qqmusic")) {
                                LogUtils.info(getClass().getSimpleName(), "同一条消息 = " + tickerText);
                                lastNotification = sbn;
                                lastText = tickerText;
                                lastPostTime = System.currentTimeMillis();
                                return;
                            }
                            long currentTime = System.currentTimeMillis();
                            // Other repeats are dropped only within 1000 ms. For example, if the
                            // last post was at 10 000 ms, a repeat at 10 800 is dropped and
                            // restarts the window, while one at 11 500 is sent.
                            if (currentTime - lastPostTime <= 1000) {
                                LogUtils.info(getClass().getSimpleName(), "同一条消息 = " + tickerText);
                                lastNotification = sbn;
                                lastText = tickerText;
                                lastPostTime = System.currentTimeMillis();
                                return;
                            }
                        } else {
                            lastNotification = sbn;
                            lastText = tickerText;
                            lastPostTime = System.currentTimeMillis();
                        }
                        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                        // Without multi-packet support, text longer than 64 characters is cut to
                        // 64 characters plus "...", so 100 characters become 67.
                        if (!(null != deviceAdapterData && deviceAdapterData.isNotifyMultiPacket()) && tickerText.length() > 64) {
                            tickerText = tickerText.substring(0, 64) + "...";
                        }
                        String s = MessageEncoder.encode(tickerText);
                        byte[] perLineContentBytes = null;
                        String encode;
                        // API 27 and later use UTF-16 little-endian with no byte-order mark; older
                        // releases use Java's "Unicode" charset, which writes a byte-order mark
                        // and big-endian bytes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            encode = "UnicodeLittleUnmarked";
                        } else {
                            encode = "Unicode";
                        }
                        try {
                            perLineContentBytes = s.getBytes(encode);
                            if (null != deviceAdapterData && deviceAdapterData.isNotifyMultiPacket()) {
                                // Multi-packet content is capped at 560 bytes, with "..." written
                                // over the tail. In the little-endian encoding "..." takes 6
                                // bytes, which go at offsets 554 to 559.
                                if (perLineContentBytes.length >= 560) {
                                    byte[] maxLenBytes = new byte[560];
                                    // 首先截取 560 字节的数据
                                    System.arraycopy(perLineContentBytes, 0, maxLenBytes, 0, 560);
                                    // 其次将后面的x位替换成"..."
                                    byte[] perDesBytes = "...".getBytes(encode);
                                    LogUtils.verbose(TAG, "per len = " + perDesBytes.length);
                                    System.arraycopy(perDesBytes, 0, maxLenBytes, 560 - perDesBytes.length, perDesBytes.length);
                                    perLineContentBytes = maxLenBytes;
                                }
                                // Decoded back only to log the processed text; the bytes are not
                                // changed.
                                String text = new String(perLineContentBytes, encode);
                                LogUtils.info(getClass().getSimpleName(), "处理后的tickerText =" + text);
                            }
                            // Layout is one type byte followed by the encoded content, so the
                            // buffer is one byte longer than the content.
                            byte[] sendBuffer = new byte[perLineContentBytes.length + 1];
                            // Unlisted packages get type 10 (0x0A).
                            switch (pkgName) {
                                case "com.android.mms":
                                case "cn.nubia.mms":
                                    sendBuffer[0] = 0x01;
                                    break;
                                case "com.android.incallui":
                                case "com.android.dialer":
                                    sendBuffer[0] = 0x00;
                                    break;
                                case "com.tencent.mobileqq":
                                    sendBuffer[0] = 0x02;
                                    break;
                                case "com.tencent.mm":
                                    sendBuffer[0] = 0x03;
                                    break;
                                case "com.facebook.katana":
                                    sendBuffer[0] = 0x04;
                                    break;
                                case "com.google.android.apps.messaging":
                                case "com.facebook.orca":
                                    sendBuffer[0] = 0x05;
                                    break;
                                case "com.twitter.android":
                                    sendBuffer[0] = 0x06;
                                    break;
                                case "com.linkedin.android":
                                    sendBuffer[0] = 0x09;
                                    break;
                                case "com.instagram.android":
                                    sendBuffer[0] = 0x08;
                                    break;
                                case "com.whatsapp":
                                    sendBuffer[0] = 0x07;
                                    break;
                                case "com.whatsapp.w4b":
                                    sendBuffer[0] = 0x07;
                                    break;
                                case "jp.naver.line.android":
                                    sendBuffer[0] = 0x12;
                                    break;
                                case "com.skype.raider":
                                    sendBuffer[0] = 0x13;
                                    break;
                                case "com.google.android.gm":
                                    sendBuffer[0] = 0x14;
                                    break;
                                case "com.microsoft.office.outlook":
                                    sendBuffer[0] = 0x15;
                                    break;
                                case "com.snapchat.android":
                                    sendBuffer[0] = 0x16;
                                    break;
                                case "com.viber.voip":
                                    sendBuffer[0] = 0x11;
                                    break;
                                case "com.bank.android":
                                    sendBuffer[0] = 0x1C;
                                    break;
                                case "com.tencent.androidqqmail":
                                    // For watch type 7, these two mail packages get their own
                                    // codes; other watch types fall back to 0x0A.
                                    if (BluetoothStateHolder.getInstance().getWatchType() == 7) {
                                        sendBuffer[0] = 0x17;
                                    } else {
                                        sendBuffer[0] = 0x0A;
                                    }
                                    break;
                                case "com.yahoo.mobile.client.android.mail":
                                    if (BluetoothStateHolder.getInstance().getWatchType() == 7) {
                                        sendBuffer[0] = 0x18;
                                    } else {
                                        sendBuffer[0] = 0x0A;
                                    }
                                    break;
                                case "com.zhiliaoapp.musically":
                                    sendBuffer[0] = 0x1D;
                                    break;
                                case "com.kakao.talk":
                                    sendBuffer[0] = 0x19;
                                    break;
                                case "com.vkontakte.android":
                                    sendBuffer[0] = 0x1A;
                                    break;
                                case "org.telegram.messenger":
                                    sendBuffer[0] = 0x1B;
                                    break;
                                case "com.zing.zalo":
                                    sendBuffer[0] = 0x1E;
                                    break;
                                default:
                                    sendBuffer[0] = 10;
                                    break;
                            }
                            System.arraycopy(perLineContentBytes, 0, sendBuffer, 1, perLineContentBytes.length);
                            // Watch types 9 and 10 receive the full type-prefixed buffer. Type 8
                            // receives the encoded string and package name instead of bytes, and
                            // all other types use the command sender.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                BluetoothStateHolder.getInstance().getMessageHelper().sendNotification(sendBuffer);
                            } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                                BluetoothStateHolder.getInstance().getBleClientManager().sendNotification(s, pkgName);
                            } else {
                                if (null != deviceAdapterData && deviceAdapterData.isNotifyMultiPacket()) { // 设置了多包发送
                                    // Splits the content into packets of up to 200 bytes. For
                                    // example, 450 bytes give 450/200 = 2 with remainder 50, so 3
                                    // packets at offsets 0, 200 and 400 with lengths 200, 200 and
                                    // 50.
                                    int perMaxLen = 200, allLen = perLineContentBytes.length, itemLen;
                                    // 数据发送的总包数
                                    int allMaxLen = allLen / perMaxLen;
                                    // 如果 allLen / perMaxLen > 最大发送包大小 只发最大包长数据
                                    if (allLen % perMaxLen > 0) {
                                        allMaxLen++;
                                    }
                                    // At most 3 packets (600 bytes) are sent; content beyond that
                                    // is not sent.
                                    if (allMaxLen > 3) {
                                        allMaxLen = 3;
                                    }
                                    for (int i = 0; i < allMaxLen; i++) {
                                        int offset = i * perMaxLen;
                                        itemLen = (i + 1) * perMaxLen > allLen ? allLen - offset : perMaxLen;
                                        byte[] itemBytes = new byte[itemLen];
                                        System.arraycopy(perLineContentBytes, offset, itemBytes, 0, itemLen);
                                        LogUtils.verbose(TAG, "index = " + i + "len = " + itemLen + "total = " + allLen + ByteUtils.toHexUpperOrLower(itemBytes));
                                        // The type byte is passed on its own, and each packet
                                        // carries only content bytes plus its index, offset,
                                        // length and total length.
                                        BluetoothStateHolder.getInstance().getWatchCommandSender().sendFramedData(sendBuffer[0], i, offset, itemLen, allLen, itemBytes);
                                    }
                                } else {
                                    // Single-packet mode sends the whole type-prefixed buffer in
                                    // one command.
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommandData(sendBuffer);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        sendTextMessage(pkgName, tickerText);
                    }
                }
            }
        }
    }

    /**
     * Removal of a notification sends nothing to the watch.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification arg0) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates messageSender from the application context; onNotificationPosted needs it for
        // watch types 2 and 6.
        context = MyApp.getInstance();
        messageSender = new NotificationSender(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand :" + "start");
        startForegroundNotification();
        LogUtils.info(TAG, "onStartCommand :" + "end");
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Only on API 26 and later, and only when the manager is available, does this create a
     * low-importance channel and start the service in the foreground. On older releases the
     * service is never made foreground.
     */
    private void startForegroundNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != mNotificationManager) {
            NotificationChannel channel = new NotificationChannel("Service_Channel", getString(StringRes.app_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
            b_2.a();
            Notification.Builder builder = a_2.a(getApplicationContext(), "Service_Channel");

            Intent intent = FeatureRouter.getInstance().getLaunchIntent(getApplicationContext());
            // Tapping the notification opens the app's launch intent through an immutable pending
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setSmallIcon(DrawableRes2.ic_launcher)
                    .setContentTitle(getString(StringRes.app_name))
                    .setContentText(getString(StringRes.app_notify_content, getString(StringRes.app_name)))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(false);
            Notification notification = builder.build();
            // Shows the notification under the app-wide foreground notification id.
            startForeground(AppConfig2.foregroundNotificationId, notification);
        }
    }

}
