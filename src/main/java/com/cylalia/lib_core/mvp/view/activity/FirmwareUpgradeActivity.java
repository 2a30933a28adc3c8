/*
 * Runs a firmware upgrade for the bound watch. It reads cached update info, downloads the firmware
 * file through FirmwareDownloadPresenter, then flashes it in one of two ways: with
 * OtaUpgradeHelper for watch type 4, or with the Nordic DFU service. For DFU it either starts on
 * the bound address directly (type 7) or sends the device a command and BLE-scans for an
 * advertiser named DfuTarg at the bound MAC with its last byte plus one. Connection, scan and DFU
 * callbacks are posted to the UI thread, where they update the shared flags isBusy, isScanRetry,
 * isDfuRunning and needsDownload and the start button. One 60-second timeout runnable bounds each
 * scan, and on success the new version is saved and the screen closes after two seconds.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.mvp.presenter.FirmwareDownloadPresenter;
import com.cylalia.lib_core.mvp.view.service.DfuService;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import contract2.FirmwareView;
import contract2.ProfileView;


import app.account.BluetoothStateHolder;

import java.io.File;

import no.nordicsemi.android.dfu.DfuLogListener;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import ota.OtaUpgradeHelper;
import ota.OtaUpgradeListener;

/**
 * Acts as its own LeScanCallback and DFU progress/log listener, so the adapter and
 * DfuServiceListenerHelper keep a reference to this activity until onDestroy stops the scan and
 * unregisters it.
 */
public class FirmwareUpgradeActivity extends BaseBluetoothDataActivity<ProfileView> implements FirmwareView,
        BluetoothAdapter.LeScanCallback, DfuProgressListener, DfuLogListener {
    private static final String TAG = "FirmwareUpgradeActivity";

    /**
     * Opens the screen through FeatureRouter; the screen reads the flag back from the "isAgain"
     * intent extra in initEvents.
     */
    public static void start(Context context, boolean isAgain) {
        FeatureRouter.getInstance().openFirmwareUpgrade(context, isAgain);
    }

    private ImageView backButton;
    private TextView curValueView;
    private TextView newValueView;
    private TextView tipView;
    private Button startButton;
    private FirmwareUpdateBean firmwareBean;
    private AlertDialogBuilder tipDialog;
    private String localFilePath; // 本地固件文件路径
    private BluetoothStateReceiver bluetoothStateReceiver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * MAC of the bound watch. A scan hit on it means the device came back in normal mode, and
     * nextMacAddress derives the DFU address from it.
     */
    private String bindAddress;
    /**
     * True while a download, scan or flash is in progress; together with isScanRetry it blocks
     * leaving through the back key or either back button.
     */
    private boolean isBusy;
    /**
     * When true, initData2 starts the upgrade at once, and a finished download scans for the
     * stored device address instead of sending the device into DFU.
     */
    private boolean isAgain;
    /**
     * Set after a DFU error. It makes startUpgrade go straight to scanning and makes a scan
     * timeout restart the scan instead of giving up.
     */
    private boolean isScanRetry;
    /**
     * Set once DFU starts or reports progress; startLeScanIfIdle checks it so a lost connection
     * during flashing does not start a new scan.
     */
    private boolean isDfuRunning;
    /**
     * Number of DFU errors so far; once it exceeds three, the failure tip switches to the
     * max-attempts message.
     */
    private int failCount;
    private String firmwareFile;
    private String firmwareVersion;
    private OtaUpgradeHelper zipLoader; // 加载本地文件
    /**
     * Created with the activity on the main thread. It runs the scan timeout, the delayed
     * Bluetooth restart and the delayed exit, and onDestroy clears all of them.
     */
    private Handler handler = new Handler();
    /**
     * Address a scan result must match, together with a DfuTarg name, before DFU starts. It is the
     * bound MAC for type 7, the bound MAC plus one otherwise, or the stored
     * FIRMWARE_DEVICE_ADDRESS when isAgain is set.
     */
    private String dfuAddress;
    /**
     * Set by a scan timeout. The next startUpgrade then scans instead of downloading, and a later
     * onConnectSuccess clears it and downloads the file again.
     */
    private boolean needsDownload;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_firmware_upgrade;
    }

    @Override
    protected void initData2(Bundle bundle) {
        // Relies on initEvents having run first, since it writes to the views and reads isAgain
        // that initEvents sets up.
        super.initData2(bundle);
        setToolbarTitle(getString(StringRes.firmware_version));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bindAddress = UserOperationManager.get().getMac();
        // Current version defaults to "" when nothing is stored, so the current-version text may
        // be blank.
        String curValue = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        String firmwareInfoStr = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(firmwareInfoStr)) {
            try {
                // Malformed JSON is caught and leaves firmwareBean null, so both version fields
                // stay unset and the start button stays disabled.
                firmwareBean = new Gson().fromJson(firmwareInfoStr, FirmwareUpdateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (firmwareBean != null) {
            firmwareVersion = firmwareBean.getVersion();
            firmwareFile = firmwareBean.getFile();
            curValueView.setText(curValue);
            newValueView.setText(firmwareVersion);
        }
        // The button is enabled only when the cached info names a non-empty firmware file; a null
        // or empty file disables it.
        if (firmwareFile != null) {
            if (!TextUtils.isEmpty(firmwareFile)) {
                startButton.setEnabled(true);
            } else {
                startButton.setEnabled(false);
            }
        } else {
            startButton.setEnabled(false);
        }
        startButton.setText(getString(StringRes.string_start_upgrade_firmware));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
        tipView.setVisibility(View.VISIBLE);
        // Auto-start goes through startUpgrade directly, so unlike a button press it skips the
        // network check.
        if (isAgain || (firmwareBean != null && firmwareBean.isForceUpdate())) {
            startUpgrade();
        }
    }

    @Override
    protected void setupStatusBar() {
        if (!AppConfig2.isDarkTheme) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false)
                    .init();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Keeps the screen awake so a long download or flash is not interrupted by the display
        // sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backButton = findViewById(IdRes.iv_back);
        tipView = findViewById(IdRes.firmware_upgrade_tip);
        curValueView = findViewById(IdRes.tv_cur_value);
        newValueView = findViewById(IdRes.tv_new_value);
        startButton = findViewById(IdRes.firmware_upgrade_start);
        // These registrations are what route the DFU service's progress and log callbacks into
        // this activity; onDestroy removes them.
        DfuServiceListenerHelper.registerProgressListener(this, this);
        DfuServiceListenerHelper.registerLogListener(this, this);
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Watches the adapter turning on or off so the upgrade can be paused and retried.
        registerReceiver(bluetoothStateReceiver, filter);
        Intent intent = getIntent();
        if (intent != null) {
            isAgain = intent.getBooleanExtra("isAgain", false);
        }
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * 固件版本文件下载成功
     *
     * @param path
     */
    @Override
    public void onDownloadSuccess(String path) {
        // Hops to the UI thread because handling the result changes views and starts Bluetooth
        // work.
        runOnUiThread(() -> onFirmwareDownloaded(path));
    }

    private void onFirmwareDownloaded(String path) {
        LogUtils.info(TAG, "onDownloadFirmwareFileSuccess = " + path);
        startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
        localFilePath = path;
        // Marks the connection manager as upgrading; success, a non-retry scan timeout and the
        // reconnect dialog clear it again.
        ConnectionManager.getInstance().setUpgrading(true);
        // Watch type 4 flashes the local file through OtaUpgradeHelper and needs no scan or DFU
        // address.
        if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
            startLoadingFile();
        } else {
            if (isAgain) {
                // After a relaunch the DFU address saved by the earlier attempt is reused, and the
                // scan looks for it.
                dfuAddress = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
                startLeScanWithTimeout();
            } else if (!TextUtils.isEmpty(bindAddress)) {
                // dfu_mode is persisted as true here and reset to false on success or when the
                // bound device reappears.
                SPUtils.put(context, "dfu_mode", Boolean.TRUE);
                if (BluetoothStateHolder.getInstance().getWatchType() == 7) {
                    dfuAddress = bindAddress;
                    // The app's own connection is dropped before the DFU service connects to the
                    // same address.
                    BluetoothStateHolder.getInstance().disconnectDevice();
                    // Bond not kept, DFU not forced, 3 retries, packet receipt notifications off
                    // (so the value 12 has no effect), and the experimental buttonless secure DFU
                    // service allowed.
                    DfuServiceInitiator starter = new DfuServiceInitiator(bindAddress)
                            .setKeepBond(false)
                            .setForceDfu(false)
                            .setNumberOfRetries(3)
                            .setPacketsReceiptNotificationsEnabled(false)
                            .setPacketsReceiptNotificationsValue(12)
                            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                    starter.setZip(Uri.fromFile(new File(localFilePath)), localFilePath);
                    // On Android 8 and later the DFU service's notification needs this channel to
                    // exist before the service starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DfuServiceInitiator.createDfuNotificationChannel(context);
                    }
                    starter.start(context, DfuService.class);
                } else {
                    // The device is expected to advertise at the next MAC; the address is
                    // persisted so a relaunch with isAgain can scan for it.
                    dfuAddress = nextMacAddress(bindAddress);
                    SPUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", dfuAddress);
                    // No scan is started here; the scan for dfuAddress comes from
                    // startLeScanIfIdle once onConnectFail reports the connection lost.
                    BluetoothStateHolder.getInstance().getDeviceHelper().sendCode16(null);
                }
            }
        }
    }

    @Override
    protected ProfileView createPresenter() {
        return new FirmwareDownloadPresenter(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit paths in this class (back buttons, the exit dialog, and the end of a successful
        // upgrade) all go through here, so the normal device connection is resumed after each of
        // them.
        ConnectionManager.getInstance().resumeConnection();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            // Leaving is refused while work is running or a retry scan is pending; a toast
            // explains why.
            if (isBusy || isScanRetry) {
                Toast.makeText(context, getString(StringRes.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            } else {
                onBackPressed();
            }
        } else {
            if (id == IdRes.firmware_upgrade_start) {
                // The network is checked only for a manual start, because the first step may be a
                // download.
                if (NetworkUtils.isNetworkConnected(this)) {
                    startUpgrade();
                } else {
                    Toast.makeText(context, getString(StringRes.string_connect_net), Toast.LENGTH_SHORT).show();
                }
            } else if (id == IdRes.back) {
                if (isBusy || isScanRetry) {
                    Toast.makeText(context, getString(StringRes.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
                } else {
                    onBackPressed();
                }
            }
        }
    }

    /**
     * 开始升级
     */
    private void startUpgrade() {
        if (bluetoothAdapter.isEnabled()) {
            // After a DFU error the file is already local, so only the scan is restarted.
            if (isScanRetry) {
                startLeScanWithTimeout();
            } else {
                isBusy = true;
                // needsDownload is true only after a scan timeout, so this retry scans for the
                // device instead of downloading again.
                if (needsDownload) {
                    startButton.setEnabled(false);
                    startButton.setText(getString(StringRes.string_firmware_device_connecting));
                    startLeScanWithTimeout();
                } else {
                    startButton.setEnabled(false);
                    startButton.setText(getString(StringRes.string_download_firmware_file));
                    // The presenter answers through onDownloadSuccess or onDownloadFailed.
                    if (presenter != null) {
                        presenter.startDownload(firmwareVersion, firmwareFile);
                    }
                }
            }
        } else {
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    /**
     * 加载需要升级的本地文件
     */
    private void startLoadingFile() {
        // A fresh helper is created for each load; only the last one is released in onDestroy.
        zipLoader = new OtaUpgradeHelper(this);
        zipLoader.setListener(loaderCallback);
        zipLoader.init();
        // Uri.parse(...).getPath() turns a plain path or file URI into a filesystem path, for
        // example "/data/fw.zip" stays "/data/fw.zip".
        zipLoader.loadFile(Uri.parse(localFilePath).getPath());
    }

    /**
     * Progress callbacks for the watch type 4 path, which mirror the DFU handlers further down.
     */
    private OtaUpgradeListener loaderCallback = new OtaUpgradeListener() {

        @Override
        public void onStageChanged(int stage, boolean busy) {
            // Stage values 1 to 4 lock the UI as busy; any other value leaves the current state
            // alone.
            if (stage == 1 || stage == 2 || stage == 3 || stage == 4) {
                isBusy = true;
                startButton.setEnabled(false);
                startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
            }
        }

        @Override
        public void onSuccess() {
            // Same bookkeeping as showUpgradeSuccess: the new version is saved, the device address
            // and dfu_mode are cleared, and the screen exits after two seconds.
            ConnectionManager.getInstance().setUpgrading(false);
            isDfuRunning = false;
            isBusy = false;
            isScanRetry = false;
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_success));
            Toast.makeText(context, getString(StringRes.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
            SPUtils.edit(context, "FIRMWARE_INFO")
                    .putString("FIRMWARE_VERSION", firmwareVersion)
                    .putString("FIRMWARE_DEVICE_ADDRESS", "")
                    .apply();
            SPUtils.put(context, "dfu_mode", Boolean.FALSE);
            handler.postDelayed(this::showSuccessAndExit, 2000L);
        }

        private void showSuccessAndExit() {
            // Broadcasts the success key over EventBus before leaving, so other screens can react
            // to the new firmware.
            EventBus.getDefault().post(new KeyValuePair("receive_firmware_upgrade_success"));
            onBackPressed();
        }

        @Override
        public void onStatusUpdate(int type, int value) {

        }

        @Override
        public void onProgress(int progress) {
            isDfuRunning = true;
            isBusy = true;
            // 0 and 100 get fixed texts; other values show the percentage, for example 42 gives
            // "42%".
            if (progress == 0) {
                startButton.setText(getString(StringRes.string_upgrade_firmware_ing));
            } else if (progress == 100) {
                startButton.setText(getString(StringRes.string_upgrade_firmware_success));
            } else {
                startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
            }
        }
    };

    /**
     * 根据Mac地址生成低8位加1的新地址
     *
     * @param mac
     * @return
     */
    private String nextMacAddress(String mac) {
        // Treats the last two characters as a hex byte and adds one without carrying into the
        // rest. For example, "AA:BB:CC:DD:EE:0F" gives "…:10", and "…:09" gives 10, "A", padded to
        // "0A". The input needs at least two characters with hex at the end, or parseInt throws.
        String start = mac.substring(0, mac.length() - 2);
        String end = mac.substring(mac.length() - 2);
        // 转换为整数并加1
        int endInt = Integer.parseInt(end, 16) + 1;
        // 转换回两位的十六进制字符串
        String newEnd = Integer.toHexString(endInt).toUpperCase();
        // Only FF plus one gives three digits, "100", which wraps to "00"; the earlier bytes are
        // left unchanged.
        if (newEnd.length() == 3) {
            newEnd = newEnd.substring(1, 3);
        } else if (newEnd.length() == 1) {
            newEnd = "0" + newEnd;
        }
        // 拼接新的MAC地址
        return start + newEnd;
    }

    private void startLeScanWithTimeout() {
        // The same scanTimeoutTask instance is posted each time, so one removeCallbacks call
        // cancels every pending timeout.
        bluetoothAdapter.startLeScan(this);
        handler.postDelayed(scanTimeoutTask, 60 * 1000L);
    }

    /**
     * Runs after a lost connection. It starts scanning only when DFU is not already running and
     * the watch is not type 4, which has no scan step.
     */
    private void startLeScanIfIdle() {
        if (!isDfuRunning) {
            if (BluetoothStateHolder.getInstance().getWatchType() != 4) {
                bluetoothAdapter.startLeScan(this);
                handler.postDelayed(scanTimeoutTask, 60 * 1000L);
            }
        }
    }

    private void showConnecting() {
        // Only shows the connecting state for the scan that follows a timeout; otherwise the
        // button is left alone.
        if (needsDownload) {
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_firmware_device_connecting));
        }
    }

    private void requestFirmwareDownload() {
        // A reconnection after a scan timeout triggers a fresh download, and needsDownload is
        // cleared so this runs only once.
        if (needsDownload) {
            isBusy = true;
            needsDownload = false;
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_download_firmware_file));
            if (presenter != null) {
                presenter.startDownload(firmwareVersion, firmwareFile);
            }
        }
    }

    private void showDownloadFailed() {
        // Resets every flag so the user can press start again; the button is re-enabled.
        isBusy = false;
        needsDownload = false;
        isScanRetry = false;
        startButton.setEnabled(true);
        startButton.setText(getString(StringRes.string_download_firmware_file_fail));
    }

    private void showReconnectBindDialog() {
        // The bound device reappeared in normal mode, so the DFU attempt is dropped. The upgrading
        // flag, the saved address and dfu_mode are cleared, and the normal connection resumes.
        ConnectionManager.getInstance().setUpgrading(false);
        isBusy = false;
        isScanRetry = false;
        SPUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
        SPUtils.put(context, "dfu_mode", Boolean.FALSE);
        ConnectionManager.getInstance().resumeConnection();
        tipDialog = new AlertDialogBuilder(this)
                .build();
        tipDialog.setTitle(getString(StringRes.string_tip));
        tipDialog.setMessage(getString(StringRes.string_upgrade_firmware_to_reconnect_bind_device));
        tipDialog.setCompactLayout();
        tipDialog.setNegativeButton(getString(StringRes.string_exit), this::onExitClicked);
        // Not cancelable, so Exit is the only way out of the dialog.
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    private void onExitClicked(View v) {
        onBackPressed();
    }

    private void onScanTimeout() {
        // needsDownload is set so the next start scans first. A retry keeps scanning with a
        // failure label, while a first attempt gives control back to the user.
        isBusy = false;
        needsDownload = true;
        bluetoothAdapter.stopLeScan(this);
        if (isScanRetry) {
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_upgrade));
            startLeScanWithTimeout();
        } else {
            ConnectionManager.getInstance().setUpgrading(false);
            startButton.setEnabled(true);
            startButton.setText(getString(StringRes.string_start_upgrade_firmware));
        }
        tipView.setText(getString(StringRes.string_is_not_scan_firmware_device));
    }

    /**
     * The runnable is a single final instance so that removeCallbacks can find it; it forwards to
     * the UI thread.
     */
    private final Runnable scanTimeoutTask = this::postScanTimeout;

    private void postScanTimeout() {
        runOnUiThread(this::onScanTimeout);
    }

    private void showUpgradingState() {
        isBusy = true;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing));
    }

    private void showUpgradeFailed() {
        // isScanRetry is set so the back key stays blocked and scan timeouts restart scanning.
        isDfuRunning = false;
        isBusy = false;
        isScanRetry = true;
        startButton.setEnabled(false);
        // With Bluetooth off, no scan is started; the receiver retries once the adapter is back
        // on.
        if (!bluetoothAdapter.isEnabled()) {
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        } else {
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_upgrade));
            // failCount is checked before it is incremented: errors 1 to 4 see 0 to 3 and show the
            // normal tip, and the fifth sees 4 and shows the max-attempts tip.
            if (failCount > 3) {
                tipView.setText(getString(StringRes.string_upgrade_firmware_fail_to_max_three_time));
            } else {
                tipView.setText(getString(StringRes.string_upgrade_firmware_fail_tip));
            }
            startLeScanWithTimeout();
            failCount++;
        }
    }

    private void updateProgress(int percent) {
        // Progress also marks DFU as running, which blocks startLeScanIfIdle during reconnects.
        isDfuRunning = true;
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, percent + "%"));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
    }

    private void resetDfuRunning() {
        // An aborted DFU only clears the running flag; the button and isBusy keep their last
        // state.
        isDfuRunning = false;
    }

    private void showUpgradeSuccess() {
        // Persists the new version, clears the DFU address and dfu_mode, then exits after two
        // seconds so the success text and toast can be seen.
        ConnectionManager.getInstance().setUpgrading(false);
        isDfuRunning = false;
        isBusy = false;
        isScanRetry = false;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.string_upgrade_firmware_success));
        Toast.makeText(context, getString(StringRes.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
        SPUtils.edit(context, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", firmwareVersion)
                .putString("FIRMWARE_DEVICE_ADDRESS", "")
                .apply();
        SPUtils.put(context, "dfu_mode", Boolean.FALSE);
        handler.postDelayed(this::exitAfterUpgrade, 2000L);
    }

    private void exitAfterUpgrade() {
        EventBus.getDefault().post(new KeyValuePair("receive_firmware_upgrade_success"));
        onBackPressed();
    }

    /**
     * Registered in initEvents and unregistered in onDestroy; it reacts only to adapter state
     * changes.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(this::showBluetoothDisabled);
                    case BluetoothAdapter.STATE_ON:
                        // Two seconds after the adapter reports on, the upgrade is retried through
                        // startUpgrade, which branches on isScanRetry and needsDownload.
                        handler.postDelayed(this::resumeAfterBluetoothOn, 2000);
                        break;
                }
            }
        }

        private void resumeAfterBluetoothOn() {
            runOnUiThread(() -> startUpgrade());
        }

        private void showBluetoothDisabled() {
            // A pending scan timeout is cancelled so it cannot overwrite the Bluetooth-off message
            // or restart a scan on a disabled adapter.
            handler.removeCallbacks(scanTimeoutTask);
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the scan timeout, the delayed exit and any pending Bluetooth restart so none of
        // them run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        bluetoothAdapter.stopLeScan(this);
        DfuServiceListenerHelper.unregisterProgressListener(this, this);
        DfuServiceListenerHelper.unregisterLogListener(this, this);
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (zipLoader != null) {
            zipLoader.release();
        }
    }

    @Override
    public void onDeviceConnected(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDeviceConnected = " + deviceAddress);
        runOnUiThread(this::showConnected);
    }

    private void showConnected() {
        // Once connected, the scan and its timeout stop; the screen stays busy until the download
        // or DFU moves on.
        bluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutTask);
        isBusy = true;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.connect_success));
    }

    @Override
    public void onDeviceConnecting(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDeviceConnecting = " + deviceAddress);
    }

    @Override
    public void onDeviceDisconnected(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDeviceDisconnected = " + deviceAddress);
        runOnUiThread(this::showDisconnected);
    }

    private void showDisconnected() {
        // isBusy stays true, so the user still cannot leave while the device is switching modes.
        isDfuRunning = false;
        isBusy = true;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.connect_fail));
    }

    @Override
    public void onDeviceDisconnecting(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDeviceDisconnecting = " + deviceAddress);
    }

    @Override
    public void onDfuAborted(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDfuAborted = " + deviceAddress);
        // Only the running flag changes; scanning can resume on the next connection failure.
        runOnUiThread(this::resetDfuRunning);
    }

    @Override
    public void onDfuCompleted(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDfuCompleted = " + deviceAddress);
        runOnUiThread(this::showUpgradeSuccess);
    }

    @Override
    public void onDfuProcessStarted(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDfuProcessStarted = " + deviceAddress);
        runOnUiThread(this::showDfuStarted);
    }

    private void showDfuStarted() {
        // Stops scanning now that the DFU service has its target, and locks the UI.
        isDfuRunning = true;
        bluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutTask);
        isBusy = true;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing));
    }

    @Override
    public void onDfuProcessStarting(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onDfuProcessStarting = " + deviceAddress);
        runOnUiThread(this::showDfuStarting);
    }

    private void showDfuStarting() {
        // Same handling as showDfuStarted, applied one callback earlier.
        isDfuRunning = true;
        bluetoothAdapter.stopLeScan(this);
        handler.removeCallbacks(scanTimeoutTask);
        isBusy = true;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing));
    }

    @Override
    public void onEnablingDfuMode(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onEnablingDfuMode = " + deviceAddress);
        // Entering DFU mode only locks the UI and shows the upgrading text.
        runOnUiThread(this::showUpgradingState);
    }

    @Override
    public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
        LogUtils.info(TAG, "onError = " + deviceAddress + " ; " + message);
        // Every DFU error goes to the same handler, whatever its code or type.
        runOnUiThread(this::showUpgradeFailed);
    }

    @Override
    public void onFirmwareValidating(@NonNull String deviceAddress) {
        LogUtils.info(TAG, "onFirmwareValidating = " + deviceAddress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while work is running or a retry scan is pending; otherwise default key
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isBusy || isScanRetry)) {
            Toast.makeText(context, getString(StringRes.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results without an address or a name are ignored, since both are needed for matching.
        if (device == null || device.getAddress() == null || TextUtils.isEmpty(device.getAddress())) {
            return;
        }
        if (device.getName() == null || TextUtils.isEmpty(device.getName())) {
            return;
        }
        LogUtils.d(TAG, "onLeScan = " + device.getAddress() + " ; " + "dfu = " + dfuAddress + " ; " + "bind = " + bindAddress);
        // The bound address is checked first: if the watch is back in normal mode, the attempt is
        // abandoned even if a DFU target might also appear.
        if (bindAddress.equals(device.getAddress())) {
            LogUtils.info(TAG, "Find bind address");
            bluetoothAdapter.stopLeScan(this);
            handler.removeCallbacks(scanTimeoutTask);
            showReconnectBindDialog();
        } else if (device.getAddress().equals(dfuAddress)) {
            // The address match alone is not enough; the name must contain "DfuTarg" before
            // flashing starts.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("DfuTarg")) {
                LogUtils.info(TAG, "Find dfu address");
                // Clearing the retry flags here means later timeouts and starts no longer treat
                // this as a failed attempt.
                isScanRetry = false;
                needsDownload = false;
                bluetoothAdapter.stopLeScan(this);
                handler.removeCallbacks(scanTimeoutTask);
                // Same options as the type 7 path, plus the advertised name so the DFU service
                // targets this device.
                DfuServiceInitiator starter = new DfuServiceInitiator(dfuAddress)
                        .setDeviceName(device.getName())
                        .setKeepBond(false)
                        .setForceDfu(false)
                        .setNumberOfRetries(3)
                        .setPacketsReceiptNotificationsEnabled(false)
                        .setPacketsReceiptNotificationsValue(12)
                        .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                starter.setZip(Uri.fromFile(new File(localFilePath)), localFilePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    DfuServiceInitiator.createDfuNotificationChannel(context);
                }
                starter.start(context, DfuService.class);
            }
        }
    }

    @Override
    public void onLogEvent(@NonNull String deviceAddress, int level, String message) {
        LogUtils.d(TAG, "onLogEvent message = " + message);
    }

    @Override
    public void onProgressChanged(@NonNull String deviceAddress, int percent,
                                  float speed, float avgSpeed, int currentPart, int partsTotal) {
        LogUtils.info(TAG, "onProgressChanged = " + deviceAddress + " ; " + percent);
        runOnUiThread(() -> updateProgress(percent));
    }

    @Override
    public void onConnectFail() {
        super.onConnectFail();
        // Losing the connection starts the DFU-address scan when nothing is flashing.
        runOnUiThread(this::startLeScanIfIdle);
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        // Reconnecting starts a new download only when a scan timed out earlier.
        runOnUiThread(this::requestFirmwareDownload);
    }

    @Override
    public void onDownloadFailed() {
        runOnUiThread(this::showDownloadFailed);
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        runOnUiThread(this::showConnecting);
    }
}
