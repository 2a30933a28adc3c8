package com.cylalia.lib_core.tool;

import android.bluetooth.BluetoothDevice;

import app.account.BluetoothStateHolder;

public class BluetoothDeviceInfo extends ClassicBluetoothHelper{

    /**
     * 获取当前连接设备的地址
     * @return 设备地址，如果没有连接设备则返回 null
     */
    @Override
    public String getBoundDeviceAddress() {
        // 从 BluetoothStateHolder 获取已连接的设备
        BluetoothDevice device = BluetoothStateHolder.getInstance().getConnectedDevice();
        // null when BluetoothStateHolder has no connected device.
        return device != null ? device.getAddress() : null;
    }
    // 查看当前设备是否支持SPP
    @Override
    public boolean isSppConnectEnabled() {
        // 检查设备是否支持SPP
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        // SPP is reported only for watch type 10 with subtype 2. Both values are read fresh on
        // every call.
        return watchType == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2;
    }
}
