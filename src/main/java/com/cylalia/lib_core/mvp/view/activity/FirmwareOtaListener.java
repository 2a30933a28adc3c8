/*
 * Receives transfer callbacks from an OtaTransfer and forwards them to the owning
 * FirmwareXkyUpgradeActivity, reading and calling its package-private views and methods directly.
 * Only four callbacks do anything. Start puts the shared ConnectionManager into OTA mode and
 * disables the button. Progress rewrites the button and tip text. Success hands over to
 * handleOtaFinished. Error shows a toast and reports the error code. Every other callback is
 * empty.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.UserOperationManager;

import app.account.BluetoothStateHolder;

import ota.OtaError;
import ota.OtaTransfer;

import res.StringRes;

class FirmwareOtaListener implements OtaTransfer.Listener {

    @Override
    public void onInit() {

    }

    @Override
    public void onProgress(int progress) {
        // The raw progress value is shown with a percent sign appended, so 42 becomes "42%" inside
        // the formatted string; no clamping is applied.
        activity.startButton.setText(activity.getString(StringRes.string_upgrade_firmware_ing_progress, progress + "%"));
        activity.tipView.setText(activity.getString(StringRes.string_upgrade_firmware_tip));
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStart() {
        ConnectionManager.getInstance().setOtaMode(true);
        activity.startButton.setEnabled(false);
    }

    @Override
    public void onTransferred() {

    }

    @Override
    public void onSuccess() {
        activity.handleOtaFinished();
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onConnectChanged(boolean connected) {

    }

    @Override
    public void onCheckResult(boolean passed) {

    }

    @Override
    public void onRebootResult(boolean success) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onError(OtaError error) {
        activity.showToast("ota失败");
        activity.reportError(UserOperationManager.get().getMac(), BluetoothStateHolder.getInstance().getWatchType(),error.getCode());
    }

    @Override
    public void onFinish() {

    }

    final FirmwareXkyUpgradeActivity activity;

    FirmwareOtaListener(FirmwareXkyUpgradeActivity activity) {
        this.activity = activity;
    }

}
