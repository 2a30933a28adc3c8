// Stand-in for the MediaTek wearable SDK's obfuscated WearableManager, com.mediatek.wearable.r_2 (MediaTek wearable SDK, not served):
// keeps controllers, device and state, and reports state changes to its listeners; no MediaTek link exists here
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import wearlistener.WearableStateListener;

public class r_2 {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 5;

    private static final r_2 INSTANCE = new r_2();

    private final HashSet<d_2> controllers = new HashSet<>();
    private final List<WearableStateListener> listeners = new ArrayList<>();
    private BluetoothDevice remoteDevice;
    private int state = STATE_NONE;
    private int workingMode;

    /** getInstance */
    public static r_2 t() {
        return INSTANCE;
    }

    /** init */
    public boolean y(boolean enableLog, Context context, String keyword, int configResId) {
        return true;
    }

    /** getWorkingMode */
    public int x() {
        return workingMode;
    }

    /** switchMode */
    public void H() {
        workingMode = 1;
        for (WearableStateListener listener : new ArrayList<>(listeners)) {
            listener.onModeSwitch(workingMode);
        }
    }

    /** registerWearableListener */
    public void E(WearableStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** addController */
    public void f(d_2 controller) {
        controllers.add(controller);
    }

    /** removeController */
    public void F(d_2 controller) {
        controllers.remove(controller);
    }

    /** getControllers */
    public HashSet<d_2> s() {
        return controllers;
    }

    /** setRemoteDevice */
    public void G(BluetoothDevice device) {
        remoteDevice = device;
        for (WearableStateListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceChange(device);
        }
    }

    /** getRemoteDevice */
    public BluetoothDevice v() {
        return remoteDevice;
    }

    /** getConnectState */
    public int r() {
        return state;
    }

    /** connect: the link is only started; nothing answers here, so it stays connecting. */
    public void m() {
        if (remoteDevice != null) {
            setState(STATE_CONNECTING);
        }
    }

    /** disconnect */
    public void q() {
        if (state != STATE_NONE) {
            setState(STATE_DISCONNECTED);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        for (d_2 controller : new ArrayList<>(controllers)) {
            controller.e(newState);
        }
        for (WearableStateListener listener : new ArrayList<>(listeners)) {
            listener.onConnectChange(oldState, newState);
        }
    }
}
