/*
 * Edits one device setting, chosen by the integer "type" extra (kinds 0 to 6), and sends it to the
 * watch. loadSettings reads the kind's stored values from SPUtils preferences and turns them into
 * positions in the option lists. updateViewVisibility hides the widgets a kind doesn't use, and
 * initData2 binds each visible wheel whose list is filled. After that, wheel callbacks and the
 * switch only update the index fields and enabled. On the toolbar-right click, onClickView turns
 * the indexes back into numbers and writes them to preferences. Depending on kind and watch type,
 * it sends them through DeviceConfigRepository or as a byte array through the watch command sender
 * or the write helper, then finishes.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FormatUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.widgets.MyWheelView;
import com.cylalia.lib_core.widgets.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import config.HealthSettings;
import config.DrinkConfig;
import config.HealthConfig;
import config.DisturbConfig;
import config.SedentaryConfig;

import adapter.WheelAdapter;

import res.ArrayRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import command.CompletableHelper;
import repository.DeviceConfigRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity registers itself in initEvents as the open switch's listener and as the click
 * listener for the repeat row and the toolbar-right button; those clicks are handled in
 * onClickView.
 */
public class ReminderSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    /**
     * All four wheels share the style built in initData2. Start and end both show valueOptions,
     * and for kind 3 the start wheel alone lists the reminder modes.
     */
    private MyWheelView startWheelView;
    private MyWheelView endWheelView;
    private MyWheelView timeWheelView;
    private MyWheelView intervalWheelView;
    private TextView startText;
    private TextView endText;
    private TextView timeText;
    private TextView intervalText;
    private TextView repeatContentText;
    private TextView openLabel;
    private TextView tipText;
    private ConstraintLayout timeIntervalLayout;  // 这里对应布局中的设置区域
    private ConstraintLayout repeatSettingLayout;
    private ConstraintLayout openLayout;   // 这里对应布局中的 open_layout（开启区域）
    /**
     * Its checked state mirrors enabled: loadSettings sets it from preferences, and
     * onCheckedChanged copies it back.
     */
    private SwitchButton openSwitch;

    // 数据选择列表
    private List valueOptions;    // 时间选择内容
    /**
     * Filled only for kind 0. For every other kind it stays null, so the save reads time as 0.
     */
    private List timeOptions;      // 时间选择内容
    /**
     * Filled for kind 1, kind 2, and kind 0 on watches other than type 4. Entries are numeric
     * strings parsed with Integer.parseInt when saving.
     */
    private List intervalOptions;  // 间隔选择内容

    // 选中项索引
    private int startIndex;    // 开始时间索引
    /**
     * All four indexes are first set by loadSettings and then replaced by the wheel listeners.
     * onClickView reads only these indexes, never the hour and minute fields.
     */
    private int endIndex;      // 结束时间索引
    private int timeIndex;     // 时间索引
    private int intervalIndex; // 间隔索引

    // 参数设置
    private int reminderType;
    /**
     * Read from the kind's switch preference in loadSettings and changed by onCheckedChanged. It
     * goes out as 1 or 0 in the first byte of each payload built for kinds 0, 1, 2 and 4.
     */
    private boolean enabled;
    /**
     * These hold stored values only while loadSettings converts them to indexes. onClickView
     * declares locals with the same names that shadow them.
     */
    private int startHour, startMinute;  // 提醒开始时间
    private int stopHour, stopMinute;    // 提醒结束时间
    /**
     * Used only inside loadSettings to look up intervalIndex. Its default differs by kind: 100 for
     * kind 0, 30 for kind 1, 10 for kind 2.
     */
    private int frequency;               // 提醒间隔
    /**
     * Used by kind 0 only, with a default of 30, and looked up in timeOptions.
     */
    private int sitTime;                 // 每次坐姿时间
    /**
     * Passed to RepeatActivity and refilled by onActivityResult. loadSettings may replace this
     * list with the parsed preference value. FormatUtils.joinStrings turns it into the string that
     * is stored and packed by NumberUtils.weekToByte.
     */
    private ArrayList<String> repeatWeekDays = new ArrayList<>(7);  // 重复日期

    // 点击事件
    @Override
    public void onClickView(View v) {
        // super is called before the sync check, so it runs for every click, whether rejected or
        // not.
        super.onClickView(v);
        // While a data sync is in progress, every click handled here only shows a wait toast,
        // including the one that opens the repeat page.
        if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
            Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        // onActivityResult matches request code 1001 when the chosen days come back.
        if (v.getId() == IdRes.repeat_setting_layout) {
            // 打开重复设置页面
            RepeatActivity.startRepeatActivity(this, repeatWeekDays, 1001);
        } else if (v.getId() == IdRes.toolbar_right) {
            // 仅在设备已连接时保存
            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                // Kinds 0, 1, 2, 4, 5 and 6 are time-range settings. Any other value, such as 3,
                // takes the alarm-mode branch in the else below.
                if (reminderType == 0 || reminderType == 1 || reminderType == 2 ||
                        reminderType == 4 || reminderType == 5 || reminderType == 6) {
                    // Each entry of valueOptions is an HH:MM string split at the colon, so "08:30"
                    // gives hour 8 and minute 30. These locals shadow the fields of the same
                    // names, so the saved values come from the wheel indexes, not from what
                    // loadSettings read. With no list, every part falls back to 0.
                    int startHour = valueOptions != null && valueOptions.size() > 0
                            ? Integer.parseInt(((String) valueOptions.get(startIndex)).split(":")[0]) : 0;
                    int startMinute = valueOptions != null && valueOptions.size() > 0
                            ? Integer.parseInt(((String) valueOptions.get(startIndex)).split(":")[1]) : 0;
                    int stopHour = valueOptions != null && valueOptions.size() > 0
                            ? Integer.parseInt(((String) valueOptions.get(endIndex)).split(":")[0]) : 0;
                    int stopMinute = valueOptions != null && valueOptions.size() > 0
                            ? Integer.parseInt(((String) valueOptions.get(endIndex)).split(":")[1]) : 0;
                    // The chosen weekdays are joined into one string. It is used both as a
                    // preference value and as the input to NumberUtils.weekToByte.
                    String weekDays = FormatUtils.joinStrings(repeatWeekDays);
                    // timeOptions is filled only for kind 0, so for every other kind time is 0.
                    // Entries are whole numbers written as strings.
                    int time = timeOptions != null && timeOptions.size() > 0
                            ? Integer.parseInt((String) timeOptions.get(timeIndex)) : 0;
                    // interval falls back to 0 when intervalOptions is null or empty. That happens
                    // for kinds 3, 4, 5 and 6, and for kind 0 on watch type 4.
                    int interval = intervalOptions != null && intervalOptions.size() > 0
                            ? Integer.parseInt((String) intervalOptions.get(intervalIndex)) : 0;
                    switch (reminderType) {
                        case 0: // 久坐提醒
                            // Watch type 4 goes through the cached DeviceConfigRepository config
                            // instead of a raw byte command. If no config is cached, the method
                            // returns at once, with no toast and without finishing.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                                DeviceConfigRepository repo = CompletableHelper.getRepository();
                                if (repo.getConfig() == null) return;
                                SedentaryConfig sedentary = repo.getConfig().getSedentaryConfig();
                                sedentary.setEnabled(enabled);
                                // Only the hour is converted to minutes here, matching
                                // loadSettings, which looks kind 0 times up as HH:00. Hour 9 gives
                                // 540.
                                sedentary.setStartMinutes(startHour * 60);
                                sedentary.setStopMinutes(stopHour * 60);
                                sedentary.setStep(interval);
                                // subscribe starts the save. The observer's callbacks are empty,
                                // so the toast and finish below follow without waiting for the
                                // outcome.
                                repo.saveSedentaryConfig(sedentary).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}
                                    @Override
                                    public void onComplete() {}
                                    @Override
                                    public void onError(Throwable e) {}
                                });
                            } else {
                                // Eight bytes: switch, start hour, stop hour, weekday byte, then
                                // time and interval, each sent as its low byte followed by its
                                // high byte. Interval 300 gives 44 and 1.
                                byte[] data = new byte[]{
                                        (byte) (enabled ? 1 : 0),
                                        (byte) startHour,
                                        (byte) stopHour,
                                        NumberUtils.weekToByte(weekDays),
                                        (byte) (time & 0xff),
                                        (byte) (time >> 8),
                                        (byte) (interval & 255),
                                        (byte) (interval >> 8)
                                };
                                // Repeat days and sit time are written to preferences only on this
                                // path. The switch, hours and step are written below for both
                                // paths.
                                SPUtils.edit(context).putString("SIT_REPEAT_WEEK", weekDays).putInt("SIT_TIME", time).apply();
                                // Watch types 9 and 10 use the write helper's settings call. All
                                // other types use a typed command on the watch command sender with
                                // the same payload.
                                if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendTypedCommand((byte) 0x25, data);
                                } else {
                                    BluetoothStateHolder.getInstance().getWriteHelper().sendSettings6(data);
                                }
                            }
                            // Written after either branch, so loadSettings reopens with these
                            // values whatever the watch type, unless the early return above was
                            // taken.
                            SPUtils.edit(context).putBoolean("SIT_SWITCH", enabled)
                                    .putInt("SIT_START_TIME", startHour)
                                    .putInt("SIT_STOP_TIME", stopHour)
                                    .putInt("SIT_STEP", interval).apply();
                            // Each kind posts its own KeyValuePair key after saving; kinds 5 and 6
                            // post none.
                            EventBus.getDefault().post(new KeyValuePair("receive_change_sit_sedentary"));
                            break;
                        case 1: // 喝水提醒
                            // Same repository route as kind 0, but start and stop keep their
                            // minutes, so 7:30 becomes 450.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                                DeviceConfigRepository repo = CompletableHelper.getRepository();
                                if (repo.getConfig() == null) return;
                                DrinkConfig drinkConfig = repo.getConfig().getDrinkConfig();
                                drinkConfig.setEnabled(enabled);
                                drinkConfig.setStartMinutes(startHour * 60 + startMinute);
                                drinkConfig.setStopMinutes(stopHour * 60 + stopMinute);
                                drinkConfig.setFrequency(interval);
                                repo.saveDrinkConfig(drinkConfig).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            } else {
                                // Eight bytes: switch, start hour and minute, stop hour and
                                // minute, weekday byte, and interval as its low byte then its high
                                // byte.
                                byte[] data = new byte[]{
                                        (byte) (enabled ? 1 : 0),
                                        (byte) startHour,
                                        (byte) startMinute,
                                        (byte) stopHour,
                                        (byte) stopMinute,
                                        NumberUtils.weekToByte(weekDays),
                                        (byte) (interval & 255),
                                        (byte) (interval >> 8)
                                };
                                // This key is written again in the shared edit below with the same
                                // string.
                                SPUtils.put(context, "DRINK_REPEAT_WEEK", weekDays);
                                if (BluetoothStateHolder.getInstance().getWatchType() != 9 && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendTypedCommand((byte) 0x28, data);
                                } else {
                                    BluetoothStateHolder.getInstance().getWriteHelper().sendSettings7(data);
                                }
                            }
                            // Unlike kind 0, the repeat days are also stored for watch type 4,
                            // through this shared edit.
                            SPUtils.edit(context).putBoolean("DRINK_SWITCH", enabled)
                                    .putString("DRINK_REPEAT_WEEK", weekDays)
                                    .putInt("DRINK_START_TIME", startHour)
                                    .putInt("DRINK_START_TIME_MIN", startMinute)
                                    .putInt("DRINK_STOP_TIME", stopHour)
                                    .putInt("DRINK_STOP_TIME_MIN", stopMinute)
                                    .putInt("DRINK_FREQUENCY", interval).apply();
                            EventBus.getDefault().post(new KeyValuePair("receive_change_water"));
                            break;
                        // Heart detection has no repository route, so every watch type gets the
                        // six-byte payload.
                        case 2: { // 心率检测
                            // interval goes out as a single byte, so only its low 8 bits are sent;
                            // 10 is sent as 10.
                            byte[] data = new byte[]{
                                    (byte) (enabled ? 1 : 0),
                                    (byte) startHour,
                                    (byte) startMinute,
                                    (byte) stopHour,
                                    (byte) stopMinute,
                                    (byte) interval
                            };
                            // The repeat string written here is the one loaded from
                            // HEART_REPEAT_WEEK, since updateViewVisibility hides the repeat row
                            // for this kind.
                            SPUtils.edit(context).putBoolean("HEART_SWITCH", enabled)
                                    .putString("HEART_REPEAT_WEEK", weekDays)
                                    .putInt("HEART_START_TIME", startHour)
                                    .putInt("HEART_START_TIME_MIN", startMinute)
                                    .putInt("HEART_STOP_TIME", stopHour)
                                    .putInt("HEART_STOP_TIME_MIN", stopMinute)
                                    .putInt("HEART_FREQUENCY", interval).apply();
                            // Same split as the other kinds: types 9 and 10 use the write helper,
                            // and all others send a command through the watch command sender.
                            if (BluetoothStateHolder.getInstance().getWatchType() != 9 &&
                                    BluetoothStateHolder.getInstance().getWatchType() != 10) {
                                BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 9, (byte) 146, data);
                            } else {
                                BluetoothStateHolder.getInstance().getWriteHelper().sendSettings8(data);
                            }
                            EventBus.getDefault().post(new KeyValuePair("receive_change_heart_detection"));
                            break;
                        }
                        case 4: // 设置免打扰
                            // On watch type 4, do-not-disturb is saved through the repository. As
                            // with kinds 0 and 1, a missing config returns early.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                                DeviceConfigRepository repo = CompletableHelper.getRepository();
                                if (repo.getConfig() == null) return;
                                DisturbConfig disturbConfig = repo.getConfig().getDisturbConfig();
                                disturbConfig.setEnabled(enabled);
                                disturbConfig.setStartMinutes(startHour * 60 + startMinute);
                                disturbConfig.setStopMinutes(stopHour * 60 + stopMinute);
                                repo.saveDisturbConfig(disturbConfig).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}
                                    @Override
                                    public void onComplete() {}
                                    @Override
                                    public void onError(Throwable e) {}
                                });
                            } else {
                                // Five bytes: switch, start hour and minute, stop hour and minute.
                                // There are no weekdays and no interval.
                                byte[] data = new byte[]{
                                        (byte) (enabled ? 1 : 0),
                                        (byte) startHour,
                                        (byte) startMinute,
                                        (byte) stopHour,
                                        (byte) stopMinute
                                };
                                // The NO_* preferences are written only on this path, not on watch
                                // type 4.
                                SPUtils.edit(context).putBoolean("NO_SWITCH", enabled)
                                        .putInt("NO_START_TIME", startHour)
                                        .putInt("NO_START_TIME_MIN", startMinute)
                                        .putInt("NO_STOP_TIME", stopHour)
                                        .putInt("NO_STOP_TIME_MIN", stopMinute).apply();
                                if (9 != BluetoothStateHolder.getInstance().getWatchType() && BluetoothStateHolder.getInstance().getWatchType() != 10) {
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 6, (byte) 100, data);
                                } else {
                                    BluetoothStateHolder.getInstance().getWriteHelper().sendSettings9(data);
                                }
                            }
                            // Posted for both watch-type paths unless the early return above was
                            // taken.
                            EventBus.getDefault().post(new KeyValuePair("receive_change_disturb_mode"));
                            break;
                        case 5:
                            // Type 5 reaches the device only on watch type 4 with a config
                            // cached. The values are kept locally either way.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 4 && CompletableHelper.getRepository().getConfig() != null) {
                                DeviceConfigRepository repo = CompletableHelper.getRepository();
                                HealthSettings settings = repo.getConfig().getHealthSettings();
                                settings.setEnabled(enabled);
                                // Minutes since midnight, so 22:15 becomes 1335.
                                settings.setStartMinutes(startHour * 60 + startMinute);
                                settings.setStopMinutes(stopHour * 60 + stopMinute);
                                repo.saveHealthSettings(settings).subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}
                                    @Override
                                    public void onComplete() {}
                                    @Override
                                    public void onError(Throwable e) {}
                                });
                            }
                            // loadSettings case 5 reads these same RAISE_BRIGHT keys.
                            SPUtils.edit(context).putBoolean("RAISE_BRIGHT", enabled)
                                    .putInt("RAISE_BRIGHT_START", startHour)
                                    .putInt("RAISE_BRIGHT_START_MINUTE", startMinute)
                                    .putInt("RAISE_BRIGHT_END", stopHour)
                                    .putInt("RAISE_BRIGHT_END_MINUTE", stopMinute).apply();
                            break;
                        case 6:
                            // Unlike kinds 0, 1 and 4, a missing config or health config here does
                            // not return early. The preferences below are still written and the
                            // screen still finishes.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                                DeviceConfigRepository repo = CompletableHelper.getRepository();
                                if (repo.getConfig() != null && repo.getConfig().getHealthConfig() != null) {
                                    HealthConfig healthConfig = repo.getConfig().getHealthConfig();
                                    healthConfig.setEnabled(enabled);
                                    healthConfig.setStartMinutes(startHour * 60 + startMinute);
                                    healthConfig.setStopMinutes(stopHour * 60 + stopMinute);
                                    repo.saveHealthConfig(healthConfig).subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {}
                                        @Override
                                        public void onComplete() {}
                                        @Override
                                        public void onError(Throwable e) {}
                                    });
                                }
                            }
                            // Watches other than type 4 get no device message for this kind; only
                            // these preferences change.
                            SPUtils.edit(context).putBoolean("HEALTH_SWITCH", enabled)
                                    .putInt("HEALTH_START_TIME", startHour)
                                    .putInt("HEALTH_START_TIME_MIN", startMinute)
                                    .putInt("HEALTH_STOP_TIME", stopHour)
                                    .putInt("HEALTH_STOP_TIME_MIN", stopMinute).apply();
                            break;
                    }
                } else {
                    // ALARM_MODE is stored 1-based, so wheel index 0 is saved as 1, and
                    // loadSettings subtracts 1 again.
                    SPUtils.put(context, "ALARM_MODE", startIndex + 1);
                    // The test is written the other way round here, but the split is the same:
                    // types 9 and 10 use the write helper and all others the watch command sender,
                    // each with the one-byte mode.
                    if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getWriteHelper().sendSettings10(new byte[]{(byte) (startIndex + 1)});
                    } else {
                        BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 6, (byte) 101, new byte[]{(byte) (startIndex + 1)});
                    }
                }
                // 保存设置并退出
                Toast.makeText(context, StringRes.save_success, Toast.LENGTH_SHORT).show();
                // Reached after every kind's save, whether or not the device write has finished.
                // The early returns above skip both the toast and finish.
                finish();
            } else {
                // Nothing is saved or sent when the connection status is not 2.
                Toast.makeText(context, StringRes.please_connect_device_first, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 加载设置
    private void loadSettings() {
        // Each kind picks its option lists, labels and title, and reads its stored values with its
        // own defaults. It then formats them like the list entries to find the wheel indexes. A
        // value outside these cases sets nothing and leaves the lists null.
        switch (reminderType) {
            case 0: // 久坐提醒
                // Kind 0 alone uses getTimeList(false), and its stored hours are matched as HH:00
                // below.
                valueOptions = NumberUtils.getTimeList(false);
                timeOptions = NumberUtils.getSedentaryTimeList();
                // On watch type 4 the interval wheel is hidden, and repeat days and step are not
                // loaded, so intervalOptions stays null.
                if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                    intervalOptions = NumberUtils.getStepThresholdList();
                    String weekDaysStr = (String) SPUtils.get(context, "SIT_REPEAT_WEEK", "");
                    repeatWeekDays = FormatUtils.parseWeekdays(weekDaysStr);
                    frequency = (Integer) SPUtils.get(context, "SIT_STEP", 100);
                    // indexOf needs the exact string form, so a step of 100 is found only if "100"
                    // appears in the step list.
                    intervalIndex = intervalOptions.indexOf(String.valueOf(frequency));
                    repeatContentText.setText(FormatUtils.weekdaysText(context, repeatWeekDays));
                } else {
                    // A hidden wheel is also skipped by initData2, which binds only visible
                    // wheels.
                    intervalWheelView.setVisibility(View.GONE);
                    intervalText.setVisibility(View.GONE);
                }
                tipText.setText(getString(StringRes.sedentary_reminder_tips));
                // 设置标题为“久坐提醒”
                setToolbarTitle(getString(StringRes.sedentary_reminder));
                // These casts rely on each preference holding the same type as its default:
                // Boolean for switches, Integer for times and counts.
                enabled = (Boolean) SPUtils.get(context, "SIT_SWITCH", false);
                startHour = (Integer) SPUtils.get(context, "SIT_START_TIME", 0);
                stopHour = (Integer) SPUtils.get(context, "SIT_STOP_TIME", 0);
                sitTime = (Integer) SPUtils.get(context, "SIT_TIME", 30);
                openSwitch.setChecked(enabled);
                // Hours are padded to two digits to match the entries, so hour 7 is looked up as
                // 07:00.
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + "00");
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + "00");
                timeIndex = timeOptions.indexOf(String.valueOf(sitTime));
                break;
            case 1: // 喝水提醒
                // getTimeList(true) is used by kinds 1, 2, 4, 5 and 6, whose stored times are
                // matched with their minutes as HH:MM.
                valueOptions = NumberUtils.getTimeList(true);
                intervalOptions = NumberUtils.getDrinkFrequencyList();
                intervalText.setText(getText(StringRes.interval_of_minute));
                openLabel.setText(getText(StringRes.water_reminder));
                setToolbarTitle(getString(StringRes.water_reminder));
                // On watch type 4 the repeat row is hidden, and repeatWeekDays keeps its current
                // list.
                if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                    String weekDaysStrWater = (String) SPUtils.get(context, "DRINK_REPEAT_WEEK", "");
                    repeatWeekDays = FormatUtils.parseWeekdays(weekDaysStrWater);
                    repeatContentText.setText(FormatUtils.weekdaysText(context, repeatWeekDays));
                }
                enabled = (Boolean) SPUtils.get(context, "DRINK_SWITCH", false);
                startHour = (Integer) SPUtils.get(context, "DRINK_START_TIME", 0);
                startMinute = (Integer) SPUtils.get(context, "DRINK_START_TIME_MIN", 0);
                stopHour = (Integer) SPUtils.get(context, "DRINK_STOP_TIME", 0);
                stopMinute = (Integer) SPUtils.get(context, "DRINK_STOP_TIME_MIN", 0);
                frequency = (Integer) SPUtils.get(context, "DRINK_FREQUENCY", 30);
                openSwitch.setChecked(enabled);
                // Hour 7 and minute 5 are formatted as 07:05 before the lookup.
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + String.format(Locale.ENGLISH, "%02d", stopMinute));
                intervalIndex = intervalOptions.indexOf(String.valueOf(frequency));
                break;
            case 2: // 心率检测
                valueOptions = NumberUtils.getTimeList(true);
                intervalOptions = NumberUtils.getHeartFrequencyList();
                intervalText.setText(getText(StringRes.interval_of_minute));
                openLabel.setText(getText(StringRes.heart_detection));
                tipText.setText(getString(StringRes.heart_rate_detection_tips));
                setToolbarTitle(getString(StringRes.heart_detection));
                enabled = (Boolean) SPUtils.get(context, "HEART_SWITCH", false);
                // Repeat days are loaded for every watch type here, even though the repeat row is
                // hidden for this kind.
                String weekDaysStrHeart = (String) SPUtils.get(context, "HEART_REPEAT_WEEK", "");
                repeatWeekDays = FormatUtils.parseWeekdays(weekDaysStrHeart);
                startHour = (Integer) SPUtils.get(context, "HEART_START_TIME", 0);
                startMinute = (Integer) SPUtils.get(context, "HEART_START_TIME_MIN", 0);
                stopHour = (Integer) SPUtils.get(context, "HEART_STOP_TIME", 0);
                stopMinute = (Integer) SPUtils.get(context, "HEART_STOP_TIME_MIN", 0);
                frequency = (Integer) SPUtils.get(context, "HEART_FREQUENCY", 10);
                openSwitch.setChecked(enabled);
                repeatContentText.setText(FormatUtils.weekdaysText(context, repeatWeekDays));
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + String.format(Locale.ENGLISH, "%02d", stopMinute));
                intervalIndex = intervalOptions.indexOf(String.valueOf(frequency));
                break;
            case 3: // 闹钟模式设置
                // Kind 3 reuses valueOptions and the start wheel to list the mode strings from a
                // resource array.
                valueOptions = Arrays.asList(getResources().getStringArray(ArrayRes.reminder_mode_array));
                setToolbarTitle(getString(StringRes.reminder_mode));
                // ALARM_MODE is 1-based with a default of 3, so with nothing stored the wheel
                // opens at index 2.
                startIndex = ((Integer) SPUtils.get(context, "ALARM_MODE", 3)) - 1;
                break;
            case 4: // 免打扰模式
                // Kinds 4, 5 and 6 load no interval and no repeat days; only the switch and the
                // start and end times apply.
                valueOptions = NumberUtils.getTimeList(true);
                openLabel.setText(getText(StringRes.disturb_mode));
                tipText.setText(getString(StringRes.quiet_mode_tips));
                setToolbarTitle(getString(StringRes.disturb_mode));
                enabled = (Boolean) SPUtils.get(context, "NO_SWITCH", false);
                startHour = (Integer) SPUtils.get(context, "NO_START_TIME", 0);
                startMinute = (Integer) SPUtils.get(context, "NO_START_TIME_MIN", 0);
                stopHour = (Integer) SPUtils.get(context, "NO_STOP_TIME", 0);
                stopMinute = (Integer) SPUtils.get(context, "NO_STOP_TIME_MIN", 0);
                openSwitch.setChecked(enabled);
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + String.format(Locale.ENGLISH, "%02d", stopMinute));
                break;
            case 5:
                valueOptions = NumberUtils.getTimeList(true);
                openLabel.setText(getText(StringRes.raise_hand));
                setToolbarTitle(getString(StringRes.raise_hand));
                // These are the same keys the kind 5 save branch writes.
                enabled = (Boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
                startHour = (Integer) SPUtils.get(context, "RAISE_BRIGHT_START", 0);
                startMinute = (Integer) SPUtils.get(context, "RAISE_BRIGHT_START_MINUTE", 0);
                stopHour = (Integer) SPUtils.get(context, "RAISE_BRIGHT_END", 0);
                stopMinute = (Integer) SPUtils.get(context, "RAISE_BRIGHT_END_MINUTE", 0);
                openSwitch.setChecked(enabled);
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + String.format(Locale.ENGLISH, "%02d", stopMinute));
                break;
            case 6:
                // 健康检测
                valueOptions = NumberUtils.getTimeList(true);
                // Kind 6 follows the same pattern as kind 4, with its own HEALTH_* keys and texts.
                openLabel.setText(getString(StringRes.health_detection));
                tipText.setText(getString(StringRes.health_detection_tip));
                setToolbarTitle(getString(StringRes.health_detection));
                enabled = (Boolean) SPUtils.get(context, "HEALTH_SWITCH", false);
                startHour = (Integer) SPUtils.get(context, "HEALTH_START_TIME", 0);
                startMinute = (Integer) SPUtils.get(context, "HEALTH_START_TIME_MIN", 0);
                stopHour = (Integer) SPUtils.get(context, "HEALTH_STOP_TIME", 0);
                stopMinute = (Integer) SPUtils.get(context, "HEALTH_STOP_TIME_MIN", 0);
                openSwitch.setChecked(enabled);
                startIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", startHour) + ":" + String.format(Locale.ENGLISH, "%02d", startMinute));
                endIndex = valueOptions.indexOf(String.format(Locale.ENGLISH, "%02d", stopHour) + ":" + String.format(Locale.ENGLISH, "%02d", stopMinute));
                break;
        }
    }


    // 更新界面显示
    private void updateViewVisibility() {
        // Only the shared containers change for every kind. Wheels a kind doesn't use inside the
        // visible interval area, such as the time wheel for kinds 1 and 2, are hidden one by one.
        switch (reminderType) {
            case 0: // 久坐提醒
                timeIntervalLayout.setVisibility(View.VISIBLE);
                // 设备类型为 4 时隐藏重复周期选项
                if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    // Watch type 4 never uses repeat days, which is why loadSettings also skips
                    // loading them there.
                    repeatSettingLayout.setVisibility(View.GONE);
                } else {
                    repeatSettingLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                break;
            case 1: // 喝水提醒
                timeIntervalLayout.setVisibility(View.VISIBLE);
                // 设备类型为 4 时隐藏重复周期选项
                if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                    repeatSettingLayout.setVisibility(View.GONE);
                } else {
                    repeatSettingLayout.setVisibility(View.VISIBLE);
                }
                openLayout.setVisibility(View.VISIBLE);
                // Kind 1 has no sit-time setting, so the time wheel and its label are hidden
                // inside the otherwise visible interval area.
                timeWheelView.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                break;
            case 2: // 心率检测
                timeIntervalLayout.setVisibility(View.VISIBLE);
                // The repeat row is hidden for heart detection on every watch type.
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                timeWheelView.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                break;
            case 3: // 闹钟模式
                // Kind 3 keeps only the start wheel, which shows the mode list. The labels, the
                // end wheel and the switch row are hidden.
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.GONE);
                startText.setVisibility(View.GONE);
                endText.setVisibility(View.GONE);
                endWheelView.setVisibility(View.GONE);
                break;
            case 4: // 免打扰模式
            case 5:
                // Kinds 4 and 5 show only the start and end wheels and the switch row; the whole
                // interval area is hidden.
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                break;
            // Same as kinds 4 and 5, plus hiding the time wheel and its label.
            case 6: // 健康检测
                timeIntervalLayout.setVisibility(View.GONE);
                repeatSettingLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                timeWheelView.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                break;
        }
    }




    // 开关状态变化
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Only the field changes; nothing is saved until the toolbar-right click.
        enabled = isChecked;
    }

    // 设置开始时间索引
    private void setStartIndex(int position, Object o) {
        // The item object is not used. Only the position is kept, and onClickView later resolves
        // it against valueOptions.
        startIndex = position;
    }

    // 设置结束时间索引
    private void setEndIndex(int position, Object o) {
        // Resolved against valueOptions when saving, as the end time.
        endIndex = position;
    }

    // 设置时间索引
    private void setTimeIndex(int position, Object o) {
        // Resolved against timeOptions when saving.
        timeIndex = position;
    }

    // 设置间隔索引
    private void setIntervalIndex(int position, Object o) {
        // Resolved against intervalOptions when saving.
        intervalIndex = position;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // There is no presenter; this screen works with preferences and the Bluetooth holders
        // directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_reminder_setting;
    }

    // 初始化视图元素
    @Override
    protected void initEvents() {
        // The toolbar-right button is the save action handled in onClickView.
        toolbarRight.setVisibility(View.VISIBLE);

        startWheelView = findViewById(IdRes.start_wheelView);
        endWheelView = findViewById(IdRes.end_wheelView);
        timeWheelView = findViewById(IdRes.time_wheelView);
        intervalWheelView = findViewById(IdRes.interval_wheelView);

        startText = findViewById(IdRes.start);
        endText = findViewById(IdRes.end);
        timeText = findViewById(IdRes.time);
        intervalText = findViewById(IdRes.interval);

        repeatContentText = findViewById(IdRes.repeat_setting_content);
        openLabel = findViewById(IdRes.open_tv);
        tipText = findViewById(IdRes.tip_tv);

        timeIntervalLayout = findViewById(IdRes.time_interval_layout);
        repeatSettingLayout = findViewById(IdRes.repeat_setting_layout);
        openLayout = findViewById(IdRes.open_layout);

        openSwitch = findViewById(IdRes.open_switch);
        // Switch changes go to onCheckedChanged, which updates enabled.
        openSwitch.setOnCheckedChangeListener(this);

        // Both views go to onClickView, which tells them apart by id.
        repeatSettingLayout.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);

        // Visibility depends on reminderType, so handleIntent must already have set the kind.
        // initData2 binds only the wheels left visible.
        updateViewVisibility();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // With a null intent, reminderType keeps its field default of 0, so the screen opens as
        // kind 0.
        if (intent == null) return;
        // A missing "type" extra gives -1, and the screen closes.
        reminderType = intent.getIntExtra("type", -1);
        if (this.reminderType == -1) {
            finish();
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // One style object is shared by all four wheels, with separate colours and sizes for
        // unselected and selected text, converted from 9 and 10 dp.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = ContextCompat.getColor(context, ColorRes.color_808080);
        style.textSize = DensityUtils.dp2px(context, 9.0F);
        style.selectedTextColor = ContextCompat.getColor(context, ColorRes.color_black);
        style.selectedTextSize = DensityUtils.dp2px(context, 10.0F);

        // loadSettings must run before the wheels are bound, because it fills the lists and
        // indexes they use.
        loadSettings();
        // A wheel is bound only when its list is filled and it is still visible. Otherwise it
        // stays empty, and its index field keeps the value loadSettings set.
        if(valueOptions!=null&&valueOptions.size()>0&&startWheelView.getVisibility() == View.VISIBLE){
            startWheelView.setWheelAdapter(new WheelAdapter(this));
            startWheelView.setWheelData(valueOptions);
            startWheelView.setSelection(startIndex);
            startWheelView.setStyle(style);
            startWheelView.setSkin(WheelView.Skin.None);
            // The listener keeps startIndex in step with the wheel; for kind 3 this index is the
            // chosen mode.
            startWheelView.setOnWheelItemSelectedListener((position, o) -> setStartIndex(position, o));
        }

        if(valueOptions!=null&&valueOptions.size()>0&&endWheelView.getVisibility() == View.VISIBLE){
            endWheelView.setWheelAdapter(new WheelAdapter(this));
            endWheelView.setWheelData(valueOptions);
            endWheelView.setSelection(endIndex);
            endWheelView.setStyle(style);
            endWheelView.setSkin(WheelView.Skin.None);
            // Keeps endIndex in step with the wheel; kind 3 hides this wheel.
            endWheelView.setOnWheelItemSelectedListener((position, o) -> setEndIndex(position, o));

        }

        if(timeOptions!=null&&timeOptions.size()>0&&timeWheelView.getVisibility() == View.VISIBLE){
            timeWheelView.setWheelAdapter(new WheelAdapter(this));
            timeWheelView.setWheelData(timeOptions);
            timeWheelView.setSelection(timeIndex);
            timeWheelView.setStyle(style);
            timeWheelView.setSkin(WheelView.Skin.None);
            // Bound only for kind 0, the only kind that fills timeOptions.
            timeWheelView.setOnWheelItemSelectedListener((position, o) -> setTimeIndex(position, o));

        }

        if(intervalOptions!=null&&intervalOptions.size()>0&&intervalWheelView.getVisibility() == View.VISIBLE){
            intervalWheelView.setWheelAdapter(new WheelAdapter(this));
            intervalWheelView.setWheelData(intervalOptions);
            intervalWheelView.setSelection(intervalIndex);
            intervalWheelView.setStyle(style);
            intervalWheelView.setSkin(WheelView.Skin.None);
            // Left unbound whenever intervalOptions is null, as for kinds 4, 5 and 6.
            intervalWheelView.setOnWheelItemSelectedListener((position, o) -> setIntervalIndex(position, o));

        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the repeat page's request code 1001 with RESULT_OK and non-null data is handled.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> resultDays = data.getStringArrayListExtra("data");
            // An empty or missing list leaves the previous days in place.
            if (resultDays != null && resultDays.size() > 0) {
                // The list is refilled in place, so the field keeps the same object, and the label
                // is refreshed from it.
                repeatWeekDays.clear();
                repeatWeekDays.addAll(resultDays);
                repeatContentText.setText(FormatUtils.weekdaysText(context, repeatWeekDays));
            }
        }
    }

}
