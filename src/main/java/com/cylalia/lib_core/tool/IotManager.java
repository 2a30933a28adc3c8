/*
 * Keeps one app-wide IoT SDK object that connects to an MQTT broker and forwards what arrives to a
 * single IotListener. init must run first: it configures the SDK with fixed literal strings and
 * registers one callback. That callback toggles connected and, on connection, creates the
 * ThingCommunicate and topic segment used later. connect then supplies the real product key,
 * device name and auth code. Bluetooth state changes are relayed to the SDK, and a Bluetooth
 * disconnect also drops the IoT link; uploadBusCode sends data as a wear event.
 */
package com.cylalia.lib_core.tool;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;

import com.fd.Aliiot.AliFdIotObject;
import com.fd.Aliiot.IAliFdIotCallback;
import com.fd.Aliiot.core.business.ThingCommunicate;
import com.fd.Aliiot.core.common.contracts.BluetoothState;
import com.fd.Aliiot.core.entity.WearCommonEvent;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.common.KeyValuePair;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class IotManager {
    private static final String TAG = "b";

    public interface IotListener {
        void onInitSucceeded();
        void onInitFailed();
        void onConnected();
        void onDisconnected();
        void onIotMessage(byte[] iotMessage);
        void onBusCodeMessage(byte[] iotMessage);
    }

    /**
     * Holds the credentials connect needs, with no setters. valid is true only for the
     * four-argument constructor; the no-argument one leaves every string null.
     */
    public static class IotConnectInfo {
        private boolean valid;
        private String productKey;
        private String deviceName;
        private String authCode;
        private String timestamp;

        public IotConnectInfo() {
            valid = false;
        }

        public IotConnectInfo(String productKey, String deviceName, String authCode, String timestamp) {
            this.productKey = productKey;
            this.deviceName = deviceName;
            this.authCode = authCode;
            this.timestamp = timestamp;
            valid = true;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile IotManager instance;
    private final Context context;
    private AliFdIotObject iotObject;
    private IotListener listener;
    private boolean initialized;
    private boolean connected;
    private String thingTopic;
    private ThingCommunicate communicate;
    /**
     * Set from each raw MQTT message's duplicate flag and read by onBusCodeMessageArrived. While
     * the last raw message was a duplicate, bus-code messages are dropped until a non-duplicate
     * clears the flag.
     */
    private boolean busCodeBlocked;

    private IotManager(Context context) {
        this.context = context;
    }

    public static IotManager getInstance() {
        if (instance == null) {
            synchronized (IotManager.class) {
                if (instance == null) {
                    instance = new IotManager(MyApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while connected. Before init has succeeded, it passes the info to EventBus.getDefault().l
     * under "receive_atk_iot_init" and returns without connecting.
     */
    public void connect(IotConnectInfo info) {
        String pk = info.getProductKey();
        String dn = info.getDeviceName();
        String authCode = info.getAuthCode();
        String timestamp = info.getTimestamp();
        LogUtils.debug(TAG, "pk = " + pk + ", dn = " + dn + ", authCode = ***, timestamp = " + timestamp);
        // The log line above runs even on this early return, with the auth code masked.
        if (connected) {
            return;
        }
        if (!initialized) {
            EventBus.getDefault().post(new KeyValuePair("receive_atk_iot_init", info));
            return;
        }

        try {
            String host = "tcp://" + pk + ".iot-as-mqtt.cn-shanghai.aliyuncs.com";
            LogUtils.debug(TAG, "host = " + host);
            // With auto-reconnect off, a dropped link stays down until connect is called again;
            // onIotDisconnected only clears the flag.
            iotObject.isAutoReconnect = false;
            iotObject.setHost(host);
            iotObject.setDeviceInfo(pk, dn);
            iotObject.setAuthCode(timestamp, authCode);
            // connected is set in onIotConnected rather than here, so isConnected stays false
            // until the SDK reports success.
            iotObject.connect();
        } catch (Exception e) {
            LogUtils.debug(TAG, "connect iot failure...");
            // A setup or connect exception is reported as a disconnect, the same signal listeners
            // get for a dropped link.
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * Only a successful init sticks. After a failure, initialized stays false and a later call
     * retries, replacing the listener with its new callback.
     */
    public void init(final IotListener callback) {
        if (initialized) {
            return;
        }

        listener = callback;
        iotObject = AliFdIotObject.getInstance();
        iotObject.setHost("host");
        iotObject.setProductKey("pk");
        iotObject.setDevice("dn", "ds");
        // initialized takes the SDK's return value. The handlers below test the listener field but
        // call the captured callback, which is the same object after this init.
        initialized = iotObject.init(context, new IAliFdIotCallback() {
            @Override
            public void onIotConnectFailure(Throwable throwable) {
                LogUtils.info(TAG, "iot已断开");
                connected = false;
                if (listener != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onIotConnected() {
                LogUtils.info(TAG, "iot已连接");
                connected = true;
                // A fresh ThingCommunicate and topic segment are taken on every connection, so
                // uploadBusCode uses the current connection's object.
                communicate = new ThingCommunicate(iotObject);
                thingTopic = iotObject.getThingTopicSegment();
                if (listener != null) {
                    callback.onConnected();
                }
            }

            @Override
            public void onIotDisconnected(Throwable throwable) {
                LogUtils.info(TAG, "iot已断开");
                connected = false;
                if (listener != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onMessageArrived(String s, MqttMessage mqttMessage) {
                LogUtils.debug(TAG, "onMessageArrived = " + mqttMessage.getId());
                LogUtils.debug(TAG, "onMessageArrived = " + mqttMessage.isDuplicate());
                busCodeBlocked = mqttMessage.isDuplicate();
            }

            @Override
            public void onIotMessageArrived(String topic, String content, int index) {
                LogUtils.debug(TAG, "onIotMessageArrived = " + topic);
                LogUtils.debug(TAG, "onIotMessageArrived = " + content);
                LogUtils.debug(TAG, "onIotMessageArrived = " + thingTopic);
                // Only the topic is forwarded, as UTF-8 bytes with a trailing zero byte: topic a/b
                // gives 4 bytes, the last being 0. The content is only logged.
                listener.onIotMessage((topic + (char) 0).getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onBusCodeMessageArrived(String topic, String content, int index) {
                LogUtils.debug(TAG, "onBusCodeMessageArrived = " + index);
                LogUtils.debug(TAG, "onBusCodeMessageArrived = " + topic);
                LogUtils.debug(TAG, "onBusCodeMessageArrived = " + content);
                LogUtils.debug(TAG, "onBusCodeMessageArrived = " + thingTopic);

                if (busCodeBlocked) {
                    return;
                }

                listener.onBusCodeMessage((topic + (char) 0).getBytes(StandardCharsets.UTF_8));
            }
        });

        // The init outcome is reported on the calling thread before init returns.
        if (listener != null) {
            if (initialized) {
                listener.onInitSucceeded();
            } else {
                listener.onInitFailed();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onBluetoothConnected() {
        // Each Bluetooth hook does nothing before init, since iotObject is assigned only there.
        if (iotObject != null) {
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_CONNECTED, "");
        }
    }

    public void onBluetoothConnecting() {
        if (iotObject != null) {
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_CONNECTING, "");
        }
    }

    public void onBluetoothDisconnected() {
        if (iotObject != null) {
            iotObject.cbBluetoothStateChanged(BluetoothState.STATE_DISCONNECTED, "");
            try {
                // Disconnect is tried only while connected, and a failure is logged, not rethrown.
                // connected is left for the SDK's disconnect callback to clear.
                if (connected) {
                    iotObject.disconnect();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "unSub or disconnect error");
            }
        }
    }

    public void uploadBusCode(byte[] busCodeData) {
        // The bytes are turned into text with the platform default charset, both for the log and
        // for the event content. Any exception in the upload is swallowed, so the caller gets no
        // sign of failure.
        LogUtils.debug(TAG, "upload bus code raw = " + new String(busCodeData));
        try {
            if (iotObject != null) {
                WearCommonEvent event = new WearCommonEvent();
                event.setEventIdentifier("AlipayRideyard");
                event.setEventContent(new String(busCodeData));
                event.setTrackId("");
                communicate.wearCommonEventUpload(event);
            }
        } catch (Exception e) {
        }
    }

}
