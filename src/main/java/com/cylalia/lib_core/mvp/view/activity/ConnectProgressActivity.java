/*
 * Drives pairing with one Bluetooth device and shows its progress and outcome. The device and its
 * name come in through the launch intent. When a device is present, pairing starts at once: the
 * name is saved and BluetoothStateHolder is asked to connect. The result arrives as EventBus
 * key-value events that switch the page to a success or failure layout, while the
 * connection-listener callbacks only log. A single state field decides what the action button
 * does, and the listener registered on start is removed in onDestroy.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.ModelPresenter2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import app.taldarex.AtkL1Packet;
import app.taldarex.ScanResult2;

import listener.BleConnectListener;

import contract2.ConnectProgressView;

import org.greenrobot.eventbus.EventBus;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import res.StringRes;

/**
 * 设备添加结果
 */
public class ConnectProgressActivity extends BaseActivity<ModelPresenter2> implements ConnectProgressView, BleConnectListener {

    private TextView deviceNameText, titleText, descText;
    private ImageView statusImage;
    private BluetoothDevice device;
    private String deviceName;

    private String tag = ConnectProgressActivity.class.getSimpleName();

    /**
     * Hidden while pairing, then shown with retry or continue text once a result arrives.
     */
    private Button actionButton;
    // 0--未开始 1--正在配对 2--配对成功 3--配对失败
    private int state = 0;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_connect_progress;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        this.setToolbarTitle(this.getString(StringRes.app_connect_device));
        // Without a device extra, nothing is shown or started and the state stays 0.
        if (null != device) {
            LogUtils.info(tag, "device = " + device.toString());
            deviceNameText.setText(deviceName);
            startPairing();
        }
        // Registered whether or not a device was given; onDestroy unregisters it.
        BluetoothStateHolder.getInstance().registerListener(this);

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (null != intent) {
            // Both extras are written by start only when a scan result was passed.
            deviceName = intent.getStringExtra("name");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                device = extras.getParcelable("device");
            }
        }
    }

    @Override
    protected void initEvents() {
        deviceNameText = findViewById(IdRes.tv_value);
        statusImage = findViewById(IdRes.iv_status);
        titleText = findViewById(IdRes.tv_scan_title);
        descText = findViewById(IdRes.tv_scan_des);
        actionButton = findViewById(IdRes.btn_opt);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter2 createPresenter() {
        return new ModelPresenter2(this);
    }

    private void showBindSuccess() {
        // State 2 makes the button return result code 1001 and open the completion tip.
        state = 2;
        statusImage.setImageResource(DrawableRes2.add_equipment_chart);
        titleText.setText(StringRes.app_pair_success);
        descText.setText(this.getString(StringRes.app_pair_success_des, this.getString(StringRes.app_name)));
        actionButton.setText(StringRes.string_continue);
        actionButton.setVisibility(View.VISIBLE);
    }

    private void showBindFailed() {
        // Stored device data is cleared, and a response_bind event is posted with the current
        // device, read before disconnectDevice is called.
        UserOperationManager.get().clearDeviceData();
        EventBus.getDefault().post(new KeyValuePair("response_bind", BluetoothStateHolder.getInstance().getCurrentDevice()));
        BluetoothStateHolder.getInstance().disconnectDevice();
        // State 3 turns the button into a retry that runs startPairing again.
        state = 3;
        statusImage.setImageResource(DrawableRes2.add_equipment_connect_fail);
        titleText.setText(StringRes.app_pair_fail);
        descText.setText(StringRes.app_pair_fail_des);
        actionButton.setText(StringRes.app_re_try);
        actionButton.setVisibility(View.VISIBLE);
    }

    /** 连接配对中 */
    private void startPairing() {
        state = 1;
        ImageLoader.with(this.context).load(RawRes.connect_progress, statusImage);
        titleText.setText(StringRes.app_pairing);
        descText.setText(StringRes.app_pair_des);
        actionButton.setText(StringRes.app_pairing);
        // INVISIBLE keeps the button's space in the layout, so nothing shifts when it reappears;
        // taps in state 1 are ignored anyway.
        actionButton.setVisibility(View.INVISIBLE);
        SPUtils.putString(this.context, "deviceName", deviceName);
        // The outcome is reported later through onMessageEvent, not through a return value.
        BluetoothStateHolder.getInstance().connectDevice(device);
    }

    /**
     * @param activity  上下文
     * @param deviceName 设备名称
     * @param result    扫描到的设备
     * @param reqCode   请求码
     */

    public static void start(Activity activity, String deviceName, ScanResult2 result, int reqCode) {
        Intent intent = new Intent(activity, ConnectProgressActivity.class);
        // With a null result the intent carries no extras, so the opened page has no device and
        // does not pair on its own.
        if (null != result) {
            intent.putExtra("name", deviceName);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", result.getDevice());
            intent.putExtras(bundle);
        }
        // Started for a result; on success the page returns code 1001 with its own launch intent.
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_opt) {
            // States 0 and 3 both start pairing, state 1 ignores the tap, and state 2 moves on.
            if (state == 0) {
                startPairing();
            } else if (state == 1) {
                // noop
            } else if (state == 2) {
                // 继续跳转
                this.setResult(1001, getIntent());
                // The result is set before finish so the caller receives it, and the tip page is
                // then started from this finishing activity.
                finish();
                ConnectCompleteTipActivity.start(this);
            } else {
                startPairing();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData2, so the holder no longer calls back into a
        // destroyed page.
        BluetoothStateHolder.getInstance().unregisterListener(this);
    }


    @Override
    public void onMessageEvent(KeyValuePair deviceEvent) {
        super.onMessageEvent(deviceEvent);
        // A connect failure and a bind failure both lead to the same failure layout; other actions
        // are ignored here after the base class handles them.
        switch (deviceEvent.getAction()) {
            case "response_connect_fail":
            case "bind_fail":
                LogUtils.info(tag, "BIND_FAIL");
                showBindFailed();
                break;
            case "bind_success":
                LogUtils.info(tag, "BIND_SUCCESS");
                showBindSuccess();
                break;
        }
    }

    /**
     * The connection callbacks below only log; the page changes state only through onMessageEvent
     * and button taps.
     */
    @Override
    public void onConnected(BluetoothDevice device) {
        LogUtils.d(tag, "onDeviceReady");
    }

    @Override
    public void onConnecting(BluetoothDevice device) {
        LogUtils.d(tag, "onConnecting");
    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {
        LogUtils.d(tag, "onDisConnecting");

    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
        LogUtils.d(tag, "onDisConnect");

    }

    @Override
    public void onPacketReceived(AtkL1Packet atkL1Packet) {

    }

    @Override
    public void onLinkConnected(BluetoothDevice device) {
        LogUtils.d(tag, "onConnectSuccess");

    }

    @Override
    public void onAlexaPacketReceived(AtkL1Packet packet) {

    }

    @Override
    public void onTjdInfoReceived(String name, String val) {

    }

    @Override
    public void onDataReceived(byte[] data) {

    }
}
