/*
 * The three states the SDK tracks for its own Bluetooth connection.
 */
package com.fd.Aliiot.core.common.contracts;

/**
 * sdk 内自己的蓝牙连接状态枚举定义
 */
public enum BluetoothState {
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED;
}
