/*
 * Menu of extra device settings whose rows appear according to the feature flags of the current
 * device. initEvents binds the rows and makes this activity their click handler. initData2 hides
 * the rows the device lacks, and onClick opens the matching reminder or alarm screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ModelPresenter;

import contract2.EmptyBaseView;
import contract2.EmptyPresenterView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DeviceMoreActivity extends BaseBluetoothDataActivity<EmptyPresenterView> implements EmptyBaseView {

	/**
	 * Rows for optional device features; initData2 sets their visibility and onClick routes their
	 * taps.
	 */
	private ConstraintLayout disturbModeLayout, sedentaryReminderLayout, waterReminderLayout, alarmSettingLayout, reminderModeLayout;

	@Override
	protected EmptyPresenterView createPresenter() {
		return new ModelPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_device_more;
	}

	@Override
	public boolean isStatusBarEnabled() {
		return true;
	}

	@Override
	protected void initData2(Bundle savedInstanceState) {
		super.initData2(savedInstanceState);
		setToolbarTitle(getString(StringRes.string_more));
		DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
		// Each flag of DeviceAdapterData shows or removes its row; with no data every row keeps
		// its layout visibility. The rows come from initEvents, so that method must have run
		// first.
		if (null != data) {
			disturbModeLayout.setVisibility(data.getNotDisturbMode() ? View.VISIBLE : View.GONE);
			sedentaryReminderLayout.setVisibility(data.getSedentaryReminder() ? View.VISIBLE : View.GONE);
			waterReminderLayout.setVisibility(data.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
			alarmSettingLayout.setVisibility(data.getAlarm() ? View.VISIBLE : View.GONE);
			reminderModeLayout.setVisibility(data.getReminderMode() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		disturbModeLayout = findViewById(IdRes.device_disturb_mode_layout);
		sedentaryReminderLayout = findViewById(IdRes.device_sedentary_reminder_layout);
		waterReminderLayout = findViewById(IdRes.device_water_reminder_layout);
		alarmSettingLayout = findViewById(IdRes.device_alarm_setting_layout);
		reminderModeLayout = findViewById(IdRes.device_reminder_mode_layout);
		disturbModeLayout.setOnClickListener(this);
		sedentaryReminderLayout.setOnClickListener(this);
		waterReminderLayout.setOnClickListener(this);
		alarmSettingLayout.setOnClickListener(this);
		reminderModeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Each reminder row opens ReminderSetting2Activity with its own int: 4 for the
		// do-not-disturb row, 0 for sedentary, 1 for water and 3 for reminder mode. The alarm row
		// opens its own screen.
		if (id == IdRes.device_disturb_mode_layout) {
			ReminderSetting2Activity.start(context, 4);
		} else if (id == IdRes.device_sedentary_reminder_layout) {
			ReminderSetting2Activity.start(context, 0);
		} else if (id == IdRes.device_water_reminder_layout) {
			ReminderSetting2Activity.start(context, 1);
		} else if (id == IdRes.device_reminder_mode_layout) {
			ReminderSetting2Activity.start(context, 3);
		} else if (id == IdRes.device_alarm_setting_layout) {
			AlarmClockReminderActivity.start(context);
		}
	}

}
