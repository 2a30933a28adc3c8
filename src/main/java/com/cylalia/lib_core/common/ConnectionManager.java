package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

/**
 * Keeps the link to the bound watch, and the flags of the long jobs that hold it (a dial push, a
 * firmware update or OTA): while one of them runs the link is busy and is not reconnected; when
 * it ends, the bound watch is connected again if it is not. The main screen sets scanAction, the
 * way to look for the watch (asking for the scan permission first where needed).
 */
public class ConnectionManager {

    private static final String TAG = "ConnectionManager";

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private volatile boolean busy;
    private volatile boolean dialPushing;
    private volatile boolean pushing;
    private volatile boolean dfuRunning;
    private volatile boolean dfuMode;
    private volatile boolean otaMode;
    private volatile boolean upgrading;
    private volatile boolean connecting;

    public Runnable scanAction;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return BluetoothStateHolder.getInstance().isDeviceConnected();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getAdapter() {
        return getBluetoothAdapter();
    }

    /** Connects the bound watch, if there is one and it is not connected. */
    public void start() {
        checkConnection();
    }

    /** Connects the watch of this MAC address when Bluetooth is on. */
    public void connect(String mac) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            LogUtils.w(TAG, "connect skipped: " + mac);
            return;
        }
        BluetoothStateHolder.getInstance().connectDevice(adapter.getRemoteDevice(mac));
    }

    /** Reconnects the bound watch unless it is connected or a long job holds the link. */
    public void checkConnection() {
        boolean bound = (Boolean) SPUtils.get(MyApp.getInstance(), "bind_device", Boolean.FALSE);
        String mac = (String) SPUtils.get(MyApp.getInstance(), "mac", "");
        if (!bound || TextUtils.isEmpty(mac) || isBusy() || connecting || isConnected()) {
            return;
        }
        connect(mac);
    }

    /** Looks for the bound watch: connects it by its stored address. */
    public void startScan() {
        checkConnection();
    }

    public void stopScan() {
        BluetoothStateHolder.getInstance().stopScan();
    }

    /** Connects the bound watch again, through the main screen's scanAction when it is set. */
    public void reconnect() {
        if (scanAction != null) {
            scanAction.run();
        } else {
            startScan();
        }
    }

    public void reconnectDevice() {
        reconnect();
    }

    /** A connection attempt runs; no other one is started until it ends. */
    public void markConnecting() {
        connecting = true;
    }

    /** The watch is connected (in its normal mode again after a firmware update). */
    public void onConnected() {
        connecting = false;
        dfuMode = false;
        dfuRunning = false;
    }

    /** Bluetooth was switched off: nothing is connecting any more. */
    public void handleBluetoothOff() {
        connecting = false;
    }

    /** A dial or file push gave the link back: connect again if needed. */
    public void restoreConnection() {
        checkConnection();
    }

    public void release() {
        checkConnection();
    }

    public void resumeConnection() {
        checkConnection();
    }

    public void resetConnection() {
        checkConnection();
    }

    public void onDialPushFinished() {
        dialPushing = false;
        checkConnection();
    }

    public void exitOtaMode() {
        otaMode = false;
        checkConnection();
    }

    public void releaseLock() {
        busy = false;
    }

    public void clearDfuState() {
        dfuMode = false;
        dfuRunning = false;
    }

    /** Takes the DFU mode from the settings ("dfu_mode", "dfu_mode_dial"). */
    public void syncDfuMode() {
        dfuMode = (Boolean) SPUtils.get(MyApp.getInstance(), "dfu_mode", Boolean.FALSE)
                || (Boolean) SPUtils.get(MyApp.getInstance(), "dfu_mode_dial", Boolean.FALSE);
    }

    public void onDfuFinished() {
        dfuRunning = false;
        checkConnection();
    }

    /** Drops every job flag (the job was interrupted). */
    public void clearState() {
        busy = false;
        dialPushing = false;
        pushing = false;
        dfuRunning = false;
        dfuMode = false;
        otaMode = false;
        upgrading = false;
    }

    public void reset() {
        clearState();
        connecting = false;
    }

    public void resetState() {
        reset();
    }

    public boolean isBusy() {
        return busy || dialPushing || pushing || dfuRunning || otaMode || upgrading;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isDialPushing() {
        return dialPushing;
    }

    public void setDialPushing(boolean dialPushing) {
        this.dialPushing = dialPushing;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void setPushing(boolean pushing) {
        this.pushing = pushing;
    }

    public boolean isDfuRunning() {
        return dfuRunning;
    }

    public void setDfuRunning(boolean dfuRunning) {
        this.dfuRunning = dfuRunning;
    }

    public boolean isDfuMode() {
        return dfuMode;
    }

    public void setDfuMode(boolean dfuMode) {
        this.dfuMode = dfuMode;
    }

    public void setOtaMode(boolean otaMode) {
        this.otaMode = otaMode;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }
}
