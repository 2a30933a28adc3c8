/*
 * Extends HealthDataView with device commands and data callbacks. Every method whose name starts
 * with sync takes either one AtkL1Packet or one raw List, and many setters take a String array.
 * Sixteen writeBytes methods, A through P, each take only a byte array. The six notify methods
 * receive the library's CRP info beans, and step and sleep history also carry a CRPHistoryDay.
 * Five calls take no arguments: startSync, stopSync, startPairing, disconnectDevice and
 * resetDevice.
 */
package contract2;

import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPUserInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;

import app.taldarex.AtkL1Packet;
import app.taldarex.BleCommand;
import o3.d_2;

import java.util.List;

public interface BleDataView extends HealthDataView {
    void syncAlarmList(AtkL1Packet atkL1Packet);
    /**
     * A raw List, like every list parameter here, so the element type is not checked at compile
     * time and callers must pass what the implementation expects.
     */
    void syncContactList(List list);
    void syncFindPhone(AtkL1Packet atkL1Packet);
    void setBrightness(int brightness);
    void setNotifyApps(String[] strings);
    /**
     * Takes mac, then start and id as ints, then the file path; start and id can be swapped
     * without a compile error.
     */
    void sendDialfaceData(String mac, int start, int id, String path);
    /**
     * First of sixteen byte-array writes, A through P; each takes only the array, so the letter
     * alone picks which one runs.
     */
    void writeBytesA(byte[] bytes);
    void syncHeartRange(List list);
    void setQuickReplies(String[] strings);
    void setRemindList(List list);
    void setDeviceAlias(String alias);
    void writeBytesB(byte[] bytes);
    void syncSleepGoal(AtkL1Packet atkL1Packet);
    void syncStepGoal(AtkL1Packet atkL1Packet);
    /**
     * interval comes before size; both are ints, so the compiler cannot catch a swap.
     */
    void setHeartInterval(int interval, int size);
    void setAppNotify(String[] strings);
    /**
     * Takes the day, then the category breakdown, then the step info.
     */
    void notifyStepHistory(CRPHistoryDay day, CRPStepsCategoryInfo info, CRPStepInfo crpStepInfo);
    void syncAlarmHistory(List list);
    void setWhitelist(String[] strings);
    void syncSportList(List list);
    void writeBytesC(byte[] bytes);
    void notifyHeartRate(CRPHeartRateInfo info);
    void writeBytesD(byte[] bytes);
    void syncReminders(List list);
    void syncTimeList(List list);
    void resetDevice();
    /**
     * setDeviceLabel and setDeviceModel both take type first; the second String is a device id
     * here and a model there.
     */
    void setDeviceLabel(String type, String deviceId);
    /**
     * longitude comes before latitude, and setCoordinates uses the same order.
     */
    void setLocation(double longitude, double latitude);
    void syncWeather(AtkL1Packet atkL1Packet);
    void notifyBloodPressure(CRPBloodPressureInfo info);
    void writeBytesE(byte[] bytes);
    void syncDialList(AtkL1Packet atkL1Packet);
    void syncUnitList(List list);
    void startSync();
    void syncHealthGoal(AtkL1Packet atkL1Packet);
    void writeBytesF(byte[] bytes);
    void syncUserProfile(AtkL1Packet atkL1Packet);
    /**
     * Takes a CRPUserInfo bean, whereas syncUserProfile takes an AtkL1Packet.
     */
    void setUserInfo(CRPUserInfo bleUserInfo);
    void syncFirmware(AtkL1Packet atkL1Packet);
    void setSettingsConfig(BleCommand bleCommand);
    void syncPhoneBook(List list);
    void writeBytesG(byte[] bytes);
    void writeBytesH(byte[] bytes);
    void syncAlarmStatus(AtkL1Packet atkL1Packet);
    void notifySleepHistory(CRPHistoryDay day, CRPSleepInfo info);
    void setVibration(int vibration);
    void setMessageFilter(String[] strings);
    void setListener(d_2 bleListener);
    void syncNotifyList(List list);
    void syncCamera(AtkL1Packet atkL1Packet);
    void syncMusic(AtkL1Packet atkL1Packet);
    void syncCalendar(AtkL1Packet atkL1Packet);
    void syncWatchFaces(List list);
    void writeBytesI(byte[] bytes);
    void disconnectDevice();
    void syncWorkouts(List list);
    void setLanguage(String language);
    void writeBytesJ(byte[] bytes);
    void writeBytesK(byte[] bytes);
    void startPairing();
    void setScreenTime(int time);
    void syncRestTimer(AtkL1Packet atkL1Packet);
    void setContactNames(String[] strings);
    void syncStopwatch(AtkL1Packet atkL1Packet);
    void writeBytesL(byte[] bytes);
    void syncTemperature(AtkL1Packet atkL1Packet);
    void setCoordinates(double longitude, double latitude);
    void syncWristMode(AtkL1Packet atkL1Packet);
    void setDeviceModel(String type, String model);
    void syncHeartAlert(AtkL1Packet atkL1Packet);
    void setMuteList(String[] strings);
    void syncFavorites(List list);
    void syncSchedules(List list);
    void setBlockList(String[] strings);
    void syncGoals(List list);
    void setTimeZone(String timezone);
    void syncRecords(List list);
    void notifyBloodOxygen(CRPBloodOxygenInfo info);
    void setAllowList(String[] strings);
    void setDenyList(String[] strings);
    void syncAlarmTone(AtkL1Packet atkL1Packet);
    void syncBrightness(AtkL1Packet atkL1Packet);
    void writeBytesM(byte[] bytes);
    /**
     * antiLost comes before sport; both are ints, so order is the only guard.
     */
    void setRange(int antiLost, int sport);
    void writeBytesN(byte[] bytes);
    void syncVibrate(AtkL1Packet atkL1Packet);
    void stopSync();
    void syncDisplay(AtkL1Packet atkL1Packet);
    void setKeywords(String[] strings);
    void syncLanguage(AtkL1Packet atkL1Packet);
    void syncSleepList(List list);
    void writeBytesO(byte[] bytes);
    void syncHeartList(List list);
    void writeBytesP(byte[] bytes);
    void syncUnit(AtkL1Packet atkL1Packet);
    void notifyTraining(CRPTrainingInfo info);
    void syncWeekStart(AtkL1Packet atkL1Packet);
}
