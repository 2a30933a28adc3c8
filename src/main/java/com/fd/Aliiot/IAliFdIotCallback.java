package com.fd.Aliiot;

import id.j_2;

/**
 * Receives incoming messages and connection state changes; message handlers may throw checked
 * exceptions.
 */
public interface  IAliFdIotCallback {

    void onBusCodeMessageArrived(String topic, String value, int requestID) throws Exception;

    void onIotMessageArrived(String topic, String value, int requestID) throws Exception;

    void onMessageArrived(String topic, j_2 message) throws Exception;

    void onIotDisconnected(Throwable throwable);

    void onIotConnectFailure(Throwable throwable);

    void onIotConnected();
}
