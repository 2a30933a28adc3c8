/*
 * Lists the alarm clocks loaded by AlarmClockPresenter, lets the user add, edit, toggle and delete
 * them, and pushes the changes to the connected watch. Adding and editing happen in
 * AddAlarmClockActivity and come back through onActivityResult. Toggles and deletes go to the
 * presenter, whose onSaveSuccess and onAlarmClockDeleted callbacks update the list. Saves, edits
 * and additions store the affected alarm in pendingAlarm before calling syncAlarmClocks, which
 * chooses a transfer format by watch type: whole-list objects for type 4, a single alarm for type
 * 8, and a packed byte buffer for the others.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.cylalia.lib_core.adapter.AlarmClockReminderAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.AlarmClockPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.SlideRecyclerView;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import contract2.AlarmClockCallback;
import contract2.AlarmClockView;

import res.LayoutRes;
import res.StringRes;
import res.IdRes;

public class AlarmClockReminderActivity extends BaseActivity<AlarmClockCallback> implements AlarmClockView,
        AlarmClockReminderAdapter.ItemClickListener, AlarmClockReminderAdapter.ChildClickListener {
    private SlideRecyclerView alarmRecycler;
    private LinearLayoutCompat emptyView;
    /**
     * Alarms shown by alarmAdapter. The adapter holds this same list, so it is changed in place
     * and each change is followed by notify calls.
     */
    private List alarmList = new ArrayList();
    private AlarmClockReminderAdapter alarmAdapter;
    /**
     * When the device data sets this flag, only alarms whose remind value is "1" are listed.
     */
    private boolean alarm2Enabled;
    /**
     * Alarm from the last save, edit or addition. Only the type 8 path sends it, and it is cleared
     * after any sync made while connected.
     */
    private AlarmClockData pendingAlarm;


    /**
     * Sends alarms only while the connection status is 2. Otherwise nothing is sent and
     * pendingAlarm is kept.
     */
    private void syncAlarmClocks() {
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                List alarms = new ArrayList();
                for (int i = 0; i < alarmList.size(); i++) {

                    AlarmClockData alarmData = (AlarmClockData) alarmList.get(i);
                    WristbandAlarm wristbandAlarm = new WristbandAlarm();
                    wristbandAlarm.m(alarmData.getId().intValue());
                    String alarm_time = alarmData.getAlarm_time();
                    // The same alarm_time string, in yyyy-MM-dd HH:mm form, is parsed once per
                    // field. Each part is handed to the WristbandAlarm object together with the
                    // id, the on flag (type "1") and the cycle byte.
                    int year = DateUtils.getYear(DateUtils.parseDate(alarm_time, "yyyy-MM-dd HH:mm"));
                    int month = DateUtils.getMonth(DateUtils.parseDate(alarm_time, "yyyy-MM-dd HH:mm"));
                    int day = DateUtils.getDay(DateUtils.parseDate(alarm_time, "yyyy-MM-dd HH:mm"));
                    int getHour = DateUtils.getHour(DateUtils.parseDate(alarm_time, "yyyy-MM-dd HH:mm"));
                    int getMinute = DateUtils.getMinute(DateUtils.parseDate(alarm_time, "yyyy-MM-dd HH:mm"));

                    wristbandAlarm.u(year);
                    wristbandAlarm.s(month);
                    wristbandAlarm.n(day);
                    wristbandAlarm.p(getHour);
                    wristbandAlarm.r(getMinute);
                    wristbandAlarm.o(alarmData.getType().equals("1"));
                    wristbandAlarm.q("");
                    wristbandAlarm.t(NumberUtils.cycleToByte(alarmData.getCycle()));
                    alarms.add(wristbandAlarm);
                }
                // All observer callbacks are empty, so the send result is neither shown nor
                // retried.
                CompletableHelper.getInstance().sendAlarms(alarms).subscribe(new CompletableObserver() {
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
            } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                if (pendingAlarm != null) {

                    CRPAlarmInfo alarmInfo = new CRPAlarmInfo();
                    // Hour and minute come from the HH:mm time, for example "07:45" gives 7 and
                    // 45. Math.toIntExact throws if the id does not fit in an int.
                    alarmInfo.setId(Math.toIntExact(pendingAlarm.getId()));
                    alarmInfo.setHour(Integer.parseInt(pendingAlarm.getTime().split(":")[0]));
                    alarmInfo.setMinute(Integer.parseInt(pendingAlarm.getTime().split(":")[1]));
                    alarmInfo.setDate(DateUtils.toDate(pendingAlarm.getAlarm_time(), "yyyy-MM-dd HH:mm"));

                    String cycle = pendingAlarm.getCycle();
                    // The first six cycle characters are reversed, the seventh is appended, and
                    // the result is read as binary. For example "1100001" becomes "0000111", which
                    // is repeat mode 7. The cycle must have at least seven characters.
                    cycle = new StringBuffer(cycle.substring(0,6)).reverse() + cycle.substring(6,7);
                    int repeatMode = Integer.parseInt(cycle, 2);
                    alarmInfo.setRepeatMode(repeatMode);
                    alarmInfo.setEnable("1".equals(pendingAlarm.getType()));
                    BluetoothStateHolder.getInstance().getBleClientManager().setAlarm(alarmInfo);
                }
            } else {
                // Each alarm takes five bytes: hour, minute, cycle byte, a constant 1 and the
                // type. 25 bytes hold five alarms, the limit onClickView applies to these watches.
                // Alarm index 2 fills bytes 10 to 14, unused slots stay zero, and "08:30" with
                // type "1" packs as 8, 30, cycle, 1, 1.
                byte[] buf20 = new byte[25];
                for (int i = 0; i < alarmList.size(); i++) {

                    buf20[i * 5] = Byte.parseByte(((AlarmClockData) alarmList.get(i)).getTime().split(":")[0]);
                    buf20[i * 5 + 1] = Byte.parseByte(((AlarmClockData) alarmList.get(i)).getTime().split(":")[1]);
                    buf20[i * 5 + 2] = NumberUtils.cycleToByte(((AlarmClockData) alarmList.get(i)).getCycle());
                    buf20[i * 5 + 3] = 1;
                    buf20[i * 5 + 4] = Byte.parseByte(((AlarmClockData) alarmList.get(i)).getType());
                }
                // Watch types 9 and 10 receive the buffer through the data helper; all other types
                // get it as a command with the bytes 0x02 and 0x21.
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {

                    BluetoothStateHolder.getInstance().getDataHelper().sendSettings2(buf20);

                } else {

                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendCommand((byte) 0x02, (byte) 0x21, buf20);
                }
            }
            // 清空待处理的对象
            pendingAlarm = null;
        }
    }

    public static void start(Context context) {
        // The screen is opened through FeatureRouter, not through a direct intent.
        FeatureRouter.getInstance().openAlarmClockReminder(context);
    }

    @Override
    public void onAlarmClockDeleteFailed() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alarm_clock_reminder;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_app_alarm_clock));
        alarmAdapter = new AlarmClockReminderAdapter(context, alarmList);
        alarmAdapter.setOnItemClickListener(this);
        alarmAdapter.setOnChildItemClickListener(this);
        alarmRecycler.setLayoutManager(new LinearLayoutManager(context));
        alarmRecycler.setAdapter(alarmAdapter);

        findViewById(IdRes.tv_creat).setOnClickListener(this);
        // The alarm2 flag is read before the load starts, so onAlarmClocksLoaded filters with the
        // current device data.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            alarm2Enabled = deviceAdapterData.isAlarm2();
        }
        if (presenter != null) {
            presenter.loadAlarmClocks();
        }

    }

    @Override
    public void onAlarmClocksLoaded(List clocks) {
        // A null or empty result shows the empty view and leaves alarmList as it was.
        if (clocks != null && clocks.size() > 0) {
            alarmRecycler.resetSlide();
            alarmRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            alarmList.clear();
            // If filtering leaves nothing, the empty view is shown even though clocks were
            // returned.
            if (alarm2Enabled) {
                for (AlarmClockData data : (List<AlarmClockData>) clocks) {
                    if ("1".equals(data.getRemind())) {
                        alarmList.add(data);
                    }
                }
                if (alarmList.isEmpty()) {
                    alarmRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                alarmList.addAll(clocks);
            }
            alarmAdapter.notifyDataSetChanged();
        } else {
            alarmRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected AlarmClockCallback createPresenter() {
        return new AlarmClockPresenter(this);
    }

    @Override
    public void onSaveSuccess(AlarmClockData data) {
        // The saved alarm becomes the one a type 8 watch receives.
        pendingAlarm = data;
        syncAlarmClocks();
    }

    @Override
    public void onSaveFail() {

    }

    @Override
    public void onAlarmClockDeleted(AlarmClockData clock) {
        // Removal matches with AlarmClockData equality, and an alarm not in the list is ignored.
        if (alarmList.contains(clock)) {
            int pos = alarmList.indexOf(clock);
            alarmList.remove(pos);
            alarmAdapter.notifyItemRemoved(pos);
            // Rebinds the rows after the removed one so their positions stay in step.
            alarmAdapter.notifyItemRangeChanged(pos, alarmList.size() - pos);
            // Type 8 watches delete the alarm by id; other watches are sent the shortened full
            // list.
            if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                BluetoothStateHolder.getInstance().getBleClientManager().deleteAlarm(Math.toIntExact(clock.getId()));
            } else {
                syncAlarmClocks();
            }
            if (alarmList.size() == 0) {
                alarmRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                alarmRecycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initEvents() {
        alarmRecycler = findViewById(IdRes.recyclerView);
        emptyView = findViewById(IdRes.layout_list_empty);
    }

    @Override
    public void onItemClick(List list, int position) {
        // Request code 101 marks an edit, and onActivityResult matches the result by id.
        AddAlarmClockActivity.launch(this, (AlarmClockData) list.get(position), 101);
    }

    @Override
    public void onChildClick(View view, List list, int position, boolean isCheck) {
        int id = view.getId();
        if (id == IdRes.alarm_clock_reminder_item_switch) {
            // 闹钟开关
            AlarmClockData alarmClockData = (AlarmClockData) alarmList.get(position);
            // Type "1" means on and "0" means off. The watch is updated only after the presenter
            // reports the save.
            alarmClockData.setType(isCheck ? "1" : "0");
            if (presenter != null) {
                presenter.saveAlarmClock(alarmClockData);
            }
        } else if (id == IdRes.txt_delete) {
            // 删除
            if (presenter != null) {
                presenter.deleteAlarmClock((AlarmClockData) alarmList.get(position));
            }
        }
    }

    @Override
    protected void onShareClicked() {
        super.onShareClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            //编辑
            if (resultCode == RESULT_OK && data != null) {
                AlarmClockData editedAlarm = (AlarmClockData) data.getSerializableExtra("alarmClock");
                if (editedAlarm != null) {
                    for (int i = 0; i < alarmList.size(); i++) {
                        // Only the first alarm with the same id is replaced and synced; if none
                        // matches, nothing changes.
                        if (((AlarmClockData) alarmList.get(i)).getId().equals(editedAlarm.getId())) {
                            pendingAlarm = editedAlarm;
                            alarmList.set(i, editedAlarm);
                            alarmAdapter.notifyItemChanged(i);
                            syncAlarmClocks();
                            return;
                        }
                    }
                }
            }
        } else if (requestCode == 102) {
            //新增
            if (resultCode == RESULT_OK && data != null) {
                AlarmClockData addedAlarm = (AlarmClockData) data.getSerializableExtra("alarmClock");
                if (addedAlarm != null) {
                    // The new id is the smallest id not used by any listed alarm. For example,
                    // with ids 0, 2 and 3 the new one gets id 1.
                    addedAlarm.setId(Long.valueOf(nextFreeAlarmId()));
                    pendingAlarm = addedAlarm;
                    alarmList.add(addedAlarm);
                    alarmAdapter.notifyDataSetChanged();
                    if (alarmList.size() == 0) {
                        alarmRecycler.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        alarmRecycler.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    alarmRecycler.resetSlide();
                    syncAlarmClocks();
                }
            }
        }
    }

    /**
     * Restarts the scan from the beginning whenever the candidate matches, so list order does not
     * matter. With ids 1 and 0, the candidate moves from 0 to 1 to 2, and 2 is returned. Null ids
     * are skipped.
     */
    private long nextFreeAlarmId() {
        long id = 0;
        for (int i = 0; i < alarmList.size(); i++) {
            Long other = ((AlarmClockData) alarmList.get(i)).getId();
            if (other != null && other.longValue() == id) {
                id++;
                i = -1;
            }
        }
        return id;
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        if (v.getId() == IdRes.tv_creat) {
            // Five alarms at most, or eight for watch type 8. At the limit, a toast names the
            // maximum and the editor does not open.
            int maxAlarmCount = 5;
            if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                maxAlarmCount = 8;
            }
            if (alarmList.size() >= maxAlarmCount) {
                Toast.makeText(context, getString(StringRes.save_last_at_most, String.valueOf(maxAlarmCount)),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Request code 102 marks an addition.
                AddAlarmClockActivity.launch(this, null, 102);
            }
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Reloads the list from the presenter when an event with this key arrives.
        if ("receive_change_alarm_clock".equals(event.getKey())) {
            if (presenter != null) {
                presenter.loadAlarmClocks();
            }
        }
    }
}
