/*
 * Handles AtkOtaManager callbacks for the type 9 and 10 transfer path. It reaches the activity
 * only through its static bridge methods. Progress updates the shared dialog on the UI thread. An
 * error shows the code and resets, and success runs the activity's success path.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.tool.LogUtils;

import res.StringRes;

class FirmwareDownloadListener implements AtkOtaManager.OtaCallback {

    final DialXkyUpgradeActivity activity;

    FirmwareDownloadListener(DialXkyUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int percentage, int fileIndex, int fileCount) {
        LogUtils.d(DialXkyUpgradeActivity.getTag(), percentage + "%");
        activity.runOnUiThread(() -> updateProgress(percentage));
    }

    @Override
    public void onError(int errorCode) {
        // The toast is posted first, then resetFromHelper posts the reset, so on the UI thread the
        // toast runs before the reset.
        activity.runOnUiThread(() -> showPushFailureTip(errorCode));
        DialXkyUpgradeActivity.resetFromHelper(activity);
    }

    @Override
    public void onSuccess() {
        DialXkyUpgradeActivity.pushSuccessFromDownload(activity);
    }

    private void showPushFailureTip(int errorCode) {
        activity.showToast(activity.getString(StringRes.string_dial_push_fail_tip, errorCode));
    }

    private void updateProgress(int percentage) {
        // The activity sets its dialog to null in onDestroy, so late progress is ignored.
        if (DialXkyUpgradeActivity.getProgressDialog(activity) != null) {
            DialXkyUpgradeActivity.getProgressDialog(activity).setMessage(DialXkyUpgradeActivity.getProgressMessage(activity, percentage));
        }
    }
}
