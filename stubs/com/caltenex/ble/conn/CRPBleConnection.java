// Stand-in for the watch SDK's com.caltenex.ble.conn.CRPBleConnection (not served): no watch answers, so
// listeners are kept but never called, and queries send nothing
package com.caltenex.ble.conn;

import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPContactConfigCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPDeviceBatteryListener;
import com.caltenex.ble.conn.listener.CRPDeviceDrinkWaterListener;
import com.caltenex.ble.conn.listener.CRPFindPhoneListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPTrainingChangeListener;
import com.caltenex.ble.conn.listener.CRPWorldClockListener;
import com.caltenex.ble.conn.type.CRPHistoryDay;

public class CRPBleConnection {

    private CRPBleConnectionStateListener connectionStateListener;
    private boolean closed;

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        this.connectionStateListener = listener;
    }

    /** Reports state 0 (disconnected) to the connection-state listener once. */
    public void close() {
        if (!closed) {
            closed = true;
            if (connectionStateListener != null) {
                connectionStateListener.onConnectionStateChange(0);
            }
        }
    }

    public void setStepListener(CRPStepChangeListener listener) {
    }

    public void setSleepListener(CRPSleepChangeListener listener) {
    }

    public void setHeartRateListener(CRPHeartRateChangeListener listener) {
    }

    public void setBloodPressureListener(CRPBloodPressureChangeListener listener) {
    }

    public void setBloodOxygenListener(CRPBloodOxygenChangeListener listener) {
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) {
    }

    public void setTrainingListener(CRPTrainingChangeListener listener) {
    }

    public void setDrinkWaterListener(CRPDeviceDrinkWaterListener listener) {
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
    }

    public void setWorldClockListener(CRPWorldClockListener listener) {
    }

    public void queryAlarms(CRPAlarmCallback callback) {
    }

    public void queryPeriodTime(CRPDevicePeriodTimeCallback callback) {
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
    }

    public void querySedentaryReminderPeriod(CRPDeviceSedentaryReminderPeriodCallback callback) {
    }

    public void queryQuickView(CRPDeviceQuickViewCallback callback) {
    }

    public void checkSupportQuickContact(CRPContactConfigCallback callback) {
    }

    public void syncStep() {
    }

    public void queryHistoryStep(CRPHistoryDay day) {
    }

    public void querySupportWorldClock() {
    }
}
