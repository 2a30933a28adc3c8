package com.cylalia.lib_core.mvp.presenter;

import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.type.CRPHistoryDay;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.account.BluetoothStateHolder;
import app.health.data.HealthDataRepository;
import app.taldarex.AtkL1Packet;
import contract2.BaseDataView;
import contract2.HealthDataApi;
import contract2.LocalDataApi;
import health.BloodPressureData;
import health.HealthRecord;
import health.HeartRateData;
import health.SleepItemData;
import health.SportData;
import health.TodayTotalData;
import org.greenrobot.eventbus.EventBus;

/**
 * The data service's presenter: it turns what the watch sends (ATK packets, the byte frames of the
 * older bands, the text lines of the MediaTek and TJD watches, the CRP and wristband SDK records)
 * into Room records through the local repository, and hands events to the screens through
 * EventBus. Its model and api are the same HealthDataRepository. Times are worked in seconds and
 * stored in milliseconds, as the server sync stores them.
 *
 * ATK history answers (command 0x8004) start with the day they belong to, as the request sent it
 * (year - 2000, month, day), followed by fixed-size little-endian records: steps (key 2) 7 bytes a
 * record: hour, steps, distance in metres, calories in kcal; sleep (key 0) 5 bytes a stage: start and
 * end in minutes from midnight of the day before, then the stage (1 deep, 2 light, 3 awake); heart
 * rate (key 3) 3 bytes a record: minute of the day, beats per minute.
 */
public class HealthDataPresenter extends BluetoothDataPresenter<HealthDataApi, BaseDataView> {

    private static final String TAG = HealthDataPresenter.class.getSimpleName();

    public HealthDataPresenter(BaseDataView view) {
        super(view);
    }

    @Override
    protected HealthDataApi createModel() {
        return new HealthDataRepository(context);
    }

    @Override
    protected HealthDataApi createApi() {
        return model != null ? model : new HealthDataRepository(context);
    }

    // ---- ATK history answers ----

    /** Start of the packet's day (seconds), read from its first three bytes. */
    private static long dayOf(byte[] payload) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (payload[0] & 0xff), (payload[1] & 0xff) - 1, payload[2] & 0xff);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Local midnight (seconds) of the day a moment (seconds) falls on. */
    private static long startOfDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Room rows keep their times in milliseconds. */
    private static long millis(long seconds) {
        return seconds * 1000L;
    }

    private static String dateTimes(long seconds) {
        return DateUtils.formatDate(seconds * 1000L, DateUtils.DATE_TIME);
    }

    private static String day(long seconds) {
        return DateUtils.formatDate(seconds * 1000L, DateUtils.DATE);
    }

    /** Steps of one day (0x8004 key 2): hourly rows under one day row. */
    public void syncStepData(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length < 3) {
            return;
        }
        long day = dayOf(payload);
        String mac = UserOperationManager.get().getMac();
        StepData stepData = new StepData();
        stepData.setMid(UserOperationManager.get().getUid());
        stepData.setMacAddress(mac);
        stepData.setTimestamp(millis(day));
        stepData.setStepDetailTimestamp(millis(day));
        stepData.setDateTimes(day(day));
        List<StepDetailData> details = new ArrayList<>();
        int steps = 0;
        double distance = 0;
        double calorie = 0;
        for (int i = 3; i + 7 <= payload.length; i += 7) {
            int hour = payload[i] & 0xff;
            StepDetailData detail = new StepDetailData();
            detail.setHour(hour);
            detail.setTimestamp(millis(day + hour * 3600L));
            detail.setDateTimes(dateTimes(day + hour * 3600L));
            detail.setStepDetailTimestamp(millis(day));
            detail.setMacAddress(mac);
            detail.setRealStep(NumberUtils.readUnsignedShortLe(payload, i + 1));
            detail.setRealDistance(NumberUtils.readUnsignedShortLe(payload, i + 3) / 1000.0);
            detail.setRealCalorie(NumberUtils.readUnsignedShortLe(payload, i + 5));
            steps += detail.getRealStep();
            distance += detail.getRealDistance();
            calorie += detail.getRealCalorie();
            details.add(detail);
        }
        stepData.setTotalStep(steps);
        stepData.setTotalDistance(NumberUtils.round(distance, 3));
        stepData.setTotalCalorie(calorie);
        stepData.setStepDetails(details);
        ((LocalDataApi) api).replaceStepData(stepData);
        HealthSyncManager.getInstance().onStepDataReceived();
        if (view != null) {
            view.onStepDataSynced();
        }
    }

    /** The night ending on the packet's day (0x8004 key 0): its stages and totals. */
    public void syncSleepData(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length < 3) {
            return;
        }
        long day = dayOf(payload);
        long dayBefore = day - 24 * 3600L;
        String mac = UserOperationManager.get().getMac();
        SleepData sleepData = new SleepData();
        sleepData.setMid(UserOperationManager.get().getUid());
        sleepData.setMacAddress(mac);
        sleepData.setTimestamp(millis(day));
        sleepData.setSleepDetailTimestamp(millis(day));
        sleepData.setDateTimes(day(day));
        List<SleepDetailData> details = new ArrayList<>();
        int deep = 0;
        int light = 0;
        int awake = 0;
        int awakeCount = 0;
        for (int i = 3; i + 5 <= payload.length; i += 5) {
            long begin = dayBefore + NumberUtils.readUnsignedShortLe(payload, i) * 60L;
            long end = dayBefore + NumberUtils.readUnsignedShortLe(payload, i + 2) * 60L;
            int mode = payload[i + 4] & 0xff;
            int minutes = (int) ((end - begin) / 60L);
            if (mode == 1) {
                deep += minutes;
            } else if (mode == 2) {
                light += minutes;
            } else {
                awake += minutes;
                awakeCount++;
            }
            SleepDetailData detail = new SleepDetailData();
            detail.setSleepDetailTimestamp(millis(day));
            detail.setMacAddress(mac);
            detail.setBeginTime(millis(begin));
            detail.setBeginDateTimes(dateTimes(begin));
            detail.setEndTime(millis(end));
            detail.setEndDateTimes(dateTimes(end));
            detail.setSleepBeginMode(mode);
            detail.setSleepDuration(minutes);
            details.add(detail);
        }
        if (details.isEmpty()) {
            return;
        }
        sleepData.setFallSleepTime(details.get(0).getBeginDateTimes());
        sleepData.setAwakeTime(details.get(details.size() - 1).getEndDateTimes());
        sleepData.setDeepSleepDuration(deep);
        sleepData.setLightSleepDuration(light);
        sleepData.setAwakeDuration(awake);
        sleepData.setAwakeCount(awakeCount);
        sleepData.setTotalSleepDuration(deep + light);
        sleepData.setSleepDetails(details);
        ((LocalDataApi) api).saveSleepData(sleepData);
        HealthSyncManager.getInstance().onSleepDataReceived();
        if (view != null) {
            view.onSleepDataSynced();
        }
    }

    /** Heart rate of one day (0x8004 key 3): the readings and their average, maximum and minimum. */
    public void syncHeartData(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length < 3) {
            return;
        }
        long day = dayOf(payload);
        List<Integer> readings = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (int i = 3; i + 3 <= payload.length; i += 3) {
            int heart = payload[i + 2] & 0xff;
            if (heart > 0) {
                times.add(day + NumberUtils.readUnsignedShortLe(payload, i) * 60L);
                readings.add(heart);
            }
        }
        saveHeart(day, times, readings);
        HealthSyncManager.getInstance().onHeartDataReceived();
        if (view != null) {
            view.onHeartDataSynced();
            // The heart rate is the last of the three kinds the watch answers a sync with.
            if (HealthSyncManager.getInstance().getSyncStep() == 3) {
                view.onAllDataSynced();
            }
        }
    }

    private void saveHeart(long day, List<Long> times, List<Integer> readings) {
        if (readings.isEmpty()) {
            return;
        }
        String mac = UserOperationManager.get().getMac();
        HeartData heartData = new HeartData();
        heartData.setMid(UserOperationManager.get().getUid());
        heartData.setMacAddress(mac);
        heartData.setTimestamp(millis(day));
        heartData.setDetailTimestamp(millis(day));
        heartData.setDateTimes(day(day));
        List<HeartDetailData> details = new ArrayList<>();
        int sum = 0;
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < readings.size(); i++) {
            int heart = readings.get(i);
            HeartDetailData detail = new HeartDetailData();
            detail.setDetailTimestamp(millis(day));
            detail.setMacAddress(mac);
            detail.setTimestamp(millis(times.get(i)));
            detail.setDateTimes(dateTimes(times.get(i)));
            detail.setHeart(heart);
            details.add(detail);
            sum += heart;
            max = Math.max(max, heart);
            min = Math.min(min, heart);
        }
        heartData.setAvgHeart(sum / readings.size());
        heartData.setMaxHeart(max);
        heartData.setMinHeart(min);
        heartData.setHeartRate(readings.get(readings.size() - 1));
        heartData.setHeartDetails(details);
        ((LocalDataApi) api).saveHeartData(heartData);
    }

    private void saveOxygen(long time, int oxygen) {
        long day = startOfDay(time);
        OxygenData oxygenData = new OxygenData();
        oxygenData.setMid(UserOperationManager.get().getUid());
        oxygenData.setMacAddress(UserOperationManager.get().getMac());
        oxygenData.setTimestamp(millis(day));
        oxygenData.setOxygenDetailTimestamp(millis(day));
        oxygenData.setDateTimes(day(day));
        oxygenData.setOxygen(oxygen);
        oxygenData.setAvgOxygen(oxygen);
        oxygenData.setMaxOxygen(oxygen);
        oxygenData.setMinOxygen(oxygen);
        OxygenDetailData detail = new OxygenDetailData();
        detail.setOxygenDetailTimestamp(millis(day));
        detail.setMacAddress(oxygenData.getMacAddress());
        detail.setTimestamp(millis(time));
        detail.setDateTimes(dateTimes(time));
        detail.setOxygen(oxygen);
        oxygenData.setOxygenDetailDataList(new ArrayList<>(Arrays.asList(detail)));
        model.saveOxygenList(Arrays.asList(oxygenData));
    }

    private void saveBlood(long time, int sbp, int dbp) {
        long day = startOfDay(time);
        BloodData bloodData = new BloodData();
        bloodData.setMid(UserOperationManager.get().getUid());
        bloodData.setMacAddress(UserOperationManager.get().getMac());
        bloodData.setTimestamp(millis(day));
        bloodData.setBloodDetailTimestamp(millis(day));
        bloodData.setDateTimes(day(day));
        bloodData.setAvgSBP(sbp);
        bloodData.setMaxSBP(sbp);
        bloodData.setMinSBP(sbp);
        bloodData.setAvgDBP(dbp);
        bloodData.setMaxDBP(dbp);
        bloodData.setMinDBP(dbp);
        BloodDetailData detail = new BloodDetailData();
        detail.setBloodDetailTimestamp(millis(day));
        detail.setMacAddress(bloodData.getMacAddress());
        detail.setTimestamp(millis(time));
        detail.setDateTimes(dateTimes(time));
        detail.setSBP(sbp);
        detail.setDBP(dbp);
        bloodData.setBloodDetails(new ArrayList<>(Arrays.asList(detail)));
        model.saveBloodList(Arrays.asList(bloodData));
    }

    private static void post(String key, Object value) {
        EventBus.getDefault().post(new KeyValuePair(key, value));
    }

    /**
     * The watch's answer to the login (0x8000 key 2) the service sends a bound watch on connecting:
     * an accepted login (no result byte, or 0) starts the sync, as a finished binding does. The
     * watch's find-phone request is 0x8003 key 3, which the service rings itself.
     */
    public void syncFindPhone(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length == 0 || payload[0] == 0) {
            post("auto_syn_frk_data", null);
        }
    }

    /**
     * The watch's answer to the bind (0x8000 key 0) the service sends a new watch on connecting:
     * an accepted bind (no result byte, or 0) binds the watch, by its address, type and stored
     * firmware code and version, to the account on the server, which answers the watch's config;
     * a refused one fails the pairing.
     */
    public void syncAlarmStatus(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length == 0 || payload[0] == 0) {
            String mac = (String) SPUtils.get(context, "mac", "");
            bindDevice(BluetoothStateHolder.getInstance().getWatchType(),
                    Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")),
                    mac, mac, (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""), null);
        } else {
            post("bind_fail", null);
        }
    }

    public void syncStepGoal(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload != null && payload.length >= 4) {
            SPUtils.put(context, "step_goal", NumberUtils.readIntLe(payload, 0));
        }
        post("receive_step_goal", payload);
    }

    public void syncWeekStart(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload != null && payload.length >= 1) {
            SPUtils.put(context, "week_start", payload[0] & 0xff);
        }
    }

    public void syncDialList(AtkL1Packet packet) {
        post("receive_dial_list", packet.getPayload());
    }

    public void syncAlarmList(AtkL1Packet packet) {
        post("receive_alarm_list", packet.getPayload());
    }

    /**
     * Device info (0x8002 key 0, asked with the battery): its firmware version text, kept for the
     * device tab, and the server asked which firmware it offers this watch (as type 6 asks once bound).
     */
    public void onDeviceStatusKey0(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload != null && payload.length > 0) {
            SPUtils.putInFile(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", new String(payload, StandardCharsets.UTF_8).trim());
            post("receive_device_version", null);
            requestFirmwareUpdate(BluetoothStateHolder.getInstance().getWatchType(),
                    Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")));
        }
        post("receive_device_status", payload);
    }

    public void onDeviceStatusKey2(AtkL1Packet packet) {
        post("receive_device_status_2", packet.getPayload());
    }

    /** The other 0x8004 keys carry records the app shows but does not keep; they go to the screens. */
    private void forwardSync(AtkL1Packet packet) {
        post("receive_sync_data_" + packet.getKey(), packet.getPayload());
    }

    public void syncDataKey1(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey4(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey10(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey11(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey12(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey13(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey14(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey17(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey21(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey22(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey23(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey24(AtkL1Packet packet) {
        forwardSync(packet);
    }

    public void syncDataKey25(AtkL1Packet packet) {
        forwardSync(packet);
    }

    /** A command the watch never answered: the sync it belonged to has failed. */
    public void onCommandTimeout(AtkL1Packet packet) {
        LogUtils.w(TAG, "command timeout " + packet);
        HealthSyncManager.getInstance().setSyncing(false);
        post("receive_data_time_out", packet);
    }

    /** The sync has ended (the watch was told to stop, or the link dropped). */
    public void stopSync() {
        HealthSyncManager.getInstance().setSyncing(false);
    }

    /** The link dropped: the running sync ends and pairing is awaited again. */
    public void startPairing() {
        HealthSyncManager.getInstance().setSyncing(false);
        HealthSyncManager.getInstance().resetProgress();
    }

    /** The watch finished sending a workout's GPS track. */
    public void resetDevice() {
        HealthSyncManager.getInstance().setSyncing(false);
    }

    // ---- byte frames of the older bands (class 0x01..0x12) ----

    public void onCommand0113(byte[] body) {
        post("receive_command_0113", body);
    }

    public void onCommand022F(byte[] body) {
        post("receive_command_022f", body);
    }

    public void onBraceletRealSport(byte[] body) {
        post("receive_bracelet_real_sport", body);
    }

    public void onCommand0AA6(byte[] body) {
        post("receive_command_0aa6", body);
    }

    public void onCommand0AAB(byte[] body) {
        post("receive_command_0aab", body);
    }

    public void onCommand0AAC(byte[] body) {
        post("receive_command_0aac", body);
    }

    public void onCommand0AB1(byte[] body) {
        post("receive_command_0ab1", body);
    }

    public void onCommand0AB2(byte[] body) {
        post("receive_command_0ab2", body);
    }

    public void onCommand0AB3(byte[] body) {
        post("receive_command_0ab3", body);
    }

    public void onCommand0ABA(byte[] body) {
        post("receive_command_0aba", body);
    }

    public void onCommand1203(byte[] body) {
        post("receive_command_1203", body);
    }

    public void onCommand1205(byte[] body) {
        post("receive_command_1205", body);
    }

    public void onRealSportData(byte[] body) {
        post("receive_real_sport_data", body);
    }

    /** A live heart-rate frame: the reading is body[5]. */
    public void onHeartData(byte[] body) {
        if (body.length >= 6 && (body[5] & 0xff) > 0) {
            long now = System.currentTimeMillis() / 1000L;
            saveHeart(startOfDay(now), new ArrayList<>(Arrays.asList(now)), new ArrayList<>(Arrays.asList(body[5] & 0xff)));
        }
        post("receive_heart_data", body);
    }

    public void onStepData(byte[] body) {
        post("receive_step_data", body);
    }

    public void onSleepData(byte[] body) {
        post("receive_sleep_data", body);
    }

    public void onBindResponse() {
        post("receive_bind_response", null);
    }

    // ---- MediaTek text lines ----

    public void updateAppNotify(String[] strings) {
        post("receive_app_notify", strings);
    }

    public void updateRealtimeRecord(String[] strings) {
        post("receive_realtime_record", strings);
    }

    public void updateQuickReplies(String[] strings) {
        post("receive_quick_replies", strings);
    }

    public void updateNotifyApps(String[] strings) {
        post("receive_notify_apps", strings);
    }

    /**
     * Answers to the MediaTek GET queries, each ended by a whole list (GET,10 and GET,14 in one
     * line, the step (11), sleep (13) and sport (18) histories gathered over several lines, 51 and
     * 52); their items go to the screens as they are.
     */
    private static void forwardMtk(String code, String[] items) {
        post("receive_mtk_get_" + code, items);
    }

    public void setAppNotify(String[] strings) {
        forwardMtk("10", strings);
    }

    public void setBlockList(String[] strings) {
        forwardMtk("11", strings);
    }

    public void setMuteList(String[] strings) {
        forwardMtk("13", strings);
    }

    public void setDenyList(String[] strings) {
        forwardMtk("14", strings);
    }

    public void setMessageFilter(String[] strings) {
        forwardMtk("18", strings);
    }

    public void setQuickReplies(String[] strings) {
        forwardMtk("51", strings);
    }

    public void setNotifyApps(String[] strings) {
        forwardMtk("52", strings);
    }

    /** The watch's firmware range: the code it reported, or -1 when it is not known. */
    public void setRange(int type, int code) {
        SPUtils.put(context, "firmware_range_" + type, code);
    }

    /** Asks the server which firmware fits this watch before it is bound. */
    public void requestFirmwareInfo(int type, int code, String uuid, String mac, String version) {
        LogUtils.d(TAG, "firmware info " + type + "," + code + "," + uuid + "," + mac);
        requestFirmwareUpdate(type, code);
    }

    // ---- TJD text lines ----

    /** Step lines "0|yyyy-MM-dd|steps|distance m|calories". */
    public void syncStepDatas(List<String> lines) {
        for (String line : lines) {
            String[] parts = line.split("\\|");
            if (parts.length < 5) {
                continue;
            }
            long day = DateUtils.toTimestamp(parts[1], DateUtils.DATE) / 1000L;
            StepData stepData = new StepData();
            stepData.setMid(UserOperationManager.get().getUid());
            stepData.setMacAddress(UserOperationManager.get().getMac());
            stepData.setTimestamp(millis(day));
            stepData.setStepDetailTimestamp(millis(day));
            stepData.setDateTimes(parts[1]);
            stepData.setTotalStep(Integer.parseInt(parts[2]));
            stepData.setTotalDistance(Integer.parseInt(parts[3]) / 1000.0);
            stepData.setTotalCalorie(Double.parseDouble(parts[4]));
            stepData.setStepDetails(new ArrayList<>());
            model.saveStepDataList(Arrays.asList(stepData));
        }
        if (view != null) {
            view.onStepDataSynced();
        }
    }

    /** Sleep lines "2|yyyy-MM-dd HH:mm|yyyy-MM-dd HH:mm|stage". */
    public void syncSleepDatas(List<String> lines) {
        for (String line : lines) {
            String[] parts = line.split("\\|");
            if (parts.length < 4) {
                continue;
            }
            long begin = DateUtils.toTimestamp(parts[1], "yyyy-MM-dd HH:mm") / 1000L;
            long end = DateUtils.toTimestamp(parts[2], "yyyy-MM-dd HH:mm") / 1000L;
            int mode = Integer.parseInt(parts[3]);
            int minutes = (int) ((end - begin) / 60L);
            long day = startOfDay(end);
            SleepDetailData detail = new SleepDetailData();
            detail.setSleepDetailTimestamp(millis(day));
            detail.setBeginTime(millis(begin));
            detail.setBeginDateTimes(dateTimes(begin));
            detail.setEndTime(millis(end));
            detail.setEndDateTimes(dateTimes(end));
            detail.setSleepBeginMode(mode);
            detail.setSleepDuration(minutes);
            SleepData sleepData = new SleepData();
            sleepData.setMid(UserOperationManager.get().getUid());
            sleepData.setMacAddress(UserOperationManager.get().getMac());
            sleepData.setTimestamp(millis(day));
            sleepData.setSleepDetailTimestamp(millis(day));
            sleepData.setDateTimes(day(day));
            sleepData.setDeepSleepDuration(mode == 1 ? minutes : 0);
            sleepData.setLightSleepDuration(mode == 2 ? minutes : 0);
            sleepData.setTotalSleepDuration(mode == 1 || mode == 2 ? minutes : 0);
            sleepData.setSleepDetails(new ArrayList<>(Arrays.asList(detail)));
            model.saveSleepList(Arrays.asList(sleepData));
        }
        if (view != null) {
            view.onSleepDataSynced();
        }
    }

    public void syncAlarms(List<String> alarms) {
        post("receive_alarm_list", alarms);
    }

    public void syncSchedules(List schedules) {
        post("receive_schedule_list", schedules);
    }

    public void syncStandbyDatas(List<String> lines) {
        post("receive_standby_data", lines);
    }

    public void syncDailyDatas(List<String> lines) {
        post("receive_daily_data", lines);
    }

    /** Heart-rate line "yyyy-MM-dd HH:mm|bpm". */
    public void setTimeZone(String value) {
        String[] parts = value.split("\\|");
        if (parts.length >= 2) {
            long time = DateUtils.toTimestamp(parts[0], "yyyy-MM-dd HH:mm") / 1000L;
            saveHeart(startOfDay(time), new ArrayList<>(Arrays.asList(time)), new ArrayList<>(Arrays.asList(Integer.parseInt(parts[1]))));
        }
    }

    public void syncRecords(List records) {
        post("receive_sport_records", records);
    }

    /** Blood-oxygen line "yyyy-MM-dd HH:mm|percent". */
    public void syncOxyData(String value) {
        String[] parts = value.split("\\|");
        if (parts.length >= 2) {
            saveOxygen(DateUtils.toTimestamp(parts[0], "yyyy-MM-dd HH:mm") / 1000L, Integer.parseInt(parts[1]));
        }
    }

    /** Blood-pressure answer: "systolic|diastolic", measured now. */
    public void setDeviceInfo(String sbp, String dbp) {
        saveBlood(System.currentTimeMillis() / 1000L, Integer.parseInt(sbp.trim()), Integer.parseInt(dbp.trim()));
    }

    // ---- CRP watch SDK records (watch type 8) ----

    public void notifyStepHistory(CRPHistoryDay day, CRPStepsCategoryInfo categoryInfo, CRPStepInfo stepInfo) {
        post("receive_crp_step", stepInfo);
    }

    public void notifySleepHistory(CRPHistoryDay day, CRPSleepInfo sleepInfo) {
        post("receive_crp_sleep", sleepInfo);
    }

    public void notifyHeartRate(CRPHeartRateInfo heartRateInfo) {
        post("receive_crp_heart", heartRateInfo);
    }

    public void notifyBloodPressure(CRPBloodPressureInfo bloodPressureInfo) {
        post("receive_crp_blood_pressure", bloodPressureInfo);
    }

    public void notifyBloodOxygen(CRPBloodOxygenInfo bloodOxygenInfo) {
        post("receive_crp_blood_oxygen", bloodOxygenInfo);
    }

    public void notifyTraining(CRPTrainingInfo trainingInfo) {
        post("receive_crp_training", trainingInfo);
    }

    /** A single heart-rate measurement the watch finished. */
    public void setScreenTime(int heartRate) {
        long now = System.currentTimeMillis() / 1000L;
        saveHeart(startOfDay(now), new ArrayList<>(Arrays.asList(now)), new ArrayList<>(Arrays.asList(heartRate)));
        post("receive_measurement_heart", heartRate);
    }

    /** A single blood-pressure measurement the watch finished. */
    public void setHeartInterval(int systolic, int diastolic) {
        saveBlood(System.currentTimeMillis() / 1000L, systolic, diastolic);
        post("receive_measurement_blood", new int[]{systolic, diastolic});
    }

    /** A single blood-oxygen measurement the watch finished. */
    public void setBrightness(int oxygen) {
        saveOxygen(System.currentTimeMillis() / 1000L, oxygen);
        post("receive_measurement_oxygen", oxygen);
    }

    public void syncTimeList(List bloodPressureHistory) {
        post("receive_crp_blood_pressure_history", bloodPressureHistory);
    }

    public void syncHeartList(List bloodOxygenHistory) {
        post("receive_crp_blood_oxygen_history", bloodOxygenHistory);
    }

    public void syncReminders(List alarms) {
        post("receive_alarm_list", alarms);
    }

    public void syncSleepList(List records) {
        post("receive_sport_records", records);
    }

    public void sendDialfaceData(String firmwareVersion, String version) {
        SPUtils.put(context, "dial_firmware_version", firmwareVersion);
    }

    public void sendElectronicCard(String url, int id, int index, String title) {
        post("receive_electronic_card", new Object[]{url, id, index, title});
    }

    // ---- wristband SDK records (htsmart) ----

    public void saveStepData(List<health.StepData> list) {
        List<StepData> records = new ArrayList<>();
        for (health.StepData data : list) {
            long seconds = data.getTime() / 1000L;
            StepData stepData = new StepData();
            stepData.setMid(UserOperationManager.get().getUid());
            stepData.setMacAddress(UserOperationManager.get().getMac());
            stepData.setTimestamp(millis(startOfDay(seconds)));
            stepData.setStepDetailTimestamp(stepData.getTimestamp());
            stepData.setDateTimes(day(seconds));
            stepData.setTotalStep(data.getStep());
            stepData.setTotalDistance(data.getDistance());
            stepData.setTotalCalorie(data.getCalorie());
            stepData.setStepDetails(new ArrayList<>());
            records.add(stepData);
        }
        model.saveStepDataList(records);
    }

    public void saveSleepData(List<health.SleepData> list) {
        for (health.SleepData data : list) {
            List<String> stages = new ArrayList<>();
            for (SleepItemData item : data.getItems()) {
                stages.add("2|" + DateUtils.formatDate(item.getStartTime(), "yyyy-MM-dd HH:mm") + "|"
                        + DateUtils.formatDate(item.getEndTime(), "yyyy-MM-dd HH:mm") + "|" + item.getStatus());
            }
            syncSleepDatas(stages);
        }
    }

    public void saveHeartRateData(List<HeartRateData> list) {
        List<Long> times = new ArrayList<>();
        List<Integer> readings = new ArrayList<>();
        long day = 0;
        for (HeartRateData data : list) {
            long seconds = data.getTime() / 1000L;
            if (!readings.isEmpty() && startOfDay(seconds) != day) {
                saveHeart(day, times, readings);
                times = new ArrayList<>();
                readings = new ArrayList<>();
            }
            day = startOfDay(seconds);
            times.add(seconds);
            readings.add(data.getHeartRate());
        }
        saveHeart(day, times, readings);
    }

    public void saveOxygenData(List<health.OxygenData> list) {
        for (health.OxygenData data : list) {
            saveOxygen(data.getTime() / 1000L, data.getOxygen());
        }
    }

    public void saveBloodPressureData(List<BloodPressureData> list) {
        for (BloodPressureData data : list) {
            saveBlood(data.getTime() / 1000L, data.getSbp(), data.getDbp());
        }
    }

    public void saveHealthRecord(HealthRecord record) {
        long seconds = record.getTime() / 1000L;
        if (record.getHeartRate() > 0) {
            saveHeart(startOfDay(seconds), new ArrayList<>(Arrays.asList(seconds)), new ArrayList<>(Arrays.asList(record.getHeartRate())));
        }
        if (record.getOxygen() > 0) {
            saveOxygen(seconds, record.getOxygen());
        }
        if (record.getSbp() > 0) {
            saveBlood(seconds, record.getSbp(), record.getDbp());
        }
    }

    public void saveSportData(List<SportData> list) {
        for (SportData data : list) {
            SportDetailData detail = new SportDetailData();
            detail.setMid(UserOperationManager.get().getUid());
            detail.setMac(UserOperationManager.get().getMac());
            detail.setSportTimes(millis(data.getTime() / 1000L));
            detail.setDateTimes(dateTimes(data.getTime() / 1000L));
            detail.setDuration(data.getDuration());
            detail.setStepNumber(data.getStep());
            detail.setDistance(data.getDistance());
            detail.setCalorie(data.getCalorie());
            ((LocalDataApi) api).saveSportDetail(detail);
        }
    }

    /** Workouts decoded from the watch's sport frames. */
    public void saveSportDetails(List<SportDetailData> details) {
        model.saveSportDetails(details);
    }

    public void saveTodayTotalData(TodayTotalData totalData) {
        post("receive_today_total", totalData);
    }

    // ---- phone-side state the service hands on ----

    public void updateLocation(double latitude, double longitude) {
        SPUtils.put(context, "latitude", String.valueOf(latitude));
        SPUtils.put(context, "longitude", String.valueOf(longitude));
    }

    public void updateWeatherLocation(double latitude, double longitude) {
        updateLocation(latitude, longitude);
        post("refresh_weather", new double[]{latitude, longitude});
    }

    public void setLocation(double latitude, double longitude) {
        updateWeatherLocation(latitude, longitude);
    }

    public void setCoordinates(double latitude, double longitude) {
        updateLocation(latitude, longitude);
    }

    public void setDeviceAlias(String mac) {
        SPUtils.put(context, "device_alias_mac", mac);
    }

    public void setFeatureState(int feature, int state) {
        SPUtils.put(context, "feature_state_" + feature, state);
    }

    public void setVibration(int gameId) {
        post("receive_game_id", gameId);
    }

    public void setListener(Object listener) {
        post("receive_device_config", listener);
    }

    public void syncUnitList(List units) {
        post("receive_unit_list", units);
    }

    public void queryDeviceAdapter(int devicePlan, int number) {
        loadDevicePlan(number);
    }

    public void clearWeights() {
        model.clearWeightData();
    }

    public void clearWeightPlans() {
        model.clearWeightPlans();
    }

    /** The server's health records are merged into the local ones, one kind after another. */
    public void downloadHealthData() {
        syncStepData();
        syncSleepData();
        syncHeartRateData();
        syncOxygenData();
        syncBloodData();
        syncTemperatureData();
    }

    /** The account's medals from the server, kept as uploaded. */
    public void downloadMedals() {
        addDisposable(model.downloadMedals()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> saveMedals(entity), throwable -> LogUtils.w(TAG, "download medals " + throwable.getMessage())));
    }

    private void saveMedals(BaseEntity entity) {
        if (entity != null && entity.isSuccess() && entity.getData() instanceof List) {
            for (Object medal : (List) entity.getData()) {
                ((MedalData) medal).setUpload(true);
                model.saveMedal((MedalData) medal);
            }
        }
    }

    /** Temperature records not yet on the server are uploaded. */
    public void uploadTemperature() {
        String token = UserOperationManager.get().getToken();
        if (UserOperationManager.get().isAnonymous() || TextUtils.isEmpty(token)) {
            return;
        }
        addDisposable(model.getRecentTemperature()
                .flatMap(list -> model.uploadTemperatureData(token, list))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> LogUtils.d(TAG, "upload temperature " + entity.isSuccess()),
                        throwable -> LogUtils.w(TAG, "upload temperature " + throwable.getMessage())));
    }

    // The server keeps no goals, settings, alarms, contacts, dials, discovered devices, cards, logs
    // or transactions for an account (its Api has no such calls), so there is nothing to restore
    // from it or send to it; these steps of the login restore and the upload round do nothing.

    public void downloadTarget() {
    }

    public void downloadSettings() {
    }

    public void downloadAlarms() {
    }

    public void downloadContacts() {
    }

    public void downloadDials() {
    }

    public void downloadDiscoverDevices() {
    }

    public void downloadCards() {
    }

    public void uploadLog() {
    }

    public void uploadTransactions() {
    }
}
