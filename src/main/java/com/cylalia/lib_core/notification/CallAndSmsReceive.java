/*
 * Forwards incoming SMS text and phone call states to a connected watch over Bluetooth. onReceive
 * handles two broadcast actions. Both stop unless the shared BluetoothStateHolder reports
 * connection status 2, the matching preference switch is on, and the required permissions are
 * granted. For an SMS it joins the message parts, puts the sender (and contact name when found) in
 * front, and picks a send path by watch type. For a call it passes the number and state to
 * handleCallState, which builds a payload with a one-byte prefix and picks a path the same way.
 * Text is encoded as UTF-16, with a byte layout that depends on the Android version.
 */
package com.cylalia.lib_core.notification;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;

import message.TextMessageRequest;

import notice.MessageEncoder;

import notification.NotificationHelper;
import notification.NotificationPayload;

/**
 * 处理电话和短信
 */
public class CallAndSmsReceive extends BroadcastReceiver {

    /**
     * Log tag built from the simple class name. It is used by the SMS path's logging, while the
     * constructor and the call path log through the class instead.
     */
    private String tag = CallAndSmsReceive.class.getSimpleName();

    /**
     * Only logs creation. The receiver holds no per-broadcast state beyond the log tag, so each
     * onReceive call works from its intent and the shared holders alone.
     */
    public CallAndSmsReceive() {
        LogUtils.logWithClass(getClass(), "CallAndSmsReceive(), CallAndSmsReceive created!");
    }

    // PHONE_STATE 是拨号状态的广播消息，系统会在各种拨号状态的时候发送此Action
    // SMS_RECEIVED 是短信接收的广播消息，系统在收到短信时会发送此Action
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action cannot be routed to either branch, so it is dropped before
        // any lookups.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Nothing is forwarded unless the holder's connection status is exactly 2. Any other value
        // drops the broadcast for both SMS and calls.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            return;
        }
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            // The user switch is read from shared preferences with FALSE as the default, so SMS
            // forwarding stays off until the key is stored as true. The cast assumes the stored
            // value is a Boolean.
            boolean isMsgSwitch = (Boolean) SPUtils.get(context, "tb_sms_notify", Boolean.FALSE);
            if (!isMsgSwitch) {
                return;
            }
            int isReceivePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS);
            int isReadSmsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS);
            int isReadContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
            // All three permissions must be granted. If any one is missing, the SMS is ignored
            // without any processing.
            if (isReceivePermission != PackageManager.PERMISSION_GRANTED || isReadSmsPermission != PackageManager.PERMISSION_GRANTED || isReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 当收到短信时
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                StringBuilder content = new StringBuilder();//内容
                String fromPhoneNumber = "";
                // Each entry is one raw PDU. A long SMS arrives as several, and the loop joins
                // them in order into one body.
                Object[] object = (Object[]) bundle.get("pdus");
                // pdus是短信协议数据单元
                if (object != null) {
                    for (Object pdus : object) {
                        SmsMessage mySmsMessage = SmsMessage.createFromPdu((byte[]) pdus);
                        // 发件人手机号码
                        fromPhoneNumber = mySmsMessage.getOriginatingAddress();
                        String message = mySmsMessage.getMessageBody();// 短信的内容
                        // A part with a null body or null sender is skipped, but the loop
                        // continues with the remaining parts.
                        if (message != null && fromPhoneNumber != null) {
                            content.append(message);
                        }

                    }

                    // Sends only when some body text was collected and the sender is not the empty
                    // string.
                    if (content.length() > 0 && !"".equals(fromPhoneNumber)) {

                        String messageContent = content.toString();//内容
                        //获取联系人
                        String forSureName = "";
                        try {
                            // A failed lookup is logged and leaves the name empty, so the message
                            // still goes out with the number alone.
                            forSureName = NumberUtils.getContactName(context, fromPhoneNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String tickerText;//真正显示的内容
                        // With a contact, the ticker reads name, space, number, colon and the
                        // encoded body. Without one, it starts at the number.
                        if ((forSureName != null) && (!forSureName.equals(""))) {
                            tickerText = forSureName + " " + fromPhoneNumber + ": " + MessageEncoder.encode(messageContent);
                        } else {
                            tickerText = fromPhoneNumber + ": " + MessageEncoder.encode(messageContent);
                        }
                        final DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
                        boolean isNotifyMultiPacket = adapterData != null && adapterData.isNotifyMultiPacket();
                        // Devices without multi-packet support, or with no adapter data, get at
                        // most 64 characters plus three dots. For example, a 100-character ticker
                        // becomes its first 64 characters and "...", 67 in all. Multi-packet
                        // devices are limited later by byte count instead.
                        if (!isNotifyMultiPacket) {
                            if (tickerText.length() > 64) {
                                tickerText = tickerText.substring(0, 64) + "...";
                            }
                        }

                        String codeType;
                        // From API 27 (O_MR1), text is encoded as UTF-16 little-endian without a
                        // byte-order mark. Below that, Java's "Unicode" charset writes a
                        // byte-order mark followed by big-endian units, so every byte count below
                        // depends on the platform version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            codeType = "UnicodeLittleUnmarked";
                        } else {
                            codeType = "Unicode";
                        }

                        // Types 2 and 6 are sent through the notification helper only.
                        if (BluetoothStateHolder.getInstance().getWatchType() == 2 || BluetoothStateHolder.getInstance().getWatchType() == 6) {
                            // The SMS helper receives the ticker and the sender number separately,
                            // and no byte encoding is done on this path.
                            NotificationHelper.getInstance(context).sendSms(tickerText, fromPhoneNumber);
                            return;
                        }

                        if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                            // Type 8 passes the ticker string to the BLE client manager as is,
                            // also without local encoding.
                            BluetoothStateHolder.getInstance().getBleClientManager().sendSmsText(tickerText);
                            return;
                        } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                            TextMessageRequest sendTextMessage = new TextMessageRequest();
                            sendTextMessage.setContent(tickerText);
                            sendTextMessage.setType((byte) 4);
                            // The observer does nothing on any callback, so a failed send for type
                            // 4 is neither retried nor logged here.
                            CompletableHelper.getInstance().sendTextMessage(sendTextMessage).subscribe(new CompletableObserver() {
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
                            return;
                        } else {
                            try {
                                LogUtils.logWithTag(tag, "处理前的tickerText =" + tickerText);
                                byte utf8[] = tickerText.getBytes(codeType);
                                if (adapterData != null && adapterData.isNotifyMultiPacket()) {

                                    // Multi-packet payloads are capped at 560 bytes: the first 560
                                    // bytes are kept and their tail is overwritten with the
                                    // encoded "...". With the little-endian encoding the dots take
                                    // 6 bytes, so bytes 554 to 559 become the dots. With the older
                                    // encoding, the dots' own byte-order mark adds 2 more bytes.
                                    if (utf8.length >= 560) {
                                        byte[] maxUtf8 = new byte[560];
                                        System.arraycopy(utf8, 0, maxUtf8, 0, 560);
                                        byte[] perUtf8 = "...".getBytes(codeType);
                                        LogUtils.logWithTag(tag, "per len = " + perUtf8.length);
                                        System.arraycopy(perUtf8, 0, maxUtf8, 560 - perUtf8.length, perUtf8.length);
                                        utf8 = maxUtf8;
                                    }
                                    // Re-decoding only refreshes the ticker for the log line
                                    // below. The bytes sent are utf8, not this string.
                                    tickerText = new String(utf8, codeType);
                                    LogUtils.logWithTag(tag, "处理后的tickerText =" + tickerText);
                                }

                                // A single-shot payload is the encoded text behind a leading 0x01
                                // byte, so it is one byte longer than the text.
                                byte[] array = new byte[utf8.length + 1];
                                array[0] = 0x1;
                                System.arraycopy(utf8, 0, array, 1, utf8.length);
                                // Types 9 and 10 always get the prefixed array in one call,
                                // whatever the multi-packet flag says.
                                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                    BluetoothStateHolder.getInstance().getMessageSender().sendNotification(array);
                                } else {
                                    if (adapterData != null && adapterData.isNotifyMultiPacket()) {
                                        int length = utf8.length;
                                        final int index_length = 200;//每次发送字节数
                                        int packet = 0;
                                        // The packet count is the byte length divided by 200,
                                        // rounded up and capped at 3. For example, 450 bytes gives
                                        // 2, plus 1 for the 50-byte remainder: three packets of
                                        // 200, 200 and 50. With the 560-byte cap above, 560 bytes
                                        // gives 200, 200 and 160.
                                        packet = length / index_length;
                                        if (length % index_length > 0) {
                                            packet = packet + 1;
                                        }
                                        if (packet > 3) {
                                            packet = 3;
                                        }

                                        // Each frame carries an unprefixed slice of the text with
                                        // its index, start offset, length and the total length.
                                        // The 0x01 type goes as a separate argument instead of a
                                        // leading byte. The last slice is shortened so it ends at
                                        // the total length.
                                        for (int index = 0; index < packet; index++) {
                                            int index_start = index * index_length;
                                            int fi = (index + 1) * index_length;
                                            if (fi > length) {
                                                fi = length;
                                            }
                                            int len = fi - index_start;
                                            byte[] per = new byte[len];
                                            System.arraycopy(utf8, index_start, per, 0, len);
                                            LogUtils.logWithTag(tag, "index = " + index + "len = " + len + "total = " + length + "byte = " + ByteUtils.toHexUpperOrLower(per));
                                            BluetoothStateHolder.getInstance().getNotifySender().sendFramedData(0x01, index, index_start, len, length, per);
                                        }
                                    } else {
                                        // Without multi-packet support, the whole prefixed array
                                        // goes in one command.
                                        BluetoothStateHolder.getInstance().getNotifySender().sendCommandData(array);
                                    }
                                }

                            } catch (UnsupportedEncodingException e) {
                                // If the charset is not available, nothing is sent for this SMS.
                                e.printStackTrace();
                            }
                        }


                    }
                }
            }
        } else if (action.equals("android.intent.action.PHONE_STATE")) {
            //获取来电动作
            boolean isCallSwitch = (Boolean) SPUtils.get(context, "tb_call_notify", Boolean.FALSE);
            // Call forwarding follows its own preference switch, which is also off by default.
            if (!isCallSwitch) {
                return;
            }
            int isPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            int isReadContactsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
            int isReadCallLogPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG);
            // If any of the three permissions is missing, the call broadcast is ignored.
            if (isPhoneStatePermission != PackageManager.PERMISSION_GRANTED || isReadContactsPermission != PackageManager.PERMISSION_GRANTED || isReadCallLogPermission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The state string and incoming number come straight from the broadcast.
            // handleCallState drops the event when the number is missing.
            String mTelephoneState = intent.getStringExtra("state");
            String mCallNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogUtils.logWithClass(getClass(), "state = " + mTelephoneState + "---------- incoming_number = " + mCallNumber);
            handleCallState(context, mCallNumber, mTelephoneState);

        }
    }

    /**
     * Builds a call payload from the number, the optional contact name and the phone state, then
     * sends it along one path chosen by watch type.
     */
    private void handleCallState(Context context, String mCallNumber, String mTelephoneState) {
        // A null or empty number ends the handling, so calls without a number are never forwarded.
        if (mCallNumber == null || TextUtils.isEmpty(mCallNumber)) {
            return;
        }
        //获取联系人
        String forSureName = "";
        try {
            // Lookup failures are logged, and the number is then used alone.
            forSureName = NumberUtils.getContactName(context, mCallNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (forSureName == null || forSureName.equals("")) {
            forSureName = "";
        }
        String name = "";
        // The label maps ringing to IncomingCall, idle to MissedCall and off-hook to ReceivedCall,
        // and any other state leaves it empty. Idle is labelled missed whether or not the call was
        // answered, because only the current state is checked.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(mTelephoneState)) {
            name = "IncomingCall";
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(mTelephoneState)) {
            name = "MissedCall";
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(mTelephoneState)) {
            name = "ReceivedCall";
        }

        // For example, a found contact gives name, colon, number; otherwise the number stands
        // alone.
        String phoneStr = TextUtils.isEmpty(forSureName) ? mCallNumber : forSureName + ":" + mCallNumber;
        String codeType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            codeType = "UnicodeLittleUnmarked";
        } else {
            codeType = "Unicode";
        }
        byte[] utf8 = null;

        try {
            utf8 = phoneStr.getBytes(codeType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unsupported charset leaves utf8 null, and nothing is sent.
        if (utf8 == null) {
            return;
        }
        byte[] array = new byte[utf8.length + 1];
        // The leading byte encodes the state: 0x00 for ringing, 0x0F for idle and 0x10 for
        // off-hook. Unknown states fall back to the ringing value.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(mTelephoneState)) {
            array[0] = 0x00;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(mTelephoneState)) {
            array[0] = 0x0F;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(mTelephoneState)) {
            array[0] = 0x10;
        } else {
            array[0] = 0x00;
        }
        System.arraycopy(utf8, 0, array, 1, utf8.length);

        // The connection is checked again here. The array built above is used only by the last two
        // send paths.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            return;
        }

        if (BluetoothStateHolder.getInstance().getWatchType() == 2 || BluetoothStateHolder.getInstance().getWatchType() == 6) {

            // Types 2 and 6 get a notification shaped like one from the system call UI package. It
            // has the post time in seconds, the label and the raw number as lines, and the label
            // as ticker. The contact name is not included.
            NotificationPayload data = new NotificationPayload();
            data.setTitle("");
            data.setExtras(null);
            data.setPackageName("com.android.incallui");
            data.setPostTime(System.currentTimeMillis() / 1000);
            data.setText("");
            data.setSubText("");
            data.setKey(NotificationHelper.newNotificationKey());
            data.setLines(new String[]{name, mCallNumber});
            data.setTickerText(name);
            NotificationHelper.getInstance(context).sendNotification(data);
            return;
        }

        if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
            TextMessageRequest sendTextMessage = new TextMessageRequest();
            // Type 4 receives only the label as content, without number or name. Its type byte is
            // 1 for ringing, 3 for idle and 2 for off-hook, defaulting to 1.
            sendTextMessage.setContent(name);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(mTelephoneState)) {
                sendTextMessage.setType((byte) 1);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(mTelephoneState)) {
                sendTextMessage.setType((byte) 3);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(mTelephoneState)) {
                sendTextMessage.setType((byte) 2);
            } else {
                sendTextMessage.setType((byte) 1);
            }
            // As in the SMS path, the callbacks are empty, so send errors are dropped.
            CompletableHelper.getInstance().sendTextMessage(sendTextMessage).subscribe(new CompletableObserver() {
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
            return;
        } else {
            // The remaining types send the state-prefixed array in one command: through the
            // message sender for 9 and 10, and through the notify sender otherwise.
            if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getMessageSender().sendNotification(array);
            } else {
                BluetoothStateHolder.getInstance().getNotifySender().sendCommandData(array);
            }

        }


    }

}
