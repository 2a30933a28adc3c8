package com.cylalia.lib_core.mvp.view.service;
import android.content.Context;
import android.util.Pair;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPBloodOxygenInfo;
import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;
import com.caltenex.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryTrainingInfo;
import com.caltenex.ble.conn.bean.CRPNewDrinkWaterPeriodInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPStepsCategoryInfo;
import com.caltenex.ble.conn.bean.CRPSupportWorldClockInfo;
import com.caltenex.ble.conn.bean.CRPTrainingInfo;
import com.caltenex.ble.conn.bean.CRPTrainingRealtimeInfo;
import com.caltenex.ble.conn.bean.CRPWaterIntakeInfo;
import com.caltenex.ble.conn.bean.CRPWorldClockInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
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
import com.caltenex.ble.conn.listener.CRPWorldClockListener;
import com.caltenex.ble.conn.type.CRPCategoryHistoryDay;
import com.caltenex.ble.conn.type.CRPHistoryDay;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.common.AppLifecycleTracker;
import com.cylalia.lib_core.common.CameraController;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.notification.CallAndSmsReceive;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import app.account.AppLifecycleManager;
import app.account.WatchBleManager;

import listener.BleConnectListener;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import contract2.BleDataView;
import contract2.WeatherView;

import od.c_2;

/**
 * This background service bridges watch BLE events to the presenter, shared preferences and the
 * app-wide event bus.
 */
public class DataService extends BaseBluetoothDataService<BleDataView> implements WeatherView, BleConnectListener, AppLifecycleTracker.AppLifecycleCallback {

    private static final String TAG;
    private Context context;
    private boolean connected;

    private StateReceiver broadcastReceiver;
    private CallAndSmsReceive callAndSmsReceiver;

    private final StringBuffer logBuffer2 = new StringBuffer();

    private int mode;
    private boolean locating;
    private final ArrayList<String> gpsFileNames = new ArrayList<>();

    private boolean gpsDownloading = false;
    private long lastSyncTime;

    private boolean calibrating = false;
    private String lastCity;

    private boolean alexaLoginInProgress = false;

    private boolean alexaLoggedIn;
    private int connectAttempts = 0;

    private boolean flagO;

    private boolean flagX, flagY;


    private Map callbackMap;



    /**
     * Location requests are queued here. The queue is concurrent because it is reached from
     * outside through getPendingQueue.
     */
    private final ConcurrentLinkedDeque locationRequests = new ConcurrentLinkedDeque();

    private final Runnable delayedTask;
    private final Runnable periodicTask;


    private boolean listenersRegistered;
    private boolean hasPendingRequest;


    /**
     * Registers every watch listener and sends the first round of queries. The history steps,
     * sleep and heart-rate listeners are chained so that each stage starts only after the previous
     * one finishes.
     */
    private void registerDeviceListeners() {
        // The map is created once and kept across re-registration, so stored step categories
        // outlive a reconnect.
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }

        AppLifecycleManager bleClient = WatchBleManager.getInstance().getBleClientManager();
        CRPBleConnection connection = bleClient.getConnection();
        if (connection != null) {
            ((Integer) SPUtils.get(context, SPUtils.FIRMWARE_VERSION, 0)).intValue();
            bleClient.queryFirmwareVersion(version -> sendFirmwareVersion(bleClient, version));
            bleClient.setDeviceBatteryListener(new CRPDeviceBatteryListener() {
                @Override
                public void onDeviceBattery(int level) {
                    SPUtils.put(DataService.getContext(DataService.this), "battery", level);
                    // A level above 100 is stored as battery_type 2; all other levels are stored
                    // as 0. The raw level is stored unchanged either way.
                    SPUtils.put(DataService.getContext(DataService.this), "battery_type", level > 100 ? 2 : 0);
                    c_2.c().l(new KeyValuePair("receive_battery", Integer.valueOf(level)));
                }

                @Override
                public void onSubscribe(boolean b) {

                }
            });
            bleClient.queryDeviceBattery();
            bleClient.subscribeDeviceBattery();
            bleClient.syncTime();
            bleClient.queryGoalStep();
            bleClient.queryTimeSystem();
            bleClient.queryDeviceLanguage();
            bleClient.setTrainingListener(new CRPTrainingChangeListener() {
                @Override
                public void onHistoryTrainingChange(List<CRPHistoryTrainingInfo> list) {
                    if (list != null) {
                        for (CRPHistoryTrainingInfo historyTraining : list) {
                            // Details are requested one by one by each record's id; a null list is
                            // ignored.
                            bleClient.queryTrainingDetail(historyTraining.getId());
                        }
                    }
                }

                @Override
                public void onTrainingChange(CRPTrainingInfo crpTrainingInfo) {
                    presenter.notifyTraining(crpTrainingInfo);
                }

                @Override
                public void onRealtimeTrainingChange(CRPTrainingRealtimeInfo crpTrainingRealtimeInfo) {

                }
            });
            bleClient.queryQuickView(new CRPDeviceQuickViewCallback() {
                @Override
                public void onQuickView(boolean b) {
                    SPUtils.put(DataService.getContext(DataService.this), "RAISE_BRIGHT", b);
                }
            });
            bleClient.setStepListener(new CRPStepChangeListener() {
                @Override
                public void onHistoryStepChange(CRPHistoryDay day, CRPStepInfo stepInfo) {
                    // Each history stage registers the next listener: yesterday's steps register
                    // the sleep listener, and the day-before-yesterday sleep record registers the
                    // heart-rate listener. Reordering these registrations breaks the chain of
                    // success events.
                    if (day == CRPHistoryDay.YESTERDAY) {
                        // This reads the entry stored by onStepsCategoryChange. It is null if no
                        // YESTERDAY category has been received, and null is passed on to the
                        // presenter as it is.
                        CRPStepsCategoryInfo crpStepsCategoryInfo = (CRPStepsCategoryInfo) DataService.getCallbackMap(DataService.this).get(CRPHistoryDay.YESTERDAY);
                        presenter.notifyStepHistory(CRPHistoryDay.YESTERDAY, crpStepsCategoryInfo, stepInfo);
                        c_2.c().l(new KeyValuePair("receive_step_data_success"));
                        bleClient.setSleepListener(new CRPSleepChangeListener() {
                            @Override
                            public void onSleepChange(CRPSleepInfo crpSleepInfo) {
                                presenter.notifySleepHistory(CRPHistoryDay.TODAY, crpSleepInfo);
                            }

                            @Override
                            public void onHistoryNapSleepChange(CRPHistoryDay crpHistoryDay, List list) {

                            }

                            @Override
                            public void onHistorySleepChange(CRPHistoryDay crpHistoryDayz, CRPSleepInfo crpSleepInfo) {
                                presenter.notifySleepHistory(crpHistoryDayz, crpSleepInfo);
                                CRPHistoryDay lastDay = CRPHistoryDay.THE_DAY_BEFORE_YESTERDAY;
                                // Only the day-before-yesterday sleep record counts as the last
                                // sleep record. Earlier records are forwarded to the presenter but
                                // do not advance the sync.
                                if (lastDay == null || crpHistoryDayz == lastDay)  {
                                    c_2.c().l(new KeyValuePair("receive_sleep_data_success"));
                                    bleClient.setHeartRateListener(new CRPHeartRateChangeListener() {
                                        @Override
                                        public void onMeasuring(int heartRate) {

                                        }

                                        @Override
                                        public void onMovementMeasureResult(List list) {

                                        }

                                        @Override
                                        public void onMeasureComplete(CRPHistoryDynamicRateType crpHistoryDynamicRateType, CRPHeartRateInfo crpHeartRateInfo) {

                                        }

                                        @Override
                                        public void on24HourMeasureResult(CRPHeartRateInfo crpHeartRateInfo) {

                                            presenter.notifyHeartRate(crpHeartRateInfo);
                                            CRPHistoryDay yesterday = CRPHistoryDay.YESTERDAY;
                                            // Only yesterday's 24-hour heart-rate result posts the
                                            // final staged events. Results for other days are
                                            // forwarded to the presenter only.
                                            if (yesterday == null || crpHeartRateInfo.getHistoryDay() == yesterday)  {
                                                c_2.c().l(new KeyValuePair("receive_heart_data_success"));
                                                // Posts the remaining sync stages one second apart
                                                DataService.this.addDisposable(Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .doOnNext((count) -> {
                                                            // The intervalRange emits 0 to 3 at 0s, 1s, 2s and
                                                            // 3s. Tick 0 falls through every branch, so the
                                                            // three events arrive one second apart and
                                                            // receive_data_success comes last.
                                                            if (count == 1) {
                                                                c_2.c().l(new KeyValuePair("receive_four_data_success"));
                                                            } else if (count == 2) {
                                                                c_2.c().l(new KeyValuePair("receive_five_data_success"));
                                                            } else if (count == 3) {
                                                                LogUtils.info(getClass().getSimpleName(), "onSynHealthSuccess");

                                                                c_2.c().l(new KeyValuePair("receive_data_success"));

                                                            }

                                                        }).doOnComplete(() -> {
                                                        }).subscribe());
                                            }
                                        }

                                        @Override
                                        public void onOnceMeasureComplete(int result) {
                                            // Readings of 0 and 255 are dropped as no result.
                                            // Every other value goes to the presenter.
                                            if (result == 0 || result == 255) {

                                            } else {
                                                presenter.setScreenTime(result);
                                            }
                                        }

                                        @Override
                                        public void onHistoryHeartRate(List list) {

                                        }
                                    }, new CRPDeviceTimingMeasureHeartRateCallback() {
                                        @Override
                                        public void onTimingMeasure(int measureInterval) {

                                            // An interval of 0 only turns HEART_SWITCH off and
                                            // leaves the stored HEART_FREQUENCY as it was.
                                            if (0 != measureInterval) {
                                                // The watch interval is scaled by 5 and clamped to
                                                // 10..60 before it is stored. For example, 1 gives 5
                                                // and is raised to 10, 3 gives 15, and 20 gives 100
                                                // and is capped at 60.
                                                int frequency = measureInterval * 5;
                                                if (frequency < 10) frequency = 10;
                                                if (frequency > 60) frequency = 60;
                                                SPUtils.edit(DataService.getContext(DataService.this))
                                                        .putBoolean("HEART_SWITCH", true)
                                                        .putInt("HEART_FREQUENCY", frequency)
                                                        .apply();
                                            } else {
                                                SPUtils.edit(DataService.getContext(DataService.this))
                                                        .putBoolean("HEART_SWITCH", false)
                                                        .apply();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onStepChange(CRPStepInfo crpStepInfo) {
                    // This is null until a TODAY category has been stored, so early realtime steps
                    // reach the presenter without a category.
                    CRPStepsCategoryInfo crpStepsCategoryInfo = (CRPStepsCategoryInfo) DataService.getCallbackMap(DataService.this).get(CRPHistoryDay.TODAY);
                    presenter.notifyStepHistory(CRPHistoryDay.TODAY, crpStepsCategoryInfo, crpStepInfo);
                }
            }, new CRPStepsCategoryChangeListener() {
                @Override
                public void onStepsCategoryChange(CRPStepsCategoryInfo crpStepsCategoryInfo) {
                    // Only TODAY and YESTERDAY categories are kept. They are keyed by
                    // CRPHistoryDay so the step callbacks can look them up.
                    if (crpStepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.TODAY) {
                        DataService.getCallbackMap(DataService.this).put(CRPHistoryDay.TODAY, crpStepsCategoryInfo);
                    }
                    if (crpStepsCategoryInfo.getDateType() == CRPCategoryHistoryDay.YESTERDAY) {
                        DataService.getCallbackMap(DataService.this).put(CRPHistoryDay.YESTERDAY, crpStepsCategoryInfo);
                        // Only the YESTERDAY category starts the history chain. This entry is
                        // stored before the history query, so onHistoryStepChange can read it back
                        // from the map.
                        connection.syncStep();
                        connection.queryHistoryStep(CRPHistoryDay.YESTERDAY);
                    }
                }
            });
            bleClient.setBloodPressureListener(new CRPBloodPressureChangeListener() {
                @Override
                public void onBloodPressureChange(int systolic, int diastolic) {
                    // The pair is dropped if either value is 0 or 255.
                    if (systolic == 0 || systolic == 255 || diastolic == 0 || diastolic == 255) {

                    } else {
                        presenter.setHeartInterval(systolic, diastolic);
                    }
                }

                @Override
                public void onContinueBloodPressure(CRPBloodPressureInfo crpBloodPressureInfo) {
                    presenter.notifyBloodPressure(crpBloodPressureInfo);
                }

                @Override
                public void onContinueState(boolean b) {

                }

                @Override
                public void onHistoryBloodPressure(List list) {
                    presenter.syncTimeList(list);
                }
            });
            bleClient.setBloodOxygenListener(new CRPBloodOxygenChangeListener() {
                @Override
                public void onBloodOxygen(int bo) {
                    // Readings of 0 and 255 are dropped; only other values reach the presenter.
                    if (bo == 0 || bo == 255) {

                    } else {
                        presenter.setBrightness(bo);
                    }
                }

                @Override
                public void onContinueBloodOxygen(CRPBloodOxygenInfo crpBloodOxygenInfo) {
                    presenter.notifyBloodOxygen(crpBloodOxygenInfo);
                }

                @Override
                public void onContinueState(boolean b) {

                }

                @Override
                public void onHistoryBloodOxygen(List list) {
                    presenter.syncHeartList(list);
                }

                @Override
                public void onTimingMeasure(int i) {

                }
            });
        }

        bleClient.queryAlarms(new CRPAlarmCallback() {
            @Override
            public void onAlarmList(List list) {
                presenter.syncReminders(list);
            }

            @Override
            public void onNewAlarmList(List list) {
                presenter.syncReminders(list);
            }
        });

        bleClient.querySedentaryReminder(new CRPDeviceSedentaryReminderCallback() {
            @Override
            public void onSedentaryReminder(boolean b) {
                SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("SIT_SWITCH", b).apply();
            }
        });

        bleClient.querySedentaryReminderPeriod(new CRPDeviceSedentaryReminderPeriodCallback() {
            @Override
            public void onSedentaryReminderPeriod(CRPSedentaryReminderPeriodInfo info) {
                byte startHour = info.getStartHour();
                byte endHour = info.getEndHour();
                byte steps = info.getSteps();
                byte period = info.getPeriod();

                SPUtils.edit(DataService.getContext(DataService.this))
                        .putInt("SIT_START_TIME", startHour)
                        .putInt("SIT_STOP_TIME", endHour)
                        .putInt("SIT_STEP", steps & 0xff)
                        .putInt("SIT_TIME", period)
                        .apply();
            }
        });

        bleClient.setDrinkWaterListener(new CRPDeviceDrinkWaterListener() {
            @Override
            public void onDeleteWaterIntake(CRPWaterIntakeInfo.WaterIntakeType waterIntakeType, int i) {

            }

            @Override
            public void onDrinkWaterGoals(int i) {

            }

            @Override
            public void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo crpDrinkWaterPeriodInfo) {
                int startHour = crpDrinkWaterPeriodInfo.getStartHour();
                int startMinute = crpDrinkWaterPeriodInfo.getStartMinute();
                int count = crpDrinkWaterPeriodInfo.getCount();
                int period = crpDrinkWaterPeriodInfo.getPeriod();

                // Time of the last reminder: start time plus (count - 1) periods
                int periodMin = startMinute + (count - 1) * period;
                // Worked example: start 8:30, count 5, period 90 gives periodMin = 30 + 4 * 90 =
                // 390. That makes the stop time 14:30. A count of 0 makes periodMin negative, and
                // the division and modulo then give a stop time before the start.
                int pH = startHour + periodMin / 60;
                int pM = periodMin % 60;
                // Only one day is subtracted, so the stop time wraps past midnight only once. For
                // example, start 22:00 with count 3 and period 60 gives periodMin 120, pH 24, then
                // 0:00. A span of 48 hours or more would still store an hour of 24 or higher.
                if (pH >= 24) pH = pH - 24;

                SPUtils.edit(DataService.getContext(DataService.this))
                        .putBoolean("DRINK_SWITCH", crpDrinkWaterPeriodInfo.isEnable())
                        .putInt("DRINK_START_TIME", startHour)
                        .putInt("DRINK_START_TIME_MIN", startMinute)
                        .putInt("DRINK_STOP_TIME", pH)
                        .putInt("DRINK_STOP_TIME_MIN", pM)
                        .putInt("DRINK_FREQUENCY", period)
                        .apply();
            }

            @Override
            public void onNewDrinkWaterPeriod(CRPNewDrinkWaterPeriodInfo crpNewDrinkWaterPeriodInfo) {

            }

            @Override
            public void onTodayWaterIntake(int i) {

            }

            @Override
            public void onTodayWaterIntakeHistoryChange(List list) {

            }

            @Override
            public void onWaterIntakeChange(CRPWaterIntakeInfo crpWaterIntakeInfo) {

            }

            @Override
            public void requestWaterIntakeHistory() {

            }
        });

        bleClient.setCameraOperationListener(new CRPCameraOperationListener() {
            @Override
            public void onExitCamera() {
                c_2.c().l(new KeyValuePair("exit_camera"));
            }

            @Override
            public void onTakePhoto() {
                c_2.c().l(new KeyValuePair("take_photo"));
            }
        });



        bleClient.setPhoneOperationListener(new CRPPhoneOperationListener() {
            @Override
            public void onOperationChange(int operationState) {
                // Code 3 is received but ignored. Codes outside 0 to 7 do nothing.
                switch (operationState) {
                    case 0:
                        CameraController.getInstance().playOrPause();
                        break;
                    case 1:
                        CameraController.getInstance().previous();
                        break;
                    case 2:
                        CameraController.getInstance().next();
                        break;
                    case 3:
                        break;
                    case 4:
                        CameraController.getInstance().volumeUp();
                        break;
                    case 5:
                        CameraController.getInstance().volumeDown();
                        break;
                    case 6:
                        CameraController.getInstance().play();
                        break;
                    case 7:
                        CameraController.getInstance().pause();

                        break;
                }
            }
        });

        bleClient.queryPeriodTime(new CRPDevicePeriodTimeCallback() {
            @Override
            public void onPeriodTime(int i, CRPPeriodTimeInfo crpPeriodTimeInfo) {
                // Only type 1 is handled. If the start and end times are the same, the period is
                // treated as switched off and the stored times are left as they were.
                if (i == 1) {
                    if (crpPeriodTimeInfo.getStartHour() == crpPeriodTimeInfo.getEndHour() && crpPeriodTimeInfo.getStartMinute() == crpPeriodTimeInfo.getEndMinute()) {
                        SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("NO_SWITCH", false).apply();
                    } else {
                        SPUtils.edit(DataService.getContext(DataService.this)).putBoolean("NO_SWITCH", true)
                                .putInt("NO_START_TIME", crpPeriodTimeInfo.getStartHour())
                                .putInt("NO_START_TIME_MIN", crpPeriodTimeInfo.getStartMinute())
                                .putInt("NO_STOP_TIME", crpPeriodTimeInfo.getEndHour())
                                .putInt("NO_STOP_TIME_MIN", crpPeriodTimeInfo.getEndMinute())
                                .apply();
                    }
                }
            }
        });

        bleClient.setFindPhoneListener(new CRPFindPhoneListener() {
            @Override
            public void onFindPhone() {
                // The ring dialog is not shown again while the alarm is already playing.
                if (!AlarmPlayer.getInstance().isPlaying())
                    triggerCancelRingDialog(DataService.this);
            }

            @Override
            public void onFindPhoneComplete() {
                flushBuffers(DataService.this);
            }
        });

        bleClient.queryElectronicCardCount(data -> {
            showElectronicCards(bleClient, data);
        });




        int phoneTimezone = com.cylalia.lib_core.tool.AppUtils.getTimeZoneOffsetSeconds();
        List<Pair<String, String>> worldClockList = com.cylalia.lib_core.tool.AppUtils.getTimeZonePairs();
        WatchBleManager.getInstance().getBleClientManager().getConnection().setWorldClockListener(new CRPWorldClockListener() {
            @Override
            public void onWorldClock(CRPWorldClockInfo crpWorldClockInfo) {

            }

            @Override
            public void onSupportWorldClock(CRPSupportWorldClockInfo crpSupportWorldClockInfo) {

            }
        });
        connection.querySupportWorldClock();

        // Clear the watch's world clocks before sending the current list
        for (int i = 1; i <= worldClockList.size(); i++) {
            WatchBleManager.getInstance().getBleClientManager().getConnection().deleteWorldClock((byte) i);
        }

        for (int i = 1; i <= worldClockList.size(); i++) {
            Pair<String, String> pair = worldClockList.get(i - 1);
            String jetLag = pair.first;
            int jetLagInt = com.cylalia.lib_core.tool.AppUtils.getOffsetSecondsOf(jetLag);
            CRPWorldClockInfo worldClockInfo = new CRPWorldClockInfo();
            // The id starts at 1 to match the ids deleted above.
            worldClockInfo.setId((byte) i);
            // The offset is sent relative to the phone's own zone, in seconds. For example, a
            // clock at +32400 seen from a phone at +3600 is sent as 28800.
            worldClockInfo.setJetLag(jetLagInt - phoneTimezone);
            worldClockInfo.setCity(pair.second);
            WatchBleManager.getInstance().getBleClientManager().getConnection().sendWorldClock(worldClockInfo);
        }

    }

    static ConcurrentLinkedDeque getPendingQueue(DataService svc) {
        return svc.locationRequests;
    }

    // Sends the GPS files one after another and passes the collected results to the watch once all are done
    private void uploadGpsFiles(List<String> gpsFilePaths, int currentIndex, List<String> keys, Map<String, String> gpsResultMap) {
        // This returns at once for an empty list or an index past the end. keys must be parallel
        // to gpsFilePaths, because keys.get(currentIndex) is read at the same index.
        if (gpsFilePaths.size() <= currentIndex) return;
        // Files are sent only for watch type 10 with subtype 2. For any other watch this method
        // does nothing and no ephemeris is sent.
        if (WatchBleManager.getInstance().getWatchType() == 10 && WatchBleManager.getInstance().getWatchSubType() == 2) {
            String filePath = gpsFilePaths.get(currentIndex);
            String key = keys.get(currentIndex);
            FileTransferManager.instance().startPacketSend(FileUtils.readFile(filePath), 5, new FileTransferManager.TransferCallback() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(int totalBytes, int sentBytes, int totalFiles) {
                }

                @Override
                public void onSuccess(String uploadedPath) {
                    gpsResultMap.put(key, uploadedPath);
                    int nextIndex = currentIndex + 1;
                    // The next file starts only after the current one succeeds, so transfers never
                    // overlap. The results are sent to the watch only after the last file.
                    if (nextIndex < gpsFilePaths.size()) {
                        DataService.dispatchPendingLocations(DataService.this, gpsFilePaths, nextIndex, keys, gpsResultMap);
                    } else {
                        // The results are looked up by file name. A file that was not in the list
                        // gives null for its system.
                        String gpsTrain = gpsResultMap.get("ELPO_GPS_3.DAT");
                        String glonassTrain = gpsResultMap.get("ELPO_GLO_3.DAT");
                        String galileoTrain = gpsResultMap.get("ELPO_GAL_3.DAT");
                        String beidouTrain = gpsResultMap.get("ELPO_BDS_3.DAT");
                        WatchBleManager.getInstance().getJ2Helper().sendGpsEphemeris(gpsTrain, glonassTrain, galileoTrain, beidouTrain);
                    }
                }

                // A failure ends the chain: no later file is sent and no ephemeris reaches the
                // watch.
                @Override
                public void onError(int errorCode) {
                    new StringBuilder().append("gps文件传输失败：").append(errorCode);
                }
            });
        }
    }

    static boolean isConnected(DataService bleDataService) {
        return bleDataService.connected;
    }

}
