/*
 * Runs a firmware upgrade screen for the connected watch: it reads cached version info from
 * preferences, lets the user start an upgrade, and chooses a transfer path from the device's
 * newFwUpdate value. Values 6 and 10 hand the whole job to a Sifli or Jieli controller picked by
 * the stored MCU platform. Every other value first downloads the file through the presenter, and
 * onFirmwareDownloaded then routes it to the Jxd controller, OtaClient, AtkOtaManager or the GATT
 * DFU adapter. All paths end in handleOtaFinished or showUpgradeFailed, which reset the shared
 * flags, the ConnectionManager OTA mode and the dfu_mode preference.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.ota.jieli.JieliDfuController;
import com.caltenex.ble.ota.sifli.SifliDfuController;
import com.caltenex.ble.scan.bean.CRPScanRecordInfo;
import com.tallaren.mas.api.GxApp;
import com.tallaren.mas.callback.TallarenResolver;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.image.FirmwareLoaderX;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.BinParameters;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.JxdUpdateController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.mvp.presenter.FirmwareDownloadPresenter2;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import app.account.BluetoothStateHolder;

import contract2.FirmwareDownloadView;
import contract2.SettingsUpdateApi;

import org.greenrobot.eventbus.EventBus;

import fileutil.BinFileReader;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

import ota.OtaClient;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * @description: 设备固件升级
 */
public class FirmwareXkyUpgradeActivity extends BaseBluetoothDataActivity<SettingsUpdateApi> implements FirmwareDownloadView {
    private static final String TAG = "FirmwareXkyUpgradeActivity";
    private ImageView backIcon;
    /**
     * Package-private together with startButton so FirmwareOtaListener can update both views
     * directly.
     */
    TextView tipView;
    Button startButton;
    private TextView progressView;
    private TextView currentVersionView;
    private TextView newVersionView;
    private TextView descriptionView;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Handler used for the init timeout, the Bluetooth retry and the delayed exit. onDestroy and
     * the init event both clear all of its pending callbacks at once.
     */
    private Handler handler = new Handler();
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Target version and download URL come first from the cached FirmwareUpdateBean and may be
     * replaced by the receive_firmware_update_info_success event. Both are passed to
     * presenter.updateSetting.
     */
    private String version;
    private String fileUrl;
    private AlertDialogBuilder loadingDialog4;
    /**
     * Set by onFirmwareDownloaded, then read by the Jxd update, the DFU BinParameters and the
     * image loader.
     */
    private String firmwareFilePath;
    //升级中或者下载中
    private boolean upgrading;
    /**
     * Checked together with upgrading to block back and key presses; cleared on success and on
     * failure.
     */
    private boolean otaRunning;
    /**
     * Path selector copied from DeviceAdapterData. startUpgrade, onFirmwareDownloaded,
     * onDeviceDisconnected and the MTU request in initData2 all branch on it.
     */
    private int newFwUpdate;
    /**
     * Read from the launching intent in initEvents. When true, initData2 starts the upgrade
     * without a click, and the download route may reuse the saved DFU address.
     */
    private boolean isAgain;
    private FirmwareUpdateBean firmwareUpdateBean;
    private String mac;
    //Realsil DFU 相关
    private GattDfuAdapter dfuAdapter;
    /**
     * Address the DFU adapter connects to, chosen in onFirmwareDownloaded; configureDfu does
     * nothing while it is null or empty.
     */
    private String deviceAddress;
    private OtaDeviceInfo otaDeviceInfo;
    private DfuConfig dfuConfig;
    /**
     * When true, the next onConnectSuccess starts the download. It is cleared there and on
     * download failure.
     */
    private boolean downloading;
    /**
     * While false, showUpgradeRunning writes the generic upgrading text to the button.
     */
    private boolean configured;
    /**
     * Parsed image header, cached so that repeated startDfu rounds for a multi-image file load the
     * file only once; resetState clears it together with the other DFU fields.
     */
    private BinInfo binInfo;
    /**
     * Image types the adapter supports in binInfo; its size becomes fileCount in configureDfu.
     */
    private List fileTypes;
    private int fileCount = 0;
    /**
     * Zero-based index of the image being sent. handleProcessState advances it and progress
     * callbacks overwrite it; it scales the overall percentage.
     */
    private int currentFileIndex;
    /**
     * Image indexes still to send in a multi-image upgrade, with App Image last. The head is the
     * image configured next, and it is removed when that image completes.
     */
    private Queue fileQueue;

    public static void launch(Context context, boolean isAgain) {
        FeatureRouter.getInstance().openFirmwareXkyUpgrade(context, isAgain);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_firmware_upgrade;
    }

    /**
     * Loads the device data and the cached firmware info, requests update info and prepares the
     * start button. It finishes the activity immediately when there is no DeviceAdapterData.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.firmware_version));
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            finish();
            return;
        }
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        // The stored code defaults to "0". Integer.parseInt throws NumberFormatException if a
        // non-numeric value was stored.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        presenter.requestFirmwareUpdate(watchType, Integer.parseInt(firmwareCode));
        newFwUpdate = deviceAdapterData.getNewFwUpdate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mac = UserOperationManager.get().getMac();
        dfuAdapter = GattDfuAdapter.getInstance(this.context);

        //(1.2) 获取firmware版本
        String currentVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        //(1.3) 获取firmware upgrade info
        String firmwareJsonStr = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", "");
        // An empty string or a Gson parse failure leaves firmwareUpdateBean null; the exception is
        // only printed and the version views keep their layout text.
        if (!TextUtils.isEmpty(firmwareJsonStr)) {
            try {
                firmwareUpdateBean = new Gson().fromJson(firmwareJsonStr, FirmwareUpdateBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (firmwareUpdateBean != null) {
            version = firmwareUpdateBean.getVersion();
            fileUrl = firmwareUpdateBean.getFile();
            currentVersionView.setText(currentVersion);
            newVersionView.setText(version);
            String description = firmwareUpdateBean.getDescription();
            descriptionView.setText(description == null ? "" : description);
        }

        if (fileUrl == null || TextUtils.isEmpty(fileUrl)) {
            startButton.setEnabled(false);
        } else {
            startButton.setEnabled(true);
        }
        startButton.setText(getString(StringRes.string_start_upgrade_firmware));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
        tipView.setVisibility(View.VISIBLE);
        startButton.setEnabled(true);
        // Relies on isAgain having been read from the intent in initEvents; this is the only start
        // path here that skips the network check done in onClick.
        if (isAgain) {
            //(1.2) 检查升级
            startUpgrade();
        }
        // Only the OtaClient path (type 8) asks the Bluetooth holder for a larger MTU in advance.
        if (newFwUpdate == 8) {
            BluetoothStateHolder.getInstance().requestLargeMtu();
        }
    }

    @Override
    protected void setupStatusBar() {
        if (AppConfig2.isDarkMode) {
            ImmersionBar.with(this).statusBarDarkFont(false).navigationBarColor(res.ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false).init();
        } else {
            ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(res.ColorRes.color_write).navigationBarDarkIcon(true).init();
        }

    }

    /**
     * Binds the views and registers the Bluetooth receiver, which onDestroy unregisters. The
     * screen is kept on for as long as this activity's window is shown.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backIcon = findViewById(IdRes.iv_back);
        tipView = findViewById(IdRes.firmware_upgrade_tip);
        startButton = findViewById(IdRes.firmware_upgrade_start);
        progressView = findViewById(IdRes.firmware_upgrade_progress);
        currentVersionView = findViewById(IdRes.tv_cur_value);
        newVersionView = findViewById(IdRes.tv_new_value);
        descriptionView = findViewById(IdRes.tv_des);
        //蓝牙状态改变事件监听
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, intentFilter);

        Intent intent = getIntent();
        if (intent != null) {
            isAgain = intent.getBooleanExtra("isAgain", false);
        }
        backIcon.setOnClickListener(this);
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

    @Override
    protected SettingsUpdateApi createPresenter() {
        return new FirmwareDownloadPresenter2(this);
    }

    /**
     * Both download callbacks post their work with runOnUiThread because the handlers change views
     * and flags.
     */
    @Override
    public void onDownloadError() {
        runOnUiThread(this::onDownloadFailed);
    }

    @Override
    public void onDownloadComplete(String filePath) {
        runOnUiThread(() -> onFirmwareDownloaded(filePath));
    }

    /**
     * 有待下载的任务时开始下载
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        runOnUiThread(this::startDownloadIfPending);
    }

    /**
     * Back is refused with a toast while either flag is set. Otherwise the screen closes and
     * ConnectionManager leaves OTA mode. exitAfterSuccess goes through here, so it closes only
     * because handleOtaFinished has already cleared both flags.
     */
    @Override
    public void onBackPressed() {
        if (upgrading || otaRunning) {
            Toast.makeText(context, getString(StringRes.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            ConnectionManager.getInstance().exitOtaMode();
        }
    }

    /**
     * The network check guards only button starts; the isAgain path in initData2 and the Bluetooth
     * retry call startUpgrade without it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.firmware_upgrade_start) {
            if (NetworkUtils.isNetworkConnected(this)) {
                startUpgrade();
            } else {
                Toast.makeText(context, getString(StringRes.string_connect_net), Toast.LENGTH_SHORT).show();
            }
        } else if (id == IdRes.back || id == IdRes.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Tears down every upgrade backend whichever one ran: the receiver, the loading dialog, the
     * DFU adapter, the Jxd busy flag and connection, AtkOtaManager and OtaClient.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all callbacks keeps a pending delayed exit, init timeout or Bluetooth retry
        // from running against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
        }
        if (loadingDialog4 != null) {
            loadingDialog4.dismiss();
            loadingDialog4 = null;
        }
        if (dfuAdapter != null) {
            // The adapter is aborted only if it was initialized, but close is called in both
            // cases.
            if (dfuAdapter.isInitalized()) {
                dfuAdapter.abort();
            }
            dfuAdapter.close();
        }
        JxdUpdateController.getInstance().setBusy(false);
        AtkOtaManager.getInstance().cancel();
        OtaClient.getInstance().release();
        JxdUpdateController.getInstance().disconnect();
    }

    public void onDeviceConnected(String deviceAddress) {
        LogUtils.i(TAG, "onDeviceConnected = " + deviceAddress);
        runOnUiThread(this::showConnected);
    }

    /**
     * With newFwUpdate 7 a disconnect is only logged. Any other type switches the button to the
     * connect-failed text and keeps upgrading set.
     */
    public void onDeviceDisconnected(String deviceAddress) {
        LogUtils.i(TAG, "onDeviceDisconnected = " + deviceAddress);
        if (newFwUpdate == 7) {
            return;
        }
        runOnUiThread(() -> showDisconnected());
    }

    public void onDfuAborted(String deviceAddress) {
        LogUtils.i(TAG, "onDfuAborted = " + deviceAddress);
        runOnUiThread(this::resetOnAbort);
    }

    public void onDfuProcessStarted(String deviceAddress) {
        LogUtils.i(TAG, "onDfuProcessStarted = " + deviceAddress);
        runOnUiThread(this::showUpgradeRunning);
    }

    public void onDfuProcessStarting(String deviceAddress) {
        LogUtils.i(TAG, "onDfuProcessStarting = " + deviceAddress);
        runOnUiThread(this::showStarting);
    }

    /**
     * Every key, not only back, is consumed with a toast while an upgrade is running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (upgrading || otaRunning) {
            Toast.makeText(this.context, getString(StringRes.string_is_upgrading_firmware), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles two bus events: the device's reply to the init request sent for type 11, and
     * refreshed update info.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        if ("receive_jx_firmware_init".equals(key)) {
            // The event value is cast to Byte and unboxed. A verify code of 0 starts the Jxd
            // transfer, 1 reports low battery, and any other value reports an invalid file.
            byte verify = (byte) event.getValue();
            // This cancels the 6-second reportInitTimeout, and every other pending callback, even
            // when the reply then arrives with no upgrade in progress.
            handler.removeCallbacksAndMessages(null);
            if (!upgrading) {
                return;
            }
            //需要时退出微信回复应用
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            // When the adapter data asks for it, GxApp is told to exit the named app package
            // before the transfer; both result callbacks ignore the outcome.
            if (adapterData != null) {
                if (adapterData.isUninstallWx()) {
                    GxApp.exit("com.dtno1.wxReply", new TallarenResolver() {
                        @Override
                        public Integer onFailed(JSONObject jsonObject) {
                            return 0;
                        }

                        @Override
                        public Integer onSuccess(JSONObject jsonObject) {
                            return 0;
                        }
                    });
                }
            }

            if (verify == 0) {
                // The busy flag is set before startUpdate and cleared again in onComplete, onError
                // and onDestroy.
                JxdUpdateController.getInstance().setBusy(true);
                JxdUpdateController.getInstance().startUpdate(this, firmwareFilePath, new JxdUpdateController.UpdateListener() {
                    @Override
                    public void onPrepared() {
                        startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
                        ConnectionManager.getInstance().setOtaMode(true);
                    }

                    //开始升级
                    @Override
                    public void start() {
                        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, "0%"));
                        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
                    }

                    //进度条
                    @Override
                    public void onProgress(int fileIndex, int totalFiles, int progress) {
                        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress,progress + "%"));
                        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
                    }

                    //升级完成
                    @Override
                    public void onComplete() {
                        // IS_FIRMWARE is cleared and the device disconnected before
                        // handleOtaFinished, which then schedules the exit two seconds later.
                        SPUtils.put(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                        BluetoothStateHolder.getInstance().disconnectDevice();
                        // 结束ota
                        handleOtaFinished();
                        JxdUpdateController.getInstance().setBusy(false);
                    }

                    //出错
                    @Override
                    public void onError(int errorCode) {
                        // Errors only report and clear the busy flag; showUpgradeFailed, reached
                        // through reportError, resets the flags and OTA mode.
                        reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), errorCode);
                        JxdUpdateController.getInstance().setBusy(false);
                    }
                });
            } else if (verify == 1) {
                reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), JxdUpdateController.ERROR_LOW_BATTERY);
            } else {
                reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), JxdUpdateController.ERROR_INVALID_FILE);
            }
            return;
        } else if ("receive_firmware_update_info_success".equals(key)) {
            // Only the version, URL and description are refreshed; the current-version view keeps
            // the value read in initData2.
            FirmwareUpdateBean updateBean = (FirmwareUpdateBean) event.getValue();
            if (updateBean != null) {
                version = updateBean.getVersion();
                fileUrl = updateBean.getFile();
                newVersionView.setText(version);
                String description = updateBean.getDescription();
                descriptionView.setText(description == null ? "" : description);
            }

        }
    }

    /**
     * 蓝牙广播接收器
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        /**
         * A missing state extra counts as STATE_OFF. Transitional states such as turning on or off
         * match no case and are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        runOnUiThread(this::showBluetoothOff);
                        // 关闭时同样延时重新检查
                    case BluetoothAdapter.STATE_ON:
                        // In both cases startUpgrade is retried two seconds later. If Bluetooth is
                        // still off, startUpgrade only shows the not-enabled text again.
                        handler.postDelayed(this::resumeAfterBluetoothOn, 2000);
                        break;
                }
            }
        }

        private void showBluetoothOff() {
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }

        private void resumeAfterBluetoothOn() {
            runOnUiThread(FirmwareXkyUpgradeActivity.this::startUpgrade);
        }
    }

    /**
     * 下载失败
     */
    private void onDownloadFailed() {
        LogUtils.d(TAG, "onDownloadFirmwareFileFail");
        upgrading = false;
        downloading = false;
        otaRunning = false;
        // Re-enabling the button lets the user start over, beginning with a new download.
        startButton.setEnabled(true);
        startButton.setText(getString(StringRes.string_download_firmware_file_fail));
    }

    /**
     * 下载完毕, 根据固件类型开始ota
     *
     * @param filePath 下载的固件文件路径
     */
    private void onFirmwareDownloaded(String filePath) {
        LogUtils.i(TAG, "onDownloadFirmwareFileSuccess = " + filePath);
        startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
        // Stored before branching because the Jxd update and configureDfu read the path later.
        // Every branch then runs with OTA mode on; handleOtaFinished or showUpgradeFailed turns it
        // off again.
        this.firmwareFilePath = filePath;
        // The branches are checked in order: 11, then 8, then isAgain, then 7, then the default. A
        // reconnect with isAgain starts DFU to the saved address unless the type is 7.
        ConnectionManager.getInstance().setOtaMode(true);
        //jx
        if (newFwUpdate == 11) {
            // For type 11 only the init request is sent here. The Jxd transfer itself starts from
            // the receive_jx_firmware_init event in onMessageEvent, which also cancels the
            // 6-second timeout.
            BluetoothStateHolder.getInstance().getDeviceCommandSender().request8016Sub0();
            //6秒内未收到设备回调则按超时报错
            handler.postDelayed(this::reportInitTimeout, 6000);
        }
        else if (newFwUpdate == 8) {
            // For type 8 the whole file is read into OtaClient. Progress, state and earlier data
            // are reset, and the packet length is set to 0xffff (65535) before the listener is
            // attached and the transfer started.
            byte[] bin;
            try {
                bin = BinFileReader.readFile(filePath);
                OtaClient.getInstance().setFirmwareData(bin);
            } catch (IOException e) {
                showToast("升级文件读取出错");
            }
            OtaClient.getInstance().resetProgress();
            OtaClient.getInstance().resetState();
            OtaClient.getInstance().clearData();
            OtaClient.getInstance().setPacketLength(0xffff);
            // If OtaClient is not connected at this point, nothing starts and the button stays on
            // the ready text.
            if (OtaClient.getInstance().isConnected()) {
                OtaClient.getInstance().setListener(new FirmwareOtaListener(this));
                OtaClient.getInstance().prepare();
                OtaClient.getInstance().start();
            }
        }
        else if (isAgain && newFwUpdate != 7) {
            //重连情况
            deviceAddress = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", "");
            // When no address was saved, the current MAC is used. The saved address stays in
            // preferences until handleOtaFinished blanks it.
            if (TextUtils.isEmpty(deviceAddress)) {
                deviceAddress = mac;
            }
            if (!TextUtils.isEmpty(deviceAddress)) {
                startDfu();
                // dfu_mode is set only when DFU actually starts; handleOtaFinished and
                // showUpgradeFailed set it back to false.
                SPUtils.put(context, "dfu_mode", true);
            }
        }
        //发送文件
        else if (newFwUpdate == 7) {
            // Type 7 sends the file through AtkOtaManager; FirmwareDownloadListener relays its
            // progress, errors and success to this activity.
            AtkOtaManager.getInstance().startFileTransfer(filePath, AtkOtaManager.MODE_MUSIC, new FirmwareDownloadListener(this));
        } else {
            if (!TextUtils.isEmpty(mac)) {
                this.deviceAddress = mac;
                // The address is saved before starting, and a later isAgain download reads it back
                // in the branch above.
                SPUtils.put(context, "FIRMWARE_INFO", "FIRMWARE_DEVICE_ADDRESS", deviceAddress);
                startDfu();
                SPUtils.put(context, "dfu_mode", true);
            }
        }
    }

    /**
     * Acts only when a download is pending. The flag is cleared before the request, so a second
     * connect event does not start another download.
     */
    private void startDownloadIfPending() {
        if (downloading) {
            upgrading = true;
            downloading = false;
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_download_firmware_file));
            if (presenter != null) {
                presenter.updateSetting(version, fileUrl);
            }
        }
    }

    /**
     * Posted six seconds after the type-11 init request; the init event removes it if the device
     * answers first.
     */
    private void reportInitTimeout() {
        reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), JxdUpdateController.ERROR_INIT_TIMEOUT);
    }

    /**
     * Runs two seconds after success: it posts receive_firmware_upgrade_success on the EventBus
     * and then leaves through onBackPressed, which also takes ConnectionManager out of OTA mode.
     */
    private void exitAfterSuccess() {
        EventBus.getDefault().post(new KeyValuePair("receive_firmware_upgrade_success"));
        onBackPressed();
    }

    /**
     * The file counter is one-based and capped at the total, so index 1 of 3 shows 2/3, and
     * indexes 2 and 3 of 3 both show 3/3.
     */
    private void updateProgressText(int fileIndex, int fileCount, int progress) {
        progressView.setText(getString(StringRes.string_upgrade_firmware_send_file, Math.min(fileIndex + 1, fileCount), fileCount));
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
    }

    /**
     * Turns the adapter's per-image progress into overall text on the UI thread. currentFileIndex
     * is taken from the progress info, so it follows the adapter as well as handleProcessState.
     */
    private void updateDfuProgress(DfuProgressInfo progressInfo) {
        int progress = progressInfo.getProgress();
        currentFileIndex = progressInfo.getCurrentFileIndex();
        progressView.setText(getString(StringRes.string_upgrade_firmware_send_file, Math.min(progressInfo.getCurrentFileIndex() + 1, progressInfo.getMaxFileCount()), progressInfo.getMaxFileCount()));
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
        // These later writes replace the two texts set just above, so the visible counter and
        // percentage use fileCount from configureDfu rather than the adapter's file count.
        progressView.setText(getString(StringRes.string_upgrade_firmware_send_file, Math.min(currentFileIndex + 1, fileCount), fileCount));
        // A fileCount of 0, as when configureDfu found no supported types, is treated as 1 so the
        // division below is defined.
        int totalFiles = fileCount != 0 ? fileCount : 1;
        // Each finished image counts as 100 points. With fileCount 3, currentFileIndex 1 and
        // progress 50, the result is (1*100+50)/3 = 50%. With a single image it is just the
        // adapter's value.
        int totalProgress = (currentFileIndex * 100 + progress) / totalFiles;
        startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, totalProgress + "%"));
        tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
    }

    /**
     * Called from AtkOtaManager callbacks. It posts to the UI thread and passes the arguments in
     * updateProgressText's order.
     */
    private void showProgressOnUi(int progress, int fileIndex, int fileCount) {
        runOnUiThread(() -> updateProgressText(fileIndex, fileCount, progress));
    }

    /**
     * Common success path for every backend, also called by FirmwareOtaListener. It clears the DFU
     * caches and both flags, leaves OTA mode, disables the button, stores the version and blanks
     * the saved address, then exits after two seconds.
     */
    void handleOtaFinished() {
        LogUtils.i(TAG, "otaFinished");
        resetState();
        progressView.setText("");
        ConnectionManager.getInstance().setOtaMode(false);
        upgrading = false;
        otaRunning = false;
        startButton.setEnabled(false);
        startButton.setText(getString(StringRes.string_upgrade_firmware_success));
        Toast.makeText(context, getString(StringRes.string_upgrade_firmware_success), Toast.LENGTH_SHORT).show();
        // 升级成功清除缓存的地址
        SPUtils.edit(context, "FIRMWARE_INFO")
                .putString("FIRMWARE_VERSION", version)
                .putString("FIRMWARE_DEVICE_ADDRESS", "")
                .apply();
        // The target version written above becomes FIRMWARE_VERSION, which initData2 shows as the
        // current version next time.
        SPUtils.put(context, "dfu_mode", false);
        // onDestroy removes this callback if the screen closes before the two seconds pass.
        handler.postDelayed(this::exitAfterSuccess, 2000);
    }

    /**
     * Initializes the GATT DFU adapter with a callback that drives one image transfer. Adapter
     * state 258, logged as STATE_INIT_OK, triggers a connect to deviceAddress with a reconnect
     * count of 3. State 527, logged as STATE_PREPARED, fills DfuConfig and starts the OTA
     * procedure. For multi-image files, handleProcessState calls startDfu again for each remaining
     * image. Each image therefore gets a fresh initialize and connect, while binInfo, fileTypes
     * and fileQueue carry over.
     */
    private void startDfu() {
        ConnectParams.Builder builder = new ConnectParams.Builder().address(deviceAddress).reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            // Runs on the UI thread through onProcessStateChanged. Process state 258 ends the
            // upgrade. State 524 marks one image done: the queue head is dropped and the index
            // advanced, and the upgrade finishes once the index reaches fileCount; otherwise the
            // next round starts. With 3 images, the third 524 moves the index from 2 to 3 and
            // finishes. With fileCount 0 or 1, the first 524 finishes.
            private void handleProcessState(int state) {
                if (state == 258) {
                    handleOtaFinished();
                } else if (state == 524) {
                    if (fileQueue != null) {
                        fileQueue.poll();
                    }
                    currentFileIndex = currentFileIndex + 1;
                    if (currentFileIndex >= fileCount) {
                        handleOtaFinished();
                    } else {
                        startDfu();
                    }
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    //必要操作，开始执DFU连接操作
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    onDeviceConnected(deviceAddress);
                    otaDeviceInfo = dfuAdapter.getOtaDeviceInfo();
                    getDfuConfig().setAddress(deviceAddress);
                    if (otaDeviceInfo != null) {
                        getDfuConfig().setProtocolType(otaDeviceInfo.getProtocolType());
                    } else {
                        getDfuConfig().setProtocolType(0);
                    }
                    onDfuProcessStarting(deviceAddress);
                    // configureDfu has to run after the address and protocol type are set and
                    // before startOtaProcedure, because all three use the same lazily created
                    // DfuConfig.
                    configureDfu();
                    //必要操作，开始执行远程升级固件操作
                    if (dfuAdapter.startOtaProcedure(getDfuConfig(), otaDeviceInfo, true)) {
                        onDfuProcessStarted(deviceAddress);
                    }
                } else if (state == 4097 || state == 4098) {
                    onDeviceDisconnected(deviceAddress);

                } else if (state == 8192 || state == 8193) {
                    onDfuAborted(deviceAddress);
                }else if(state!=269) {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }

            }

            @Override
            public void onError(int errorCode, int errorExtCode) {
                super.onError(errorCode, errorExtCode);
                LogUtils.d(TAG, "onError" + errorCode + ", " + errorExtCode);
                // An error pair of 0 and 0 is ignored. Any other pair goes to reportError with the
                // adapter's codes in the device and app slots, so showUpgradeFailed compares
                // errorExtCode against the low-battery codes.
                if (errorCode == 0 && errorExtCode == 0) {
                    //do nothing
                } else {
                    reportError(deviceAddress, errorCode, errorExtCode);
                }
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                LogUtils.d(TAG, progressInfo.getProgress() + "%");
                // reportProgress posts updateDfuProgress to the UI thread; the percentage is also
                // logged here.
                reportProgress(deviceAddress, progressInfo);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                runOnUiThread(() -> handleProcessState(state));
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    /**
     * Relays type-7 AtkOtaManager callbacks to the activity. Progress is posted to the UI thread,
     * success runs handleOtaFinished directly, and errors use device code 0 with the manager's
     * code as the app code.
     */
    class FirmwareDownloadListener implements AtkOtaManager.OtaCallback {
        final FirmwareXkyUpgradeActivity activity;

        FirmwareDownloadListener(FirmwareXkyUpgradeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgress(int progress, int fileIndex, int fileCount) {
            showProgressOnUi(progress, fileIndex, fileCount);
        }

        @Override
        public void onError(int errorCode) {
            activity.reportError(activity.deviceAddress, 0, errorCode);
        }

        @Override
        public void onSuccess() {
            activity.handleOtaFinished();
        }
    }

    /**
     * Entry point for every upgrade. With Bluetooth off it only shows the not-enabled message. For
     * types 6 and 10, a Sifli or Jieli controller is chosen from the stored MCU platform and runs
     * the upgrade itself; any other platform value changes nothing on screen. All other types
     * start the presenter download, which ends in onDownloadComplete or onDownloadError.
     */
    private void startUpgrade() {
        if (bluetoothAdapter.isEnabled()) {
            if (newFwUpdate == 6 || newFwUpdate == 10) {
                int mcuPlatform = SPUtils.getInt(context, SPUtils.KEY_MCU_PLATFORM, 0x00);
                if (mcuPlatform == CRPScanRecordInfo.McuPlatform.PLATFORM_SIFLI.getValue()) {
                    upgrading = true;
                    startButton.setEnabled(false);
                    startButton.setText(getString(StringRes.string_download_firmware_file));
                    SifliDfuController sifliDfuController = new SifliDfuController();
                    // dfu_mode is set before the controller starts. Success clears it through
                    // handleOtaFinished.
                    SPUtils.put(context, "dfu_mode", true);
                    sifliDfuController.setUpgradeListener(new CRPBleFirmwareUpgradeListener() {
                        @Override
                        public void onFirmwareDownloadStarting() {
                            //do nothing
                        }

                        @Override
                        public void onFirmwareDownloadComplete() {
                            startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
                            ConnectionManager.getInstance().setOtaMode(true);
                        }

                        @Override
                        public void onUpgradeProgressStarting(boolean is_cold_update) {
                            //do nothing
                        }

                        @Override
                        public void onUpgradeProgressChanged(int progress, float v) {
                            //升级进度
                            startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
                            tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // 升级报错
                            runOnUiThread(() -> {
                                reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), errorCode);
                                // This runnable runs on the UI thread, so reportError's inner
                                // runOnUiThread calls showUpgradeFailed immediately. This put then
                                // follows it, which leaves dfu_mode true after a Sifli error or
                                // abort.
                                SPUtils.put(context, "dfu_mode", true);
                            });
                        }

                        @Override
                        public void onUpgradeAborted() {
                            //升级终止
                            runOnUiThread(() -> {
                                reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), -200);
                                SPUtils.put(context, "dfu_mode", true);
                            });
                        }

                        @Override
                        public void onUpgradeCompleted() {
                            //升级完成
                            SPUtils.put(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                            handleOtaFinished();
                        }
                    });
                    // The Sifli controller is started with the current MAC, while the Jieli
                    // controller below starts without an address.
                    sifliDfuController.start(UserOperationManager.get().getMac());
                } else if (mcuPlatform == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                    upgrading = true;
                    startButton.setEnabled(false);
                    startButton.setText(getString(StringRes.string_download_firmware_file));
                    JieliDfuController jieliDfuController = new JieliDfuController();
                    SPUtils.put(context, "dfu_mode", true);
                    jieliDfuController.setUpgradeListener(new CRPBleFirmwareUpgradeListener() {
                        @Override
                        public void onFirmwareDownloadStarting() {
                            //do nothing
                        }

                        @Override
                        public void onFirmwareDownloadComplete() {
                            startButton.setText(getString(StringRes.string_upgrade_firmware_ready));
                            ConnectionManager.getInstance().setOtaMode(true);
                        }

                        @Override
                        public void onUpgradeProgressStarting(boolean is_cold_update) {
                            //do nothing
                        }

                        @Override
                        public void onUpgradeProgressChanged(int progress, float v) {
                            //升级进度
                            startButton.setText(getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
                            tipView.setText(getString(StringRes.string_upgrade_firmware_tip));
                        }

                        // In the Jieli listener, errors and aborts only call reportError, so
                        // showUpgradeFailed leaves dfu_mode false.
                        @Override
                        public void onError(int errorCode, String message) {
                            // 升级报错
                            reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), errorCode);
                        }

                        @Override
                        public void onUpgradeAborted() {
                            //升级终止
                            reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(), -200);
                        }

                        // Only the Jieli completion is wrapped in runOnUiThread; the Sifli
                        // completion and both progress callbacks update views directly.
                        @Override
                        public void onUpgradeCompleted() {
                            //升级完成
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SPUtils.put(context, "FIRMWARE_INFO", "IS_FIRMWARE", false);
                                    handleOtaFinished();
                                }
                            });
                        }
                    });
                    jieliDfuController.start();
                }
            } else {
                startButton.setEnabled(false);
                startButton.setText(getString(StringRes.string_download_firmware_file));
                // With no presenter the button is disabled and nothing is requested.
                if (presenter != null) {
                    upgrading = true;
                    presenter.updateSetting(version, fileUrl);
                }
            }
        } else {
            startButton.setEnabled(false);
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        }
    }

    /**
     * Clears every per-upgrade DFU cache, so the next configureDfu rereads the file and rebuilds
     * the image queue; flags and views are left to the callers.
     */
    private void resetState() {
        binInfo = null;
        fileTypes = null;
        dfuConfig = null;
        otaDeviceInfo = null;
        configured = false;
        fileCount = 0;
        currentFileIndex = 0;
        fileQueue = null;
    }

    /**
     * Fills DfuConfig for the image to send next. The library's sort reference list is reversed
     * before it is passed to BinParameters. The file header is loaded only once into binInfo. With
     * no supported types the indicator is -1, and a single type selects its own bit. Several types
     * build fileQueue and select its head. A LoadFileException is only logged, leaving the config
     * as set up to that point.
     */
    private void configureDfu() {
        final int[] mSortReference;
        if (deviceAddress == null || "".equals(deviceAddress)) return;

        int[] mOriginalSortReference = BinParameters.SORT_REFERENCE_ALL;
        mSortReference = Arrays.copyOf(mOriginalSortReference, mOriginalSortReference.length);
        // Swaps from both ends to reverse the copy, so [a, b, c, d] becomes [d, c, b, a];
        // Arrays.copyOf leaves the library constant unchanged.
        for (int i = 0, j = mSortReference.length - 1; i < j; i++, j--) {
            int temp = mSortReference[i];
            mSortReference[i] = mSortReference[j];
            mSortReference[j] = temp;
        }
        new StringBuilder().append("mSortReference:").append(Arrays.toString(mSortReference));

        //配置文件路径和排序
        getDfuConfig().setBinParameters(new BinParameters.Builder()
                .filePath(firmwareFilePath)
                .sort(true, mSortReference)
                .build());
        getDfuConfig().setAddress(deviceAddress);
        //配置设备流程控制
        getDfuConfig().setOtaWorkMode(0);
        //bin文件存储位置
        getDfuConfig().setFileLocation(0);
        getDfuConfig().setFilePath(firmwareFilePath);
        getDfuConfig().setFileSuffix("bin");
        //配置电池电量检查
        getDfuConfig().setBatteryCheckEnabled(true);
        // Battery checking uses a threshold of 30, and version checks are off both here and in the
        // image loader below.
        getDfuConfig().setLowBatteryThreshold(30);
        getDfuConfig().setVersionCheckEnabled(false);
        try {
            if (binInfo == null) {
                binInfo = FirmwareLoaderX.loadImageBinInfo(new LoadParams.Builder()
                        .with(this)
                        .setFilePath(firmwareFilePath)
                        .setFileSuffix("bin")
                        .setOtaDeviceInfo(otaDeviceInfo)
                        .setIcCheckEnabled(true)
                        .setSectionSizeCheckEnabled(false)
                        .setVersionCheckEnabled(false)
                        .build());
            }

            if (binInfo != null) {
                if (fileTypes == null) {
                    fileTypes = DfuAdapter.getSupportedFileContents(binInfo);
                }
                // An empty type list sets indicator -1 and leaves fileCount at 0, and
                // updateDfuProgress then divides by 1.
                if (fileTypes.size() <= 0) {
                    getDfuConfig().setFileIndicator(-1);
                } else {
                    int size = fileTypes.size();
                    fileCount = size;
                    if (size == 1) {
                        FileTypeInfo fileTypeInfo = (FileTypeInfo) fileTypes.get(0);
                        getDfuConfig().setFileIndicator((1 << fileTypeInfo.getBitNumber()));
                    } else {
                        configured = false;
                        //当前文件索引超出总文件数时直接返回
                        if (currentFileIndex > size) {
                            return;
                        }
                        // The queue is built only on the first round. Later startDfu rounds reuse
                        // it, and handleProcessState has already polled each finished image.
                        int appImageIndex = 0;
                        if (fileQueue == null) {
                            fileQueue = new ArrayDeque();
                            for (int j = 0; j < fileCount; ++j) {
                                FileTypeInfo fileTypeInfo = (FileTypeInfo) fileTypes.get(j);
                                if ("App Image".equals(fileTypeInfo.getName())) {
                                    appImageIndex = j;
                                } else {
                                    //让其他bin先OTA，App Image排到最后
                                    fileQueue.add(j);
                                }
                            }
                            // Non-App-Image indexes keep their file order and App Image goes last.
                            // For types [App Image, Patch, Data] the queue is 1, 2, 0.
                            fileQueue.add(appImageIndex);
                        }
                        Integer imageIndex = (Integer) fileQueue.peek();
                        if (imageIndex == null) {
                            return;
                        }
                        FileTypeInfo fileTypeInfo = (FileTypeInfo) fileTypes.get(imageIndex);
                        // The indicator is a one-bit mask, so bit number 3 gives 1 << 3 = 8. The >
                        // 0 test sends the negative mask of bit 31 to -1.
                        int fileIndicator = (1 << fileTypeInfo.getBitNumber());
                        //根据当前配置的文件进行OTA
                        if (fileIndicator > 0) {
                            getDfuConfig().setFileIndicator(fileIndicator);
                        } else {
                            getDfuConfig().setFileIndicator(-1);
                        }
                        LogUtils.d(TAG, "configureDevOps = " + imageIndex + ", " + fileCount);
                    }
                }
            }
        } catch (LoadFileException e) {
            LogUtils.e(TAG, "load file error = " + e.getMessage());
        }
    }

    /**
     * Lazily creates the shared DfuConfig. After resetState clears it, the next call starts from a
     * new config.
     */
    private DfuConfig getDfuConfig() {
        if (dfuConfig == null) dfuConfig = new DfuConfig();
        return dfuConfig;
    }

    /**
     * Starting and connected only lock the screen: upgrading blocks back and key presses, and the
     * button is disabled.
     */
    private void showStarting() {
        upgrading = true;
        startButton.setEnabled(false);
    }

    private void showConnected() {
        upgrading = true;
        startButton.setEnabled(false);
    }

    /**
     * upgrading stays set after a disconnect, so back stays blocked until an abort, failure or
     * success clears it.
     */
    private void showDisconnected() {
        upgrading = true;
        startButton.setEnabled(false);
        LogUtils.d(TAG, "onDeviceDisconnected");
        startButton.setText(getString(StringRes.connect_fail));
    }

    /**
     * Clears the DFU caches, upgrading, OTA mode and dfu_mode, but leaves the button disabled and
     * otaRunning unchanged.
     */
    private void resetOnAbort() {
        resetState();
        progressView.setText("");
        upgrading = false;
        ConnectionManager.getInstance().setOtaMode(false);
        SPUtils.put(context, "dfu_mode", false);
    }

    /**
     * Common failure path: it resets the DFU caches, both flags, OTA mode and dfu_mode, and
     * re-enables the button for another attempt. With Bluetooth off the tip explains that;
     * otherwise the button shows the generic failure text.
     */
    private void showUpgradeFailed(int errorCode) {
        resetState();
        progressView.setText("");
        otaRunning = false;
        upgrading = false;
        ConnectionManager.getInstance().setOtaMode(false);
        SPUtils.put(context, "dfu_mode", false);
        startButton.setEnabled(true);
        if (!bluetoothAdapter.isEnabled()) {
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable));
            tipView.setText(getString(StringRes.string_upgrade_firmware_fail_from_bt_not_enable_tip));
        } else {
            startButton.setText(getString(StringRes.string_upgrade_firmware_fail2));
            // App code 0x10D or the Jxd low-battery code switches the tip to the low-battery
            // message; other codes keep the tip that was last shown.
            if (errorCode == 0x10D || errorCode == JxdUpdateController.ERROR_LOW_BATTERY) {
                tipView.setText(getString(StringRes.string_low_battery_to_upgrade_firmware));
            }
        }
    }

    /**
     * The generic upgrading text is written only while configured is false; progress callbacks
     * replace it later.
     */
    private void showUpgradeRunning() {
        upgrading = true;
        startButton.setEnabled(false);
        if (!configured) {
            startButton.setText(getString(StringRes.string_upgrade_firmware_ing));
        }
    }

    /**
     * 此处衔接各类器件ota的出错逻辑
     */
    public void reportError(String deviceAddress, int deviceErrCode, int appErrCode) {
        // Only appErrCode reaches the UI, while the address and device code are only logged.
        // Callers fill these slots differently: the platform listeners pass the MAC and watch
        // type, and the GATT DFU callback passes the address and the adapter's two codes.
        LogUtils.i(TAG, "onError = " + deviceAddress + ",type:" + deviceErrCode + "," + appErrCode);
        runOnUiThread(() -> showUpgradeFailed(appErrCode));
    }

    /**
     * The address is ignored, and the progress object is handled on the UI thread by
     * updateDfuProgress.
     */
    public void reportProgress(String deviceAddress, DfuProgressInfo dfuProgress) {
        runOnUiThread(() -> updateDfuProgress(dfuProgress));
    }

}
