// Stand-in for the Ali IoT SDK's client com.fd.Aliiot.AliFdIotObject (not served): keeps the device settings, reaches no cloud
package com.fd.Aliiot;

import android.content.Context;

import com.fd.Aliiot.core.common.contracts.BluetoothState;

public class AliFdIotObject {

    private static final AliFdIotObject INSTANCE = new AliFdIotObject();

    public boolean isAutoReconnect = true;
    private String host;
    private String productKey;
    private String deviceName;
    private IAliFdIotCallback callback;

    public static AliFdIotObject getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDevice(String deviceName, String deviceSecret) {
        this.deviceName = deviceName;
    }

    public void setDeviceInfo(String productKey, String deviceName) {
        this.productKey = productKey;
        this.deviceName = deviceName;
    }

    public void setAuthCode(String timestamp, String authCode) {
    }

    public boolean init(Context context, IAliFdIotCallback callback) {
        this.callback = callback;
        return true;
    }

    /** No IoT cloud can be reached here: the callback hears a connect failure. */
    public void connect() {
        if (callback != null) {
            callback.onIotConnectFailure(new IllegalStateException("IoT cloud not reachable: " + host));
        }
    }

    public void disconnect() {
    }

    public String getThingTopicSegment() {
        return "/sys/" + productKey + "/" + deviceName + "/thing";
    }

    public void publishMessageInByte(String topic, byte[] payload) {
    }

    public void cbBluetoothStateChanged(BluetoothState state, String message) {
    }
}
