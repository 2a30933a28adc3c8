/*
 * Callback contract for an MQTT-based IoT link: three hooks receive arriving messages in different
 * forms, and three report connection success, failure and disconnection.
 */
package com.fd.Aliiot;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface  IAliFdIotCallback {

    void onBusCodeMessageArrived(String topic, String value, int requestID) throws Exception;

    void onIotMessageArrived(String topic, String value, int requestID) throws Exception;

    void onMessageArrived(String topic, MqttMessage message) throws Exception;

    void onIotDisconnected(Throwable throwable);

    void onIotConnectFailure(Throwable throwable);

    void onIotConnected();
}
