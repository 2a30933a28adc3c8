package com.cylalia.lib_core.common;

import com.cylalia.lib_core.MyApp;

import app.account.BluetoothStateHolder;

/**
 * Answers a band's query for the phone's state (class 0x70, command 0x74) with the phone's date,
 * time format, user profile and units, the settings the band keeps from the phone.
 */
public class DeviceQueryManager {

    private static final DeviceQueryManager INSTANCE = new DeviceQueryManager();

    public static DeviceQueryManager getInstance() {
        return INSTANCE;
    }

    public void handleRequest() {
        BluetoothStateHolder.getInstance().getBleHelper().sendDateTimeRequest();
        BluetoothStateHolder.getInstance().getBleHelper().sendTimeFormatSettings(MyApp.getInstance());
        BluetoothStateHolder.getInstance().getBleHelper().sendUserProfile(MyApp.getInstance());
        BluetoothStateHolder.getInstance().getBleHelper().sendUnitSettings(MyApp.getInstance());
    }
}
