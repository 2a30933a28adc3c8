/*
 * Runs the add-device scan screen in two modes that share one Bluetooth scan. In list mode,
 * onDeviceFound hands each result to ScanThread, whose loop posts it to the main thread. There it
 * is added only if its address is new, the list is re-sorted and a message to handler refreshes
 * the adapter. After the presenter checks a scanned QR code, onQrCodeResult sets connectingMac and
 * clears fromScanList, so onDeviceFound ignores the list and connects as soon as that address
 * appears. Every scan goes through checkPermissionAndScan, which needs Bluetooth on and the
 * permissions granted before startScan runs; stopScanRunnable then ends the scan and shows the
 * result view.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.ScanDeviceAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.presenter.QRCodePresenter;
import com.cylalia.lib_core.tool.HeaderItemDecoration;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.WaveView;

import app.account.BluetoothStateHolder;

import app.taldarex.AtkL1Packet;
import app.taldarex.ScanResult2;

import listener.BleConnectListener;
import blelistener.BleStateListener;

import contract2.NotificationView;
import contract2.QrCodeView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Scan screen for adding a watch. Devices reported by BluetoothStateHolder are queued to a worker thread,
 * deduplicated by address on the main thread, sorted strongest signal first and listed. Picking one, or matching a scanned
 * QR code, opens ConnectProgressActivity with request code 101.
 */
public class ScanDeviceActivity extends BaseActivity<NotificationView> implements QrCodeView, ScanDeviceAdapter.OnItemClickListener, BleConnectListener, BleStateListener {
    private RecyclerView recyclerView;
    private ScanDeviceAdapter adapter;
    private HeaderItemDecoration itemDecoration;
    /**
     * Height of scanningLayout, measured once after the first layout; it is used as the list's
     * header gap while scanning and is set back to 0 when results are shown.
     */
    private int headerOffset;
    /**
     * 当前扫描到的设备数据集合
     */
    private List deviceList = new ArrayList();
    /**
     * Started in initEvents. onDeviceFound creates a new one if this is null.
     */
    protected ScanThread scanThread;
    private WaveView waveView;
    private RelativeLayout scanningLayout, scanResultLayout;
    private TextView scanResultTitle;
    private Button scanButton;

    /**
     * Set from the "isNotFilter" extra and passed to startScan; when true, tapping a device posts
     * a cmd_network_sharing event instead of opening ConnectProgressActivity.
     */
    private boolean notFilter = false;
    /**
     * MAC address taken from the QR response; onDeviceFound only compares against it while
     * fromScanList is false.
     */
    protected String connectingMac;
    protected boolean fromScanList = true;

    /**
     * Consumer side of the scan pipeline: enqueue is called from onDeviceFound, and run drains the
     * queue and posts each result to the main thread.
     */
    protected class ScanThread extends Thread {
        /**
         * Guarded by its own monitor in enqueue and pollDevice.
         */
        private final Queue pendingDevices = new LinkedList();
        /**
         * Cleared by stopScanning; the run loop checks only this flag, so clearing it is what ends
         * the thread.
         */
        private boolean running = true;

        /**
         * Orders by signal strength, strongest first: compareByRssi(-50, -70) gives -70 - (-50) =
         * -20, which is negative, so the -50 device sorts ahead.
         */
        private int compareByRssi(ScanResult2 device1, ScanResult2 device2) {
            return device2.getRssi() - device1.getRssi();
        }

        public void enqueue(ScanResult2 device) {
            synchronized (pendingDevices) {
                pendingDevices.add(device);
            }
        }

        /**
         * Called from onDestroy before interrupt; the queue is emptied so no pending result is
         * posted after the flag is cleared.
         */
        void stopScanning() {
            pendingDevices.clear();
            running = false;
            LogUtils.info(getClass().getSimpleName(), "ScanDeviceThread is stop");
        }

        public ScanThread() {
            LogUtils.d(getClass().getSimpleName(), "ScanDeviceThread is run");
        }

        /**
         * Returns the head of the queue, or null when it is empty, while holding the lock so an
         * enqueue cannot interleave.
         */
        private ScanResult2 pollDevice() {
            synchronized (pendingDevices) {
                if (pendingDevices.peek() != null) {
                    return (ScanResult2) pendingDevices.poll();
                }
                return null;
            }
        }

        @Override
        public void run() {
            super.run();
            // Spins while running is true; each non-null result is handled in a runnable on the
            // main looper.
            while (running) {
                // 不断的从蓝牙扫描到设备结果队列中获取数据
                ScanResult2 scanResultDevice = pollDevice();
                if (scanResultDevice != null) {
                    // The list is shared with the adapter, so it is only changed on the main thread.
                    handler.post(() -> {
                    // 每搜索到一个设备 如果集合中没有 则向加集合添加
                    // 避免集合中出现相同的设备记录
                    boolean updated = false;
                    boolean isAdd = false;
                    // A result whose address equals one already listed is dropped. Entries with an
                    // empty address are never compared, so they do not block a new result.
                    for (int i = 0; i < deviceList.size(); i++) {
                        ScanResult2 listed = (ScanResult2) deviceList.get(i);
                        if (!TextUtils.isEmpty(listed.getDevice().getAddress()) && scanResultDevice.getDevice().getAddress() != null && !TextUtils.isEmpty(scanResultDevice.getDevice().getAddress())) {
                            if (listed.getDevice().getAddress().equals(scanResultDevice.getDevice().getAddress())) {
                                updated = true;
                                break;
                            }
                        }
                    }
                    // updated and isAdd are always opposite, so sorting and refreshing happen only
                    // when a new address is added.
                    if (!updated) {
                        deviceList.add(scanResultDevice);
                        isAdd = true;
                    }
                    if (isAdd) {
                        // 对mDeviceList进行降序排
                        Collections.sort(deviceList, (x, y) -> compareByRssi((ScanResult2) x, (ScanResult2) y));
                        // 通知UI 刷新列表
                        Message msg = Message.obtain();
                        // handleMessage does not read obj; any message just triggers
                        // notifyDataSetChanged.
                        msg.obj = scanResultDevice;
                        handler.sendMessage(msg);
                    }
                    });
                }
            }
        }
    }


    /**
     * Main-looper handler shared by the worker's posts, the list refresh messages, the scan
     * timeouts and the delayed recheck after Bluetooth settings; onDestroy clears all of them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Kept as one instance so that removeCallbacks in onItemClick, onShareClicked and
     * onDeviceFound matches the delayed post made in startScan or onItemClick.
     */
    protected Runnable stopScanRunnable = () -> stopScanAndShow();

    @Override
    protected NotificationView createPresenter() {
        return new QRCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_scan_device;
    }

    /**
     * waveView is assigned in initEvents, so initEvents must have run before this; the scan flow
     * starts as soon as the wave is set up.
     */
    @Override
    protected void initData2(Bundle bundle) {
        waveView.setDuration(5000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setColor(getResources().getColor(ColorRes.cl_scan));
        waveView.setInterpolator(new LinearOutSlowInInterpolator());
        checkPermissionAndScan();
    }

    @Override
    protected void handleIntent(Intent intent) {
        notFilter = intent.getBooleanExtra("isNotFilter", false);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_add_device));
        // The toolbar button shows the scan icon; onShareClicked below stops the scan and opens
        // the QR scanner.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(DrawableRes2.equipment_scan_icon);
        waveView = findViewById(IdRes.view);
        scanningLayout = findViewById(IdRes.rl_scanning);
        scanResultLayout = findViewById(IdRes.rl_scan_result);
        scanResultTitle = findViewById(IdRes.tv_scan_result_title);
        scanButton = findViewById(IdRes.btn_scan);
        shareButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        recyclerView = findViewById(IdRes.scan_device_recyclerView);
        itemDecoration = new HeaderItemDecoration(context);
        adapter = new ScanDeviceAdapter(this, deviceList);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        // Registered before any scan starts so that onDeviceFound receives results. It is
        // unregistered in onDestroy.
        BluetoothStateHolder.getInstance().addCallback(this);
        // The worker is started before the first scan, so list-mode results have a consumer from
        // the start.
        scanThread = new ScanThread();
        scanThread.start();
        // Waits for the first layout to read the real height of scanningLayout, applies it as the
        // decoration's header height, then removes itself so it runs only once.
        scanningLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerOffset = scanningLayout.getHeight();
                itemDecoration.setHeaderHeight(headerOffset);
                recyclerView.invalidateItemDecorations();
                scanningLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onItemClick(List list, int position) {
        // Stopping the scan and removing its timeout first keeps stopScanAndShow from running
        // during the connection attempt.
        BluetoothStateHolder.getInstance().stopScan();
        handler.removeCallbacks(stopScanRunnable);
        // Network-sharing mode: posts the tapped address on the EventBus with a 30 s loading
        // timeout and shows the results after 3 s; onMessageEvent hides the loading when the
        // success or fail reply arrives.
        if (notFilter) {
            showLoadingTimeout(30 * 1000);
            handler.postDelayed(stopScanRunnable, 3 * 1000);
            EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing", ((ScanResult2) list.get(position)).getDevice().getAddress()));
            return;
        }
        showLoading();
        waveView.stop();
        BluetoothStateHolder.getInstance().setWatchType(((ScanResult2) list.get(position)).getType());
        BluetoothStateHolder.getInstance().setWatchSubType(((ScanResult2) list.get(position)).getSubType());
        ScanResult2 scanResultDevice = (ScanResult2) list.get(position);
        String name = scanResultDevice.getName();
        // Only this exact name changes: replace removes the uppercase T, and the lowercase t's
        // stay, so "Smart WatchT" becomes "Smart Watch".
        if ("Smart WatchT".equals(name)) {
            name = name.replace("T", "");
        }
        //保存设备蓝牙名称
        SPUtils.edit(context).putBoolean("audio_ble_connect", false)
                .putBoolean("message_reply", false)
                .putString("ra_firmware_cu", "")
                .putString("ra_dial", "")
                .putString("deviceName", name == null ? "N/A" : name)
                .putInt(SPUtils.WATCHSUBTYPE, scanResultDevice.getSubType())
                .apply();
        // Request code 101; onActivityResult finishes this screen with 1001 when the connect
        // screen returns 1001.
        ConnectProgressActivity.start(this, name, scanResultDevice, 101);
    }

    /**
     * The title shows the number of listed devices, or the empty message when there are none; the
     * header gap drops to 0 because scanningLayout is hidden.
     */
    private void showScanResult() {
        waveView.stop();
        scanningLayout.setVisibility(View.GONE);
        scanResultLayout.setVisibility(View.VISIBLE);
        if (deviceList != null && deviceList.size() > 0) {
            scanResultTitle.setText(getString(StringRes.app_scan_title, deviceList.size()));
        } else {
            scanResultTitle.setText(getString(StringRes.app_scan_empty));
        }
        scanButton.setVisibility(View.VISIBLE);
        itemDecoration.setHeaderHeight(0);
        recyclerView.invalidateItemDecorations();
    }

    /**
     * runOnUiThread lets this be called from any thread, since it touches views.
     */
    private void stopScanAndShow() {
        BluetoothStateHolder.getInstance().stopScan();
        runOnUiThread(() -> showScanResult());
    }

    /**
     * Stops any running scan first so the call restarts the scan; exceptions from stopScan are
     * only printed.
     */
    private void startScan() {
        try {
            BluetoothStateHolder.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BluetoothStateHolder.getInstance().startScan(this, notFilter);
        scanningLayout.setVisibility(View.VISIBLE);
        scanResultLayout.setVisibility(View.GONE);
        scanButton.setVisibility(View.GONE);
        itemDecoration.setHeaderHeight(headerOffset);
        recyclerView.invalidateItemDecorations();
        waveView.start();
        // Ends the scan 20 s after it starts unless a pick, QR scan or destroy removes the
        // runnable first.
        handler.postDelayed(stopScanRunnable, 20 * 1000);
    }

    /**
     * Request code 1001; on return, onActivityResult runs checkPermissionAndScan again after 1 s.
     */
    private void openBluetoothSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivityForResult(intent, 1001);
    }

    /**
     * On success, CameraPermissionCallback opens the QR capture screen with request code 100.
     */
    private void requestCameraPermission(DialogInterface dialog, int which) {
        PermissionHelper.getInstance().requestPermissionsWithRationale(this,
                new CameraPermissionCallback(this),
                Manifest.permission.CAMERA);
    }

    /**
     * On Android S and later, the Bluetooth connect and scan permissions are requested along with
     * both location permissions; earlier versions request only location. startScan runs only from
     * the permission callback.
     */
    private void checkPermissionAndScan() {
        if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN}
                    : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> startScan(), permissions);
        } else {
            // For this one manufacturer, a disabled adapter only shows a toast; other devices get
            // a dialog that cannot be dismissed and whose button opens Bluetooth settings.
            if ("KONKA".equalsIgnoreCase(Build.MANUFACTURER)) {
                showToast(getString(StringRes.please_open_bluetooth));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(StringRes.string_tip);
                builder.setMessage(StringRes.please_open_bluetooth);
                builder.setPositiveButton(StringRes.sure, (dialog, which) -> openBluetoothSettings(dialog, which));
                AlertDialog mAlertDialog = builder.create();
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
            }
        }
    }

    public static void launch(Context context) {
        // 使用Router方式启动ScanDeviceActivity
        FeatureRouter.getInstance().openScanDevice(context);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * With the camera permission already granted, capture opens directly with code 100; otherwise
     * a dialog explains first, and its button requests the permission.
     */
    private void openQrScanner() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(ScanDeviceActivity.this, MyQRCaptureActivity.class);
            startActivityForResult(intent, 100);
        } else {
            new MaterialAlertDialogBuilder(context).setTitle(getString(StringRes.string_permission_camera))
                    .setMessage(getString(StringRes.string_permission_camera_des))
                    .setPositiveButton(StringRes.sure, (dialog, which) -> requestCameraPermission(dialog, which)).create().show();
        }
    }

    /**
     * Stops the animation, the scan and its timeout so results do not switch the view while the QR
     * scanner is open.
     */
    @Override
    protected void onShareClicked() {
        super.onShareClicked();
        waveView.stop();
        try {
            BluetoothStateHolder.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(stopScanRunnable);
        openQrScanner();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Back from Bluetooth settings: the whole check is repeated, so a scan starts only if
            // Bluetooth is now on.
            handler.postDelayed(() -> checkPermissionAndScan(), 1 * 1000);
        } else if (requestCode == 100) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            // RESULT_TYPE 1 carries a string for the presenter to check; type 0 is reported as
            // unsupported, and other values are ignored.
            if (bundle.getInt("RESULT_TYPE") == 1) {  //回传的是字符串
                String result = bundle.getString("RESULT_STRING");
                presenter.checkQRCode(result);
            } else if (bundle.getInt("RESULT_TYPE") == 0) {
                showToast(getString(StringRes.string_device_qr_not_supported));
            }
        } else if (requestCode == 101) {
            if (resultCode == 1001) {
                // Passes the launching intent back with 1001, the same result onConnected sets.
                setResult(1001, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Rescan clears the list and refreshes it before checking again, so the worker's duplicate
        // check starts from an empty list.
        if (id == IdRes.btn_scan) {
            deviceList.clear();
            adapter.notifyDataSetChanged();
            checkPermissionAndScan();
        }
    }

    /**
     * stopScanning ends the worker loop, removeCallbacksAndMessages(null) drops pending worker
     * posts, refreshes and timeouts, and the listener is removed last so no further results
     * arrive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanThread != null) {
            scanThread.stopScanning();
            scanThread.interrupt();
        }
        waveView.stop();
        handler.removeCallbacksAndMessages(null);
        try {
            BluetoothStateHolder.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BluetoothStateHolder.getInstance().removeCallback(this);
    }

    @Override
    public void onMessageEvent(KeyValuePair deviceEvent) {
        super.onMessageEvent(deviceEvent);
        // Replies to the cmd_network_sharing event posted from onItemClick in notFilter mode; both
        // outcomes close the loading shown there.
        if ("cmd_network_sharing_connect_success".equals(deviceEvent.getKey())) {
            hideLoading();
            showToast("蓝牙连接成功");
        } else if ("cmd_network_sharing_connect_fail".equals(deviceEvent.getKey())) {
            hideLoading();
            showToast("蓝牙连接失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        hideLoading();
        showToast(getString(StringRes.connect_success));
        setResult(1001, getIntent());
        finish();
    }

    @Override
    public void onDisconnecting(BluetoothDevice device) {
        hideLoading();
        showToast(getString(StringRes.connect_fail));
    }

    @Override
    public void onAlreadyScanning() {
    }

    @Override
    public void onDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onConnecting(BluetoothDevice device) {
    }

    @Override
    public void onQrCodeResult(QRCodeResp qrCodeResp) {
        // An unconnected device switches the screen to targeted mode and rescans. onDeviceFound
        // connects as soon as this MAC appears. Nothing here sets fromScanList back to true.
        if (qrCodeResp.isConnect()) {
            showToast(getString(StringRes.string_device_already_connected));
        } else {
            connectingMac = qrCodeResp.getMacAddress();
            fromScanList = false;
            checkPermissionAndScan();
        }
    }

    @Override
    public void onQrCodeNotSupported() {
        showToast(getString(StringRes.string_device_qr_not_supported));
    }

    @Override
    public void onDeviceFound(ScanResult2 scanResult2) {
        if (scanResult2.getDevice() == null || TextUtils.isEmpty(scanResult2.getDevice().getAddress())) {
            return;
        }
        // Targeted mode: results with other addresses are ignored, not listed. On a match, the
        // stored mac is cleared and the name saved, any current device is disconnected and the
        // connection state reset, the scan and its timeout are stopped, and the connect screen
        // opens with 101.
        if (connectingMac != null && !fromScanList) {
            String mac = scanResult2.getDevice().getAddress();
            if (connectingMac.equals(mac)) {
                SPUtils.put(context, "mac", "");
                SPUtils.put(context, "deviceName", scanResult2.getName());
                BluetoothStateHolder.getInstance().disconnectDevice();
                ConnectionManager.getInstance().reset();
                handler.removeCallbacks(stopScanRunnable);
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);
                BluetoothStateHolder.getInstance().stopScan();
                BluetoothStateHolder.getInstance().setWatchType(scanResult2.getType());
                BluetoothStateHolder.getInstance().setWatchSubType(scanResult2.getSubType());
                ConnectProgressActivity.start(this, scanResult2.getName(), scanResult2, 101);
            }
        } else {
            if (scanThread == null) {
                scanThread = new ScanThread();
                scanThread.start();
            }
            // List mode: results are handed to the worker, not processed on this callback
            // thread.
            scanThread.enqueue(scanResult2);
        }
    }

    @Override
    public void onTargetDeviceFound(ScanResult2 scanResult2) {

    }

    @Override
    public void onDataReceived(byte[] scanRecord) {

    }

    @Override
    public void onLinkConnected(BluetoothDevice device) {

    }

    @Override
    public void onPacketReceived(AtkL1Packet packet) {

    }

    @Override
    public void onAlexaPacketReceived(AtkL1Packet packet) {

    }

    @Override
    public void onScanFailed() {

    }

    @Override
    public void onTjdInfoReceived(String address, String macName) {

    }
}
