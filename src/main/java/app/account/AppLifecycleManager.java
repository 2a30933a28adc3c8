package app.account;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.CRPBleDevice;
import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.caltenex.ble.conn.bean.CRPContactInfo;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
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
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.util.List;

/**
 * The link to a type 8 watch, which speaks the CRP watch SDK: the device and its open
 * connection, set by BluetoothStateHolder on connect. The screens and the data service reach the
 * watch through the calls below; while no connection is open they are dropped (the store loads
 * report the failure instead).
 */
public class AppLifecycleManager {

    /**
     * Answers of the dial store loads. The store screens each listen for their own subset, so
     * every answer has an empty default.
     */
    public interface DialDataCallback {
        default void onSuccess(List dialList) {
        }

        default void onComplete(List dialList) {
        }

        default void onServerDials(List serverFaceList) {
        }

        default void onLocalDials(List localFaceList) {
        }

        default void onFailure(String msg) {
        }

        default void onError(String message) {
        }
    }

    private static final String NOT_CONNECTED = "device not connected";

    private CRPBleDevice device;
    private CRPBleConnection connection;

    public void setConnection(CRPBleDevice device, CRPBleConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    public CRPBleDevice getDevice() {
        return device;
    }

    public CRPBleConnection getConnection() {
        return connection;
    }

    public void queryFirmwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        if (connection != null) {
            connection.queryFirmwareVersion(callback);
        }
    }

    /**
     * Asks the SDK whether a newer firmware than version exists; type 0 is the normal upgrade.
     */
    public void checkFirmware(CRPDeviceNewFirmwareVersionCallback callback, String version, int type) {
        if (connection != null) {
            connection.checkFirmwareVersion(callback, version, type);
        }
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) {
        if (connection != null) {
            connection.setDeviceBatteryListener(listener);
        }
    }

    public void queryDeviceBattery() {
        if (connection != null) {
            connection.queryDeviceBattery();
        }
    }

    public void subscribeDeviceBattery() {
        if (connection != null) {
            connection.subscribeDeviceBattery();
        }
    }

    public void syncTime() {
        if (connection != null) {
            connection.syncTime();
        }
    }

    public void queryGoalStep() {
        if (connection != null) {
            connection.queryGoalStep();
        }
    }

    public void queryTimeSystem() {
        if (connection != null) {
            connection.queryTimeSystem();
        }
    }

    public void queryDeviceLanguage() {
        if (connection != null) {
            connection.queryDeviceLanguage();
        }
    }

    public void setTrainingListener(CRPTrainingChangeListener listener) {
        if (connection != null) {
            connection.setTrainingListener(listener);
        }
    }

    public void queryTrainingDetail(int id) {
        if (connection != null) {
            connection.queryTrainingDetail(id);
        }
    }

    public void queryQuickView(CRPDeviceQuickViewCallback callback) {
        if (connection != null) {
            connection.queryQuickView(callback);
        }
    }

    public void setStepListener(CRPStepChangeListener listener) {
        if (connection != null) {
            connection.setStepListener(listener);
        }
    }

    /** The step listener together with the one that hears the day's step categories. */
    public void setStepListener(CRPStepChangeListener listener, CRPStepsCategoryChangeListener categoryListener) {
        setStepListener(listener);
        if (connection != null) {
            connection.setStepsCategoryListener(categoryListener);
        }
    }

    public void setSleepListener(CRPSleepChangeListener listener) {
        if (connection != null) {
            connection.setSleepListener(listener);
        }
    }

    public void setHeartRateListener(CRPHeartRateChangeListener listener) {
        if (connection != null) {
            connection.setHeartRateListener(listener);
        }
    }

    /** The heart-rate listener, and the watch's timed-measurement interval read into callback. */
    public void setHeartRateListener(CRPHeartRateChangeListener listener, CRPDeviceTimingMeasureHeartRateCallback callback) {
        setHeartRateListener(listener);
        if (connection != null) {
            connection.queryTimingMeasureHeartRate(callback);
        }
    }

    public void setBloodPressureListener(CRPBloodPressureChangeListener listener) {
        if (connection != null) {
            connection.setBloodPressureListener(listener);
        }
    }

    public void setBloodOxygenListener(CRPBloodOxygenChangeListener listener) {
        if (connection != null) {
            connection.setBloodOxygenListener(listener);
        }
    }

    public void setDrinkWaterListener(CRPDeviceDrinkWaterListener listener) {
        if (connection != null) {
            connection.setDrinkWaterListener(listener);
        }
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
        if (connection != null) {
            connection.setCameraOperationListener(listener);
        }
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
        if (connection != null) {
            connection.setPhoneOperationListener(listener);
        }
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
        if (connection != null) {
            connection.setFindPhoneListener(listener);
        }
    }

    public void queryAlarms(CRPAlarmCallback callback) {
        if (connection != null) {
            connection.queryAlarms(callback);
        }
    }

    public void setAlarm(CRPAlarmInfo alarmInfo) {
        if (connection != null) {
            connection.sendAlarm(alarmInfo);
        }
    }

    public void deleteAlarm(int id) {
        if (connection != null) {
            connection.deleteAlarm(id);
        }
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        if (connection != null) {
            connection.querySedentaryReminder(callback);
        }
    }

    public void querySedentaryReminderPeriod(CRPDeviceSedentaryReminderPeriodCallback callback) {
        if (connection != null) {
            connection.querySedentaryReminderPeriod(callback);
        }
    }

    public void sendSedentaryReminder(boolean enable) {
        if (connection != null) {
            connection.sendSedentaryReminder(enable);
        }
    }

    public void sendSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo periodInfo) {
        if (connection != null) {
            connection.sendSedentaryReminderPeriod(periodInfo);
        }
    }

    public void sendDrinkWaterPeriod(CRPDrinkWaterPeriodInfo periodInfo) {
        if (connection != null) {
            connection.sendDrinkWaterPeriod(periodInfo);
        }
    }

    /**
     * Timed heart rate measuring every interval units of 5 minutes; disable stops it.
     */
    public void enableTimingMeasureHeartRate(int interval) {
        if (connection != null) {
            connection.enableTimingMeasureHeartRate(interval);
        }
    }

    public void disableTimingMeasureHeartRate() {
        if (connection != null) {
            connection.disableTimingMeasureHeartRate();
        }
    }

    public void queryPeriodTime(CRPDevicePeriodTimeCallback callback) {
        if (connection != null) {
            connection.queryPeriodTime(callback);
        }
    }

    public void sendPeriodTime(CRPPeriodTimeInfo timeInfo) {
        if (connection != null) {
            connection.sendPeriodTime(timeInfo);
        }
    }

    public void queryElectronicCardCount(CRPElectronicCardCountCallback callback) {
        if (connection != null) {
            connection.queryElectronicCardCount(callback);
        }
    }

    public void queryElectronicCard(int id, CRPElectronicCardCallback callback) {
        if (connection != null) {
            connection.queryElectronicCard(id, callback);
        }
    }

    public void sendElectronicCard(CRPElectronicCardInfo cardInfo, CRPElectronicCardCallback callback) {
        if (connection != null) {
            connection.sendElectronicCard(cardInfo, callback);
        }
    }

    public void deleteElectronicCard(int id, CRPElectronicCardCallback callback) {
        if (connection != null) {
            connection.deleteElectronicCard(id, callback);
        }
    }

    public void addContact(CRPContactInfo contactInfo) {
        if (connection != null) {
            connection.sendContact(contactInfo);
        }
    }

    public void deleteAllContacts() {
        if (connection != null) {
            connection.deleteAllContacts();
        }
    }

    /**
     * A phone notification of the app packageName, the text already encoded for the watch.
     */
    public void sendNotification(String text, String packageName) {
        if (connection != null) {
            connection.sendMessage(text, packageName);
        }
    }

    public void sendSmsText(String text) {
        if (connection != null) {
            connection.sendMessage(text, "sms");
        }
    }

    /**
     * Distance and temperature units from the stored settings: 0 metric or Celsius, 1 imperial
     * or Fahrenheit.
     */
    public void sendUnits() {
        if (connection != null) {
            connection.sendMetricSystem(!(Boolean) SPUtils.get(MyApp.getInstance(), "metric", Boolean.TRUE) ? 1 : 0);
            connection.sendTempUnit(!(Boolean) SPUtils.get(MyApp.getInstance(), "temperature", Boolean.TRUE) ? 1 : 0);
        }
    }

    /**
     * The step goal on watches of the SIFLI and JIELI platforms.
     */
    public void sendSifliStepGoal(int goal) {
        if (connection != null) {
            connection.sendGoalSteps(goal);
        }
    }

    public void sendJieliStepGoal(int goal) {
        if (connection != null) {
            connection.sendGoalSteps(goal);
        }
    }

    /**
     * The weather the app stored last (SPUtils "weather_info").
     */
    public void sendWeather() {
        if (connection != null) {
            connection.sendWeather((String) SPUtils.get(MyApp.getInstance(), "weather_info", ""));
        }
    }

    public void findDevice() {
        if (connection != null) {
            connection.findDevice();
        }
    }

    public void setRaiseToWake(boolean enable) {
        if (connection != null) {
            connection.sendQuickView(enable);
        }
    }

    public void openCamera() {
        if (connection != null) {
            connection.enterCameraView();
        }
    }

    public void exitCamera() {
        if (connection != null) {
            connection.exitCameraView();
        }
    }

    public void openAudioBle() {
        if (connection != null) {
            connection.openAudioBle();
        }
    }

    public void getWatchFaceDetails(int id, CRPWatchFaceDetailsCallback callback) {
        if (connection != null) {
            connection.queryWatchFaceDetails(id, callback);
        }
    }

    public void pushWatchFace(File file, int fileSize, CRPWatchFaceTransListener listener) {
        if (connection != null) {
            connection.sendWatchFace(file, fileSize, listener);
        }
    }

    /**
     * Checks the watch's free storage for a watch face of fileSize bytes before it is downloaded.
     */
    public void checkWatchFaceSpace(int id, int fileSize, WatchFaceManager.WatchFaceCheckListener listener) {
        if (connection != null) {
            connection.queryAvailableStorage(available -> {
                if (available >= fileSize) {
                    listener.onSpaceReady();
                } else {
                    listener.onSpaceFull();
                }
            });
        }
    }

    public void loadDialList(DialDataCallback callback) {
        loadThemeDialPage(1, 15, 0, callback);
    }

    /**
     * One page of the SDK's watch face store for the theme; themeId 0 is the whole store.
     */
    public void loadThemeDialPage(int pageIndex, int pageSize, int themeId, DialDataCallback callback) {
        if (connection == null) {
            callback.onError(NOT_CONNECTED);
            callback.onFailure(NOT_CONNECTED);
            return;
        }
        connection.queryWatchFaceStore(pageIndex, pageSize, themeId, new CRPWatchFaceStoreCallback() {
            @Override
            public void onWatchFaceStore(List watchFaceList) {
                callback.onServerDials(watchFaceList);
                callback.onSuccess(watchFaceList);
                callback.onComplete(watchFaceList);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
                callback.onFailure(message);
            }
        });
    }
}
