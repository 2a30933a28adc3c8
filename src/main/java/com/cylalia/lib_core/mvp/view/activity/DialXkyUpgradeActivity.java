/*
 * Lists watch faces in a three-column grid and pushes a chosen face to the connected watch. The
 * presenter loads the list and downloads the face file. showDialDownloaded then picks a transfer
 * path by watch type: OtaUpgradeHelper for 4, AtkOtaManager for 9 or 10, RtkDialController for 7,
 * DialUpgradeSender for 6, and Realtek GATT DFU for any other type. Every path writes progress
 * into one shared progress dialog and ends in onPushSuccess or resetUpgradeState, run on the UI
 * thread. Those two methods clear the local upgrading flag, the ConnectionManager flag and the
 * "dfu_mode_dial" preference, then release the device lock.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.adapter.Decoration.DialDecoration;
import com.cylalia.lib_core.adapter.DialXkyAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.RtkDialController;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DialDownloadPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract2.DialSettingView;
import contract2.ReminderView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import ota.OtaUpgradeHelper;
import ota.OtaUpgradeListener;

public class DialXkyUpgradeActivity extends BaseBluetoothDataActivity<DialSettingView>
        implements ReminderView, DialXkyAdapter.OnChildItemClickListener,
        RtkDialController.RtkDialUpgradeListener,
        DialUpgradeSender.DialUpgradeListener {


    private static final String TAG = "DialXkyUpgradeActivity";
    /**
     * Holds DialXkyData items. The same instance is handed to the adapter in initEvents, so
     * updateDialList changes it in place rather than replacing it.
     */
    private List dialList = new ArrayList();
    private DialXkyAdapter dialAdapter;
    /**
     * Created on the first type-4 transfer, reused after that, and released in onDestroy.
     */
    private OtaUpgradeHelper otaHelper;
    private GattDfuAdapter dfuAdapter;
    /**
     * One dialog is shared by the download and every transfer path. It is set to null in
     * onDestroy, so late callbacks must check for null before using it.
     */
    private AlertDialog progressDialog;
    /**
     * Read when the download completes. It is used as the DFU connect address and the DfuConfig
     * address.
     */
    private String mac;
    /**
     * True while a transfer is running. While it is true, onKeyDown swallows the back key. It is
     * cleared on success, on reset and on download failure.
     */
    private boolean upgrading;
    /**
     * Only used for the delayed lock release in onPushSuccess. Its pending posts are dropped in
     * onDestroy.
     */
    private Handler handler = new Handler();

    // Accessors used by FirmwareDownloadListener and the upgrade callbacks
    static String getTag() {
        return TAG;
    }

    static AlertDialog getProgressDialog(DialXkyUpgradeActivity activity) {
        return activity.progressDialog;
    }

    static CharSequence getProgressMessage(DialXkyUpgradeActivity activity, int progress) {
        return activity.buildProgressMessage(progress);
    }

    /**
     * Routes through onPushError, which posts both the toast and the reset to the UI thread, so
     * SDK threads may call it.
     */
    static void showUpgradeError(DialXkyUpgradeActivity activity, int errorCode) {
        activity.onPushError(errorCode);
    }

    static void pushSuccessFromHelper(DialXkyUpgradeActivity activity) {
        activity.notifyPushSuccess();
    }

    static void resetFromHelper(DialXkyUpgradeActivity activity) {
        activity.postResetUpgradeState();
    }

    static void pushSuccessFromDownload(DialXkyUpgradeActivity activity) {
        activity.postPushSuccess();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_xky_upgrade;
    }


    @Override
    public void showClockDialList(List list) {
        // The presenter may call back off the UI thread, so the list update is posted.
        runOnUiThread(() -> updateDialList(list));
    }

    @Override
    public void showClockDialListFailed() {
        runOnUiThread(()->onDialListRequestFail() );

    }



    @Override
    protected void initData2(Bundle bundle) {
        // The DFU adapter is obtained before restoreFirmwareCode asks the presenter for the face
        // list.
        super.initData2(bundle);
        setToolbarTitle(getString(StringRes.dial_push));
        dfuAdapter = GattDfuAdapter.getInstance(context);
        restoreFirmwareCode();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Keeps the screen awake while this screen is open, including during long transfers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerView recyclerView = findViewById(IdRes.dial_xky_upgrade_recyclerView);
        dialAdapter = new DialXkyAdapter(this, dialList);
        dialAdapter.setOnChildItemClickListener(this);
        // Three columns; DialDecoration supplies the spacing between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(dialAdapter);
    }

    @Override
    public void showDialDownloadFailed() {
        runOnUiThread(()->showDownloadFailure() );
    }

    @Override
    public void showDialDownloaded(String message) {
        runOnUiThread(()->onFirmwareDownloaded(message) );
    }

    @Override
    protected DialSettingView createPresenter() {
        return new DialDownloadPresenter(this);
    }

    @Override
    public void onFinish() {
        // These two callbacks feed into the same success path and reset path as the transfer
        // listeners.
        postPushSuccess();
    }

    @Override
    public void onFail() {
        showToast(getString(StringRes.string_dial_push_fail));
        postResetUpgradeState();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseDeviceLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed lock release so it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (otaHelper != null) {
            otaHelper.release();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a transfer runs, the back key is consumed and only a toast is shown, so the screen
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && upgrading) {
            showToast(getString(StringRes.string_is_upgrading_firmware));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onChildItemClick(List list, final int position, View view) {
        int connectStatus = BluetoothStateHolder.getInstance().getConnectionStatus();
        // Only connection status 2 lets a tap go ahead; any other value shows the connect-first
        // toast.
        if (connectStatus == 2) {
            if (position > dialList.size()) {
                return;
            }
            DialXkyData data = (DialXkyData) dialList.get(position);
            // Editable faces open the custom editor straight away. Other faces need confirmation
            // before the download and push start.
            if (data.isEditable()) {
                DialXkyCustomActivity.start(context, data);
            } else {
                //tips
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // In dark mode the default builder is swapped for one using the dark theme.
                if (AppConfig2.isDarkMode) {
                    builder = new AlertDialog.Builder(context, StyleRes.darkTheme);
                }
                builder.setTitle(StringRes.string_dial_upgrade_tip);
                builder.setMessage(StringRes.string_dial_upgrade_message);
                // Confirming dismisses the tip and starts the download for this position;
                // cancelling only dismisses it.
                builder.setPositiveButton(StringRes.sure, (dialogInterface, which) -> onUpgradeConfirmed(position,dialogInterface,which));
                builder.setNegativeButton(StringRes.cancel, (dialogInterface, which) -> onUpgradeCancelled(dialogInterface,which));
                builder.create().show();
            }
        } else {
            showToast(getString(StringRes.please_connect_device_first));
        }
    }




    @Override
    public void onUpgradeSuccess() {
        postPushSuccess();
    }

    @Override
    public void onUpgradeProgress(int progress) {
        // This progress callback and onProgress below build the same dialog text. Only the log
        // label differs.
        LogUtils.d(getClass().getSimpleName(), "onUpgradeTjdDialProgress = " + progress);
        // The dialog is null once the screen is destroyed, while the controller may still report.
        if (progressDialog != null) {
            progressDialog.setMessage(buildProgressMessage(progress));
        }
    }

    @Override
    public void onProgress(int progress) {
        LogUtils.d(getClass().getSimpleName(), "onUpgradeRtkDialProgress = " + progress);
        if (progressDialog != null) {
            progressDialog.setMessage(buildProgressMessage(progress));
        }
    }

    @Override
    public void onUpgradeFailed() {
        // A failed dial transfer shows a toast, then fully resets flags, the preference and the
        // lock.
        showToast(getString(StringRes.string_dial_push_fail));
        postResetUpgradeState();
    }

    /**
     * Needs a network connection, because the face file is downloaded first. The result comes back
     * through showDialDownloaded or showDialDownloadFailed. That dialog stays open into the
     * transfer that follows.
     */
    private void startUpgrade(int position) {
        if (NetworkUtils.isNetworkConnected(this)) {
            DialXkyData data = (DialXkyData) dialList.get(position);
            if (data != null) {
                if (progressDialog == null) {
                    createProgressDialog(getString(StringRes.string_app_version_updating));
                }
                // The dialog is reused, so its message is reset on every start. downloadDial below
                // starts the download.
                progressDialog.setMessage(getString(StringRes.string_app_version_updating));
                progressDialog.show();
                ((DialSettingView) presenter).downloadDial(data.getUpgradeFile());
            }
        } else {
            showToast(getString(StringRes.string_connect_net));
        }
    }

    /**
     * The dialog can't be dismissed by back or by an outside touch, so it stays up until success
     * or reset dismisses it.
     */
    private void createProgressDialog(CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.string_dial_upgrade_tip);
        builder.setMessage(message);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Watch types 6 and 7 get only the progress line; all other types get the push tip, a newline
     * and then the progress line. For example, type 4 at 40 gives the tip, a line break and the
     * progress message filled with 40.
     */
    private CharSequence buildProgressMessage(int progress) {
        if (6 != BluetoothStateHolder.getInstance().getWatchType() && 7 != BluetoothStateHolder.getInstance().getWatchType()) {
            return getString(StringRes.string_dial_push_tip) + "\n" +
                    getString(StringRes.string_dial_upgrade_progress_message, progress);
        } else {
            return getString(StringRes.string_dial_upgrade_progress_message, progress);
        }
    }

    private void onUpgradeConfirmed(int position, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        startUpgrade(position);
    }

    private static void onUpgradeCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Only clears the local flag and hides the dialog. ConnectionManager and the preference are
     * not touched, because they are set only after a successful download.
     */
    private void showDownloadFailure() {
        upgrading = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showToast(getString(StringRes.string_download_firmware_file_fail));
    }

    /**
     * Dispatch example: type 9 skips the 6/7 branch, is not 4, and matches 9, so AtkOtaManager
     * sends the file in single mode. Type 5 falls through to startDfuProcess.
     */
    private void onFirmwareDownloaded(String filePath) {
        // The MAC is read when the download completes. If it is empty, nothing is transferred and
        // ConnectionManager is left untouched.
        mac = UserOperationManager.get().getMac();
        LogUtils.record(TAG, "onDownloadFirmwareFileSuccess = " + filePath + "," + mac);
        if (!TextUtils.isEmpty(mac)) {
            // Set before any transfer path starts. resetUpgradeState and onPushSuccess clear it
            // again.
            ConnectionManager.getInstance().setUpgrading(true);
            if (7 != BluetoothStateHolder.getInstance().getWatchType() && 6 != BluetoothStateHolder.getInstance().getWatchType()) {
                // The Atk branch shows no dialog of its own. It keeps the one left open by the
                // download and updates it through FirmwareDownloadListener.
                if (4 == BluetoothStateHolder.getInstance().getWatchType()) {
                    startHelperUpgrade(filePath);
                } else {
                    if (9 == BluetoothStateHolder.getInstance().getWatchType() || 10 == BluetoothStateHolder.getInstance().getWatchType()) {
                        AtkOtaManager.getInstance().startFileTransfer(filePath, AtkOtaManager.MODE_SINGLE, new FirmwareDownloadListener(this));
                    } else {
                        startDfuProcess(filePath);
                    }
                }
            } else {
                // Types 6 and 7 show the dialog at 0% here. The type-4 and DFU paths show it
                // inside their start methods.
                if (progressDialog == null) {
                    createProgressDialog(buildProgressMessage(0));
                }
                progressDialog.setMessage(buildProgressMessage(0));
                progressDialog.show();
                if (7 == BluetoothStateHolder.getInstance().getWatchType()) {
                    // The listener is registered before loading, so progress and result callbacks
                    // reach this screen.
                    RtkDialController.getInstance().setOnRtkDialUpgradeListener(this);
                    RtkDialController.getInstance().loadDialZip(filePath);
                } else if (6 == BluetoothStateHolder.getInstance().getWatchType()) {
                    DialUpgradeSender.getInstance().setOnTjdDialUpgradeListener(this);
                    DialUpgradeSender.getInstance().sendDial(DialXkyUpgradeActivity.this, filePath, false, 0, 0);
                }
            }
        } else {
            showToast(getString(StringRes.bluetooth_is_not_connect));
        }
    }



    private static void onDialListRequestFail() {
        LogUtils.d(TAG, "onRequestDialListFail");
    }

    private void updateDialList(List list) {
        dialList.clear();
        dialList.addAll(Collections.unmodifiableList(list));
        dialAdapter.notifyDataSetChanged();
    }

    private void showPushFailure(int errorCode) {
        // Error 269 gets the low-battery tip. Any other code is formatted into the generic tip;
        // for example, 133 shows the fail tip with 133.
        if (errorCode == 269) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail_tip, errorCode));
        }
    }

    /**
     * After dismissing, the dialog message is reset to 0% so the next showing starts clean. Unlike
     * success, the lock is released at once.
     */
    private void resetUpgradeState() {
        upgrading = false;
        ConnectionManager.getInstance().setUpgrading(false);
        SPUtils.put(context, "dfu_mode_dial", Boolean.FALSE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.setMessage(buildProgressMessage(0));
        }
        releaseDeviceLock();
    }

    private static void releaseDeviceLock() {
        ConnectionManager.getInstance().releaseLock();
    }

    /**
     * Does the same cleanup as resetUpgradeState plus a success toast. The lock release is delayed
     * 2000 ms, and onDestroy cancels it if the screen closes first.
     */
    private void onPushSuccess() {
        showToast(getString(StringRes.string_dial_push_success));
        upgrading = false;
        ConnectionManager.getInstance().setUpgrading(false);
        SPUtils.put(context, "dfu_mode_dial", Boolean.FALSE);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.setMessage(buildProgressMessage(0));
        }

        handler.postDelayed(() -> releaseDeviceLock(), 2000);
    }

    private void onPushError(int errorCode) {
        // The toast is posted before the reset, so the two run on the UI thread in that order.
        runOnUiThread(()->showPushFailure(errorCode) );
        postResetUpgradeState();
    }

    private void notifyPushSuccess() {
       postPushSuccess();
    }

    /**
     * These post wrappers let SDK and helper threads trigger UI-thread cleanup.
     */
    private void postResetUpgradeState() {
        runOnUiThread(()-> resetUpgradeState() );
    }

    private void postPushSuccess() {
        runOnUiThread(this::onPushSuccess);
    }

    private void restoreFirmwareCode() {
        // The firmware code is stored as a string. If it is empty or missing, no list request is
        // made and the grid stays empty. A non-numeric value makes parseInt throw
        // NumberFormatException.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        if (firmwareCode != null && !"".equals(firmwareCode)) {
            int code = Integer.parseInt(firmwareCode);
            ((DialSettingView) presenter).loadClockDialList(watchType, code);
        }
    }

    /**
     * DFU runs as a state machine. initialize reports state 258, which triggers connectDevice.
     * State 527 builds the DfuConfig and starts OTA. A process state of 258 counts as success, and
     * onError takes the error path.
     */
    private void startDfuProcess(String filePath) {
        if (progressDialog == null) {
            createProgressDialog(buildProgressMessage(0));
        }
        progressDialog.setMessage(buildProgressMessage(0));
        progressDialog.show();
        // Allows three reconnect attempts. The params are built only when state 258 arrives.
        ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(mac)
                .reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onError(int type, int errorCode) {
                super.onError(type, errorCode);
                LogUtils.d(TAG, "onError" + type + ", " + errorCode);
                showUpgradeError(DialXkyUpgradeActivity.this,errorCode);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // A process state of 258 is taken as a finished transfer, and the shared success
                // path runs.
                if (state == 258) {
                    pushSuccessFromHelper(DialXkyUpgradeActivity.this);
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                LogUtils.d(TAG, progressInfo.getProgress() + "%");
                // SDK progress is posted to the UI thread before it touches the dialog.
                runOnUiThread(()->showProgress(progressInfo) );
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(mac);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    // Falls back to protocol type 0 when the adapter has no device info.
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // The SDK checks the battery before starting, using a threshold of 30.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // The preference and the local flag are set just before OTA starts, so from
                    // here the back key is blocked.
                    SPUtils.put(context, "dfu_mode_dial", Boolean.TRUE);
                    upgrading = true;
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 ||
                        state == 4098) {
                    // 连接失败
                   showToast(getString(StringRes.connect_fail));
                   // States 4097 and 4098 show the connection-failure toast and fully reset.
                   postResetUpgradeState();
                } else if (state == 8192 ||
                        state == 8193) {
                    // Abort states 8192 and 8193 are only logged; no reset is posted here.
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo targetDevice) {
                super.onTargetInfoChanged(targetDevice);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }

            // Shares the null check with the other progress handlers, since the dialog may already
            // be gone.
            private void showProgress(DfuProgressInfo dfuProgressBarInfo) {
                if (progressDialog != null) {
                    progressDialog.setMessage(buildProgressMessage(dfuProgressBarInfo.getProgress()));
                }
            }
        });
    }

    public static void start(Context context) {
        // This goes through FeatureRouter rather than launching this class directly.
        FeatureRouter.getInstance().openDialXkyUpgrade(context);
    }

    /**
     * Unlike the other paths, this does not reset the dialog message before showing it. The text
     * changes at the first progress callback or at states 1–4.
     */
    private void startHelperUpgrade(String filePath) {
        if (progressDialog == null) {
            createProgressDialog(buildProgressMessage(0));
        }
        progressDialog.show();
        if (otaHelper == null) {
            otaHelper = new OtaUpgradeHelper(DialXkyUpgradeActivity.this);
        }
        // The listener is replaced on every run. prepare must come before startUpgrade, which is
        // called with the file path and byte 0.
        otaHelper.setUpgradeListener(new OtaUpgradeListener() {
            @Override
            public void onProgressChanged(int progress) {
                progressDialog.setMessage(buildProgressMessage(progress));
                LogUtils.d(TAG, "onProgressChanged = " + progress);
            }

            @Override
            public void onStateChanged(int state, boolean b) {
                // States 1 to 4 mark a running transfer and reset the progress text to 0%.
                if (state == 1 || state == 2 || state == 3 || state == 4) {
                    upgrading = true;
                    progressDialog.setMessage(buildProgressMessage(0));
                }
                LogUtils.record(TAG, "onStateChanged = " + state);
            }

            @Override
            public void onError(int errorType, int errorCode) {
                // Posts the code toast and the full reset through onPushError.
                showUpgradeError(DialXkyUpgradeActivity.this,errorCode);
                LogUtils.record(TAG, "onError errorType = " + errorType + " ; errorCode = " + errorCode);
            }

            @Override
            public void onSuccess() {
                LogUtils.print(TAG, "onSuccess");
                pushSuccessFromHelper(DialXkyUpgradeActivity.this);
            }
        });
        otaHelper.prepare();
        otaHelper.startUpgrade(filePath, (byte) 0);
    }


}
