// Stand-in for the watch SDK's com.caltenex.ble.conn.CRPBleConnection (not served): no watch answers, so
// listeners are kept but never called, and queries and settings send nothing (the stand-in opens no link)
package com.caltenex.ble.conn;

import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.caltenex.ble.conn.bean.CRPContactInfo;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.caltenex.ble.conn.bean.CRPWorldClockInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPAvailableStorageCallback;
import com.caltenex.ble.conn.callback.CRPContactConfigCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceNewFirmwareVersionCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPElectronicCardCallback;
import com.caltenex.ble.conn.callback.CRPElectronicCardCountCallback;
import com.caltenex.ble.conn.callback.CRPWatchFaceDetailsCallback;
import com.caltenex.ble.conn.callback.CRPWatchFaceStoreCallback;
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
import com.caltenex.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.caltenex.ble.conn.listener.CRPTrainingChangeListener;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.caltenex.ble.conn.listener.CRPWorldClockListener;
import com.caltenex.ble.conn.type.CRPHistoryDay;

import java.io.File;
import java.util.List;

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

    public void setStepsCategoryListener(CRPStepsCategoryChangeListener listener) {
    }

    public void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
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

    public void queryFirmwareVersion(CRPDeviceFirmwareVersionCallback callback) {
    }

    public void checkFirmwareVersion(CRPDeviceNewFirmwareVersionCallback callback, String version, int type) {
    }

    public void queryDeviceBattery() {
    }

    public void subscribeDeviceBattery() {
    }

    public void syncTime() {
    }

    public void queryGoalStep() {
    }

    public void queryTimeSystem() {
    }

    public void queryDeviceLanguage() {
    }

    public void queryTrainingDetail(int id) {
    }

    public void sendAlarm(CRPAlarmInfo alarmInfo) {
    }

    public void deleteAlarm(int id) {
    }

    public void sendSedentaryReminder(boolean enable) {
    }

    public void sendSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo periodInfo) {
    }

    public void sendDrinkWaterPeriod(CRPDrinkWaterPeriodInfo periodInfo) {
    }

    public void enableTimingMeasureHeartRate(int interval) {
    }

    public void disableTimingMeasureHeartRate() {
    }

    public void sendPeriodTime(CRPPeriodTimeInfo timeInfo) {
    }

    public void queryElectronicCardCount(CRPElectronicCardCountCallback callback) {
    }

    public void queryElectronicCard(int id, CRPElectronicCardCallback callback) {
    }

    public void sendElectronicCard(CRPElectronicCardInfo cardInfo, CRPElectronicCardCallback callback) {
    }

    public void deleteElectronicCard(int id, CRPElectronicCardCallback callback) {
    }

    public void sendElectronicCardList(List idList) {
    }

    public void sendContact(CRPContactInfo contactInfo) {
    }

    public void deleteAllContacts() {
    }

    public void sendMessage(String text, String packageName) {
    }

    public void sendMetricSystem(int metricSystem) {
    }

    public void sendTempUnit(int tempUnit) {
    }

    public void sendGoalSteps(int goalSteps) {
    }

    public void sendWeather(String weatherInfo) {
    }

    public void enterCameraView() {
    }

    public void exitCameraView() {
    }

    public void findDevice() {
    }

    public void sendQuickView(boolean enable) {
    }

    public void openAudioBle() {
    }

    public void setMusicPlayerState(byte state) {
    }

    public void queryWatchFaceDetails(int id, CRPWatchFaceDetailsCallback callback) {
    }

    public void sendWatchFace(File file, int fileSize, CRPWatchFaceTransListener listener) {
    }

    public void sendJieliWatchFaceId(int id, boolean enable) {
    }

    public void queryAvailableStorage(CRPAvailableStorageCallback callback) {
    }

    public void queryWatchFaceStore(int pageIndex, int pageSize, int themeId, CRPWatchFaceStoreCallback callback) {
    }

    public void sendWorldClock(CRPWorldClockInfo worldClockInfo) {
    }

    public void deleteWorldClock(byte id) {
    }
}
