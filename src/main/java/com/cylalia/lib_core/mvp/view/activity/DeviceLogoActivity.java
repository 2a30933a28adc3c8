/*
 * Lists device logos loaded by the presenter and starts a device scan when a logo is tapped.
 * initEvents builds the adapter over deviceList, and initData2 asks the presenter to load. The
 * list callbacks replace the list contents, falling back to one default entry on empty or failed
 * results. A tap checks Bluetooth first, then requests location permissions before opening the
 * scan screen, and this screen closes when the scan reports back with code 1001.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.DeviceLogoAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.http.bean.ServerDeviceLogoBean;
import com.cylalia.lib_core.mvp.presenter.RecordListPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract2.ListContentView;
import contract2.SimpleActionView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DeviceLogoActivity extends BaseActivity<SimpleActionView> implements ListContentView, DeviceLogoAdapter.LogoClickListener {
	private static final String TAG = "DeviceLogoActivity";

	/**
	 * Shared by reference with the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List deviceList = new ArrayList();

	private DeviceLogoAdapter adapter;

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_device_logo;
	}

	@Override
	protected void initData2(Bundle data) {
		setToolbarTitle(getString(StringRes.scan_device));
		// Results arrive through the ListContentView callbacks below, which need the adapter
		// created in initEvents.
		if (null != presenter) {
			presenter.loadDeviceLogos();
		}
	}

	@Override
	protected void initEvents() {
		RecyclerView recyclerView = findViewById(IdRes.device_logo_recyclerView);
		adapter = new DeviceLogoAdapter(this, deviceList);
		adapter.setOnItemClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(false);
	}

	/**
	 * Both this and showItemListFailed replace the list with the single default entry.
	 */
	@Override
	public void showItemListEmpty() {
		LogUtils.d(TAG, "onRequestDeviceLogoEmpty");
		addDefaultDevice();
	}

	@Override
	public void showItemList(List itemList) {
		LogUtils.d(TAG, "onRequestDeviceLogoSuccess = " + new Gson().toJson(itemList));
		deviceList.clear();
		// addAll copies the elements, so deviceList stays a mutable list despite the unmodifiable
		// wrapper.
		deviceList.addAll(Collections.unmodifiableList(itemList));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showItemListFailed() {
		LogUtils.d(TAG, "onRequestDeviceLogoFail");
		addDefaultDevice();
	}

	private void addDefaultDevice() {
		deviceList.clear();
		// The default entry carries only a name.
		ServerDeviceLogoBean bean = new ServerDeviceLogoBean();
		bean.setName(getString(StringRes.string_device));
		deviceList.add(bean);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLogoClick() {
		// With Bluetooth on, both location permissions are requested and startScan runs through
		// the helper's callback.
		if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
			String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
			PermissionHelper.getInstance().requestPermissions(this, () -> startScan(), permissions);
		} else {
			// Devices whose manufacturer is KONKA get a toast instead of the settings dialog.
			if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
				showToast(getString(StringRes.please_open_bluetooth));
			} else {
				//没有打开蓝牙
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(StringRes.string_tip);
				builder.setMessage(StringRes.please_open_bluetooth);
				builder.setPositiveButton(StringRes.sure, ((dialog, which) -> openBluetoothSettings(dialog, which)));
				Dialog newAlertDialog = builder.create();
				// With cancel and outside taps turned off, the dialog closes only through its
				// positive button, which opens the Bluetooth settings.
				newAlertDialog.setCancelable(false);
				newAlertDialog.setCanceledOnTouchOutside(false);
				newAlertDialog.show();
			}
		}
	}

	private void startScan() {
		Intent intent = new Intent(context, ScanDeviceActivity.class);
		startActivityForResult(intent, 1001);
	}

	private void openBluetoothSettings(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intent);
	}

	@Override
	protected SimpleActionView createPresenter() {
		return new RecordListPresenter(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when the scan started with request code 1001 also returns result
		// code 1001; other results keep it open.
		if (requestCode == 1001 && resultCode == 1001) {
			finish();
		}
	}
}
